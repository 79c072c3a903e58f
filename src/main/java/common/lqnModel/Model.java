package common.lqnModel;

import common.lqnXML.Slot;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A layered queueing network model: processors, tasks and slots by name, in file order.
 */
public class Model {
	public boolean results = false; // true when the model holds results

	LinkedHashMap<String, Task> tasks = new LinkedHashMap<String, Task>();
	LinkedHashMap<String, Processor> processors = new LinkedHashMap<String, Processor>();
	LinkedHashMap<String, Slot> slots = new LinkedHashMap<String, Slot>();

	public Map<String, Task> getTasks() {
		return tasks;
	}

	public Map<String, Processor> getProcessors() {
		return processors;
	}

	public Map<String, Slot> getSlots() {
		return slots;
	}

	public Task getTask(String name) {
		return tasks.get(name);
	}

	public Processor getProcessor(String name) {
		return processors.get(name);
	}

	public void addTask(Task t) {
		tasks.put(t.getName(), t);
	}

	public void addProcessor(Processor p) {
		processors.put(p.getName(), p);
	}

	/**
	 * Removes the task from the model and from its processor.
	 */
	public void removeTask(Task t) {
		tasks.remove(t.getName());
		if (t.getProcessor() != null)
			t.getProcessor().removeTask(t);
	}

	/**
	 * Keys the task that was known as oldName under newName, keeping its place in the order.
	 */
	public void renameTask(String oldName, String newName) throws ObjectNotFoundException {
		Task t = tasks.get(oldName);
		if (t == null)
			throw new ObjectNotFoundException("Task " + oldName + " not found");
		LinkedHashMap<String, Task> renamed = new LinkedHashMap<String, Task>();
		for (Map.Entry<String, Task> e : tasks.entrySet())
			renamed.put(e.getKey().equals(oldName) ? newName : e.getKey(), e.getValue());
		tasks = renamed;
		t.setName(newName);
	}

	public static boolean isInteger(String s) {
		try {
			Integer.parseInt(s.trim());
			return true;
		} catch (NumberFormatException | NullPointerException e) {
			return false;
		}
	}

	/**
	 * The number in s, or otherwise when s is absent or not a number (a variable such as $N).
	 */
	public static double toDouble(String s, double otherwise) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return otherwise;
		}
	}
}
