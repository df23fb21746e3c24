/*
 * A generic tree whose nodes link to their parent and children, plus a flat list of every node
 * registered through addPosition or the constructor. Position arguments are cast to TreeNode, and
 * queries are delegated to the node. root() scans the flat list for a node that reports itself as
 * root. getNode walks '|'-separated names down from that root. stringTree writes the nodes
 * depth-first, one per line, with each line prefixed by one '|' for each level below the root's
 * children.
 */
package DataTree;

import java.util.ArrayList;

public class ArrayTree<E> {

    /**
     * Nodes appear in insertion order. Linking a child to a parent does not add it here, so
     * callers must do both, and removeNode has to undo both.
     */
    private ArrayList<TreeNode<E>> nodes = new ArrayList<TreeNode<E>>();

    /**
     * Create new instance of ArrayTree
     */
    public ArrayTree() {
    }

    /**
     * Create new instance of ArrayTree with an existing RootNode
     *
     * @param root
     * @throws InvalidTreeNodeException
     */
    public ArrayTree(TreeNode<E> root) throws InvalidTreeNodeException {
        this();
        // Only a node that reports itself as root can seed the tree.
        if (!root.isRoot()) {
            throw new InvalidTreeNodeException("root node is not root");
        }
        nodes.add(root);
    }

    public TreeNode<E> get(int x) {
        return nodes.get(x);
    }

    public int size() {
        return nodes.size();
    }

    public void clear() {
        // Only the list is replaced; nodes held elsewhere keep their parent and child links.
        nodes = new ArrayList<TreeNode<E>>();
    }

    public boolean isExternal(Position<E> p) {
        // Every Position passed in must be a TreeNode, or the cast throws ClassCastException.
        return ((TreeNode) p).isLeaf();
    }

    public boolean isInternal(Position<E> p) {
        // The root is never counted as internal, even when it has children.
        if (((TreeNode) p).isRoot()) {
            return false;
        }

        return !((TreeNode) p).isLeaf();
    }

    public void addPosition(Position<E> p) throws InvalidTreeNodeException {
        // Appends without linking the node to a parent and without checking for duplicates;
        // DataTree.addNode does the linking.
        nodes.add((TreeNode<E>) p);
    }

    public boolean isRoot(Position<E> p) {
        return ((TreeNode<E>) p).isRoot();
    }

    public E replaceElement(Position<E> p, E e) {
        return ((TreeNode<E>) p).setElement(e);
    }

    /**
     * q receives p's element, and whatever q.setElement returns is stored in p. The two are
     * swapped only if setElement returns the previous element.
     */
    public void swapElements(Position<E> p, Position<E> q) {
        ((TreeNode<E>) p).setElement(((TreeNode<E>) q).setElement(((TreeNode<E>) p).getElement()));
    }

    public Position<E> parent(Position<E> p) {
        return ((TreeNode<E>) p).getParent();
    }

    /**
     * Return the root Node
     *
     * @return Position<E>
     */
    public Position<E> root() {
        // Returns null for an empty tree. If no node reports itself as root, it falls back to the
        // first node in the list.
        if (isEmpty()) {
            return null;
        }

        for (int x = 0; x < nodes.size(); x++) {
            if (nodes.get(x).isRoot()) {
                return nodes.get(x);
            }
        }
        return nodes.get(0);
    }

    /**
     * Return true if the tree is empty or false if not
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return nodes.size() == 0;
    }

    /**
     * Remove an existing Node from the tree
     *
     * @param node
     */
    public void removeNode(TreeNode<E> node) {
        // The node must have a parent, since its parent is dereferenced, so the root itself cannot
        // be passed. A node with children is emptied first by removing child 0 until none remain,
        // which removes the whole subtree.
        if (node.isLeaf()) {
            node.getParent().removeChild(node);
            // removeIf compares by identity (==), so an equal but distinct node stays in the list.
            nodes.removeIf(n -> n == node);
        } else {
            while (node.getChildren().size() > 0) {
                removeNode(node.getChild(0));
            }
            node.getParent().removeChild(node);
            nodes.removeIf(n -> n == node);
        }
    }

