/*
 * Shows a message in a modal dialog that has only an OK button. The constructor blocks in
 * validateWindow until OK, handled by actionPerformed, disposes the window.
 */
package tordaTix;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

/**
 * A modal message with an OK button.
 */
public class InfoDialog extends MyDialog implements ActionListener {
	InfoDialog(JFrame frame, String title, String message) {
		// False here is the creation flag, since the dialog creates nothing; MyDialog makes every
		// dialog modal.
		super(frame, title, false);
		butPanel.remove(butCancel);
		butOk.addActionListener(this);
		getContentPane().add(new MultiLineLabel(message), BorderLayout.CENTER);
		getContentPane().add(butPanel, BorderLayout.SOUTH);
		validateWindow();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		terminateWindow();
	}
}
