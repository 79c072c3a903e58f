package tordaTix;

import common.lqnModel.Model;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * One horizontal layer of at most 15 tasks, drawn left to right.
 */
class Layer extends GraphicalObject
{
	int numberOfTask = 0;

	int layer;

	private int layerWidth;

	GraphicalTask[] taskList;

	static final int TASK_INDENT = 100;
	
    static final int V_INTERVAL = 90;

	Layer(int l)
	{
		layer = l;
		taskList = new GraphicalTask[15];
		layerWidth = 0;
	}

	void updateLayer(int newLayer)
	{
		layer = newLayer;
		
		for (int i=0; i<numberOfTask; i++)
		{
			taskList[i].task.setLayer(newLayer);
		}
	}

	String getName()
	{
		// Layers are numbered from 0 but shown from 1, so layer 0 prints as "Layer 1".
		return "Layer " + (layer + 1);
	}

	public void remove(Model m, MainWindow mw) throws BadIndexException
	{
	    for (int i = 0 ;i < numberOfTask; i++)
	    	taskList[i].remove(m, mw);
	}

	void addTask(GraphicalTask t) throws BadIndexException 
	{
		// The limit matches the fixed taskList size of 15; the 16th task throws.
		if (numberOfTask < 15)
		{
			taskList[numberOfTask] = t;
			numberOfTask++;
		} 
        else
		{
			throw new BadIndexException();
		}
	}

	void removeTask(GraphicalTask t) throws BadIndexException
	{
		boolean found = false;
		int i = 0;

		// finds task t
		for (i = 0; i < numberOfTask && !found; i++)
			found = (taskList[i] == t);

		if (!found)
			throw new BadIndexException("Task " + t.getName() + " not found");

		// shifts taskList at the index of t (i is one past it)
		for (int j = i - 1; j < numberOfTask - 1; j++)
			taskList[j] = taskList[j + 1];

		numberOfTask--;
	}

	/**
	 * The layer label is drawn only on screen. Returns the final box.x, the right edge after the
	 * last gap.
	 */
	public int draw(Graphics g, Rectangle box, int boxMargin, int horizontalGap, boolean onScreen)
	{
		
		x = box.x;
	    y = box.y;
	   
		if (onScreen)
		{
			width = drawBox(g, getName(), LAYER_COLOR, box, boxMargin, onScreen);
			box.x = box.x + width + horizontalGap;
		}
		
		for (int j = 0; j < numberOfTask; j++)
		{			
			if (taskList[j].row > 1 )
			{
				
				// The first task of a higher row than the previous task's moves box.y down by 50 per
				// row number and restarts at TASK_INDENT.
				if (j-1 >= 0 && taskList[j-1].row < taskList[j].row)
				{
					box.y += 50 * taskList[j].row;
					box.x = TASK_INDENT;
				}
			
				taskList[j].draw(g, box, boxMargin, onScreen);
				box.x += horizontalGap;
							
				System.out.println("Printing on the next layer");

			}else
			{
				taskList[j].draw(g, box, boxMargin, onScreen);
				box.x += horizontalGap;
			}
		}

		return box.x;
	}

	/**
	 * Half-open rectangle hit test using the positions from the last draw.
	 */
	GraphicalTask findTask(int x, int y)
	{
		for (int i = 0 ; i < numberOfTask ; i++)
	    	if (x >= taskList[i].x && x < taskList[i].x + taskList[i].width &&
			    y >= taskList[i].y && y < taskList[i].y + taskList[i].height)
	    		return taskList[i];

		return null;
	}

	GraphicalTask findGTask(String taskName)
	{
		for (int i = 0 ; i < numberOfTask ; i++)
	    	if (taskList[i].task.getName().equals(taskName))
	    		return taskList[i];

		return null;
	}

	/** returns a graphical task represnetation from a layer */
	public GraphicalTask getTask(String taskName)
	{
		for (int i = 0 ; i < numberOfTask ; i++)
	    	if (taskList[i].task.getName().equals(taskName))
	    		return taskList[i];

		return null;
	}

