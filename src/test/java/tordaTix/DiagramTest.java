/*
 * Tests the diagram of the main window. A layer of ten long-named servers must wrap into more than
 * one row, inside the window and without overlaps. Delete must do nothing without a selection and,
 * with one, remove the task from the list, the model, its processor, the diagram, its callers'
 * calls and the DOT graph. Opening a drawn task must show a SlotDialog for a pseudo-task and a
 * TaskDialog for an ordinary task.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.*;

import common.lqnModel.DOTGraphModel;
import common.lqnModel.Task;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DiagramTest {
	/**
	 * Disposing every window after each test keeps one test's dialogs from being found by waitFor
	 * in the next.
	 */
	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	@Test
	void wrapsALayerWiderThanTheWindowIntoRowsWithoutOverlaps(@TempDir Path dir) throws Exception {
		// The users reference task's one activity calls all ten servers, so every server falls
		// into the layer below it.
		String calls = "", servers = "";
		for (int i = 0; i < 10; i++) {
			calls += "<synch-call dest=\"e" + i + "\"/>";
			servers += "<task name=\"server_with_a_long_name_" + i + "\"><entry name=\"e" + i + "\"/></task>";
		}
		Path file = dir.resolve("wide.lqnx");
		Files.writeString(file, "<lqn-model><processor name=\"p\"><task name=\"users\" scheduling=\"ref\">"
				+ "<entry name=\"u\"><entry-phase-activities><activity name=\"u1\" phase=\"1\">" + calls
				+ "</activity></entry-phase-activities></entry></task>" + servers + "</processor></lqn-model>");
		MainWindow mw = Gui.open(file.toString());
		// Painting on the event thread sets each drawn task's position, size and row, which the
		// checks below read.
		Gui.now(() -> mw.view.drawAreaPane.paint(new BufferedImage(900, 900, BufferedImage.TYPE_INT_RGB).getGraphics()));
		// Layer 0 holds the users task, and layer 1 holds the ten servers it calls.
		Layer layer = (Layer) mw.view.drawAreaPane.layers.get(1);
		assertEquals(10, layer.numberOfTask);
		int window = mw.view.getViewport().getWidth();
		boolean wrapped = false;
		for (int i = 0; i < 10; i++) {
			GraphicalTask a = layer.taskList[i];
			wrapped |= a.row > 1;
			assertTrue(a.x + a.width <= window, a.getName() + " ends past the window at " + (a.x + a.width));
			for (int j = 0; j < i; j++) {
				GraphicalTask b = layer.taskList[j];
				assertFalse(new Rectangle(a.x, a.y, a.width, a.height).intersects(b.x, b.y, b.width, b.height),
						a.getName() + " overlaps " + b.getName());
			}
		}
		// At least one task must have moved past row 1, or the layer never wrapped.
		assertTrue(wrapped);
	}

	@Test
	void deletesTheSelectedTaskEverywhereAndNothingWithoutASelection() throws Exception {
		MainWindow mw = Gui.open(Gui.EXAMPLE);
		Task server = mw.model.getTask("Server");
		// With nothing selected the click deletes nothing, so the example keeps its four tasks.
		Gui.now(() -> mw.listTask.btDelete.doClick());
		assertEquals(4, mw.listTask.getItemCount());
		assertEquals(4, mw.model.getTasks().size());
		Gui.now(() -> {
			// Index 1 of the example's list is Server, which the checks below confirm.
			mw.listTask.select(1);
			mw.listTask.btDelete.doClick();
		});
		assertEquals(-1, mw.listTask.getIndex("Server"));
		assertNull(mw.model.getTask("Server"));
		assertFalse(server.getProcessor().getTasks().contains(server));
		assertNull(Gui.drawn(mw, "Server"));
		assertNotNull(Gui.drawn(mw, "Database"));
		// Client's entry called Server, so deleting Server leaves it with no calls.
		assertTrue(mw.model.getTask("Client").getEntry("client").getCallsOut().isEmpty());
		assertFalse(new DOTGraphModel(mw.model).getDOTGraph().contains("TASK_Server"));
	}

	@Test
	void doubleClickShowsTheSlotOfAPseudoTaskAndEditsAnOrdinaryTask() throws Exception {
		MainWindow mw = Gui.open(Gui.EXAMPLE);
		// Queued with later because the modal dialog blocks until closed; waitFor then finds it
		// showing.
		Gui.later(() -> Gui.drawn(mw, "cache_1").openDialog(mw, mw.model));
		SlotDialog slot = Gui.waitFor(SlotDialog.class);
		// The pseudo-task cache_1 belongs to the slot named cache.
		assertEquals("cache", slot.nameField.getText());
		Gui.now(() -> slot.butOk.doClick());
		Gui.later(() -> Gui.drawn(mw, "Database").openDialog(mw, mw.model));
		TaskDialog task = Gui.waitFor(TaskDialog.class);
		assertEquals("Database", task.nameField.getText());
		Gui.now(() -> task.butCancel.doClick());
		assertFalse(task.isShowing());
	}
}
