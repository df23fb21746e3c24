/*
 * Declares what a general tree node offers beyond Position: holding an element, linking to one
 * parent and any number of children, and reporting its shape and path.
 */
package DataTree;

import java.util.ArrayList;

public interface TreeNode<E> extends Position<E> {
	
	public abstract void addChild(TreeNode<E> child );

	public abstract void removeChild(TreeNode<E> child );
	
	public abstract E getElement();

	public abstract E setElement( E content );

	/**
	 * @return the number of children.
	 */
	public abstract int getChildrenCount();
	
	public abstract boolean isBinary();
	
	public abstract boolean isRoot();
	
	public abstract boolean isLeaf();
	
	public abstract TreeNode<E> getChild( int index );

	public abstract TreeNode<E> getParent();
	
	public abstract void setParent(TreeNode<E> parent);

	/**
	 * Children come back typed as Position, so reaching TreeNode methods on them needs a cast.
	 */
	public abstract ArrayList<Position<E>> getChildren();
	
	public abstract String getPath();
}