	public void setLayerWidth(int width)
	{
		layerWidth = width;
	}

	public int getLayerWidth()
	{
		return layerWidth;
	}

	/**
	 * Assigns rows while the layer is wider than the window. A task whose right edge passes the
	 * window, at its position after those moves, starts a new row, and the remaining width is
	 * moved to TASK_INDENT. Example: window
	 * 800, layer 0 to 1200, a task at 650 of width 300 goes to row 2. Then end = 100 + 1200 - 650
	 * = 650, which fits, so the loop stops and later tasks keep their previous row.
	 */
	public void rearrangeLayers(int windowSize)
	{
		int end = layerWidth;
		int start = x;
		int taskWidth = 0;
		int rowNum = 1;
		int rowMargin = 50;
				
		for (int i=0; end > windowSize && i < numberOfTask; )
		{
		
			if (taskList[i].x + end - layerWidth + taskList[i].width < windowSize )
			{
				taskList[i].row = rowNum;
				i++;	
			}
			else
			{
				taskList[i].row = ++rowNum;
				
				/** Task boundaries displacement**/
				taskWidth = layerWidth - taskList[i].x;
				start = TASK_INDENT;
				end = start + taskWidth;
				i++;
			}
		}
		// Example: 2 rows of height 40 give 2 * 40 + 50 = 130.
		height = rowNum*height + (rowNum - 1) * rowMargin;
	}

	public int drawBNS(Graphics g, Rectangle box, int boxMargin, int horizontalGap, boolean onScreen)
	{
		
		x = box.x;
	    y = box.y;
	   
		if (onScreen)
		{
			width = drawBox(g, getName(), LAYER_COLOR, box, boxMargin, onScreen);
			box.x = box.x + width + horizontalGap;
		}
		
		for (int j = 0; j < numberOfTask; j++)
		{
			if (taskList[j].row > 1 )
			{
				if (j-1 >= 0 && taskList[j-1].row < taskList[j].row)
				{
					box.y += 50 * taskList[j].row;
					box.x = TASK_INDENT;
				}

				// Saturation breakdown needs both flags, entries alone show the entry boxes, and
				// otherwise a single BNS box is drawn.
				if (taskList[j].DISPLAY_ENTRIES && taskList[j].DISPLAY_SB)
				{
					taskList[j].drawSaturationBreakdown(g, " ", TASK_COLOR, box, boxMargin, onScreen);
				}
				else if (taskList[j].DISPLAY_ENTRIES)
				{	
					taskList[j].drawBNSwithEntries(g, TASK_COLOR, box, boxMargin, onScreen);
				}else
				{
					taskList[j].drawBoxBNS(g, taskList[j].getName(), TASK_COLOR, box, boxMargin, onScreen);
				}

				// The recorded geometry is what findTask hit-tests against.
				taskList[j].x = box.x;
			    taskList[j].y = box.y;
			    taskList[j].width = box.width;
    			taskList[j].height = box.height;

				box.x += horizontalGap;

			}else
			{
				if (taskList[j].DISPLAY_ENTRIES && taskList[j].DISPLAY_SB)
				{
					taskList[j].drawSaturationBreakdown(g, " ", TASK_COLOR, box, boxMargin, onScreen);
				}
				else if (taskList[j].DISPLAY_ENTRIES)
				{	
					taskList[j].drawBNSwithEntries(g, TASK_COLOR, box, boxMargin, onScreen);
				}
				else
				{
					taskList[j].drawBoxBNS(g, taskList[j].getName(), TASK_COLOR, box, boxMargin, onScreen);
				}

				taskList[j].x = box.x;
			    taskList[j].y = box.y;
			    taskList[j].width = box.width;
    			taskList[j].height = box.height;

				box.x += horizontalGap;
			}
		}
		return box.x;
	}

	public GraphicalTask[] getGraphicalTasks()
	{
		return taskList;
	}
}