    public ArrayList<Position<E>> positions() {
        // Builds a new list, so changes to the result do not alter the tree's list.
        ArrayList<Position<E>> output = new ArrayList<Position<E>>();

        for (int x = 0; x < nodes.size(); x++) {
            output.add(nodes.get(x));
        }

        return output;
    }

    public ArrayList<E> elements() {
        ArrayList<E> output = new ArrayList<E>();

        for (int x = 0; x < nodes.size(); x++) {
            output.add(nodes.get(x).getElement());
        }

        return output;
    }

    public ArrayList<Position<E>> children(Position<E> p) {
        return ((TreeNode<E>) p).getChildren();
    }

    public ArrayList<TreeNode<E>> getNodes() {
        // Returns the live internal list, not a copy.
        return nodes;
    }

    public void reInit() {
        // Has the same effect as clear().
        nodes = new ArrayList<TreeNode<E>>();
    }

    /**
     * Print the tree to the console
     */
    public void printTree() {
        if (isEmpty()) {
            return;
        }
        // Starts from the root's children, so the root itself is never printed. Each depth adds
        // one " >" before the element.
        printTraversal((TreeNode<E>) root(), 0);
    }

    /**
     * Export the whole tree to a String
     *
     * @return The String representation of the tree
     */
    public String stringTree() {
        if (isEmpty()) {
            return "";
        }
        // For example, a root with child A, which has child B, gives "A\n|B\n". DataTree reads
        // this same format back.
        return stringTraversal((TreeNode<E>) root(), 0, "");
    }

    public ArrayTreeNode<E> getNode(String path) {
        // "|" alone names the root.
        if (path.compareTo("|") == 0) {
            return (ArrayTreeNode<E>) root();
        }
        ArrayList<String> p = new ArrayList<String>();

        int lastx = -1;
        // Splits the path into names between '|' characters. For example, "|FUN|SENF" (length 9)
        // records lastx=0 at index 0 and adds "FUN" at index 4. At index 8, x is moved to 9 and
        // "SENF" is added. Text before the first '|' is never added, so "FUN|SENF" yields only
        // "SENF".
        for (int x = 0; x < path.length(); x++) {
            if ((path.charAt(x) == '|') || (x == path.length() - 1)) {
                if (x == path.length() - 1) {
                    x++;
                }
                if (lastx < 0) {
                    lastx = x;
                } else {
                    p.add(path.substring(lastx + 1, x));
                    lastx = x;
                }
            }
        }

        TreeNode<E> r = (TreeNode<E>) root();
        for (int x = 0; x < p.size(); x++) {
            ArrayList<Position<E>> children = r.getChildren();
            boolean found = false;
            // Elements are cast to String, so this only works for String trees. When several
            // siblings share a name, the last one matched wins because the loop does not stop.
            for (int y = 0; y < children.size(); y++) {
                if (((String) ((TreeNode<E>) children.get(y)).getElement()).compareTo(p.get(x)) == 0) {
                    r = (TreeNode<E>) children.get(y);
                    found = true;
                }
            }
            if (!found) {
                // Any missing name along the way makes the whole lookup return null.
                return null;
            }
        }
        // The result is cast to ArrayTreeNode, so every node reached must be one.
        return (ArrayTreeNode<E>) r;
    }

    /**
     * Private method for tree traversal
     *
     * @param node
     * @param level
     */
    private void printTraversal(TreeNode<E> node, int level) {

        // Pre-order, depth-first: each child is printed before its own subtree.
        for (int x = 0; x < node.getChildrenCount(); x++) {
            for (int y = 0; y < level; y++) {
                System.out.print(" >");
            }
            System.out.println(node.getChild(x).getElement());
            printTraversal(node.getChild(x), level + 1);
        }
    }

    private String stringTraversal(TreeNode<E> node, int level, String str) {
        for (int x = 0; x < node.getChildrenCount(); x++) {
            for (int y = 0; y < level; y++) {
                str += "|";
            }
            str += node.getChild(x).getElement() + "\n";
            // Each subtree is built from an empty string and appended, so the text stays in
            // pre-order.
            str += stringTraversal(node.getChild(x), level + 1, "");
        }
        return str;
    }
}
