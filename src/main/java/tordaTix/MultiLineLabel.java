package tordaTix;

import javax.swing.JTextArea;

/**
 * A label that keeps the line breaks of its text.
 */
public class MultiLineLabel extends JTextArea {
	MultiLineLabel(String text) {
		super(text);
		setEditable(false);
		setFocusable(false);
		setOpaque(false);
	}
}
