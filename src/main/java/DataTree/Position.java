package DataTree;

/**
 * An abstraction representing the location of a single element.
 */
public abstract interface Position<E>
{

	/**
	 * Returns the element stored at this position.
	 * 
	 * @return the stored element.
	 */
	E getElement();

}
