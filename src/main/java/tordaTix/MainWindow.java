package tordaTix;

import common.lqnModel.Model;
import common.lqnModel.Task;
import common.lqnXML.LQNXReader;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.SwingUtilities;

/**
 * The main window: the list of the model's tasks beside the layered diagram of the model.
 */
public class MainWindow extends JFrame implements ActionListener
{
	static final String[] MODES = { "Tasks", "Bottleneck strength", "Bottleneck strength with entries",
			"Saturation breakdown" };

	Model model;

	MyList listTask;

	View view;

	boolean viewOn;

	TaskDialog taskDialog; // built on first use, then reused

	public static void main(String[] args) throws IOException
	{
		if (args.length < 1)
		{
			System.err.println("usage: MainWindow model.lqnx");
			System.exit(1);
		}
		Model m = LQNXReader.read(new File(args[0]));
		SwingUtilities.invokeLater(() -> new MainWindow(m, args[0]).setVisible(true));
	}

	MainWindow(Model m, String title)
	{
		super(title);
		model = m;

		listTask = new MyList("Tasks", "a task");
		for (String name : model.getTasks().keySet())
			listTask.add(name);
		listTask.btAdd.addActionListener(this);
		listTask.btEdit.addActionListener(this);
		listTask.btDelete.addActionListener(this);
		listTask.btResults.setVisible(false);

		view = new View();
		new DrawArea(this, view);
		viewOn = true;

		JMenu viewMenu = new JMenu("View");
		ButtonGroup modes = new ButtonGroup();
		for (int i = 0; i < MODES.length; i++)
		{
			int mode = i;
			JRadioButtonMenuItem item = new JRadioButtonMenuItem(MODES[i], i == view.mode);
			item.addActionListener(e -> {
				view.mode = mode;
				view.drawAreaPane.repaint();
			});
			modes.add(item);
			viewMenu.add(item);
		}
		JMenuBar bar = new JMenuBar();
		bar.add(viewMenu);
		setJMenuBar(bar);

		getContentPane().add(listTask, BorderLayout.WEST);
		getContentPane().add(view, BorderLayout.CENTER);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(1000, 650);
	}

	public void actionPerformed(ActionEvent e)
	{
		int index = listTask.getSelectedIndex();

		if (e.getSource() == listTask.btAdd)
			openTaskDialog(new Task(), true);

		if (e.getSource() == listTask.btEdit && index != -1)
			updateTask(model.getTask(listTask.getSelectedItem()), index);

		if (e.getSource() == listTask.btDelete && index != -1)
		{
			String name = listTask.getSelectedItem();
			try
			{
				for (int i = 0; i < view.drawAreaPane.layers.size(); i++)
				{
					GraphicalTask gt = ((Layer) view.drawAreaPane.layers.get(i)).findGTask(name);
					if (gt != null)
						gt.remove(model, this);
				}
			}
			catch (BadIndexException ex)
			{
				new InfoDialog(this, "ERROR", ex.toString());
			}
			new DrawArea(this, view);
		}
	}

	/**
	 * Opens the task dialog on the task, then writes the task's name back at that list index.
	 */
	void updateTask(Task t, int index)
	{
		openTaskDialog(t, false);
		listTask.replaceItem(t.getName(), index);
	}

	private void openTaskDialog(Task t, boolean creation)
	{
		if (taskDialog == null)
			taskDialog = new TaskDialog(this, creation, t, model);
		else
		{
			taskDialog.reset();
			taskDialog.open(model, t, creation);
		}
	}

	void addTask(Task t)
	{
		model.addTask(t);
		listTask.add(t.getName());
	}

	/**
	 * A parameter is a variable name (N or $N), or a number of the kind asked for that is above
	 * 0, or at least 0 when zeroAllowed.
	 */
	boolean checkParamToSave(boolean integer, boolean zeroAllowed, String text)
	{
		String s = text.trim();
		if (s.matches("\\$?[A-Za-z_]\\w*"))
			return true;
		try
		{
			double value = integer ? Integer.parseInt(s) : Double.parseDouble(s);
			return value > 0 || (zeroAllowed && value == 0);
		}
		catch (NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * Writes a variable name with its dollar sign: N gives $N; numbers are unchanged.
	 */
	String addDollarSign(String text)
	{
		String s = text.trim();
		return s.matches("[A-Za-z_]\\w*") ? "$" + s : text;
	}
}
