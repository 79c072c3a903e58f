package tordaTix;

import common.lqnModel.Entry;
import common.lqnModel.Model;
import common.lqnModel.Phase;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * Draws one entry of a graphical task, and its phases in the saturation breakdown.
 */
class GraphicalEntry extends GraphicalObject
{
	Entry entry;

	GraphicalTask task;

	Vector graphPhase = new Vector();

	GraphicalEntry(Entry e, GraphicalTask t)
	{
		entry = e;
		task = t;
	}

	/**
	 * Draws the entry box at box and records its geometry; returns its width.
	 */
	int draw(Graphics g, Rectangle box, int margin, boolean onScreen)
	{
		x = box.x;
		y = box.y;
		height = box.height;
		width = drawSTDEntryBoxWithLabel(g, ENTRY_COLOR, box, margin, onScreen);
		return width;
	}

	int drawSTDEntryBoxWithLabel(Graphics g, Color fillColor, Rectangle box, int margin, boolean onScreen)
	{
		return drawBox(g, entry.getName(), fillColor, box, margin, onScreen);
	}

	/**
	 * Drops the calls to and from the entry. The graphical task's arrays are left to its caller.
	 */
	public void remove(Model m, MainWindow mw)
	{
		entry.disconnect();
	}

	/**
	 * One GraphicalPhase per phase, whose fraction of time busy is the entry throughput times the
	 * phase service time (its result if any, else its host demand) over the task multiplicity.
	 */
	public void createGraphicalPhasesWithFTB()
	{
		graphPhase = new Vector();
		double throughput = Model.toDouble(entry.getResults().get("throughput"), 0);
		double servers = Model.toDouble(task.task.getMultiServer(), 1);

		for (Phase phase : entry.getAllPhases())
		{
			String serviceTime = phase.getResults().get("service-time");
			if (serviceTime == null)
				serviceTime = phase.getServiceTimeByString();
			graphPhase.add(new GraphicalPhase(phase, throughput * Model.toDouble(serviceTime, 0) / servers));
		}
	}
}
