package tordaTix;

import static common.lqnModel.BottleNeckStrength.*;
import static org.junit.jupiter.api.Assertions.*;

import common.lqnModel.BottleNeckStrength;
import common.lqnModel.Model;
import common.lqnModel.Processor;
import common.lqnModel.Task;
import common.lqnXML.LQNXReader;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ResultsTest {
	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	@Test
	void serverDialogShowsAStrongBottleneckAndAnEntrysResultTable() throws Exception {
		MainWindow mw = Gui.open(Gui.EXAMPLE);
		Gui.later(() -> mw.updateTask(mw.model.getTask("Server"), 1));
		TaskDialog td = Gui.waitFor(TaskDialog.class);

		assertTrue(Double.parseDouble(td.BNSValueTF.getText()) > 1);
		assertEquals("Saturated", td.BNSStatusTF.getText());
		assertEquals(STRONG_TYPE, td.BNSTypeTF.getText());
		assertEquals(Color.RED, td.BNSTypeTF.getBackground());
		assertEquals(Font.BOLD, td.BNSTypeTF.getFont().getStyle());

		Gui.now(() -> {
			td.entryList.select(0);
			td.entryList.btResults.doClick();
		});
		ViewResultTable v = Gui.waitFor(ViewResultTable.class);
		assertEquals("Results of entry serve", v.getTitle());
		assertEquals("throughput", v.table.getValueAt(0, 0));
		assertEquals("0.9", v.table.getValueAt(0, 1));
		assertEquals("utilization", v.table.getValueAt(1, 0));
		assertEquals("0.8", v.table.getValueAt(1, 1));
	}

	@Test
	void bottleneckStrengthRules() throws Exception {
		Model m = LQNXReader.read(new File(Gui.EXAMPLE));
		for (Task t : m.getTasks().values())
			t.calculateBNS();
		// Server at 0.95 over its busiest server, its processor at 0.4 (Database 0.3, cache_1 0.1)
		BottleNeckStrength b = m.getTask("Server").getBNS();
		assertEquals(0.95 / 0.4, b.getBNSValue(), 1e-9);
		assertEquals("Saturated", b.getStatus());
		assertEquals(STRONG_TYPE, b.getBNType());
		assertEquals("Software", b.getClasification());
		// Client: 5 of 5 users busy over Server's 0.95 (its inf processor counts 0): weak
		b = m.getTask("Client").getBNS();
		assertEquals(1 / 0.95, b.getBNSValue(), 1e-9);
		assertEquals(WEAK_TYPE, b.getBNType());
		assertEquals("Software", b.getClasification());
		// Database at 0.3 below its processor at 0.35
		b = m.getTask("Database").getBNS();
		assertEquals(0.3 / 0.35, b.getBNSValue(), 1e-9);
		assertEquals("Not saturated", b.getStatus());
		assertEquals(NONE_TYPE, b.getBNType());
		assertEquals("Hardware", b.getClasification());
		// a busy task whose processor is idle and which calls nothing
		Task t = new Task();
		t.setValues("T", "fcfs", new Processor("P", "fcfs", "2"), "0", "0", "2", -1);
		t.getResults().put("utilization", "1.9");
		t.calculateBNS();
		assertEquals(Double.POSITIVE_INFINITY, t.getBNS().getBNSValue());
		assertEquals(STRONG_TYPE, t.getBNS().getBNType());
	}

	@Test
	void saturatedTaskHasANarrowerIdleBoxThanAnIdleOne() throws Exception {
		MainWindow mw = Gui.open(Gui.EXAMPLE);
		DrawArea area = mw.view.drawAreaPane;
		BufferedImage img = new BufferedImage(1000, 600, BufferedImage.TYPE_INT_RGB);
		Gui.now(() -> {
			mw.view.mode = View.SATURATION_BREAKDOWN;
			area.paintComponent(img.getGraphics());
		});
		int[] idle = new int[2];
		for (int i = 0; i < 2; i++) {
			// the idle box ends where the task box starts
			GraphicalTask gt = ((Layer) area.layers.get(i + 1)).taskList[0];
			for (int x = gt.x - 1; img.getRGB(x, gt.y + 15) == GraphicalObject.TASK_IDLE_COLOR.getRGB(); x--)
				idle[i]++;
		}
		// fills inside the border: Server idles 1 - 0.95, Database 1 - 0.3, of the box width
		assertEquals(Math.round(0.05 * DrawArea.BOX_WIDTH) - 1, idle[0]);
		assertEquals(Math.round(0.7 * DrawArea.BOX_WIDTH) - 1, idle[1]);
		// an entry's span ends where the next entry starts, so a hit there finds the next one
		GraphicalTask server = Gui.drawn(mw, "Server");
		assertSame(server.entryList[1], server.findEntry(server.entryList[1].x));
	}
}
