package DataTree;

/**
 * An exception to indicate a problem with an inappropriate node element has
 * been detected.
 */
@SuppressWarnings("serial")
public class InvalidTreeNodeException extends RuntimeException
{

	/** Constructs the exception with the specified detail message. */
	public InvalidTreeNodeException(String message)
	{
		super(message);
	}
	
}
