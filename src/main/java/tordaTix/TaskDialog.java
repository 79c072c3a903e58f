package tordaTix;

import common.lqnModel.Activity;
import common.lqnModel.BottleNeckStrength;
import common.lqnModel.Entry;
import common.lqnModel.Model;
import common.lqnModel.ObjectNotFoundException;
import common.lqnModel.Processor;
import common.lqnModel.Task;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog for creating or editing one task. Entries and activities are edited in local arrays and
 * erasure lists; nothing reaches the task, its processor or the model until OK passes its checks.
 * The same dialog can be reused through reset() followed by open().
 */
public class TaskDialog extends MyDialog implements ActionListener {
	JPanel itemPanel; // panel used to layout an item in the task window.
	JPanel northPanel; // panel containing parameters + scheduling panel
	JPanel schedulPanel; // panel containing all radio button for scheduling
	JPanel bottleneckPanel;
	JPanel doip; // avoids need to declare temporary item panels

	JPanel taskParameterPanel; // panel containing all task parameters (not in
								// schedulPanel)
	JPanel taskProcessorChooser;

	JTextField nameField; // task name
	JTextField priorityField;
	JTextField thinkTimeField;
	JTextField multiplicityField;
	JTextField replicasField;

	JTextField BNSValueTF;
	JTextField BNSStatusTF;
	JTextField BNSTypeTF;
	JTextField BNSClasifiTF;

	JLabel BNSValueLabel;
	JLabel BNSStatusLabel;
	JLabel BNSTypeLabel;
	JLabel BNSClasifiLabel;

	JTextArea connectText; // task activity connection text

	MyList entryList; // list with entries
	MyList actList; // list with activities

	JComboBox comboBox; // scrolling list of Processors

	ButtonGroup taskTypeButGrp; // group for task type radio buttons
	JRadioButton taskTypeButtonDelay;
	JRadioButton taskTypeButtonSR; // more buttons below
	JRadioButton taskTypeButtonBursty;
	JRadioButton taskTypeButtonFIFO;
	JRadioButton taskTypeButtonHOL; // simulation only
	JRadioButton taskTypeButtonPolled;
	JRadioButton taskTypeButtonSem;
	JRadioButton taskTypeButtonRW;
	JRadioButton taskTypeButtonPreempt;

	GridBagConstraints c;

	JCheckBox jcbEnableEditName;

	String newName; // name after editing
	String oldName; // name before editing

	Task task; // task dialog is managing
	Model model; // the model that has the task

	Entry entries[]; // entries in the task
	int numberOfEntry;
	int numberOfErasedActivity;

	MainWindow parent;

	Entry erasedEntries[]; // entries erased; stored here until we save
							// them to model
	int numberOfErasedEntry;

	Activity activities[]; // Activity entries in the task
	int numberOfActivity;
	Activity erasedActivities[]; // Activity entries erased; stored
									// here until we save them to
									// model
	String activityConnections;

	/**
	 * Combo index of the last processor chosen other than the delay host (index 0); a non-delay
	 * type chosen after Delay goes back to it.
	 */
	int formerProcIndex = 0; // to remember processor naming

	private MyComboBoxListener cmbListener;
	private taskTypeListener taskTypeListener;

	/**
	 * Capacity of the local arrays. addEntry and addActivity refuse anything beyond these, and
	 * open() expects the task to hold no more than these.
	 */
	static int MAX_ENTRIES = 1000; // number of entries available
	static int MAX_ACTIVITIES = 1000; // number of activities available

