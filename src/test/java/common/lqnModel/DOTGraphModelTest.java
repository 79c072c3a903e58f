/*
 * Reads the example model, builds its DOT text and checks it for the task nodes, a demand label,
 * an edge to a processor, and two call edges labelled x 2.00 and x 0.50. It then writes a PNG of
 * the graph, checks the file's header, and expects an IllegalArgumentException when a directory is
 * given as the target.
 */
package common.lqnModel;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import common.lqnXML.LQNXReader;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DOTGraphModelTest {
	@Test
	void drawsTheExampleModelAndRendersItWithDot(@TempDir Path dir) throws Exception {
		DOTGraphModel graph = new DOTGraphModel(LQNXReader.read(new File("src/main/resources/example.lqnx")));
		String dot = graph.getDOTGraph();
		assertTrue(dot.contains("TASK_Database [") && dot.contains("TASK_cache_1 ["));
		assertTrue(dot.contains("demand = [0.1000, 0.0500, ] "));
		assertTrue(dot.contains("TASK_Database:task -> PDisk"));
		assertTrue(dot.contains("TASK_Server:serve -> TASK_Database:read [fontname=\"DejaVuSans\", color=\"#333333\", penwidth=\"1.5\", label=\"x 2.00\"]"));
		assertTrue(dot.contains("TASK_Client:client -> TASK_Server:query") && dot.contains("label=\"x 0.50\""));

		Path png = dir.resolve("model.png");
		graph.writeDOTGraph(png);
		// Polls up to 100 times at 100 ms, about ten seconds, until the file exists with at least
		// 8 bytes. This allows for the image being written after writeDOTGraph returns.
		for (int i = 0; i < 100 && (!Files.exists(png) || Files.size(png) < 8); i++)
			Thread.sleep(100);
		byte[] head = Files.readAllBytes(png);
		// Bytes 1 to 3 of the standard PNG signature are the letters P, N and G.
		assertTrue(head[1] == 'P' && head[2] == 'N' && head[3] == 'G');

		assertThrows(IllegalArgumentException.class, () -> graph.writeDOTGraph(dir));
	}
}
