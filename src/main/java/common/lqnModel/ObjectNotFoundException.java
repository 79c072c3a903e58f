package common.lqnModel;

/**
 * Thrown when a model lookup names an object that the model does not hold.
 */
public class ObjectNotFoundException extends Exception {
	public ObjectNotFoundException(String message) {
		super(message);
	}
}