	/**
	 * Builds the layout only. The item listeners for the combo box and the radio buttons are
	 * attached in open() and detached in reset(), so that loading values does not trigger them.
	 */
	TaskDialog(JFrame parentI, boolean creationI, Task taskI, Model m) {
		super(parentI, "Task Information", creationI);
		parent = (MainWindow) parentI;
		entries = new Entry[MAX_ENTRIES];
		erasedEntries = new Entry[MAX_ENTRIES];
		activities = new Activity[MAX_ACTIVITIES];
		erasedActivities = new Activity[MAX_ACTIVITIES];

		// Main Task Dialog Window
		getContentPane().setLayout(new BorderLayout(2, 2));

		// Create a big panel containing parameters + scheduling panel
		// Name of task field (first row)
		nameField = new JTextField(15);
		nameField.setFont(new Font("Arial Black", Font.BOLD, 16));

		northPanel = new JPanel();
		northPanel.setLayout(new GridBagLayout());
		c = new GridBagConstraints();
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(2, 2, 2, 2);

		// field to enter a task name (1st row)
		c.gridx = 0;
		c.gridy = 0;
		c.gridheight = 1;
		c.gridwidth = 4;
		northPanel.add(doItemPanel("Name", nameField), c);

		// box to enable editing of name
		jcbEnableEditName = new JCheckBox("Edit Name");
		northPanel.add(jcbEnableEditName);

		// scheduling panel
		schedulPanel = new JPanel();
		schedulPanel.setLayout(new GridLayout(0, 1, 2, 2));
		schedulPanel.add(new JLabel("Task Type/Scheduling", JLabel.CENTER));

		taskTypeButGrp = new ButtonGroup();

		taskTypeButtonSR = new JRadioButton("Source/Reference");
		taskTypeButtonSR.setActionCommand("ref");
		taskTypeButtonSR.setToolTipText(
				"<html>A task representing a group of users, which make requests<br>"
						+ "or a source subsystem of some kind<br>"
						+ "Every model must have at least one source task which does not accept calls.<br>"
						+ "Think time = delay between calls<br>Total delay for sync calls = response time<br>"
						+ "Async calls create a flow of requests with no replies</html>");
		taskTypeButGrp.add(taskTypeButtonSR);
		schedulPanel.add(taskTypeButtonSR);

		taskTypeButtonBursty = new JRadioButton("Bursty Source");
		taskTypeButtonBursty.setActionCommand("burst");
		taskTypeButtonBursty.setToolTipText("(to come)");
		taskTypeButGrp.add(taskTypeButtonBursty);
		schedulPanel.add(taskTypeButtonBursty);

		taskTypeButtonFIFO = new JRadioButton("Server: FIFO");
		taskTypeButtonFIFO.setActionCommand("fcfs");
		taskTypeButtonFIFO.setToolTipText("<html>A normal server task which serves requests in order<br>"
				+ "(if a multiserver it takes requests until all servers are busy)");
		taskTypeButGrp.add(taskTypeButtonFIFO);
		schedulPanel.add(taskTypeButtonFIFO);

		taskTypeButtonHOL = new JRadioButton("Server: Head of Line Priority");
		taskTypeButtonHOL.setActionCommand("hol");
		taskTypeButtonHOL.setToolTipText("Simulation only. Priority order and serve to completion.");
		taskTypeButGrp.add(taskTypeButtonHOL);
		schedulPanel.add(taskTypeButtonHOL);

		taskTypeButtonPolled = new JRadioButton("Polling Server");
		taskTypeButtonPolled.setActionCommand("poll");
		taskTypeButtonPolled.setToolTipText("Not Supported Now. Input queues are polled (paper by Maly)");
		taskTypeButGrp.add(taskTypeButtonPolled);
		schedulPanel.add(taskTypeButtonPolled);

		taskTypeButtonDelay = new JRadioButton("Pure Delay Server");
		taskTypeButtonDelay.setActionCommand("inf");
		taskTypeButtonDelay.setToolTipText("Task provides a pure delay to its caller.");
		taskTypeButGrp.add(taskTypeButtonDelay);
		schedulPanel.add(taskTypeButtonDelay);

		taskTypeButtonPreempt = new JRadioButton("Preemptive Priority Server");
		taskTypeButtonPreempt.setActionCommand("pri");
		taskTypeButtonPreempt.setToolTipText("Higher priority entry call seizes the task focus.");
		taskTypeButGrp.add(taskTypeButtonPreempt);
		schedulPanel.add(taskTypeButtonPreempt);

		taskTypeButtonSem = new JRadioButton("Semaphore Pseudo-Task");
		taskTypeButtonSem.setActionCommand("semaphore");
		taskTypeButtonSem.setToolTipText(
				"Task models a semaphore, with on entry for wait and another for signal. Simulation only");
		taskTypeButGrp.add(taskTypeButtonSem);
		schedulPanel.add(taskTypeButtonSem);

		taskTypeButtonRW = new JRadioButton("Read-Write Lock Pseudo-Task");
		taskTypeButtonRW.setActionCommand("rwlock");
		taskTypeButtonRW.setToolTipText(
				"Task models a read-write lock, with entries for ask-read, ask-write, release. Simulation only");
		taskTypeButGrp.add(taskTypeButtonRW);
		schedulPanel.add(taskTypeButtonRW);

		// FIFO is only the default; open() reselects the buttons from the task's scheduling.
		taskTypeButGrp.clearSelection();
		taskTypeButtonFIFO.setSelected(true);
		taskTypeListener = new taskTypeListener();
		// add to layout (2nd row)

		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 5;
		c.gridwidth = 3;
		northPanel.add(schedulPanel, c);

		// Task parameter fields. These are not part of any sub panel.
		priorityField = new JTextField(15);
		thinkTimeField = new JTextField(15);
		multiplicityField = new JTextField(15);
		replicasField = new JTextField(15);

		// Build a panel for these + processor list
		taskParameterPanel = new JPanel();
		taskParameterPanel.setLayout(new GridLayout(0, 1, 2, 2));
		taskParameterPanel.add(new JLabel("Task Parameters", JLabel.CENTER));

		// add the parameter fields to this, with labels
		doip = doItemPanel("Priority (int>=1)", priorityField);
		doip.setToolTipText("Priority among tasks on its host. 1 is lowest");
		taskParameterPanel.add(doip); // 1st param field is priority

		doip = doItemPanel("Think Time (real>=0)", thinkTimeField);
		doip.setToolTipText("A pure delay inserted into every operation by the task");
		taskParameterPanel.add(doip); // 2nd param field is think time

		doip = doItemPanel("Multiplicity (int>=1)", multiplicityField);
		doip.setToolTipText("<html>Thread pool size for a server; number of separate users for a Source<br>"
				+ "Use 1 with a Delay Server for infinite, then there is no queue for this task<br>"
				+ "If the task represents a logical resource (lock, buffer pool, counting semaphore, etc)<br>"
				+ "then it is the number of locks, etc.</html>");
		taskParameterPanel.add(doip); // 3rd param field is multiplicity

		doip = doItemPanel("Replicas (int>=1)", replicasField);
		doip.setToolTipText("<html>Replicas are identical but separate copies of the task, used for scaling out<br>"
				+ "If they run on replicated hosts they must equal the number of hosts (usual case)<br>"
				+ "or be an integer multiple of the hosts</html>");
		taskParameterPanel.add(doip); // 4th param field is replicas

		// Add the processor combo list
		comboBox = new JComboBox();
		cmbListener = new MyComboBoxListener();

		// add it with a label, and add this to the param panel
		JPanel taskProcessorChooser = new JPanel();
		taskProcessorChooser.setLayout(new GridLayout(1, 2, 2, 2));
		taskProcessorChooser.add(new JLabel("Processor :", JLabel.RIGHT));
		taskProcessorChooser.add(comboBox);
		taskParameterPanel.add(taskProcessorChooser); // add
														// processor
														// combo
														// sub-pane

		c.gridx = 3; // add the param panel to layout
		c.gridy = 1;
		c.gridheight = 5;
		c.gridwidth = 2;
		northPanel.add(taskParameterPanel, c);

		// Panel to show BNS values strength on screen.
		bottleneckPanel = new JPanel();
		bottleneckPanel.setLayout(new GridLayout(5, 2));
		BNSValueLabel = new JLabel("    BNS Value");
		BNSStatusLabel = new JLabel("    Status");
		BNSTypeLabel = new JLabel("    Type");
		BNSClasifiLabel = new JLabel("    Clasification");
		BNSValueTF = new JTextField();
		BNSValueTF.setEditable(false);
		BNSStatusTF = new JTextField();
		BNSStatusTF.setEditable(false);
		BNSTypeTF = new JTextField();
		BNSTypeTF.setEditable(false);
		BNSClasifiTF = new JTextField();
		BNSClasifiTF.setEditable(false);
		bottleneckPanel.add(BNSValueLabel);
		bottleneckPanel.add(BNSValueTF);
		bottleneckPanel.add(BNSStatusLabel);
		bottleneckPanel.add(BNSStatusTF);
		bottleneckPanel.add(BNSTypeLabel);
		bottleneckPanel.add(BNSTypeTF);
		bottleneckPanel.add(BNSClasifiLabel);
		bottleneckPanel.add(BNSClasifiTF);

		c.gridx = 6; // add the bottleneck panel to layout
		c.gridy = 1;
		c.gridheight = 4;
		c.gridwidth = 2;
		northPanel.add(bottleneckPanel, c);

		entryList = new MyList("Entries", "an entry");
		entryList.setToolTipText(
				"<html>Define the entries of this task. Entries accept calls and execute the operations of the task.<br>"
						+ "An Entry either is defined by Activities, or by Phases.<br>"
						+ "To define by Activities, the activities must first exist in the Task definition.");
		actList = new MyList("Activities (Optional)", "an activity");
		actList.setToolTipText(
				"Define the activities of this task. Each activity sequence begins with a StartActivity for some entry");

		// Second row of main window: 3 panels, side by side
		JPanel activityConnectionsPanel = new JPanel();
		activityConnectionsPanel.setLayout(new GridLayout(2, 1, 2, 2));
		String label = "Task Activity Connections. Syntax: \n"
				+ "a1 -> a2; for sequence...       a1 -> a2 & a3 ...;  for AND-fork\n"
				+ "a1 & a2 & ... optionalQuorumInteger -> a3...;  for AND join; \n"
				+ "a1 & a2 ... -> a3 & a4... ;  for AND join then AND fork \n"
				+ "a1 -> (prob2)a2 + (prob3)a3 ...: for OR fork;   a1 -> meanCount*a2,a3;  for a LOOP \n"
				+ "                     (LOOP repeats a2 (and its successors), terminating with a3) \n"
				+ "a6[entryName]; ...after a6, a reply goes to the entry that called the entry entryName.";
		activityConnectionsPanel.add(new MultiLineLabel(label));
		activityConnectionsPanel.setToolTipText(
				"Define the sequence relations between activities for this task using LQN syntax (UserGuide 3.2.9)");

		// activityConnections is still null here, so the area starts empty; open() loads the real
		// text.
		connectText = new JTextArea(activityConnections, 5, 10);
		activityConnectionsPanel.add("South", new JScrollPane(connectText));

		// Create main PANEL and add sub-panels
		// Second row of main window: 3 panels, side by side
		JPanel listItems = new JPanel();
		listItems.setLayout(new GridBagLayout());
		// The constraints object is reused from northPanel, so every field this grid relies on is
		// set again. Zero weights keep both lists at their preferred size, and weight 1 lets the
		// connections panel take the spare room.
		c.gridy = 0; // adding in second row
		c.gridheight = 1;
		c.weighty = 0.0;
		c.weightx = 0.0;
		c.gridx = 0;
		c.gridwidth = 1; // entryList
		listItems.add(entryList, c);
		c.gridx = 1;
		c.gridwidth = 1; // actList
		listItems.add(actList, c);
		c.gridx = 2;
		c.gridwidth = 1; // activityConnectionsPanel
		c.weighty = 1.0;
		c.weightx = 1.0;
		listItems.add(activityConnectionsPanel, c);

		// add the panels to the dialog
		getContentPane().add("North", northPanel);
		getContentPane().add("Center", listItems);
		getContentPane().add("South", butPanel);

		// listener for registering double-click on an item
		taskWindowMouseListener twml = new taskWindowMouseListener();

		entryList.list.addMouseListener(twml);
		actList.list.addMouseListener(twml);

		// Add listeners to the relevant components and buttons here

		// Ok and Cancel buttons
		butOk.addActionListener(this);
		butCancel.addActionListener(this);

		// Entry list buttons
		entryList.btAdd.addActionListener(this);
		entryList.btEdit.addActionListener(this);
		entryList.btDelete.addActionListener(this);
		entryList.btResults.addActionListener(this);

		// Task activity buttons
		actList.btAdd.addActionListener(this);
		actList.btEdit.addActionListener(this);
		actList.btDelete.addActionListener(this);
		actList.btResults.addActionListener(this);

		// Name edit selection button
		jcbEnableEditName.addActionListener(this);

		// turn on the results button if there are results.
		if (m.results) {
			entryList.btResults.setEnabled(true);
			actList.btResults.setEnabled(true);
		}

		// fill in values for the specific task that we are examining
		open(m, taskI, creationI);

	}

