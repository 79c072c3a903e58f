/*
 * Shows a titled, scrolling list of names held in a DefaultListModel, with a two-by-two grid of
 * Add, Edit, Delete and Results buttons below it. The panel only builds and exposes these buttons.
 * Its owner adds the listeners and calls the item methods to keep the list in step with its own
 * data. Items are plain strings, so duplicates can be added, and lookups by name find the first
 * match.
 */
package tordaTix;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * A titled list of names with Add, Edit, Delete and Results buttons, which its owner listens to.
 * Results starts disabled.
 */
public class MyList extends JPanel {
	DefaultListModel<String> items = new DefaultListModel<String>();
	JList<String> list = new JList<String>(items);

	JButton btAdd = new JButton("Add");
	JButton btEdit = new JButton("Edit");
	JButton btDelete = new JButton("Delete");
	JButton btResults = new JButton("Results");

	MyList(String title, String itemName) {
		super(new BorderLayout(2, 2));
		// With a single selection, getSelectedIndex and getSelectedItem always refer to one item,
		// or to none.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setVisibleRowCount(8);
		btAdd.setToolTipText("Add " + itemName);
		btEdit.setToolTipText("Edit " + itemName);
		btDelete.setToolTipText("Delete " + itemName);
		btResults.setToolTipText("Results of " + itemName);
		btResults.setEnabled(false);

		JPanel buttons = new JPanel(new GridLayout(2, 2, 2, 2));
		buttons.add(btAdd);
		buttons.add(btEdit);
		buttons.add(btDelete);
		buttons.add(btResults);

		add(new JLabel(title, JLabel.CENTER), BorderLayout.NORTH);
		add(new JScrollPane(list), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
	}

	void add(String item) {
		items.addElement(item);
	}

	void remove(String item) {
		// Only the first equal item is removed; a name not in the list is ignored.
		items.removeElement(item);
	}

	// clears the items; the panel keeps its parts
	@Override
	public void removeAll() {
		items.clear();
	}

	int getIndex(String item) {
		// Returns -1 when the name is absent, which callers use as a not-found test.
		return items.indexOf(item);
	}

	void select(int index) {
		list.setSelectedIndex(index);
	}

	int getItemCount() {
		return items.size();
	}

	int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	String getSelectedItem() {
		return list.getSelectedValue();
	}

	// deletes the selected item and returns its index
	int deleteSelectedItem() {
		// Needs a selection: with none the index is -1, and the remove call below throws.
		int index = list.getSelectedIndex();
		items.remove(index);
		return index;
	}

	void replaceItem(String item, int index) {
		items.set(index, item);
	}
}
