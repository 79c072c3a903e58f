package common.lqnModel;

import java.util.Vector;

/**
 * A processor hosting tasks. Its utilization comes from the results ("0" without them).
 */
public class Processor {
	String name;
	String scheduling;
	String multiplicity;
	String utilization = "0";
	Vector<Task> tasks = new Vector<Task>();

	public Processor(String n, String sched, String mult) {
		name = n;
		scheduling = sched;
		multiplicity = mult;
	}

	public String getName() {
		return name;
	}

	public void setUtilization(String u) {
		utilization = u;
	}

	public double getSaturation() {
		return BottleNeckStrength.saturation(scheduling, utilization, multiplicity);
	}

	/**
	 * Hosts the task here, which also makes this the task's processor.
	 */
	public void addTask(Task t) {
		if (!tasks.contains(t))
			tasks.add(t);
		t.setProcessor(this);
	}

	public void removeTask(Task t) {
		tasks.remove(t);
	}

	public Vector<Task> getTasks() {
		return tasks;
	}
}