	/**
	 * Called when the object is to be re-used to open a new task.
	 * 
	 * @param m
	 *            The model containing the task
	 * @param tsk
	 *            The task to be seen
	 * @param newTask
	 *            <code>true</code> if new task, <code>false</code> otherwise
	 */
	public void open(Model m, Task tsk, boolean newTask) {
		model = m;
		task = tsk;
		creation = newTask;
		numberOfEntry = task.getNumOfEntries();
		numberOfErasedEntry = 0;
		numberOfActivity = task.getNumOfActivities();
		numberOfErasedActivity = 0;

		nameField.setText(task.getName());
		priorityField.setText(task.getPriorityByString());
		thinkTimeField.setText(task.getThinkTimeByString());
		multiplicityField.setText(task.getMultiServer());
		replicasField.setText(getValueString(String.valueOf(task.getReplication())));
		System.out.println("replicas= " + replicasField.getText());

		// copy entries from vector to array
		int index = 0;
		for (Enumeration enumEntries = task.getEntries().elements(); enumEntries.hasMoreElements();) {
			entries[index] = (Entry) enumEntries.nextElement();
			index++;

		}
		// copy activities from map to array
		HashMap hashActs = task.getActivities();
		Object[] oa = hashActs.values().toArray();
		// Activities come from the map's own iteration order. The activity list below is filled
		// from the same map in the same order, so list position i matches activities[i].
		// editActivity and the results button depend on that.
		for (int i = 0; i < hashActs.size(); i++) {
			activities[i] = (Activity) oa[i];
		}
		numberOfActivity = hashActs.size();

		// load the activity connection text
		connectText.setText(task.getActivityConnections());

		// now load the check buttons for scheduling type
		Enumeration e = taskTypeButGrp.getElements();
		while (e.hasMoreElements()) {
			JRadioButton but = (JRadioButton) e.nextElement();
			// A button is selected only when its action command equals the task's scheduling text,
			// for example "fcfs" for FIFO.
			but.setSelected(String.valueOf(task.getScheduling()).equals(but.getActionCommand()));
		}
		// load the processor combo box
		Collection processors = model.getProcessors().values();
		if (processors.size() > 0) {
			Object[] arrProcessors = processors.toArray();
			for (int i = 0; i < arrProcessors.length; ++i) {
				comboBox.addItem(((Processor) arrProcessors[i]).getName());
			}
		}

		// label the combo box with processor name
		if (creation) {
			// A new task needs at least one processor. On an empty combo box
			// JComboBox.setSelectedIndex(0) throws IllegalArgumentException.
			comboBox.setSelectedIndex(0);
		} else if (task.getProcessor() != null) {
			comboBox.setSelectedItem(task.getProcessor().getName());
		} else {
			JOptionPane.showMessageDialog(parent, "This task doesn't have a Processor");
		}

		// disable and enable param fields if task is on a delay server
		formerProcIndex = comboBox.getSelectedIndex();
		if (taskTypeButtonDelay.isSelected()) {
			priorityField.setEnabled(false);
			thinkTimeField.setEnabled(false);
			multiplicityField.setEnabled(false);

		}

		// add item listeners for changes to combo box
		comboBox.addItemListener(cmbListener);

		// add listener for changes to scheduling type radio buttons
		taskTypeButtonDelay.addItemListener(taskTypeListener);
		taskTypeButtonSR.addItemListener(taskTypeListener);
		taskTypeButtonBursty.addItemListener(taskTypeListener);
		taskTypeButtonFIFO.addItemListener(taskTypeListener);
		taskTypeButtonHOL.addItemListener(taskTypeListener);
		taskTypeButtonPolled.addItemListener(taskTypeListener);

		// put entry names in the entry list
		for (Enumeration eEn = task.getEntries().elements(); eEn.hasMoreElements();) {
			entryList.add(((Entry) eEn.nextElement()).getName());
		}
		// As with activities, entry list position i matches entries[i], because both come from the
		// task's vector in order.
		entryList.select(0);

		// put activity names in the Activity list
		for (Iterator iterA = hashActs.values().iterator(); iterA.hasNext();) {
			actList.add(((Activity) iterA.next()).getName());
		}
		actList.select(0);

		// check if there are activities; if not disable activity text window
		if (actList.getItemCount() > 0) {
			connectText.setEnabled(true);
		} else
			connectText.setEnabled(false);

		// if new task, add a default new entry
		if (creation) {
			Entry entr = new Entry();
			entr.setName(computeDefaultName(entr));
			addEntry(entr);
		}

		if (!creation) {
			// compute the bottleneck strength if there are results but it
			// has not been computed yet
			if ((m.results) && (task.getBNS() == null)) {
				task.calculateBNS();
			}

			// show the bottleneck strength values
			BottleNeckStrength bns = task.getBNS();
			if (bns != null) {
				BNSValueTF.setText(String.valueOf(bns.getBNSValue()));
				BNSStatusTF.setText(bns.getStatus());
				BNSTypeTF.setText(bns.getBNType());

				BNSTypeTF.setBackground(Color.lightGray);
				Font sFont = new Font(bns.getBNType(), Font.PLAIN, 12);
				BNSTypeTF.setFont(sFont);

				// Strong bottlenecks are shown in bold on red. Every other type stays on light
				// gray.
				if (bns.getBNType().equals(BottleNeckStrength.STRONG_TYPE)) {
					BNSTypeTF.setBackground(Color.RED);
					Font sLatestFont = new Font(bns.getBNType(), Font.BOLD, 12);
					BNSTypeTF.setFont(sLatestFont);
				}
				BNSClasifiTF.setText(bns.getClasification());
			}
		}

		// if creating a new task, ensure it can have a name
		if (creation) {
			nameField.setEditable(true);
			jcbEnableEditName.setSelected(false);
			jcbEnableEditName.setEnabled(false);
		} else {
			nameField.setEditable(false);
			jcbEnableEditName.setEnabled(true);
			jcbEnableEditName.setSelected(false);
		}

		validateWindow();
		this.setSize(400, 560);
	}

