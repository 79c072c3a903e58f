package tordaTix;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A window, not modal, that shows a text in a scrolling area; the text is set after it opens.
 */
public class ScrollWindow extends JDialog {
	JTextArea textArea;

	// size: the height of the text area, in units of ten lines
	ScrollWindow(JFrame frame, String title, int size) {
		super(frame, title, false);
		textArea = new JTextArea(10 * size, 50);
		textArea.setEditable(false);
		getContentPane().add(new JScrollPane(textArea));
		pack();
		setLocationRelativeTo(frame);
		setVisible(true);
	}

	void setText(String text) {
		textArea.setText(text);
		textArea.setCaretPosition(0);
	}
}
