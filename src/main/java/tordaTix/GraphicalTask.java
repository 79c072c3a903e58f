/*
 * Draws one task of a layered queueing model as a row of entry boxes followed by a task box, with
 * activities on a second row beneath, and answers hit tests and removals for that drawing. The
 * constructor wraps each model entry and activity in graphical objects and decides which entry
 * owns each activity. draw and the BNS and saturation-breakdown variants then lay these out left
 * to right, advancing the caller's box.x in place and recording x, y, width and height for later
 * hit tests. The DISPLAY flags decide which drawing variant Layer.drawBNS uses, and row, set by
 * Layer.rearrangeLayers, moves the task onto a lower row.
 */
package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.BottleNeckStrength;
import common.lqnModel.Entry;
import common.lqnModel.GenericCall;
import common.lqnModel.Model;
import common.lqnModel.Task;
import common.lqnXML.Slot;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

class GraphicalTask extends GraphicalObject
{

    Task task;

    /**
     * Sized from the entry count at construction; only the first numberOfEntry slots are live,
     * since removeEntry shifts items left without shrinking the array, and the BNS and saturation
     * drawing methods refill it from the model's entries.
     */
    GraphicalEntry[] entryList;

    int numberOfEntry;

    GraphicalActivity[] activityList;
    /**
     * Entries whose model entry has a start activity, in entry order; the constructor uses it to
     * assign activity owners and isStartActivity searches it.
     */
    Vector entriesWStartActs;
    int numberOfActivity;

    /**
     * Display row inside the layer, 1 until Layer.rearrangeLayers moves the task to a later row
     * because the layer is wider than the window.
     */
    int row;

    /**
     * Layer.drawBNS picks the saturation breakdown when this and DISPLAY_ENTRIES are both set, the
     * entry boxes when only DISPLAY_ENTRIES is set, and the plain BNS box otherwise.
     */
    public boolean DISPLAY_SB;

    public boolean DISPLAY_ENTRIES; 


    GraphicalTask(Task t) throws BadIndexException
	{
		task = t;

		numberOfEntry = t.getNumOfEntries();

		entriesWStartActs = new Vector();

		entryList = new GraphicalEntry[numberOfEntry];
		
		DISPLAY_SB      = false;
	    DISPLAY_ENTRIES = false;

		for (int i = 0; i < numberOfEntry; i++)
		{
			Entry tempEntry = t.getEntries().elementAt(i);
			entryList[i] = new GraphicalEntry(tempEntry, this);

			if (tempEntry.hasStartActivity()) { entriesWStartActs.add(entryList[i]); }
		}

		numberOfActivity = t.getNumOfActivities();

		// With several start entries, activities go in the map's iteration order to the most
		// recent entry whose start activity was seen, beginning with the first start entry; e.g.
		// iteration a1, s2, a3, where s2 starts entry E2, gives a1 to the first start entry and s2
		// and a3 to E2.
		if (numberOfActivity > 0 && entriesWStartActs.size() > 0)
		{
			activityList = new GraphicalActivity[numberOfActivity];

			int i = 0;
			Iterator ia = t.getActivities().values().iterator();

			GraphicalEntry present;
			present = (GraphicalEntry) entriesWStartActs.get(0);

			while(ia.hasNext())
			{
				Activity act = (Activity)ia.next();
				if (entriesWStartActs.size() > 1)
				{
					GraphicalEntry ge = isStartActivity(act);
					if (ge != null) { present = ge; }
					activityList[i] = new GraphicalActivity(act, present, this);
				}
				else
				{
					activityList[i] = new GraphicalActivity(act, (GraphicalEntry) entriesWStartActs.get(0), this);
				}
				i++;
			}
		}
		else if (numberOfActivity > 0 && entriesWStartActs.size() == 0)
		{
			Thread.dumpStack();
			// no entry owns the activities, so none of them is drawn
			numberOfActivity = 0;
		}

		// Every task starts on the layer's first row.
		row = 1;
	}

    /**
     * Sets the task's layer: 0 when nothing calls it, else one below the deepest task calling it.
     */
    public void updateLayerInTask (Model model) throws BadIndexException
	{
		task.setLayer(depth(task, model, 0));
	}