	@Override
	public void reset() {
		task = null;
		model = null;

		for (int i = 0; i < entries.length; i++)
			entries[i] = null;
		for (int i = 0; i < erasedEntries.length; i++)
			erasedEntries[i] = null;
		for (int i = 0; i < activities.length; i++)
			activities[i] = null;
		for (int i = 0; i < erasedActivities.length; i++)
			erasedActivities[i] = null;

		entryList.removeAll();
		actList.removeAll();
		connectText.setText("");

		// clear listeners
		comboBox.removeItemListener(cmbListener);

		taskTypeButtonDelay.removeItemListener(taskTypeListener);
		taskTypeButtonSR.removeItemListener(taskTypeListener);
		taskTypeButtonBursty.removeItemListener(taskTypeListener);
		taskTypeButtonFIFO.removeItemListener(taskTypeListener);
		taskTypeButtonHOL.removeItemListener(taskTypeListener);
		taskTypeButtonPolled.removeItemListener(taskTypeListener);

		// clear processor list, enable parameter fields
		comboBox.removeAllItems();
		priorityField.setEnabled(true);
		thinkTimeField.setEnabled(true);
		multiplicityField.setEnabled(true);
		comboBox.setEnabled(true);
		taskTypeButtonDelay.setSelected(false);
		// clear the bottleneck strength of the former task
		BNSValueTF.setText("");
		BNSStatusTF.setText("");
		BNSTypeTF.setText("");
		BNSClasifiTF.setText("");
		BNSTypeTF.setBackground(Color.lightGray);
		// leave others .OkBut and .CancelBut alone
	}

