/*
 * Tests the LQNX reader on small model files written to a temporary folder. Each file has
 * processor p holding the tasks under test plus task t, whose entries x and y serve as call
 * destinations. The tests check how activity precedences become the task's connection text, which
 * entry gets each activity's calls, that a call to an unknown entry is refused, and that result
 * elements set the model's results flag.
 */
package common.lqnXML;

import static org.junit.jupiter.api.Assertions.*;

import common.lqnModel.Entry;
import common.lqnModel.Model;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LQNXReaderTest {
	@TempDir
	Path dir;

	/**
	 * The given task XML comes before task t, so calls to x and y always resolve.
	 */
	Model read(String tasks) throws IOException {
		Path file = dir.resolve("m.lqnx");
		Files.writeString(file, "<lqn-model><processor name=\"p\">" + tasks
				+ "<task name=\"t\"><entry name=\"x\"/><entry name=\"y\"/></task></processor></lqn-model>");
		return LQNXReader.read(file.toFile());
	}

	/**
	 * A null entry leaves out bound-to-entry, and a null call leaves out the synch-call.
	 */
	static String act(String name, String entry, String call) {
		return "<activity name=\"" + name + "\"" + (entry == null ? "" : " bound-to-entry=\"" + entry + "\"") + ">"
				+ (call == null ? "" : "<synch-call dest=\"" + call + "\"/>") + "</activity>";
	}

	/**
	 * Turns each word into an activity: acts("post-AND", "b1 a2") gives <post-AND><activity
	 * name="b1"/><activity name="a2"/></post-AND>.
	 */
	static String acts(String tag, String names) {
		return "<" + tag + ">" + names.replaceAll("(\\w+)", "<activity name=\"$1\"/>") + "</" + tag + ">";
	}

	/**
	 * Joins the destination names of the entry's calls in order, so two calls to x give "xx".
	 */
	static String calls(Entry e) {
		String dests = "";
		for (var c : e.getCallsOut())
			dests += c.getDestination().getName();
		return dests;
	}

	@Test
	void buildsTheConnectionTextAndGivesActivityCallsToTheirOwningEntry() throws IOException {
		Model m = read("<task name=\"s\"><entry name=\"e1\"/><entry name=\"e2\"/><task-activities>"
				+ act("a0", null, "x") + act("b1", "e2", "y") + act("a1", "e1", null) + act("a2", null, "x")
				+ "<precedence>" + acts("pre", "a1") + acts("post-AND", "b1 a2") + "</precedence>"
				+ "<precedence>" + acts("pre-AND", "b1 a2") + acts("post", "a0") + "</precedence>"
				+ "<precedence>" + acts("pre", "a0") + "<post-OR><activity name=\"a1\" prob=\"0.4\"/>"
				+ "<activity name=\"a2\" prob=\"0.6\"/></post-OR></precedence>"
				+ "<precedence>" + acts("pre", "a1") + "<post-LOOP end=\"b1\"><activity name=\"a2\" count=\"2.0\"/>"
				+ "</post-LOOP></precedence><reply-entry name=\"e1\"><reply-activity name=\"a2\"/></reply-entry>"
				+ "</task-activities></task>");
		// The four precedence blocks, in file order, give a sequence, an AND join, an OR fork with
		// its probabilities, and a loop with count 2.0 and end b1. The reply-entry then adds
		// a2[e1].
		assertEquals("a1 -> b1 & a2; b1 & a2 -> a0; a0 -> (0.4)a1 + (0.6)a2; a1 -> 2.0*a2, b1; a2[e1]",
				m.getTask("s").getActivityConnections());
		// a0 comes before any start activity: the first entry with one (e1) owns it
		assertEquals("xx", calls(m.getTask("s").getEntry("e1")));
		// b1 is bound to e2, so its call to y belongs to e2.
		assertEquals("y", calls(m.getTask("s").getEntry("e2")));
		// Nothing in this file is a result element, so the flag stays false.
		assertFalse(m.results);
	}

	@Test
	void refusesCallsToUnknownEntriesAndFlagsResultsWhenRead() throws IOException {
		assertThrows(IOException.class, () -> read("<task name=\"s\"><entry name=\"e\"><entry-phase-activities>"
				+ "<activity name=\"e1\" phase=\"1\"><synch-call dest=\"nowhere\"/></activity>"
				+ "</entry-phase-activities></entry></task>"));
		// A result-task element sets the flag, and its utilization attribute is kept as the string
		// "0.5".
		Model m = read("<task name=\"s\"><result-task utilization=\"0.5\"/><entry name=\"e\"/></task>");
		assertTrue(m.results);
		assertEquals("0.5", m.getTask("s").getResults().get("utilization"));
	}
}
