package common.lqnModel;

/**
 * A call from one entry to another, with its mean number of calls.
 */
public class GenericCall {
	Entry source;
	Entry destination;
	double meanCalls;

	GenericCall(Entry from, Entry to, double mean) {
		source = from;
		destination = to;
		meanCalls = mean;
	}

	public Entry getSource() {
		return source;
	}

	public Entry getDestination() {
		return destination;
	}

	public double getMeanCalls() {
		return meanCalls;
	}
}
