package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Model;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Draws one activity of a graphical task; entry is the entry that owns it.
 */
class GraphicalActivity extends GraphicalObject
{
	Activity activity;

	GraphicalEntry entry;

	GraphicalTask task;

	GraphicalActivity(Activity a, GraphicalEntry e, GraphicalTask t)
	{
		activity = a;
		entry = e;
		task = t;
	}

	String getName()
	{
		return activity.getName();
	}

	/**
	 * Draws the activity box at box and records its geometry; returns its width.
	 */
	int draw(Graphics g, Rectangle box, int margin, boolean onScreen)
	{
		x = box.x;
		y = box.y;
		height = box.height;
		width = drawBox(g, getName(), null, box, margin, onScreen);
		return width;
	}

	/**
	 * Removes the activity from its task.
	 */
	public void remove(Model m, MainWindow mw)
	{
		task.task.getActivities().remove(getName());
	}
}
