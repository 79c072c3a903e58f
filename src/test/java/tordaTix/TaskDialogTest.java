/*
 * Drives the task dialog of the main window through Swing clicks and then checks the model, the
 * task list, processor membership and the diagram. Each test opens the example model in a new main
 * window, and every window is closed after the test, so the reuse of one dialog between Add and
 * Edit is checked within a single test. Clicks that open a dialog or message go through Gui.later,
 * and the test then waits for that window by class or title. Modal messages are answered by
 * matching their title and a text fragment.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.*;

import common.lqnModel.Task;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TaskDialogTest {
	/**
	 * Set by start before each test and shared by the helpers below.
	 */
	MainWindow mw;

	@BeforeEach
	void start() throws Exception {
		mw = Gui.open(Gui.EXAMPLE);
	}

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	// Add (index -1) or Edit of the task at that list index
	TaskDialog open(int index) throws Exception {
		Gui.now(() -> mw.listTask.select(index));
		// The click is queued rather than run in place, because the next step waits for the dialog
		// that the click opens.
		Gui.later(() -> (index < 0 ? mw.listTask.btAdd : mw.listTask.btEdit).doClick());
		return Gui.waitFor(TaskDialog.class);
	}

	// OK must close the dialog; a message it opens lets the check run instead of hanging
	static void ok(TaskDialog td) throws Exception {
		Gui.later(td.butOk::doClick);
		// The empty step runs after the queued click, so isShowing below reflects what OK did.
		Gui.now(() -> {
		});
		assertFalse(td.isShowing(), "OK was refused");
	}

	// waits for the message "title|fragment", checks its text, presses its OK
	static void answer(String expected) throws Exception {
		// A string such as "ERROR|at least one entry" gives the title "ERROR" and the fragment "at
		// least one entry". The fragment must not be empty, because split drops a trailing empty
		// part and e[1] would be missing.
		String[] e = expected.split("\\|");
		JDialog d = Gui.waitFor(JDialog.class, w -> e[0].equals(w.getTitle()));
		StringBuilder text = new StringBuilder();
		// The text is collected and OK is pressed in one step on the event thread. A message
		// without an OK button would make doClick fail on null.
		Gui.now(() -> scan(d, text).doClick());
		assertTrue(text.toString().contains(e[1]), text::toString);
	}

	// collects the message texts under c; returns its OK button
	static AbstractButton scan(Container c, StringBuilder text) {
		AbstractButton ok = null;
		for (Component k : c.getComponents()) {
			if (k instanceof JOptionPane)
				text.append(((JOptionPane) k).getMessage());
			if (k instanceof MultiLineLabel)
				text.append(((MultiLineLabel) k).getText());
			// A button labelled OK is taken as it is, and any other container is searched
			// recursively, so buttons nested inside a JOptionPane are reached.
			AbstractButton b = k instanceof AbstractButton && "OK".equals(((AbstractButton) k).getText())
					? (AbstractButton) k : k instanceof Container ? scan((Container) k, text) : null;
			// The first OK in component order wins, but text is still appended from every later
			// component.
			ok = ok != null ? ok : b;
		}
		return ok;
	}

	@Test
	void addCreatesATaskWithTwoEntriesInModelListProcessorAndDiagram() throws Exception {
		Gui.now(open(1).butCancel::doClick); // Add then reuses the dialog
		TaskDialog td = open(-1);
		assertEquals(1, td.entryList.getItemCount());
		String bns = td.BNSValueTF.getText() + td.BNSTypeTF.getText();
		Gui.now(() -> {
			td.nameField.setText("Worker");
			td.comboBox.setSelectedIndex(2);
		});
		Gui.later(td.entryList.btAdd::doClick);
		EntryAndActivityDialog ed = Gui.waitFor(EntryAndActivityDialog.class);
		Gui.now(() -> {
			ed.nameField.setText("work2");
			ed.timeFields[0].setText("0.5");
			ed.butOk.doClick();
		});
		ok(td);
		Task t = mw.model.getTask("Worker");
		assertEquals(2, t.getNumOfEntries());
		assertEquals("work2", t.getEntries().get(1).getName());
		// The new task is appended after the four tasks of the example, so it sits at index 4.
		assertEquals(4, mw.listTask.getIndex("Worker"));
		assertSame(mw.model.getProcessor("PDisk"), t.getProcessor());
		assertTrue(t.getProcessor().getTasks().contains(t));
		assertNotNull(Gui.drawn(mw, "Worker"));
		assertEquals("", bns, "a new task shows the bottleneck of the task edited before");
	}

	@Test
	void editRenamesAndSavesValuesThenTheDialogIsReused() throws Exception {
		TaskDialog td = open(1);
		Gui.now(() -> {
			td.jcbEnableEditName.doClick();
			td.nameField.setText("Backend");
			td.multiplicityField.setText("3");
			// A bare name is saved with a leading $, so it reads back as "$N".
			td.thinkTimeField.setText("N");
			td.taskTypeButtonHOL.doClick();
		});
		ok(td);
		Task t = mw.model.getTask("Backend");
		assertNull(mw.model.getTask("Server"));
		assertEquals("Backend", t.getName());
		assertEquals("Backend", mw.listTask.items.get(1));
		assertNotNull(Gui.drawn(mw, "Backend"));
		assertNull(Gui.drawn(mw, "Server"));
		assertEquals("3", t.getMultiServer());
		assertEquals("$N", t.getThinkTimeByString());
		assertEquals("hol", t.getScheduling());
		assertEquals("PServer", t.getProcessor().getName());

		Gui.later(() -> mw.updateTask(t, 1));
		assertSame(td, Gui.waitFor(TaskDialog.class));
		assertEquals("Backend", td.nameField.getText());
		assertFalse(td.nameField.isEditable());
		assertTrue(td.taskTypeButtonHOL.isSelected());
		assertEquals("$N", td.thinkTimeField.getText());
	}

	@Test
	void checkParamToSaveAndAddDollarSign() throws Exception {
		// integer, zero allowed, text -> accepted
		Object[][] cases = { { true, true, "0", true }, { true, false, "0", false }, { true, false, "2", true },
				{ true, true, "2.5", false }, { false, true, "2.5", true }, { false, false, " 0.5 ", true },
				{ false, true, "-1", false }, { true, false, "-3", false }, { true, false, "N", true },
				{ false, true, "$N", true }, { true, true, "", false }, { true, true, "$", false },
				{ false, true, "1a", false }, { true, true, "a b", false } };
		// Each row is integer required, zero allowed, text, expected. For example, {true, false,
		// "0", false} rejects 0 when zero is not allowed. " 0.5 " passes despite its spaces, and a
		// lone "$" fails.
		for (Object[] c : cases)
			assertEquals(c[3], mw.checkParamToSave((Boolean) c[0], (Boolean) c[1], (String) c[2]),
					Arrays.toString(c));
		// Only a non-numeric value gets a $, and a value that already starts with one is left as
		// it is.
		assertEquals("$N", mw.addDollarSign("N"));
		assertEquals("$N", mw.addDollarSign("$N"));
		assertEquals("3", mw.addDollarSign("3"));
		assertEquals("0.5", mw.addDollarSign("0.5"));
	}

	@Test
	void badInputIsRefusedWithAMessageAndNothingIsSaved() throws Exception {
		TaskDialog td = open(-1);
		String bad = "two or more characters and be unique";
		// name, think time, multiplicity, then the messages that OK shows
		String[][] cases = { { "", "0", "1", "ERROR|" + bad }, { "X", "0", "1", "ERROR|" + bad },
				{ "Server", "0", "1", "ERROR|'Server' is already used", "ERROR|" + bad },
				{ "NewT", "0", "0", "Message|0 for Multiplicity is not valid" },
				{ "NewT", "-1", "1", "Message|-1 for Think Time is not valid" },
				{ "NewT", "0", "1", "ERROR|at least one entry" } };
		// The same dialog is used for every case, so each field is set again each time.
		for (String[] c : cases) {
			Gui.now(() -> {
				td.nameField.setText(c[0]);
				td.thinkTimeField.setText(c[1]);
				td.multiplicityField.setText(c[2]);
				// The only entry is deleted just for the last case, so the earlier cases fail on
				// other checks.
				if (c[3].contains("entry")) {
					td.entryList.select(0);
					td.entryList.btDelete.doClick();
				}
			});
			Gui.later(td.butOk::doClick);
			for (int i = 3; i < c.length; i++)
				answer(c[i]);
			Gui.now(() -> {
			});
			// Only the main window and the task dialog should remain, so a leftover message fails
			// the test.
			long open = Arrays.stream(Window.getWindows()).filter(Window::isShowing).count();
			assertEquals(2, open, "more messages than expected for " + c[0]);
			assertTrue(td.isShowing());
		}
		Gui.now(td.butCancel::doClick);
		// The model, the list and the processors still hold only the four example tasks.
		assertEquals(4, mw.model.getTasks().size());
		assertEquals(4, mw.listTask.getItemCount());
		assertEquals(4, mw.model.getProcessors().values().stream().mapToInt(p -> p.getTasks().size()).sum());
	}

	@Test
	void typeChangesKeepOrRestoreTheProcessor() throws Exception {
		TaskDialog td = open(2); // Database: FIFO on PDisk, combo index 2
		Gui.now(td.taskTypeButtonHOL::doClick);
		assertEquals(2, td.comboBox.getSelectedIndex());
		assertFalse(td.taskTypeButtonDelay.isSelected());
		assertTrue(td.multiplicityField.isEnabled());
		Gui.now(td.taskTypeButtonFIFO::doClick);
		// Delay moves the processor choice to index 0 and disables multiplicity, and FIFO then
		// restores index 2.
		Gui.now(td.taskTypeButtonDelay::doClick);
		assertEquals(0, td.comboBox.getSelectedIndex());
		assertFalse(td.multiplicityField.isEnabled());
		Gui.now(td.taskTypeButtonFIFO::doClick);
		assertEquals(2, td.comboBox.getSelectedIndex());
		assertTrue(td.multiplicityField.isEnabled());
		Gui.now(td.butCancel::doClick);
		// Client is on the delay host: a processor chosen while Delay is selected is kept
		TaskDialog client = open(0);
		Gui.now(() -> {
			client.taskTypeButtonDelay.doClick();
			client.comboBox.setSelectedIndex(2);
			client.taskTypeButtonFIFO.doClick();
		});
		assertTrue(client.taskTypeButtonFIFO.isSelected());
		assertEquals(2, client.comboBox.getSelectedIndex());
	}

	@Test
	void aTaskWithoutAProcessorIsSavedOnTheChosenOne() throws Exception {
		Task t = mw.model.getTask("Database");
		// Database is detached on both sides, so the processor no longer lists it and it has no
		// processor.
		t.getProcessor().removeTask(t);
		t.setProcessor(null);
		Gui.now(() -> mw.listTask.select(2));
		Gui.later(mw.listTask.btEdit::doClick);
		// The warning appears before the dialog, which is why the Edit click is queued.
		answer("Message|doesn't have a Processor");
		TaskDialog td = Gui.waitFor(TaskDialog.class);
		Gui.now(() -> td.comboBox.setSelectedIndex(2));
		ok(td);
		assertSame(mw.model.getProcessor("PDisk"), t.getProcessor());
		assertTrue(t.getProcessor().getTasks().contains(t));
	}
}
