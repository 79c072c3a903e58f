package tordaTix;

import common.lqnXML.LQNXReader;

import java.awt.Window;
import java.io.File;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * Test helper: opens the main window on a model file, runs code in the event thread, and waits
 * for a window (a modal dialog opened by a click that was queued with later) to show.
 */
class Gui {
	static final String EXAMPLE = "src/main/resources/example.lqnx";

	static MainWindow open(String file) throws Exception {
		MainWindow[] mw = new MainWindow[1];
		now(() -> {
			try {
				mw[0] = new MainWindow(LQNXReader.read(new File(file)), file);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			mw[0].setVisible(true);
		});
		return mw[0];
	}

	// the task of that name in the main window's diagram, or null
	static GraphicalTask drawn(MainWindow mw, String name) {
		for (Object layer : mw.view.drawAreaPane.layers)
			if (((Layer) layer).findGTask(name) != null)
				return ((Layer) layer).findGTask(name);
		return null;
	}

	static void now(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	static void later(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	static <T extends Window> T waitFor(Class<T> type) throws Exception {
		return waitFor(type, w -> true);
	}

	static <T extends Window> T waitFor(Class<T> type, Predicate<T> which) throws Exception {
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && which.test(type.cast(w)))
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getSimpleName() + " showed");
	}

	static void closeAll() throws Exception {
		now(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}
}
