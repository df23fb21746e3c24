package DataTree;

import java.util.ArrayList;

/**
 * An interface for a tree where nodes can have an arbitrary number of children.
 * 
 * 
 * @see Position
 */
public interface Tree <E> extends Position
{

	/**
	 * Returns the number of nodes in the tree.
	 * 
	 * @return number of nodes in the tree
	 */
	public abstract int size();

	/**
	 * Returns whether the tree is empty.
	 * 
	 * @return <code>true</code> if the tree is empty, and <code>false</code> otherwise.
	 */
	public abstract boolean isEmpty();

	/**
	 * Returns a collection representing the tree's elements.
	 * 
	 * @return a collection representing the tree's elements.
	 */
	public abstract ArrayList<E> elements();

	/**
	 * Returns a collection representing the tree's positions.
	 * 
	 * @return a collection representing the tree's positions.
	 */
	public abstract ArrayList<Position<E>> positions();

	/**
	 * Returns the root of the tree.
	 * 
	 * @return the root of the tree.
	 */
	public abstract Position<E> root();

	/**
	 * Returns the parent of a position.
	 * 
	 * @param p
	 *            A valid position.
	 * @return the parent, or <code>null</code> if <code>p</code> is the root.
	 */
	public abstract Position<E> parent(
					Position<E> p);

	/**
	 * Returns the children of a position.
	 * 
	 * @param p
	 *            a valid position.
	 * @return a collection of children.
	 */
	public abstract ArrayList<Position<E>> children(
					Position<E> p);

	/**
	 * Returns whether the position is an internal node.
	 * 
	 * @param p
	 *            a valid position.
	 * @return <code>true</code> if <code>p</code> is an internal node, and <code>false</code>
	 *         otherwise.
	 */
	public abstract boolean isInternal(
					Position<E> p);

	/**
	 * Returns whether the position is an external node.
	 * 
	 * @param p
	 *            a valid position.
	 * @return <code>true</code> if <code>p</code> is an external node, and <code>false</code>
	 *         otherwise.
	 */
	public abstract boolean isExternal(
					Position<E> p);

	/**
	 * Returns whether the position is the root.
	 * 
	 * @param p
	 *            A valid position.
	 * @return <code>true</code> if <code>p</code> is the root, and <code>false</code>
	 *         otherwise.
	 */
	public abstract boolean isRoot(
					Position<E> p);

	/**
	 * Swaps the elements at these two positions.
	 * 
	 * @param p1
	 *            a valid position.
	 * @param p2
	 *            a valid position.
	 */
	public abstract void swapElements(
					Position<E> p1,
					Position<E> p2);

	/**
	 * Replaces the element stored at <code>p</code>.
	 * 
	 * @param p
	 *            a valid position.
	 * @return the previous element stored at <code>p</code>.
	 */
	public abstract E replaceElement(
					Position<E> p,
					E element);

}
