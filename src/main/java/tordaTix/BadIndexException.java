package tordaTix;

/**
 * Thrown when a graphical object is not where it is looked for, or a layer is full.
 */
class BadIndexException extends Exception
{
	BadIndexException()
	{
		super();
	}

	BadIndexException(String message)
	{
		super(message);
	}
}
