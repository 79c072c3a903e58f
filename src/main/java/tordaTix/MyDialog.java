package tordaTix;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Base of the program's modal dialogs: OK and Cancel in butPanel, labelled item rows, showing
 * and closing. A caller reads a dialog's result after its constructor returns.
 */
public class MyDialog extends JDialog {
	boolean creation; // true when the dialog creates its object

	JButton butOk = new JButton("OK");
	JButton butCancel = new JButton("Cancel");
	JPanel butPanel = new JPanel();

	MyDialog(JFrame parent, String title, boolean creationI) {
		super(parent, title, true);
		creation = creationI;
		butPanel.add(butOk);
		butPanel.add(butCancel);
	}

	// a row with a label and its field
	JPanel doItemPanel(String label, Component field) {
		JPanel item = new JPanel(new BorderLayout(4, 0));
		item.add(new JLabel(label), BorderLayout.WEST);
		item.add(field, BorderLayout.CENTER);
		return item;
	}

	// pack and show; returns when the dialog is closed
	void validateWindow() {
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	void terminateWindow() {
		dispose();
	}

	// before the dialog is opened again: a reused dialog edits unless told otherwise
	public void reset() {
		creation = false;
	}

	// the generic -1 value is shown as 1
	String getValueString(String v) {
		return v.equals("-1") ? "1" : v;
	}
}
