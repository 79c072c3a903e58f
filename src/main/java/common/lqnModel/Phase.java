package common.lqnModel;

/**
 * A phase of an entry: an activity with a phase number (1 to 3).
 */
public class Phase extends Activity {
	int index;

	public Phase(int i) {
		index = i;
	}

	public int getIndex() {
		return index;
	}
}
