package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Entry;
import common.lqnModel.Model;
import common.lqnModel.Task;

/**
 * The dialog for a new activity of a TaskDialog; on OK the activity also becomes the start
 * activity of the given entry, when there is one.
 */
public class ActivityDialog extends EntryAndActivityDialog {
	public ActivityDialog(TaskDialog td, Entry e, MainWindow mw, boolean creationI, Activity a, Task t, Model m) {
		super(td, mw, creationI, null, a, e);
	}
}
