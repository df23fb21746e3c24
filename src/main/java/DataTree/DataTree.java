/*
 * A tree of Strings stored as text, with one node per line. The number of leading '|' characters
 * is its depth, and a line with none is a child of the root. Each constructor parses with the same
 * indentation algorithm, from a file, a backup file, or a URL, and reload repeats it for the
 * stored file. save writes stringTree() to the stored file. setKey and getKey treat a '|' path
 * such as "|A|B" as node B under A, whose first child holds the value.
 */
package DataTree;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class DataTree extends ArrayTree<String> {

    /**
     * The file that save and reload use. The no-argument and URL constructors leave it unset, so
     * it must be set before either is called.
     */
    private File file;

    /**
     * Instantiate a new tree with a single element -> the root node
     */
    public DataTree() {
        super(new ArrayTreeNode<String>(null, ""));
    }

    /**
     * Reads the file as the tree. Parsing and reading exceptions reach the caller, and a missing
     * file makes FileReader throw.
     */
    public DataTree(File file) throws Exception {
        super(new ArrayTreeNode<String>(null, ""));
        this.file = file;

        BufferedReader reader = null;
        reader = new BufferedReader(new FileReader(file));
        try {
            String in = reader.readLine();
            int level, oldlevel;
            oldlevel = 0;
            ArrayTreeNode<String> parent = (ArrayTreeNode<String>) super.root();
            String path = "";
            ArrayTreeNode<String> lastNode = null;
            // Parsing ends at the end of the file or at the first empty line; any lines after an
            // empty one are ignored.
            while ((in != null) && in.length() > 0) {
                level = -1;
                // level becomes the index of the last leading '|', so it is -1 for none and 0 for
                // one. Setting x to the length stops the scan at the first other character.
                for (int x = 0; x < in.length(); x++) {
                    if (in.charAt(x) == '|') {
                        level = x;
                    } else {
                        x = in.length();
                    }
                }
                // A line at the same depth is a sibling of the previous one. oldlevel starts at 0,
                // so a first line with a leading '|' goes straight under the root.
                if (level == oldlevel) {
                    //add the node to the tree
                    lastNode = addNode(parent, in.substring(level + 1));
                } else if (level > oldlevel) {
                    // Going one level deeper makes the previous node the parent and adds its name
                    // to path. Each line may only be one level deeper than the one before it.
                    parent = lastNode;
                    //add the node to the tree
                    lastNode = addNode(parent, in.substring(level + 1));
                    path += "|" + parent.getElement();
                } else if (level < oldlevel) {
                    //*** navigate back
                    for (int x = oldlevel; x > level; x--) {
                        // Each level climbed removes the last "|name" from path. For example,
                        // after the lines "A", "|B" and "||C", path is "|A|B". A following "D" at
                        // level -1 is two levels up from 1, so path shrinks to "|A" and then to
                        // "".
                        for (int y = path.length() - 1; y >= 0; y--) {
                            if (path.charAt(y) == '|') {
                                path = path.substring(0, y);
                                y = -1;
                            }
                        }
                    }

                    // The parent is found again by name from the root, and "" gives the root. A
                    // first line with no '|' (level -1 below the starting 0) takes this branch and
                    // ends under the root.
                    parent = super.getNode(path);
                    //add the node to the tree
                    lastNode = addNode(parent, in.substring(level + 1));
                }
                oldlevel = level;
                in = reader.readLine();
            }
            reader.close();
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Parses backup but binds file to target, so later saves go to target. If backup is missing,
     * the empty tree is saved to target here and again in the else branch. With overwrite true,
     * target is replaced by the empty tree.
     */
    public DataTree(File backup, File target, boolean overwrite) {
        super(new ArrayTreeNode<String>(null, ""));

        boolean fileexists = true;
        BufferedReader reader = null;
        file = target;
        try {
            reader = new BufferedReader(new FileReader(backup));
        } catch (FileNotFoundException e) {
            fileexists = false;
            save();
        }
        if (fileexists && !overwrite) {
            try {
                String in = reader.readLine();
                int level, oldlevel;
                oldlevel = 0;
                ArrayTreeNode<String> parent = (ArrayTreeNode<String>) super.root();
                String path = "";
                ArrayTreeNode<String> lastNode = null;
                // Same indentation parsing as the File constructor.
                while ((in != null) && (in.length() > 0)) {
                    level = -1;
                    for (int x = 0; x < in.length(); x++) {
                        if (in.charAt(x) == '|') {
                            level = x;
                        } else {
                            x = in.length();
                        }
                    }
                    if (level == oldlevel) {
                        //add the node to the tree
                        lastNode = addNode(parent, in.substring(level + 1));
                    } else if (level > oldlevel) {
                        parent = lastNode;
                        //add the node to the tree
                        lastNode = addNode(parent, in.substring(level + 1));
                        path += "|" + parent.getElement();
                    } else if (level < oldlevel) {
                        //*** navigate back
                        for (int x = oldlevel; x > level; x--) {
                            for (int y = path.length() - 1; y >= 0; y--) {
                                if (path.charAt(y) == '|') {
                                    path = path.substring(0, y);
                                    y = -1;
                                }
                            }
                        }

                        parent = super.getNode(path);
                        //add the node to the tree
                        lastNode = addNode(parent, in.substring(level + 1));
                    }
                    oldlevel = level;
                    in = reader.readLine();
                }
                reader.close();
            } catch (Exception e) {
                // A parse error is only printed, and the tree keeps the nodes read before it.
                e.printStackTrace();
            }
        } else {
            save();
        }
    }

    /**
     * Like the backup constructor, but reads and saves the same file. A missing file or overwrite
     * true leaves only the root and writes it out as empty.
     */
    public DataTree(File file, boolean overwrite) {
        super(new ArrayTreeNode<String>(null, ""));
        this.file = file;

        boolean fileexists = true;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
        } catch (FileNotFoundException e) {
            fileexists = false;
            save();
        }
        if (fileexists && !overwrite) {
            try {
                String in = reader.readLine();
                int level, oldlevel;
                oldlevel = 0;
                ArrayTreeNode<String> parent = (ArrayTreeNode<String>) super.root();
                String path = "";
                ArrayTreeNode<String> lastNode = null;
                // Same indentation parsing as the File constructor.
                while ((in != null) && (in.length() > 0)) {
                    level = -1;
                    for (int x = 0; x < in.length(); x++) {
                        if (in.charAt(x) == '|') {
                            level = x;
                        } else {
                            x = in.length();
                        }
                    }
                    if (level == oldlevel) {
                        //add the node to the tree
                        lastNode = addNode(parent, in.substring(level + 1));
                    } else if (level > oldlevel) {
                        parent = lastNode;
                        //add the node to the tree
                        lastNode = addNode(parent, in.substring(level + 1));
                        path += "|" + parent.getElement();
                    } else if (level < oldlevel) {
                        //*** navigate back
                        for (int x = oldlevel; x > level; x--) {
                            for (int y = path.length() - 1; y >= 0; y--) {
                                if (path.charAt(y) == '|') {
                                    path = path.substring(0, y);
                                    y = -1;
                                }
                            }
                        }

                        parent = super.getNode(path);
                        //add the node to the tree
                        lastNode = addNode(parent, in.substring(level + 1));
                    }
                    oldlevel = level;
                    in = reader.readLine();
                }
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            save();
        }
    }

    /**
     * Any failure to open or connect leaves a tree holding only the root. The stream is decoded
     * with the platform's default charset.
     */
    public DataTree(URL file) {
        super(new ArrayTreeNode<String>(null, ""));
        this.file = null;

        boolean fileexists = true;
        URLConnection conn = null;
        BufferedReader data = null;
        try {
            conn = file.openConnection();
            //connecting to the server
            conn.connect();
            //Get the input stream of connection to read data from server
            data = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        } catch (Exception e) {
            fileexists = false;
        }
        if (fileexists) {
            try {
                String in = data.readLine();
                int level, oldlevel;
                oldlevel = 0;
                ArrayTreeNode<String> parent = (ArrayTreeNode<String>) super.root();
                String path = "";
                ArrayTreeNode<String> lastNode = null;
                // Same indentation parsing as the File constructor.
                while ((in != null) && (in.length() > 0)) {
                    level = -1;
                    for (int x = 0; x < in.length(); x++) {
                        if (in.charAt(x) == '|') {
                            level = x;
                        } else {
                            x = in.length();
                        }
                    }
                    if (level == oldlevel) {
                        //add the node to the tree
                        lastNode = addNode(parent, in.substring(level + 1));
                    } else if (level > oldlevel) {
                        parent = lastNode;
                        //add the node to the tree
                        lastNode = addNode(parent, in.substring(level + 1));
                        path += "|" + parent.getElement();
                    } else if (level < oldlevel) {
                        //*** navigate back
                        for (int x = oldlevel; x > level; x--) {
                            for (int y = path.length() - 1; y >= 0; y--) {
                                if (path.charAt(y) == '|') {
                                    path = path.substring(0, y);
                                    y = -1;
                                }
                            }
                        }

                        parent = super.getNode(path);
                        //add the node to the tree
                        lastNode = addNode(parent, in.substring(level + 1));
                    }
                    oldlevel = level;
                    in = data.readLine();
                }
                data.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the tree from the stored file. Nodes taken earlier, such as from getRoot, stay
     * linked to the old tree and are no longer in the flat list.
     */
    public void reload() {
        try {
            super.clear();
            // A new root has to be registered before root() is called below. The old root is
            // dropped with the rest of the list.
            super.addPosition(new ArrayTreeNode<String>(null, ""));

            BufferedReader reader = new BufferedReader(new FileReader(file));
            String in = reader.readLine();
            int level, oldlevel;
            oldlevel = 0;
            ArrayTreeNode<String> parent = (ArrayTreeNode<String>) super.root();
            String path = "";
            ArrayTreeNode<String> lastNode = null;
            // Same indentation parsing as the File constructor.
            while ((in != null) && (in.length() > 0)) {
                level = -1;
                for (int x = 0; x < in.length(); x++) {
                    if (in.charAt(x) == '|') {
                        level = x;
                    } else {
                        x = in.length();
                    }
                }
                if (level == oldlevel) {
                    //add the node to the tree
                    lastNode = addNode(parent, in.substring(level + 1));
                } else if (level > oldlevel) {
                    parent = lastNode;
                    //add the node to the tree
                    lastNode = addNode(parent, in.substring(level + 1));
                    path += "|" + parent.getElement();
                } else if (level < oldlevel) {
                    //*** navigate back
                    for (int x = oldlevel; x > level; x--) {
                        for (int y = path.length() - 1; y >= 0; y--) {
                            if (path.charAt(y) == '|') {
                                path = path.substring(0, y);
                                y = -1;
                            }
                        }
                    }

                    parent = super.getNode(path);
                    //add the node to the tree
                    lastNode = addNode(parent, in.substring(level + 1));
                }
                oldlevel = level;
                in = reader.readLine();
            }
            reader.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    public void save() {
        try {
            // FileWriter truncates the file, so the output replaces all earlier content.
            BufferedWriter writer = new BufferedWriter(new FileWriter(file));
            writer.flush();
            writer.write(super.stringTree());
            writer.close();
        } catch (IOException e) {
            // Write failures are printed and not passed on, so the caller cannot tell that saving
            // failed.
            System.out.println("Cannot write crap");
            e.printStackTrace();
        }
    }

    /**
     * Get the value of the key corresponding to the given path
     *
     * @param path
     * @return
     */
    public String getKey(String path) {
        // The node must exist and have a child, or this throws. The value is its first child's
        // element.
        ArrayTreeNode<String> node = super.getNode(path);
        return node.getChild(0).getElement();
    }

    public ArrayTreeNode<String> getRoot() {
        return (ArrayTreeNode<String>) super.root();
    }

    /**
     * Set the key and create the nodes if they do not exist
     *
     * @param path
     * @param key
     * @return boolean always true
     */
    public boolean setKey(String path, String key) {
        // Creates any missing nodes along the path one at a time. For "|A|B" in an empty tree, at
        // x=2, "|A" is missing, so "A" is added under "" (the root) and sep becomes 2. At the last
        // index x becomes 4, "|A|B" is missing, and "B" is added under "|A". The path must begin
        // with '|'.
        ArrayTreeNode<String> node = super.getNode(path);
        int sep = 0;
        if (node == null) {
            for (int x = 1; x < path.length(); x++) {
                if ((path.charAt(x) == '|') || (x == path.length() - 1)) {
                    if (x == path.length() - 1) {
                        x++;
                    }
                    if (super.getNode(path.substring(0, x)) == null) {
                        //now get the substring to be added to the tree
                        String subs = path.substring(sep + 1);
                        int sep2 = -1;
                        for (int y = 0; y < subs.length(); y++) {
                            if (subs.charAt(y) == '|') {
                                sep2 = y;
                                y = subs.length();
                            }
                        }
                        if (sep2 == -1) {
                            sep2 = subs.length();
                        }
                        addNode(path.substring(0, sep), subs.substring(0, sep2));
                    }
                    sep = x;
                }
            }
        }

        node = super.getNode(path);
        // A leaf gets the key as a new first child. Otherwise the existing first child's text is
        // overwritten, and any further children stay.
        if (node.isLeaf()) {
            addNode(node, key);
            return true; //true because the key is new 
        }
        ArrayTreeNode<String> child = (ArrayTreeNode<String>) node.getChild(0);
        child.setElement(key);
        return true;
    }

    /**
     * Registers the node in the flat list and links it under the parent. Both steps are needed for
     * root lookup, removeNode and stringTree to see it.
     */
    public ArrayTreeNode<String> addNode(ArrayTreeNode<String> parent, String key) {
        ArrayTreeNode<String> newnode;
        newnode = new ArrayTreeNode<String>(parent, key);
        super.addPosition(newnode);
        parent.addChild(newnode);

        return newnode;
    }

    public ArrayTreeNode<String> addNode(String path, String key) {
        ArrayTreeNode<String> parent;
        ArrayTreeNode<String> newnode;
        // The path must already exist, since a null parent fails at addChild.
        parent = super.getNode(path);
        newnode = new ArrayTreeNode<String>(parent, key);
        super.addPosition(newnode);
        parent.addChild(newnode);

        return newnode;
    }

    public ArrayTreeNode<String> addNodeToTop(ArrayTreeNode<String> parent, String key) {
        ArrayTreeNode<String> newnode;
        newnode = new ArrayTreeNode<String>(parent, key);
        super.addPosition(newnode);
        // Inserts the node as the first child, so under a key node it becomes the value getKey
        // returns.
        parent.addChild(0, newnode);
        return newnode;
    }

    public static void main(String[] args) {
        // With overwrite true, the file's content is replaced. The saved text is
        // "FUN\n|SENF\n||SENF2\n".
        DataTree db = new DataTree(new File("/home/demo/Desktop/fun.txt"), true);
        db.addNode("|", "FUN");
        db.addNode("|FUN", "SENF");
        db.addNode("|FUN|SENF", "SENF2");
        db.save();
    }
}