	private static int depth(Task t, Model model, int callers) throws BadIndexException
	{
		// Each recursion level adds one to callers, so a call cycle keeps recursing until callers
		// exceeds the task count and then throws, while an acyclic chain of callers stays below
		// that count.
		if (callers > model.getTasks().size())
			throw new BadIndexException("Task " + t.getName() + " is in a call cycle");

		int layer = 0;
		// Scans every call of every entry of every task for one landing on t and keeps the deepest
		// caller plus one; e.g. A calls B and B calls C gives depth(C) = depth(B) + 1 = (0 + 1) +
		// 1 = 2.
		for (Task caller : model.getTasks().values())
			for (Entry e : caller.getEntries())
				for (GenericCall call : e.getCallsOut())
					if (call.getDestination().getTask() == t)
						layer = Math.max(layer, depth(caller, model, callers + 1) + 1);
		return layer;
	}

    public String getName()
	{
	    return task.getName();
	}

    /**
     * Clears the entry and activity graphics first, then drops the task from the model and its
     * name from the window's task list; removeFromGraph does only the first part.
     */
    public void remove(Model m, MainWindow mw) throws BadIndexException
	{
		for (int i = 0; i < numberOfEntry; i++)
			entryList[i].remove(m, mw);

		for (int i = 0; i < numberOfActivity; i++)
			activityList[i].remove(m, mw);

		m.removeTask(task);

		mw.listTask.remove(getName());
	}

	public void removeFromGraph(Model m, MainWindow mw) throws BadIndexException
	{
		for (int i = 0; i < numberOfEntry; i++)
			entryList[i].remove(m, mw);

		for (int i = 0; i < numberOfActivity; i++)
			activityList[i].remove(m, mw);
	}

    public void openDialog(MainWindow parent, Model model)
	{
		try
		{
			if (task.isPseudo())
			{
				if (task.getWhatPseudo().equals("SLOT_TYPE")) 
					{
						String tName = task.getName();
						// The slot name is the task name up to its last underscore, e.g. S_1 gives
						// S; when no slot has that name, no dialog opens.
						String slotName = tName.substring(0, tName.lastIndexOf("_"));

						Slot sl = model.getSlots().get(slotName);
						if(sl!=null) { 
							new SlotDialog(parent, sl, false);
						}
					}
				else if (task.getWhatPseudo().equals("SUB_MODEL_TYPE")) 
					{
					}
			}
			else
			{
				// A task missing from the window's list is reported through the InfoDialog below
				// instead of reaching the caller.
				int index = parent.listTask.getIndex(task.getName());
				if (index == -1)
					throw new BadIndexException("Task " + task.getName() + " not found in the list");

				parent.updateTask(task, index);
			}
		}	
        catch (BadIndexException ex)
		{
			new InfoDialog(parent, "ERROR", ex.toString());
		}
	}

    /**
     * Draws the entries from box.x rightwards, each start activity under its entry, then the task
     * box, then the other activities one row down. box is changed in place: box.x ends at the
     * right end of the drawing and box.y is restored. The total width goes to the width field and
     * the return value is always 0.
     */
    public int draw(Graphics g, Rectangle box, int margin, boolean onScreen)
	{
		Vector startAct = new Vector();

		x = box.x;
		y = box.y;
		width = 0;

		for (int i = 0; i < numberOfEntry; i++)
		{
			box.x += entryList[i].draw(g, box, margin, onScreen);
			if (entryList[i].entry.hasStartActivity())
			{
				boolean found = false;
				for (int j = 0; j < numberOfActivity && !found; j++)
				{
					if (activityList[j].getName().equals(entryList[i].entry.getStartActivity().getName()))
					{
						found = true;
						startAct.addElement(activityList[j]);

						// The start activity goes one row down, aligned with the entry's left
						// edge, which is box.x minus the entry's width because box.x has already
						// moved past the entry.
						Rectangle startActivityBox = new Rectangle(box);
						startActivityBox.x -= entryList[i].width;
						startActivityBox.y += box.height;
						
						activityList[j].draw(g, startActivityBox, margin, onScreen);
						
						// When the start activity is wider than its entry, the entry's old box is
						// painted white and the entry is redrawn with box.width raised to the
						// activity's width. box.x is rewound by the old width before the new one
						// is added, so the next entry starts after the widened box.
						if (activityList[j].width > entryList[i].width)
						{
							Color regularColor = g.getColor();
							g.setColor(Color.white);
							g.fillRect(entryList[i].x, entryList[i].y, entryList[i].width + 1, entryList[i].height);
							g.setColor(regularColor);

							int defaultBoxWidth = box.width;
							box.width = activityList[j].width;
							box.x -= entryList[i].width;
							box.x += entryList[i].draw(g, box, margin, onScreen);
							box.width = defaultBoxWidth;
						}
					}
				}
			}
		}

		int taskBoxWidth = drawBox(g, task.getName(), TASK_COLOR, box, margin, onScreen);		
		// box.x moves past the task box only when every activity is a start activity, which
		// includes having none; otherwise the remaining activities start under the task box's left
		// edge. E.g. entries 60 and 80 wide drawn from x = 10 put the task box at 150.
		if (startAct.size() == numberOfActivity)
			box.x += taskBoxWidth;

		if (numberOfActivity == 0)
		{
			height = box.height;
		} else
			height = 2 * box.height;
		box.y += box.height;

		// Activities other than start activities are drawn only when at least one start activity
		// was found above.
		for (int i = 0; i < numberOfActivity; i++)
			if (startAct.size() > 0 && !startAct.contains(activityList[i]))
				box.x += activityList[i].draw(g, box, margin, onScreen);

		box.y -= box.height;

		// total box width = activities + task
		width = box.x - x;

		return 0;
	}

