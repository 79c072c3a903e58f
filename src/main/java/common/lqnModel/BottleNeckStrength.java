package common.lqnModel;

/**
 * Bottleneck strength of a task, from the results: the task's saturation over the highest
 * saturation among its servers (its processor and the tasks its entries call).
 */
public class BottleNeckStrength {
	public static final String NONE_TYPE = "None";
	public static final String WEAK_TYPE = "Weak";
	public static final String STRONG_TYPE = "Strong";

	static final double SATURATED = 0.9;

	double value;
	String status;
	String type;
	String clasification;

	BottleNeckStrength(Task task) {
		double own = task.getSaturation();
		double processor = task.getProcessor() == null ? 0 : task.getProcessor().getSaturation();
		double highest = processor;
		for (Entry e : task.getEntries())
			for (GenericCall call : e.getCallsOut())
				highest = Math.max(highest, call.getDestination().getTask().getSaturation());

		if (highest > 0)
			value = own / highest;
		else
			value = own > 0 ? Double.POSITIVE_INFINITY : 0;

		boolean saturated = own >= SATURATED;
		status = saturated ? "Saturated" : "Not saturated";
		if (!saturated || value <= 1)
			type = NONE_TYPE;
		else if (value > 1.5)
			type = STRONG_TYPE;
		else
			type = WEAK_TYPE;
		clasification = (processor > own && processor >= highest) ? "Hardware" : "Software";
	}

	/**
	 * Utilization over multiplicity; 0 for a delay (inf) server, and for a utilization or a
	 * multiplicity that is not a number (a variable counts as one server).
	 */
	static double saturation(String scheduling, String utilization, String multiplicity) {
		if ("inf".equals(scheduling))
			return 0;
		return Model.toDouble(utilization, 0) / Model.toDouble(multiplicity, 1);
	}

	public double getBNSValue() {
		return value;
	}

	public String getStatus() {
		return status;
	}

	public String getBNType() {
		return type;
	}

	public String getClasification() {
		return clasification;
	}
}
