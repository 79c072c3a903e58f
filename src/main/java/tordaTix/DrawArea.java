package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.Entry;
import common.lqnModel.Task;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * The layered diagram of the main window's model: one Layer per layer number, top to bottom, in
 * the view's display mode. A layer wider than the window is wrapped into rows. A double-click on
 * a task opens its dialog.
 */
class DrawArea extends JPanel
{
	static final int MARGIN = 5;

	static final int GAP = 20;

	static final int BOX_WIDTH = 80;

	static final int BOX_HEIGHT = 30;

	MainWindow mainWindow;

	View view;

	Vector layers = new Vector();

	/**
	 * Lays out the model and puts itself into the view.
	 */
	DrawArea(MainWindow mw, View v)
	{
		mainWindow = mw;
		view = v;
		setBackground(Color.white);
		updateLayers(null);

		addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				GraphicalTask gt = findTask(e.getX(), e.getY());
				if (e.getClickCount() == 2 && gt != null)
					gt.openDialog(mainWindow, mainWindow.model);
			}
		});

		v.drawAreaPane = this;
		v.setViewportView(this);
	}

	/**
	 * Builds the layers again from the model, which already holds a new task, so newTask is
	 * placed with the others.
	 */
	void updateLayers(Task newTask)
	{
		layers = new Vector();
		try
		{
			for (Task t : mainWindow.model.getTasks().values())
			{
				GraphicalTask gt = new GraphicalTask(t);
				gt.updateLayerInTask(mainWindow.model);
				while (layers.size() <= t.getLayer())
					layers.add(new Layer(layers.size()));
				((Layer) layers.get(t.getLayer())).addTask(gt);
			}
		}
		catch (BadIndexException ex)
		{
			new InfoDialog(mainWindow, "ERROR", ex.toString());
		}
	}

	/**
	 * Lays each layer out on a scratch image first, wrapping one wider than the window, then
	 * draws the layers top to bottom.
	 */
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Graphics scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
		scratch.setFont(g.getFont());
		for (int i = 0; i < layers.size(); i++)
		{
			Layer layer = (Layer) layers.get(i);
			for (int j = 0; j < layer.numberOfTask; j++)
				layer.taskList[j].row = 1;
			layer.setLayerWidth(drawLayer(layer, scratch, 0));
			layer.height = 0;
			for (int j = 0; j < layer.numberOfTask; j++)
				layer.height = Math.max(layer.height, layer.taskList[j].height);
			if (layer.getLayerWidth() > view.getViewport().getWidth())
				layer.rearrangeLayers(view.getViewport().getWidth());
		}

		int top = MARGIN;
		Dimension size = new Dimension(0, 0);
		for (int i = 0; i < layers.size(); i++)
		{
			Layer layer = (Layer) layers.get(i);
			drawLayer(layer, g, top);
			int bottom = top + layer.height;
			for (int j = 0; j < layer.numberOfTask; j++)
			{
				GraphicalTask gt = layer.taskList[j];
				bottom = Math.max(bottom, gt.y + gt.height);
				size.width = Math.max(size.width, gt.x + gt.width + MARGIN);
			}
			top = bottom + Layer.V_INTERVAL;
		}
		size.height = top;
		if (!size.equals(getPreferredSize()))
		{
			setPreferredSize(size);
			revalidate();
		}
	}

	/**
	 * Draws a layer at the given top in the view's mode; returns its right edge.
	 */
	private int drawLayer(Layer layer, Graphics g, int top)
	{
		Rectangle box = new Rectangle(MARGIN, top, BOX_WIDTH, BOX_HEIGHT);
		int right;
		if (view.mode == View.TASKS)
			right = layer.draw(g, box, MARGIN, GAP, true);
		else
		{
			// The BNS drawings leave box.x at the task box, so the gap spans the widest one.
			int gap = BOX_WIDTH;
			for (int j = 0; j < layer.numberOfTask; j++)
			{
				GraphicalTask gt = layer.taskList[j];
				gap = Math.max(gap, g.getFontMetrics().stringWidth(gt.getName()) + 2 * MARGIN);
				gt.clearSBandEntDisplays();
				if (view.mode == View.BNS_ENTRIES)
					gt.setEntDisplayFlageON();
				if (view.mode == View.SATURATION_BREAKDOWN)
					gt.setSBandEntDisplaysON();
				if (mainWindow.model.results && gt.task.getBNS() == null)
					gt.task.calculateBNS();
			}
			right = layer.drawBNS(g, box, MARGIN, gap + GAP, true);
		}
		return right;
	}

	GraphicalTask findTask(int x, int y)
	{
		for (int i = 0; i < layers.size(); i++)
		{
			GraphicalTask gt = ((Layer) layers.get(i)).findTask(x, y);
			if (gt != null)
				return gt;
		}
		return null;
	}

	/**
	 * Every graphical task, layer by layer.
	 */
	Vector graphicalTasks()
	{
		Vector all = new Vector();
		for (int i = 0; i < layers.size(); i++)
		{
			Layer layer = (Layer) layers.get(i);
			for (int j = 0; j < layer.numberOfTask; j++)
				all.add(layer.taskList[j]);
		}
		return all;
	}

	/**
	 * Takes a deleted entry out of the diagram.
	 */
	void removeEntry(Entry e) throws BadIndexException
	{
		for (Object o : graphicalTasks())
		{
			GraphicalTask gt = (GraphicalTask) o;
			for (int k = 0; k < gt.numberOfEntry; k++)
				if (gt.entryList[k].entry == e)
				{
					gt.removeEntry(gt.entryList[k]);
					return;
				}
		}
		throw new BadIndexException("Entry " + e.getName() + " is not drawn");
	}

	/**
	 * Takes a deleted activity out of the diagram.
	 */
	void removeActivity(Activity a) throws BadIndexException
	{
		for (Object o : graphicalTasks())
		{
			GraphicalTask gt = (GraphicalTask) o;
			for (int k = 0; k < gt.numberOfActivity; k++)
				if (gt.activityList[k].activity == a)
				{
					gt.removeActivity(gt.activityList[k]);
					return;
				}
		}
		throw new BadIndexException("Activity " + a.getName() + " is not drawn");
	}
}