    /**
     * Finds e by identity and throws if it is not among the live entries. It closes the gap by
     * shifting later entries one slot left; the old last slot keeps its reference but lies past
     * numberOfEntry. Removing the last live entry needs only the count decrement.
     */
    void removeEntry(GraphicalEntry e) throws BadIndexException
	{
        int i;
        for (i = 0; i < numberOfEntry && entryList[i] != e; i++) ;

        if (i == numberOfEntry)
	    	throw new BadIndexException("Entry " + getName() + " not found");

        int index = i;
	    
        numberOfEntry--;

        if (index == numberOfEntry)
	    	return;

        // shifts entryList at index
        for (i = index; i < numberOfEntry; i++)
	    	entryList[i] = entryList[i + 1];
    }  

    /**
     * Hit test on x alone, over the half-open span [x, x + width) of each entry's recorded
     * drawing; the first entry containing x wins, and null means none does.
     */
    GraphicalEntry findEntry(int x)
	{
		for (int i = 0; i < numberOfEntry; i++)
	    	if (x >= entryList[i].x && x < entryList[i].x + entryList[i].width)
			    return entryList[i];
		
		return null;
    }

    /**
     * Works like removeEntry, but matches with equals rather than identity.
     */
    void removeActivity(GraphicalActivity a) throws BadIndexException
	{
		int i;
		for (i = 0; i < numberOfActivity && !activityList[i].equals(a); i++) ;

		if (i == numberOfActivity)
			throw new BadIndexException("Activity " + getName() + " not found");

		int index = i;

		numberOfActivity--;

		if (index == numberOfActivity)
			return;

		// shifts activityList at index
		for (i = index; i < numberOfActivity; i++)
			activityList[i] = activityList[i + 1];
    }

    GraphicalActivity findActivity(int x)
	{
		for (int i = 0; i < numberOfActivity; i++)
			if (x >= activityList[i].x && x < activityList[i].x + activityList[i].width)
				return activityList[i];

		return null;
    }

	/**
	 * Returns the first entry whose start activity has the same name as act, or null. Only entries
	 * with a start activity are in entriesWStartActs, so getStartActivity is called only on those.
	 */
	public GraphicalEntry isStartActivity(Activity act)
	{
		Enumeration e = entriesWStartActs.elements();

		while (e.hasMoreElements())
		{
			GraphicalEntry ge = (GraphicalEntry) e.nextElement();
			if (ge.entry.getStartActivity().getName().equals(act.getName()))
			{
				return ge;
			}
		}
		return null;
	}

	/** Fucntion for all child entries to create their graphical representation phases */
	public void getSB()
	{
		for (int i = 0; i < numberOfEntry; i++)
		{
			entryList[i].createGraphicalPhasesWithFTB();
		}
	}