	// add an entry to the task
	public void addEntry(Entry e) {
		if (numberOfEntry < MAX_ENTRIES) {
			e.setTask(task);
			entries[numberOfEntry] = e;
			numberOfEntry++;
			entryList.add(e.getName());
		} else {
			new InfoDialog(parent, "ERROR", "Too many entries");
		}
	}

	// remove an entry from the task
	public void removeEntry(int index) {
		erasedEntries[numberOfErasedEntry++] = entries[index];
		numberOfEntry--;
		if (index != numberOfEntry) {
			for (int i = index; i < numberOfEntry; i++)
				entries[i] = entries[i + 1];
		}
	}

	// add an Activity to the task
	public void addActivity(Activity e) {
		if (numberOfActivity < MAX_ACTIVITIES) {
			e.setTask(task);
			activities[numberOfActivity] = e;
			numberOfActivity++;
			actList.add(e.getName());
		} else {
			new InfoDialog(parent, "ERROR", "Too many activities");
		}
	}

	// remove an Activity from task
	public void removeActivity(int index) {
		erasedActivities[numberOfErasedActivity++] = activities[index];
		numberOfActivity--;
		if (index != numberOfActivity) {
			for (int i = index; i < numberOfActivity; i++)
				activities[i] = activities[i + 1];
		}
	}

