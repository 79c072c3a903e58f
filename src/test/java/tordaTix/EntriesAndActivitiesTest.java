/*
 * Edits the example's Database and Server tasks through the TaskDialog of the main window. The
 * tests rename, add and delete entries and activities through their dialogs, and check that calls
 * to a removed entry go away and the diagram is redrawn. A valid connection text is saved with no
 * report. A broken text opens a ScrollWindow listing every problem. Deleting a start activity
 * leaves its entry without one, and the task can still be deleted.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.*;

import common.lqnModel.Activity;
import common.lqnModel.Task;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class EntriesAndActivitiesTest {
	MainWindow mw;
	TaskDialog td;

	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	/**
	 * Opens the example, queues updateTask because the TaskDialog is modal and blocks, then waits
	 * for the dialog. It sets mw and td for the test.
	 */
	Task edit(String name) throws Exception {
		mw = Gui.open(Gui.EXAMPLE);
		Task t = mw.model.getTask(name);
		Gui.later(() -> mw.updateTask(t, mw.listTask.getIndex(name)));
		td = Gui.waitFor(TaskDialog.class);
		return t;
	}

	// opens the entry or activity dialog with the button, then sets the name and first time
	void fill(JButton opener, String name, String time) throws Exception {
		Gui.later(opener::doClick);
		EntryAndActivityDialog d = Gui.waitFor(EntryAndActivityDialog.class);
		Gui.now(() -> {
			d.nameField.setText(name);
			d.timeFields[0].setText(time);
			d.butOk.doClick();
		});
	}

	/**
	 * The connection check reports its problems in a ScrollWindow; a null result means none is
	 * showing.
	 */
	ScrollWindow shownCheck() {
		for (Window w : Window.getWindows())
			if (w instanceof ScrollWindow && w.isShowing())
				return (ScrollWindow) w;
		return null;
	}

	@Test
	void entriesAreRenamedAddedAndDeletedWithTheCallsToThem() throws Exception {
		Task db = edit("Database");
		// Entry 1 is renamed to store and entry 0 is then deleted, so the list ends as [store,
		// scan].
		Gui.now(() -> td.entryList.select(1));
		fill(td.entryList.btEdit, "store", "0.07");
		Gui.now(() -> {
			td.entryList.select(0);
			td.entryList.btDelete.doClick();
		});
		fill(td.entryList.btAdd, "scan", "0.3");
		assertEquals("[store, scan]", td.entryList.items.toString());
		Gui.now(td.butOk::doClick);

		assertEquals(2, db.getNumOfEntries());
		assertEquals("0.07", db.getEntry("store").getPhase(1).getServiceTimeByString());
		// fill set only the first time field, so phase 2 keeps its earlier time.
		assertEquals("0.06", db.getEntry("store").getPhase(2).getServiceTimeByString());
		assertEquals("0.3", db.getEntry("scan").getAllPhases().get(0).getServiceTimeByString());
		// Server's serve called read (from fetch) and write (from log): only the renamed one stays
		assertEquals("store", mw.model.getTask("Server").getEntry("serve").getCallsOut().get(0).getDestination().getName());
		assertEquals(1, mw.model.getTask("Server").getEntry("serve").getCallsOut().size());
		// Collects the entry names drawn in every layer, to show the diagram was rebuilt after OK.
		List<String> drawn = new ArrayList<>();
		for (Object o : mw.view.drawAreaPane.layers)
			for (int i = 0; i < ((Layer) o).numberOfTask; i++) {
				GraphicalTask gt = ((Layer) o).taskList[i];
				for (int j = 0; j < gt.numberOfEntry; j++)
					drawn.add(gt.entryList[j].entry.getName());
			}
		assertTrue(drawn.containsAll(List.of("store", "scan")), drawn.toString());
		assertFalse(drawn.contains("read"), drawn.toString());
	}

	@Test
	void activitiesAreAddedEditedAndDeletedAndAGoodConnectionTextSavesQuietly() throws Exception {
		Task server = edit("Server");
		// The new activity goes to the end of the list, as the key order checked below shows.
		fill(td.actList.btAdd, "audit", "0.02");
		Gui.now(() -> td.actList.select(1));
		fill(td.actList.btEdit, "verify", "0.15");
		Gui.now(() -> {
			td.actList.select(2);
			td.actList.btDelete.doClick();
			td.connectText.setText("fetch -> verify & audit; verify & audit -> done; done[serve]");
			td.butOk.doClick();
		});

		// A text with no problems opens no report window.
		assertNull(shownCheck());
		assertEquals("[fetch, verify, done, audit]", server.getActivities().keySet().toString());
		assertEquals("0.15", ((Activity) server.getActivities().get("verify")).getServiceTimeByString());
		assertEquals("0.02", ((Activity) server.getActivities().get("audit")).getServiceTimeByString());
		// The connection text is stored exactly as typed.
		assertEquals("fetch -> verify & audit; verify & audit -> done; done[serve]", server.getActivityConnections());
	}

	@Test
	void connectionCheckListsEveryProblemOfABrokenText() throws Exception {
		edit("Server");
		Gui.now(() -> {
			// The text has a line with no arrow, a line mixing & and +, two activities that were
			// never defined, one that is defined but unused, and no reply.
			td.connectText.setText("fetch check; log -> (0.5)ghost + phantom & check");
			td.butOk.doClick();
		});
		// The report window opens only after OK, so the test waits for it.
		String text = Gui.waitFor(ScrollWindow.class).textArea.getText();

		assertTrue(text.contains("defined but not connected: \n[done]"), text);
		assertTrue(text.contains("Connections but not defined: \n[ghost, phantom]"), text);
		assertTrue(text.contains("no reply-activity"), text);
		assertTrue(text.contains("line fetch check contains no precedence symbol ->"), text);
		assertTrue(text.contains("(0.5)ghost + phantom & check contains both AND & and OR +"), text);
	}

	@Test
	void deletingAStartActivityLeavesItsEntryWithoutOne() throws Exception {
		Task server = edit("Server");
		Gui.now(() -> {
			// Index 0 is fetch, the start activity of the entry serve.
			td.actList.select(0);
			td.actList.btDelete.doClick();
			td.butOk.doClick();
		});

		assertFalse(server.getActivities().containsKey("fetch"));
		assertFalse(server.getEntry("serve").hasStartActivity());

		// no entry owns its other activities now; the task can still be deleted
		Gui.now(() -> {
			mw.listTask.select(mw.listTask.getIndex("Server"));
			mw.listTask.btDelete.doClick();
		});
		assertNull(mw.model.getTask("Server"));
	}
}
