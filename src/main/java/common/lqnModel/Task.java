package common.lqnModel;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * A task of the model: its parameters as text, its entries in order, its activities by name in
 * insertion order, the text that connects the activities, and the results read for it.
 */
public class Task {
	String name = "";
	String scheduling = "fcfs";
	Processor processor;
	String priority = "0";
	String thinkTime = "0";
	String multiplicity = "1";
	int replication = -1; // -1: not given
	String activityConnections = "";
	Vector<Entry> entries = new Vector<Entry>();
	LinkedHashMap<String, Activity> activities = new LinkedHashMap<String, Activity>();
	int layer;
	String pseudo; // null, or the pseudo-task type, e.g. "SLOT_TYPE"
	HashMap<String, String> results = new HashMap<String, String>();
	BottleNeckStrength bns;

	public void setValues(String n, String sched, Processor proc, String prio, String think, String mult,
			int repl) {
		name = n;
		scheduling = sched;
		processor = proc;
		priority = prio;
		thinkTime = think;
		multiplicity = mult;
		replication = repl;
	}

	public String getName() {
		return name;
	}

	void setName(String n) {
		name = n;
	}

	public String getScheduling() {
		return scheduling;
	}

	public String getPriorityByString() {
		return priority;
	}

	public String getThinkTimeByString() {
		return thinkTime;
	}

	public String getMultiServer() {
		return multiplicity;
	}

	public int getReplication() {
		return replication;
	}

	public String getActivityConnections() {
		return activityConnections;
	}

	public void setActivityConnections(String text) {
		activityConnections = text;
	}

	public Vector<Entry> getEntries() {
		return entries;
	}

	public Entry getEntry(String entryName) {
		for (Entry e : entries)
			if (e.getName().equals(entryName))
				return e;
		return null;
	}

	public int getNumOfEntries() {
		return entries.size();
	}

	public HashMap getActivities() {
		return activities;
	}

	/**
	 * Copies the map, so the activities stay in a LinkedHashMap.
	 */
	public void setActivities(HashMap acts) {
		activities = new LinkedHashMap<String, Activity>(acts);
	}

	public int getNumOfActivities() {
		return activities.size();
	}

	public Processor getProcessor() {
		return processor;
	}

	public void setProcessor(Processor p) {
		processor = p;
	}

	public int getLayer() {
		return layer;
	}

	public void setLayer(int l) {
		layer = l;
	}

	public boolean isPseudo() {
		return pseudo != null;
	}

	public String getWhatPseudo() {
		return pseudo;
	}

	public void setPseudo(String type) {
		pseudo = type;
	}

	public HashMap<String, String> getResults() {
		return results;
	}

	/**
	 * Utilization over multiplicity, from the results; 0 for a delay (inf) task.
	 */
	public double getSaturation() {
		return BottleNeckStrength.saturation(scheduling, results.get("utilization"), multiplicity);
	}

	public BottleNeckStrength getBNS() {
		return bns;
	}

	public void calculateBNS() {
		bns = new BottleNeckStrength(this);
	}
}