	// Handle button clicks here. For close click, just terminateWindow()
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == entryList.btEdit) {
			int index = entryList.getSelectedIndex();
			editEntry(index);
		}

		if (e.getSource() == entryList.btAdd) {
			Entry entr = new Entry();
			entr.setName(computeDefaultName(entr));
			new EntryAndActivityDialog(this, parent, true, entr, task, model);
			entryList.setEnabled(true);
		}

		if (e.getSource() == entryList.btResults) {
			// The result lookup goes by the selected name, so the list text must match the entry's
			// current name.
			String entName = entryList.getSelectedItem();
			Entry entRes = task.getEntry(entName);
			if (entRes != null && entRes.hasResults())
				new ViewResultTable(entRes);
		}

		if (e.getSource() == entryList.btDelete) {
			if (entryList.getSelectedIndex() != -1) {
				removeEntry(entryList.deleteSelectedItem());
				entryList.setEnabled(true);
			}
		}
		// Activity part
		if (e.getSource() == actList.btEdit) {
			int index = actList.getSelectedIndex();
			editActivity(index);
			if (actList.getItemCount() == 0) {
				connectText.setText("");
				connectText.setEnabled(false);
			} else
				connectText.setEnabled(true);

		}

		if (e.getSource() == actList.btAdd) {
			Activity nAct = new Activity();
			nAct.setName(computeDefaultActName(nAct));
			new ActivityDialog(this, null, parent, true, nAct, task, model);
			if (actList.getItemCount() == 0) {
				connectText.setText("");
				connectText.setEnabled(false);
			} else
				connectText.setEnabled(true);
		}

		// After any change to the activity list, the connection text is cleared and disabled when
		// no activity is left, because connections need named activities.
		if (e.getSource() == actList.btDelete) {
			if (actList.getSelectedIndex() != -1) {
				removeActivity(actList.deleteSelectedItem());
				actList.setEnabled(true);
			}
			if (actList.getItemCount() == 0) {
				connectText.setText("");
				connectText.setEnabled(false);
			} else
				connectText.setEnabled(true);
		}

		if (e.getSource() == actList.btResults) {
			int index = actList.getSelectedIndex();
			if (index != -1) {
				// Indexes the local array by list position, which relies on the list and the array
				// staying aligned.
				Activity actRes = activities[index];
				if (actRes.hasResults())
					new ViewResultTable(actRes);
			}
		}

		// The ok button is most complicated
		// Test that name is OK and unique by checking all others
		// If OK, control whether the task is Create or Edit.
		if (e.getSource() == butOk) {
			// Before anything else, check param fields.
			boolean correct = true;
			// r keeps the value 1 unless every field passed its check and the replicas text is a
			// plain integer. For example, "3" gives 3.
			int r = 1; // test needed for generic -1 value
			String pString = priorityField.getText();
			if (!parent.checkParamToSave(true, true, pString)) {
				JOptionPane.showMessageDialog(null, "The value " + pString + " for Priority is not valid");
				correct = false;
			}
			// addDollarSign runs whether or not the check passed. The converted strings are used
			// only when every check passed.
			pString = parent.addDollarSign(pString);
			String t = thinkTimeField.getText();
			if (!parent.checkParamToSave(false, true, t)) {
				JOptionPane.showMessageDialog(null, "The value " + t + " for Think Time is not valid");
				correct = false;
			}
			t = parent.addDollarSign(t);
			String m = multiplicityField.getText();
			if (!parent.checkParamToSave(true, false, m)) {
				JOptionPane.showMessageDialog(null, "The value " + m + " for Multiplicity is not valid");
				correct = false;
			}
			m = parent.addDollarSign(m);
			String rString = replicasField.getText();
			if (!parent.checkParamToSave(true, false, rString)) {
				JOptionPane.showMessageDialog(null, "The value " + rString + " for Replication is not valid");
				correct = false;
			}
			if (correct && Model.isInteger(rString))
				r = Integer.parseInt(rString);

			// The trimmed name must be at least two characters long. testUnicity shows its own
			// error dialog, so a duplicate name produces two messages.
			if ((nameField.getText().trim().length() <= 1) || (!testUnicity(nameField.getText(), model))) {
				new InfoDialog(parent, "ERROR", "A task name must have two or more characters and be unique");
				correct = false;
			}
			if (numberOfEntry <= 0) {
				new InfoDialog(parent, "ERROR", "A task must have at least one entry");
				correct = false;
			}

			// check there is at least one OK start activity
			if ((numberOfActivity > 0) && (!anyEntryHasStartActivity())) {
				int choice = JOptionPane.showConfirmDialog(this,
						"There are Activities but no Entry has a Start Activity\n Would you like to continue saving?",
						"Warning", JOptionPane.OK_CANCEL_OPTION);
				if (choice == JOptionPane.CANCEL_OPTION)
					correct = false;
			}

			if (correct) {

				// this is needed because of the way the listener works
				setActToTask();

				// check also there is no activity-weirdness
				// only if activities are defined
				if (numberOfActivity > 0) {
					// The check only reports in a window. Saving continues and stores the trimmed
					// text whatever the check finds.
					checkActivityConnectionString();
					task.setActivityConnections(connectText.getText().trim());
				}

				String pro = (String) comboBox.getSelectedItem();

				// if task is being created, or open() found it without one, it
				// has not yet been assigned to a processor
				// so we need to do that now.
				if (task.getProcessor() == null) {
					model.getProcessor(pro).addTask(task);
				}

				// if name of processor has changed, do work needed to reflect
				// that.
				if (!pro.equals(task.getProcessor().getName())) {
					Processor oldProc = task.getProcessor();
					Processor newProc = model.getProcessor(pro);

					oldProc.removeTask(task);
					newProc.addTask(task);
				}

				// add new values to the task
				// if the delay radio button is selected, set think time,
				// priority to 0 and multiplicity to 1
				if (taskTypeButGrp.getSelection().getActionCommand() == "inf")
					task.setValues(nameField.getText(), "inf", task.getProcessor(), Integer.toString(0),
							Float.toString(0), "1", r);
				else
					task.setValues(nameField.getText(), taskTypeButGrp.getSelection().getActionCommand(),
							task.getProcessor(), pString, t, m, r);

				// set name if is edited
				if (jcbEnableEditName.isSelected()) {
					newName = nameField.getText();
					try {
						model.renameTask(oldName, newName);
					} catch (ObjectNotFoundException ex) {
						new InfoDialog(parent, "ERROR", "Task " + oldName + " is not found in the model");
					}
				}

				// change entries into model
				Vector<Entry> ev = task.getEntries();
				ev.clear();
				for (int i = 0; i < numberOfEntry; i++) {
					ev.add(entries[i]);
				}

				// change activities into model, but only if >0
				if (numberOfActivity > 0) {
					HashMap av = task.getActivities();
					av.clear();
					for (int i = 0; i < numberOfActivity; i++) {
						av.put(activities[i].getName(), activities[i]);
					}
				}

				// if this is a new task, add the task to the model
				if (creation) {
					parent.addTask(task);
					// now add this task to new Processor
					task.getProcessor().addTask(task);
				}

				// tidy up: if a deleted Activity is the startActivity for an
				// entry, replace that start activity with an empty one
				for (int j = 0; j < numberOfErasedActivity; j++) {
					for (int i = 0; i < numberOfEntry; i++) {
						if (entries[i].getStartActivity().getName().equals(erasedActivities[j].getName()))
							entries[i].setStartActivity(new Activity());
					}
				}

				// remove links to deleted entries
				for (int i = 0; i < numberOfErasedEntry; i++)
					erasedEntries[i].disconnect();

				// remove the deleted entries and activities from the view
				if (parent.viewOn) {
					for (int i = 0; i < numberOfErasedEntry; i++)
						try {
							parent.view.drawAreaPane.removeEntry(erasedEntries[i]);
						} catch (BadIndexException e1) {

						}
					for (int i = 0; i < numberOfErasedActivity; i++)
						try {
							parent.view.drawAreaPane.removeActivity(erasedActivities[i]);
						} catch (BadIndexException e1) {

						}

					// A new task is passed so that the layers include it. For an edit, null is
					// passed.
					if (creation)
						parent.view.drawAreaPane.updateLayers(task);
					else
						parent.view.drawAreaPane.updateLayers(null);
					parent.view.drawAreaPane.repaint();
				}

				// redraw the view to plot the new task
				if (parent.view != null) {
					DrawArea draw = new DrawArea(parent, parent.view);
					parent.view.drawAreaPane = draw;
					parent.view.drawAreaPane.repaint();
				}

				terminateWindow();
			}
		}

		if (e.getSource() == butCancel)
			terminateWindow();

		// Ticking stores the current name and selects it for typing. Unticking restores the stored
		// name, which discards the typed change.
		if (e.getSource() == jcbEnableEditName) {
			// this prevents editing accidentally
			if (jcbEnableEditName.isSelected()) {
				oldName = nameField.getText();
				nameField.setEditable(true);
				nameField.requestFocus();
				nameField.select(0, nameField.getText().length());
			} else {
				nameField.setText(oldName); // restore old name
				nameField.setEditable(false);
			}
		}
	}

	/**
	 * The suffix is the entry count plus one. With task "srv" and 2 entries it gives "srv_E3".
	 */
	String computeDefaultName(Entry entr) {
		return nameField.getText() + "_E" + (numberOfEntry + 1);
	}

	/**
	 * Same scheme for activities: "srv" with 4 activities gives "srv_A5".
	 */
	private String computeDefaultActName(Activity a) {
		return nameField.getText() + "_A" + (numberOfActivity + 1);
	}

	/*
	 * If the task is new or its name has changed, assure its name is unique.
	 * Otherwise does not test.
	 */
	boolean testUnicity(String key, Model m) {
		boolean unicity = true;
		// test if there is an object with that name already in the model
		if ((creation || !nameField.getText().equals(task.getName())) && (m.getTask(key) != null)) {
			unicity = false;
		}
		if (!unicity)
			new InfoDialog(parent, "ERROR", "The key '" + key + "' is already used");
		return unicity;
	}

	/**
	 * Ignores -1, which is both "no selection" and JList.locationToIndex on an empty list. The
	 * list item is rewritten only when the dialog changed the name.
	 */
	void editActivity(int index) {
		// pop up edit window
		if ((index != -1) && (actList.getItemCount() > 0)) {
			String formerName = activities[index].getName();

			new EntryAndActivityDialog(this, parent, false, activities[index], task, model);

			// rename in case it changed
			if (!formerName.equals(activities[index].getName())) {
				actList.replaceItem(activities[index].getName(), index);
			}
		}
	}

	void editEntry(int index) {
		// pop up edit window
		if (index != -1) {
			String formerName = entries[index].getName();

			new EntryAndActivityDialog(this, parent, false, entries[index], task, model);

			// rename in case it changed
			if (!formerName.equals(entries[index].getName())) {
				entryList.replaceItem(entries[index].getName(), index);
			}
			entryList.setEnabled(true);
		}
	}

	// move list of activities to task
	private void setActToTask() {
		HashMap actTemp = new HashMap();
		for (int i = 0; i < numberOfActivity; i++) {
			actTemp.put(activities[i].getName(), activities[i]);
		}
		task.setActivities(actTemp);
	}

	/**
	 * Collects the activity names used in the connection text, sorted and without duplicates.
	 * Every character in deLim is a separate delimiter, so "->" splits like "-" and ">". Example:
	 * "a1 -> (0.3)a2 + (0.7)a3; a3[e1]" gives tokens "a1", "(0.3)a2", "(0.7)a3" and "a3[e1]",
	 * which become a1, a2, a3, a3. For "a1 -> 2.5*a2, a3" the text after '*' is kept, giving a2.
	 */
	private TreeMap<String, String> actNamesFromConnection(String actConnection) {
		// 1 Split up the big string into words
		// 2 use a regular expression to remove anything
		// that isn't alphanumeric or just numeric, or underscore

		String deLim = "->+&;\n ,";

		StringTokenizer st = new StringTokenizer(actConnection, deLim);
		String filtered = "";
		TreeMap<String, String> actNames = new TreeMap<>();
		while (st.hasMoreTokens()) {
			filtered = st.nextToken();
			filtered = filtered.trim();
			if (filtered.startsWith("(") || filtered.endsWith("]")) {// try to
																	// clear
																	// prob
																	// count
																	// stuff
				String temp = "";
				if (filtered.indexOf(')') != -1)
					temp = filtered.substring(filtered.indexOf(')') + 1);
				else if (filtered.indexOf('[') != -1)
					temp = filtered.substring(0, filtered.indexOf('['));
				filtered = temp.trim();
			}
			if (filtered.indexOf('*') != -1)
				filtered = filtered.substring(filtered.indexOf('*') + 1).trim();

			// remove any NON alphanumerics from the front
			filtered = filtered.replaceAll("^[^a-zA-Z0-9_]+", "").trim();
			filtered = filtered.replaceAll(",", "").trim();
			filtered = filtered.replaceAll(" ", "").trim();
			// Keeps only names of two or more characters that do not start with a digit. This
			// drops quorum counts such as "2" and one-letter names.
			if ((filtered.length() > 1) && !String.valueOf(filtered.charAt(0)).matches("\\d")) {
				actNames.put(filtered, filtered);
			}
		}
		return actNames;
	}

	/*
	 * Compares the defined activities with the names used in the connection
	 * text and looks for simple syntax errors; any problems are shown in a
	 * message window.
	 */
	public boolean checkActivityConnectionString() {

		String message = "";
		Vector<String> missingFromConnections = new Vector<String>();
		boolean activityCheck = false;
		TreeMap<String, String> actNamesFromConn = actNamesFromConnection(connectText.getText());

		for (int i = 0; i < numberOfActivity; i++) {
			String activityFromList = activities[i].getName().trim();
			if (!actNamesFromConn.containsKey(activityFromList)) { // NOT
																	// anywhere
																	// in the
																	// connections!
				activityCheck = true;
				missingFromConnections.add(activityFromList);

			} else { // OK
				// Matched names are removed, so whatever remains afterwards appears only in the
				// connections.
				actNamesFromConn.remove(activityFromList);
			}
		}
		// there are leftover connection names (not as an activity list items or
		// replies), then log an error
		String[] missingList = new String[0];
		String[] extraList = new String[0];
		if (actNamesFromConn.size() > 0) {
			activityCheck = true;
			Set<String> extraInConnections = actNamesFromConn.keySet();
			extraList = extraInConnections.toArray(new String[extraInConnections.size()]);

		}

		if (activityCheck) {
			if (missingFromConnections.size() > 0)
				missingList = missingFromConnections.toArray(new String[missingFromConnections.size()]);

			message = "Activities defined but not connected: \n" + Arrays.toString(missingList)
					+ "\nActivities in Connections but not defined: \n" + Arrays.toString(extraList);
		}

		message = message + "\n\nConnection Check:";
		boolean connectionCheck = false;
		// find simple errors in string itself
		// is there a reply at least?
		String connectionText = connectText.getText();
		// At least one reply, written as name[entry], is expected somewhere in the text.
		if (!connectionText.contains("[")) {
			message = message + "\nThe connections have no reply-activity  ";
			connectionCheck = true;
		}
		// now the separate lines
		String[] lines = connectionText.split(";");
		for (int i = 0; i < lines.length; i++) {
			// Any part between semicolons that contains '[' is treated as a reply and skipped
			// entirely.
			if (lines[i].contains("[")) { // skip reply definitions
				lines[i] = "";
			} else if ((!lines[i].contains("->")) && (lines[i].trim().length() > 0)) {
				message = message + "\n line " + lines[i] + " contains no precedence symbol -> ";
				lines[i] = "";
				connectionCheck = true;
			}
			// AND and OR are checked on each side of "->" separately. "a1 & a2 -> (0.5)a3 +
			// (0.5)a4" passes, while "a1 -> a2 & (0.5)a3 + a4" is reported.
			String[] halfLines = lines[i].split("->");
			for (int j = 0; j < halfLines.length; j++) {
				if ((halfLines[j].contains("&") && (halfLines[j].contains("+")))) {
					message = message + "\n half-line " + halfLines[j]
							+ " contains both AND & and OR + precedence: not allowed";
					connectionCheck = true;
				}
			}
		}
		if (!connectionCheck)
			message = message + "OK";

		if (connectionCheck || activityCheck) {
			ScrollWindow messageWindow = new ScrollWindow(parent,
					"Task " + task.getName() + "Problems with Activity Connector Text", 1);
			messageWindow.setText(message);
			activityCheck = false;
		}

		return activityCheck;
	}

	/**
	 * True when any entry up to numberOfEntry has a start activity. With no entries it is false.
	 */
	public boolean anyEntryHasStartActivity() {
		if (numberOfEntry > 0) {
			for (int i = 0; i < numberOfEntry; i++) {
				if (entries[i].hasStartActivity())
					return true;
			}
		}
		return false;
	}

	/**
	 * Keeps the parameter fields and the processor choice in step with the task type. A delay
	 * server has its priority, think time and multiplicity fields disabled and is placed on the
	 * first processor in the combo box; another type goes back to the former processor.
	 */
	public class taskTypeListener implements ItemListener // determine
															// processor and
															// enable param
															// fields
	{
		@Override
		public void itemStateChanged(ItemEvent e) {
			// enable parameter fields unless on infinity server
			priorityField.setEnabled(!taskTypeButtonDelay.isSelected());
			thinkTimeField.setEnabled(!taskTypeButtonDelay.isSelected());
			multiplicityField.setEnabled(!taskTypeButtonDelay.isSelected());

			// remember the processor shown, unless it is the delay host, even one chosen while
			// Delay was selected
			if (comboBox.getSelectedIndex() != 0)
				formerProcIndex = comboBox.getSelectedIndex();

			if (taskTypeButtonDelay.isSelected()) {
				// a delay task goes on the first processor in the list
				comboBox.setSelectedIndex(0);
			} else {
				// go back to the former processor and re-enable the choice
				comboBox.setSelectedIndex(formerProcIndex);
				comboBox.setEnabled(true);
			}
		}
	}

	/**
	 * Index 0 of the combo box is treated as the delay host. Choosing it while another type is
	 * selected selects the delay button, which in turn fires taskTypeListener. While delay is
	 * selected, processor changes are ignored here.
	 */
	public class MyComboBoxListener implements ItemListener // determine
															// task type and
															// enable param
															// fields
	{
		@Override
		public void itemStateChanged(ItemEvent e) {
			if (!taskTypeButtonDelay.isSelected()) {
				// choosing the first processor makes the task a delay server
				if (comboBox.getSelectedIndex() == 0) {
					taskTypeButtonDelay.setSelected(true);
				} else {
					// remember the selected processor
					formerProcIndex = comboBox.getSelectedIndex();
				}
				// enable/disable parameter fields unless task is a delay
				// server
				priorityField.setEnabled(!taskTypeButtonDelay.isSelected());
				thinkTimeField.setEnabled(!taskTypeButtonDelay.isSelected());
				multiplicityField.setEnabled(!taskTypeButtonDelay.isSelected());
			}
		}
	}

	/*
	 * MouseListener subclass for the list items
	 */
	class taskWindowMouseListener extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent e) {
			// locate the correct item
			if (e.getClickCount() == 2) {
				if (e.getSource() == entryList.list) {
					int index = entryList.list.locationToIndex(e.getPoint());
					editEntry(index);
				}

				if (e.getSource() == actList.list) {
					int index = actList.list.locationToIndex(e.getPoint());
					editActivity(index);
				}

			}
		}
	}

}
