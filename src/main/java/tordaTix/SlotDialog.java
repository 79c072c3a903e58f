/*
 * Shows a slot's name in a read-only field inside a modal dialog. OK is the only button and closes
 * the dialog; the constructor returns once that happens.
 */
package tordaTix;

import common.lqnXML.Slot;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTextField;

/**
 * Shows a slot of the model, opened from one of its pseudo-tasks.
 */
public class SlotDialog extends MyDialog implements ActionListener {
	JTextField nameField;

	SlotDialog(MainWindow parent, Slot slot, boolean creationI) {
		super(parent, "Slot Information", creationI);
		nameField = new JTextField(slot.getName(), 15);
		nameField.setEditable(false);
		// Without Cancel, OK is the one button that closes the dialog.
		butPanel.remove(butCancel);
		butOk.addActionListener(this);
		getContentPane().add(doItemPanel("Slot", nameField), BorderLayout.CENTER);
		getContentPane().add(butPanel, BorderLayout.SOUTH);
		validateWindow();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		terminateWindow();
	}
}
