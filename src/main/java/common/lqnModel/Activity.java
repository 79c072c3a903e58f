package common.lqnModel;

import java.util.HashMap;

/**
 * An activity of a task: its host demand and think time as text, and the result values read for
 * it, by attribute name. A new activity has the empty name, which an entry reads as "no start
 * activity".
 */
public class Activity {
	String name = "";
	Task task;
	String serviceTime = "0";
	String thinkTime = "0";
	HashMap<String, String> results = new HashMap<String, String>();

	public String getName() {
		return name;
	}

	public void setName(String n) {
		name = n;
	}

	public Task getTask() {
		return task;
	}

	public void setTask(Task t) {
		task = t;
	}

	public String getServiceTimeByString() {
		return serviceTime;
	}

	public void setServiceTime(String s) {
		serviceTime = s;
	}

	public String getThinkTimeByString() {
		return thinkTime;
	}

	public void setThinkTime(String z) {
		thinkTime = z;
	}

	public HashMap<String, String> getResults() {
		return results;
	}

	public boolean hasResults() {
		return !results.isEmpty();
	}
}
