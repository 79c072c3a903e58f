package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Entry;
import common.lqnModel.Model;
import common.lqnModel.Task;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for one entry or one activity of the task that a TaskDialog edits: its name, its service
 * times (phases 1 to 3 for an entry, one for an activity) and, for an entry, its start activity
 * among the TaskDialog's activities. On OK a new one is handed to the TaskDialog.
 */
public class EntryAndActivityDialog extends MyDialog implements ActionListener {
	TaskDialog taskDialog;
	MainWindow parent;
	Entry entry; // null for an activity
	Activity activity; // null for an entry
	Entry startedEntry; // the entry that a new activity starts, or null

	JTextField nameField = new JTextField(15);
	JTextField timeFields[];
	JComboBox<String> startBox;

	public EntryAndActivityDialog(TaskDialog td, MainWindow mw, boolean creationI, Entry e, Task t, Model m) {
		this(td, mw, creationI, e, (Activity) null, null);
	}

	public EntryAndActivityDialog(TaskDialog td, MainWindow mw, boolean creationI, Activity a, Task t, Model m) {
		this(td, mw, creationI, null, a, null);
	}

	EntryAndActivityDialog(TaskDialog td, MainWindow mw, boolean creationI, Entry e, Activity a, Entry started) {
		super(mw, e != null ? "Entry Information" : "Activity Information", creationI);
		taskDialog = td;
		parent = mw;
		entry = e;
		activity = a;
		startedEntry = started;

		JPanel items = new JPanel(new GridLayout(0, 1, 2, 2));
		items.add(doItemPanel("Name", nameField));
		if (entry != null) {
			nameField.setText(entry.getName());
			timeFields = new JTextField[3];
			for (int i = 0; i < 3; i++) {
				timeFields[i] = new JTextField(10);
				items.add(doItemPanel("Phase " + (i + 1) + " service time", timeFields[i]));
			}
			for (int i = 0; i < entry.getAllPhases().size(); i++) {
				int index = entry.getAllPhases().get(i).getIndex();
				if (index >= 1 && index <= 3)
					timeFields[index - 1].setText(entry.getAllPhases().get(i).getServiceTimeByString());
			}
			// the empty item is no start activity
			startBox = new JComboBox<String>();
			startBox.addItem("");
			for (int i = 0; i < td.numberOfActivity; i++)
				startBox.addItem(td.activities[i].getName());
			startBox.setSelectedItem(entry.getStartActivity().getName());
			items.add(doItemPanel("Start activity", startBox));
		} else {
			nameField.setText(activity.getName());
			timeFields = new JTextField[] { new JTextField(activity.getServiceTimeByString(), 10) };
			items.add(doItemPanel("Service time", timeFields[0]));
		}

		getContentPane().add(items, BorderLayout.CENTER);
		getContentPane().add(butPanel, BorderLayout.SOUTH);
		butOk.addActionListener(this);
		butCancel.addActionListener(this);
		validateWindow();
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == butOk) {
			String name = nameField.getText().trim();
			if (name.length() == 0) {
				JOptionPane.showMessageDialog(this, "A name is needed");
				return;
			}
			// an entry's phase may be left empty; an activity needs its service time
			for (JTextField field : timeFields) {
				String s = field.getText().trim();
				if ((s.length() > 0 || entry == null) && !parent.checkParamToSave(false, true, s)) {
					JOptionPane.showMessageDialog(this, "The value " + s + " for the service time is not valid");
					return;
				}
			}

			if (entry != null) {
				entry.setName(name);
				for (int i = 0; i < 3; i++) {
					int index = i + 1;
					String s = timeFields[i].getText().trim();
					if (s.length() > 0)
						entry.getPhase(index).setServiceTime(parent.addDollarSign(s));
					else
						entry.getAllPhases().removeIf(p -> p.getIndex() == index);
				}
				entry.setStartActivity(new Activity());
				for (int i = 0; i < taskDialog.numberOfActivity; i++)
					if (taskDialog.activities[i].getName().equals(startBox.getSelectedItem()))
						entry.setStartActivity(taskDialog.activities[i]);
				if (creation)
					taskDialog.addEntry(entry);
			} else {
				activity.setName(name);
				activity.setServiceTime(parent.addDollarSign(timeFields[0].getText().trim()));
				if (startedEntry != null)
					startedEntry.setStartActivity(activity);
				if (creation)
					taskDialog.addActivity(activity);
			}
			terminateWindow();
		}

		if (ev.getSource() == butCancel)
			terminateWindow();
	}
}
