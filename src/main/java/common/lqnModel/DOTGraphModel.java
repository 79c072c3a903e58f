package common.lqnModel;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A graph representation of the model for Graphviz compatible dot output
 * generates string for dot graph definition, displays graphs for all tasks in the model.
 */
public class DOTGraphModel {
	String colour;
	String graphString = ""; // keep dot graph string available for
										// writing out when generated

	public DOTGraphModel(Model model) {
		StringBuilder sb = new StringBuilder();
		sb.append("digraph G {\n\tsplines=line\n\n");

		for (Task task : model.getTasks().values()) {
			// Task and entry names go unquoted into node ids and ports, so they must be valid DOT
			// identifiers.
			sb.append(String.format("\tTASK_%s [fontsize=\"12\", fontname=\"DejaVuSans\", shape=none, label=<\n"
					+ "\t<TABLE BORDER=\"0\" CELLBORDER=\"0\" CELLSPACING=\"6\" CELLPADDING=\"8\">\n" + "		<TR>\n",
					task.getName()));

			for (Entry entry : task.getEntries()) {
				// entries
				// different background for tasks with non-integer multiplicity
				if (!Model.isInteger(task.getMultiServer())) {
					colour = "#8888bb";
				} else {
					colour = "grey";
				}

				float entryThinkTime = 0;
				float entryDemand = 0;

				String thinktimeLabel = "";
				String demandLabel = "[";
				// list the service time of each phase, sum up the think times
				for (Phase phase : entry.getAllPhases()) {
					// Every phase adds a trailing ", ", e.g. service times 0.5 and 1.25 give
					// "[0.5000, 1.2500, ] ".
					demandLabel += String.format("%.4f, ", Float.valueOf(phase.getServiceTimeByString()));
					entryThinkTime += Float.valueOf(phase.getThinkTimeByString());
				}
				demandLabel += "] ";

				// The Z line appears only when summed think time is positive.
				if (entryThinkTime > 0) {
					thinktimeLabel = String.format("<BR/>Z = %.4f", entryThinkTime);
				}

				sb.append(
						String.format("\t\t<TD ROWSPAN=\"1\" PORT=\"%s\" BGCOLOR=\"%s\"><B>%s</B><BR/>demand = %s %s</TD>\n",
						entry.getName(), colour, entry.getName(), demandLabel, thinktimeLabel));

			}

			String colour;
			if (!Model.isInteger(task.getMultiServer())) {
				colour = "#444455";
			} else {
				colour = "#555555";
			}
			// task
			sb.append(String.format(
					"\t\t<TD ROWSPAN=\"1\" PORT=\"task\" BGCOLOR=\"%s\"><FONT COLOR=\"#ffffff\"><B>%s</B></FONT><BR/> </TD>\n",
					colour, task.getName()));
			sb.append("\t\t</TR>\n" + "	</TABLE>>];\n\n");

			// Processor nodes are never declared, so dot draws them with default styling.
			sb.append(String.format("\tTASK_%s:task -> %s [style=dotted, dir=none, len=0.1]\n", task.getName(),
					task.getProcessor().getName()));

			for (Entry entryFrom : task.getEntries()) {
				for (GenericCall entryCall : entryFrom.getCallsOut()) {
					Entry entryTo = entryCall.getDestination();
					sb.append(String.format("	TASK_%s:%s -> TASK_%s:%s [fontname=\"DejaVuSans\", color=\"#333333\", penwidth=\"1.5\", label=\"x %.2f\"]\n",
							entryFrom.getTask().getName(), entryFrom.getName(), entryTo.getTask().getName(),
							entryTo.getName(), entryCall.getMeanCalls()));
				}
			}

		}

		sb.append("}\n");
		graphString = sb.toString();
		System.out.println(graphString);
	}

	public String getDOTGraph() {
		return graphString;
	}

	/**
	 * Renders the dot graph to a PNG file using Graphviz dot.
	 * 
	 * @param outputPngFile
	 *            The file to write the PNG image to. Must not be a directory.
	 */
	public void writeDOTGraph(Path outputPngFile) {

		String[] dotOutputCommand;

		// Checked before the temp file is created, so a directory argument leaves no temp file
		// behind.
		if (Files.isDirectory(outputPngFile)) {
			throw new IllegalArgumentException("Given outputPngFile is a directory.");
		}

		BufferedWriter writer;
		Path tempFile;
		try {
			// A null suffix gives the default ".tmp"; the file is the input dot reads.
			tempFile = Files.createTempFile("model", null);
			writer = Files.newBufferedWriter(tempFile);
			writer.write(graphString);
			writer.newLine();
			// Flushing before dot starts lets it read the full graph instead of part of the
			// buffer.
			writer.flush();
			writer.close();

			dotOutputCommand = new String[] { "dot", "-Tpng", "-o", outputPngFile.toString(), tempFile.toString() };

		} catch (IOException e1) {
			throw new RuntimeException(e1);
		}
		// call dot to render the graph
		try {
			// The call starts dot as a separate process and does not wait, so the PNG can appear
			// after this method returns. dot reads the temp file, so it is deleted when dot ends; a
			// program that ends before dot leaves it.
			Runtime.getRuntime().exec(dotOutputCommand).onExit().thenRun(() -> tempFile.toFile().delete());

		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException("solver didn't execute");
		}
	}
}
