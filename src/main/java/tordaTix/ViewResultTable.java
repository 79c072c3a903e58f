package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Entry;

import java.awt.Dialog;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * A window with a table of the result values of an entry or an activity.
 */
public class ViewResultTable extends JFrame {
	JTable table;

	ViewResultTable(Entry e) {
		this("Results of entry " + e.getName(), e.getResults());
	}

	ViewResultTable(Activity a) {
		this("Results of activity " + a.getName(), a.getResults());
	}

	private ViewResultTable(String title, Map<String, String> results) {
		super(title);
		Object[][] rows = new Object[results.size()][];
		int i = 0;
		for (Map.Entry<String, String> r : new TreeMap<String, String>(results).entrySet())
			rows[i++] = new Object[] { r.getKey(), r.getValue() };
		table = new JTable(rows, new Object[] { "Result", "Value" });
		table.setDefaultEditor(Object.class, null);
		getContentPane().add(new JScrollPane(table));
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setSize(350, 200);
		// usable beside the modal task dialog that opens it
		setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
		setVisible(true);
	}
}
