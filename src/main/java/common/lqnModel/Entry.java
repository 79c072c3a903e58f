package common.lqnModel;

import java.util.HashMap;
import java.util.Vector;

/**
 * An entry of a task, defined by its phases or by a start activity. It keeps the calls it makes
 * and the calls made to it, so that both ends can be dropped together.
 */
public class Entry {
	String name = "";
	Task task;
	Vector<Phase> phases = new Vector<Phase>();
	Vector<GenericCall> callsOut = new Vector<GenericCall>();
	Vector<GenericCall> callsIn = new Vector<GenericCall>();
	Activity startActivity = new Activity(); // an empty activity means none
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

	public Vector<Phase> getAllPhases() {
		return phases;
	}

	/**
	 * The phase with this index; an absent one is made and kept in index order.
	 */
	public Phase getPhase(int index) {
		int i = 0;
		while (i < phases.size() && phases.get(i).getIndex() < index)
			i++;
		if (i == phases.size() || phases.get(i).getIndex() != index) {
			Phase p = new Phase(index);
			p.setName(name + "_ph" + index);
			p.setTask(task);
			phases.insertElementAt(p, i);
		}
		return phases.get(i);
	}

	public Vector<GenericCall> getCallsOut() {
		return callsOut;
	}

	public void addCall(Entry destination, double meanCalls) {
		GenericCall call = new GenericCall(this, destination, meanCalls);
		callsOut.add(call);
		destination.callsIn.add(call);
	}

	/**
	 * Drops every call to and from this entry, on both ends.
	 */
	public void disconnect() {
		for (GenericCall call : callsOut)
			call.getDestination().callsIn.remove(call);
		for (GenericCall call : callsIn)
			call.getSource().callsOut.remove(call);
		callsOut.clear();
		callsIn.clear();
	}

	public Activity getStartActivity() {
		return startActivity;
	}

	public void setStartActivity(Activity a) {
		startActivity = a;
	}

	public boolean hasStartActivity() {
		return !startActivity.getName().equals("");
	}

	public HashMap<String, String> getResults() {
		return results;
	}

	public boolean hasResults() {
		return !results.isEmpty();
	}
}