	/*For SHow BNSs this function draws up a to scale BNS representation box for each task */
	int drawBoxBNS(Graphics g, String label, Color fillColor, Rectangle box, int margin, boolean onScreen)
    {
	    Color regularColor = g.getColor();

	    // The box is at least box.width wide and grows to fit the label plus a margin on each
	    // side; box itself is not moved.
	    int width = g.getFontMetrics(g.getFont()).stringWidth(label) + 2 * margin;
	    if (width < box.width)
			width = box.width;
	    
	    g.drawRect(box.x, box.y, width, box.height);
	   	    
	    // With a BNS result other than NONE, on screen, the red share of the bar grows in quarter
	    // steps: (1, 1.25] fills 25%, up to 1.5 fills 50%, up to 1.75 fills 75%, above that fills
	    // all, and at most 1 fills none. E.g. width 200 and BNS 1.4 give 100 px of red and light
	    // gray from box.x + 101.
	    if (task.getBNS() != null && (!task.getBNS().getBNType().equals(BottleNeckStrength.NONE_TYPE)) && onScreen)
	    {
		    double bnsVal;
		    try
		    {
			    bnsVal = task.getBNS().getBNSValue();
			    if (bnsVal > 1 && bnsVal <= 1.25)
			    {
		            ((Graphics2D) g).setPaint(Color.RED);
				    ((Graphics2D) g).fill(new RoundRectangle2D.Float(box.x+1, box.y+1, (float)(width*(25.0/100.0)), 
	                         box.height-1, 0, 0));
					((Graphics2D) g).setPaint(Color.lightGray);
				    ((Graphics2D) g).fill(new RoundRectangle2D.Float(box.x+((float)(width*(25.0/100.0)))+1.0f, box.y+1,
												(width-((float)(width*(25.0/100.0)))-1.0f), 
	                            				(box.height-1.0f), 0, 0));

			    }
			    else if (bnsVal > 1.25 && bnsVal <= 1.5)
			    {
		            ((Graphics2D) g).setPaint(Color.RED);
				    ((Graphics2D) g).fill(new RoundRectangle2D.Float(box.x+1, box.y+1, (float)(width*(50.0/100.0)), 
	                         box.height-1, 0, 0));
					((Graphics2D) g).setPaint(Color.lightGray);
				    ((Graphics2D) g).fill(new RoundRectangle2D.Float(box.x+((float)(width*(50.0/100.0)))+1.0f, box.y+1,
												(width-((float)(width*(50.0/100.0)))-1.0f), 
	                            				(box.height-1.0f), 0, 0));
			    }			    
			    else if (bnsVal > 1.5 && bnsVal <= 1.75)
			    {
		            ((Graphics2D) g).setPaint(Color.RED);
				    ((Graphics2D) g).fill(new RoundRectangle2D.Float(box.x+1, box.y+1, (float)(width*(75.0/100.0)), 
	                         box.height-1, 0, 0));
					((Graphics2D) g).setPaint(Color.lightGray);
				    ((Graphics2D) g).fill(new RoundRectangle2D.Float(box.x+((float)(width*(75.0/100.0)))+1.0f, box.y+1,
												(width-((float)(width*(75.0/100.0)))-1.0f), 
	                            				(box.height-1.0f), 0, 0));
			    }			    
				else if (bnsVal > 1.75)
				{
					((Graphics2D) g).setPaint(Color.RED);
				    ((Graphics2D) g).fill(new RoundRectangle2D.Float(box.x+1, box.y+1, width-1.0f,
	                         						box.height-1.0f, 0, 0));
				}
				else 
				{
			    // Here, BNS is at most 1
					((Graphics2D) g).setPaint(Color.lightGray);
						    ((Graphics2D) g).fill(new RoundRectangle2D.Float(box.x+1, box.y+1, width-1,
	                         						box.height-1.0f, 0, 0));
			    }
		    }
		    catch (ClassCastException e)  
		    {
			    System.out.println("Sorry, couldn't cast graphics object to Graphics2D!!!");
		    }
		    finally
		    {
				// Both the BNS path and a failed cast leave the color black, not the color in use
				// on entry; only the fillColor path below restores that color.
				g.setColor (Color.BLACK);
		    }

		}
	    else if (fillColor != null && onScreen)  {
			    g.setColor (fillColor);
				g.fillRect (box.x+1, box.y+1, width - 1, box.height - 1);
			    g.setColor (regularColor);
		}
	    	
	    // The label's baseline sits margin above the box's bottom edge.
	    g.drawString(label, box.x + margin, box.y + box.height - margin);

	    return width;
    }

