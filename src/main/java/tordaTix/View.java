package tordaTix;

import javax.swing.JScrollPane;

/**
 * The main window's diagram pane: it scrolls the current DrawArea and holds the display mode.
 */
class View extends JScrollPane
{
	static final int TASKS = 0;

	static final int BNS = 1;

	static final int BNS_ENTRIES = 2;

	static final int SATURATION_BREAKDOWN = 3;

	DrawArea drawAreaPane;

	int mode = TASKS;
}
