/*
 * Holds one element, a parent link and an ordered list of child nodes, and derives root, leaf and
 * binary checks from these. Parent and children are set separately: addChild does not set the
 * child's parent, so callers must also call setParent to keep isRoot and getPath correct. Equality
 * compares the root-to-node paths built by getPath.
 */
package DataTree;

import java.util.ArrayList;

/**
 * Class for a TreeNode
 */
public class ArrayTreeNode<E> extends ArrayTree implements TreeNode<E> {

    private TreeNode<E> parent;
    private ArrayList<TreeNode<E>> children;
    private E element;

    /**
     * Create new instance of ArrayTreeNode<E>
     *
     * @param parent
     * @param element
     */
    public ArrayTreeNode(TreeNode<E> parent, E element) {
        this.element = element;
        this.parent = parent;
        children = new ArrayList<TreeNode<E>>();
    }

    @Override
    public void addChild(TreeNode<E> child) {
        children.add(child);
    }

    public void addChild(int pos, TreeNode<E> child) {
        children.add(pos, child);
    }

    @Override
    public void removeChild(TreeNode<E> child) {
        // Matches by reference (==), not equals, and removes only the first match; a child that is
        // not present is ignored.
        for (int x = 0; x < children.size(); x++) {
            if (children.get(x) == child) {
                children.remove(x);
                return;
            }
        }
    }

    public void removeChild(int child) {
        children.remove(child);
    }

    public void removeAllChildren() {
        children.clear();
    }

    @Override
    public E getElement() {
        return element;
    }

    @Override
    public E setElement(E e) {
        E temp = element;
        this.element = e;
        return temp;
    }

    @Override
    public int getChildrenCount() {
        return children.size();
    }

    @Override
    public boolean isBinary() {
        // A node with exactly one child, or with three or more, is not binary.
        return (children.size() == 2) || (children.size() == 0);
    }

    @Override
    public boolean isRoot() {
        return parent == null;
    }

    @Override
    public boolean isLeaf() {
        return children.size() == 0;
    }

    @Override
    public TreeNode<E> getChild(int x) {
        return children.get(x);
    }

    @Override
    public TreeNode<E> getParent() {
        return parent;
    }

    @Override
    public ArrayList<Position<E>> getChildren() {
        // Builds a new list, so adding to or removing from the result leaves this node's children
        // unchanged.
        ArrayList<Position<E>> output = new ArrayList<Position<E>>();
        for (int x = 0; x < children.size(); x++) {
            output.add(children.get(x));
        }
        return output;
    }

    @Override
    public String getPath() {
        // Only String elements get a path; any other element gives an empty string, so two such
        // nodes are equal under equals.
        if (!(element instanceof String)) {
            return "";
        }
        TreeNode<E> node = parent;
        String path = (String) element;
        while (node != null) {
            // Ancestors are prepended while walking up, e.g. root "a", parent "b", this "c" gives
            // "a|b|c".
            path = node.getElement() + "|" + path;
            node = node.getParent();
        }
        return path;
    }

    @Override
    public boolean equals(Object e) {
        if (e instanceof ArrayTreeNode) {
            if (getPath().compareTo(((ArrayTreeNode) e).getPath()) == 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setParent(TreeNode<E> eTreeNode) {
        this.parent = eTreeNode;
    }

}