	/*	..............................................................................................................
	 *
	 * this function:
	 * takes each task in turn and draws each one of them with the corresponding entries and their saturation bar representation..
	 * THIS FUNCTION DRAWS A TASK TOGETHER WITH ENTRIES AND SATURATION BARS....
	 *
	 *................................................................................................................
	*/
	public int drawSaturationBreakdown(Graphics g, String label, Color fillColor, Rectangle box, int margin, boolean onScreen)
	{
		Enumeration ee = task.getEntries().elements();
		// The entry graphics are rebuilt from the model on every call and replace those in
		// entryList, starting at slot 0.
		numberOfEntry = 0;
				
		while (ee.hasMoreElements())
		{
			int ent_width = 0;
		    Entry entry = (Entry) ee.nextElement();
			GraphicalEntry ge = new GraphicalEntry(entry, this);
			entryList[numberOfEntry++] = ge;
			
			//draws the entries bars out first...
			ge.createGraphicalPhasesWithFTB();
			// The entry's x, y and height are recorded before drawing, so the outline below can
			// span from its left edge to the end of its phases.
			ge.x = box.x;
			ge.y = box.y;
			ge.height = box.height;
			ent_width += drawBox(g, entry.getName(), ENTRY_COLOR, box, margin, true);
			box.x += ent_width;
									
			Enumeration eph = ge.graphPhase.elements();
			int phWidth = 0;
			System.out.println("-----------");
			while (eph.hasMoreElements())
			{
				GraphicalPhase gPhase = (GraphicalPhase) eph.nextElement();
				System.out.println(ge.entry.getName()+ " P -- " +gPhase.soulPhase.getIndex());
				// Each phase is drawn right after the previous one and moves box.x by its width.
				phWidth = gPhase.drawPhase(g,box,margin,onScreen);
				box.x += phWidth;
	    	}
			// The entry's width covers its label box and all its phases, and the outline is drawn
			// around that whole span.
			ent_width = box.x - ge.x;
	    	g.drawRect(ge.x, ge.y, box.x - ge.x, ge.height);
			ge.width = ent_width;
		}
		// The width field and the return value cover only the idle box and the task box; box.x
		// ends at the task box's left edge, not past it.
		width = drawIdleBox(g, label, TASK_IDLE_COLOR, box, margin, onScreen);
		box.x += width;

		width += drawBox(g, task.getName(), TASK_COLOR, box, margin, onScreen);		

	    return width;
	
	}
	/** Draws the IDLE box of the SB representation using the idle fraction that the results leave. */
	private int drawIdleBox(Graphics g, String label, Color fillColor, Rectangle box, int margin, boolean onScreen)
	{
		// The idle fraction is 1 - utilization / multiplicity, from the task's results.
		double idleFrac = Math.max(0, 1 - task.getSaturation());
		// idleFrac is clamped at 0, so saturation 0.7 gives an idle fraction of 0.3 and saturation
		// 1.2 gives 0.
		return drawFractionBox(idleFrac, g, fillColor, box, margin, onScreen);
	}
	/* For Show BNSs this function draws a box for each entry of the task, followed by the task box */
	public int drawBNSwithEntries(Graphics g, Color fillColor, Rectangle box, int margin, boolean onScreen)
	{
		// Rebuilds the entry graphics from the model, draws each entry with its label and records
		// its geometry. The local width keeps only the latest entry's width, so the result is that
		// width plus the task box's width, and box.x stops at the task box's left edge.
		numberOfEntry = 0;
		int width = 0;
	    Enumeration ee = task.getEntries().elements();
		while (ee.hasMoreElements())
		{
		    Entry ent = (Entry) ee.nextElement();
			GraphicalEntry ge = new GraphicalEntry(ent, this);
			entryList[numberOfEntry++] = ge;
			
			width = ge.drawSTDEntryBoxWithLabel(g, fillColor, box, margin, onScreen);
				
			ge.x = box.x;
			ge.y = box.y;
			ge.width = width;
			ge.height = box.height;
	    box.x += width;
	    }
		
	    width += super.drawBox(g, task.getName(), TASK_COLOR, box, margin, onScreen);
	    return width;
	}

	/**
	 * With both flags off, Layer.drawBNS falls back to the plain BNS box for this task.
	 */
	public void clearSBandEntDisplays()
	{
		DISPLAY_SB = false;
		DISPLAY_ENTRIES = false;
	}
	public void setSBandEntDisplaysON()
	{
		DISPLAY_SB = true;
		DISPLAY_ENTRIES = true;		
	}
	/**
	 * Shows entries without the saturation breakdown, unless DISPLAY_SB is already set.
	 */
	public void setEntDisplayFlageON()
	{
		DISPLAY_ENTRIES = true;		
	}
	/**
	 * Searches only the live entries, by name; the first match wins and null means none matches.
	 */
	public GraphicalEntry getGraEntry(String entName)
	{
		for (int i=0; i<numberOfEntry;i++)
		{
			if (entryList[i].entry.getName().equals(entName))
				return entryList[i];
		}
		return null;
	}
}
