package common.lqnXML;

/**
 * A slot of the model, read from a &lt;slot name&gt; element; its pseudo-tasks are named
 * after it (slot "cache" has pseudo-task "cache_1").
 */
public class Slot {
	String name;

	public Slot(String n) {
		name = n;
	}

	public String getName() {
		return name;
	}
}
