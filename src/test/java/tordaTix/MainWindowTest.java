/*
 * Opens the example model and checks the task list (four tasks, Client first) and the diagram's
 * layers built from the calls: three layers, one task in the first, Server first in the second,
 * and two tasks in the third.
 */
package tordaTix;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class MainWindowTest {
	@AfterEach
	void close() throws Exception {
		Gui.closeAll();
	}

	@Test
	void opensTheExampleWithItsTasksListedAndLayersBuiltFromCalls() throws Exception {
		MainWindow mw = Gui.open(Gui.EXAMPLE);
		assertEquals(4, mw.listTask.getItemCount());
		assertEquals("Client", mw.listTask.items.get(0));
		DrawArea area = mw.view.drawAreaPane;
		assertEquals(3, area.layers.size());
		assertEquals(1, ((Layer) area.layers.get(0)).numberOfTask);
		assertEquals("Server", ((Layer) area.layers.get(1)).taskList[0].getName());
		assertEquals(2, ((Layer) area.layers.get(2)).numberOfTask);
	}
}
