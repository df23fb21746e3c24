package DataTree;

import java.io.File;

/**
 * A compressed trie on top of DataTree. Each non-leaf node holds a fragment of a name, and the
 * full name is the concatenation of fragments from the root down. The data for a name is a leaf
 * child of its last fragment node, so a leaf is always data and never a name fragment.
 */
public class DataTrie extends DataTree
{
	

	/**Constructs a new, empty, trie*/
	public DataTrie()
	{
		super();
	}

	/**Constructs a trie from a tree file.
	 * @param f - A file object, representing the file on disk
	 */
	public DataTrie(File f) throws Exception
	{
		super(f);
	}	
	
	/**Loads or creates a trie.
	 * @param f - A file object, representing the file on disk
	 * @param overwrite - Create a new tree if the file is not present
	 */
	public DataTrie(File f, boolean overwrite)
	{
		super(f,overwrite);
	}
	
	/**Loads or creates a trie.
	 * @param backup - A file object, representing the backup file on disk
	 * @param target - A file object, representing the file on disk
	 * @param overwrite - Create a new tree if the file is not present
	 */
	public DataTrie(File backup, File target, boolean overwrite)
	{
		super(backup, target, overwrite);
	}

    /**
     * Rebuilds the full name by walking parent links, and the root adds nothing. E.g. the path
     * "Hein" -> "z" gives "Heinz".
     */
    private String getName(TreeNode<String> node)
    {
    	if (node.isRoot())
    		return "";
    	else
    		return getName(node.getParent()) + node.getElement();
    }
    
    /**
     * Searches the trie for a given real name and returns the according node
     * 
     * @param name - name in real form (uncompressed)
     * @return the node, null if the name is not found
     */
    public TreeNode<String> findName(String name){return findName(getRoot(), name, name);}
    /**
     * namerem is the part of name that the ancestors of node have not matched yet. Only children
     * that have children are candidates, since childless children are data leaves.
     */
    private TreeNode<String> findName(TreeNode<String> node, String name, String namerem)
    {
    	//Find most similiar name on node
    	int maxmatch = 0;
    	int mindist = name.length();
    	TreeNode<String> mn = null;
		for (int x = 0; x < node.getChildrenCount(); x++)
		{
			if (node.getChild(x).getChildrenCount()>0)
			{
				// y counts the common prefix of the child's fragment and namerem. E.g. fragment
				// "Heinecken" against "Heinz" gives y = 4.
				int y = 0;
				
				while (y < namerem.length() && node.getChild(x).getElement().startsWith(namerem.substring(0, y+1))) y++;
				int d = Math.abs(y - namerem.length());
				
				if (y > maxmatch)
				{
					maxmatch = y;
					mn = node.getChild(x);
					mindist = d;
				}
				else if (y > 0 && y == maxmatch && d < mindist) //Same match length, but closer to the rest of the name
				{
					mn = node.getChild(x);
					mindist = d;
				}
			}
		}
		if (mn==null) return null;
		
		String maxname = getName(mn);
		String maxel = mn.getElement();
    	
    	// A node is returned only if its full rebuilt name equals name, so a partial fragment
    	// match never yields a wrong node. When the name ends inside a fragment, the result is
    	// null.
    	if (maxname.compareTo(name) == 0) return mn;
    	else if (maxel.length() < namerem.length())
    		return findName(mn, name, namerem.substring(maxmatch));
    	else
    		return null;
    }
    
    /**
     * Adds a name to the trie 
     * 
     * @param name - name in real form (uncompressed)
     * @return the node
     */
    public TreeNode<String> addName(String name){return addName(getRoot(), name, name);}
    /**
     * Uses the same matching as findName. If no child shares a first character, one new node holds
     * all of namerem. If the name ends or diverges inside a fragment, that fragment is split. If
     * the whole fragment matched, the search descends. The returned node is the name's last
     * fragment.
     */
    private TreeNode<String> addName(TreeNode<String> node, String name, String namerem)
    {
    	//Find most similiar name on node
    	int maxmatch = 0;
    	int mindist = Integer.MAX_VALUE;
    	TreeNode<String> mn = null;
		for (int x = 0; x < node.getChildrenCount(); x++)
		{
			if (node.getChild(x).getChildrenCount()>0)
			{
				int y = 0;
				
				while (y < namerem.length() && node.getChild(x).getElement().startsWith(namerem.substring(0, y+1))) y++;
				int d = Math.abs(y - namerem.length());
				
				if (y > maxmatch)
				{
					maxmatch = y;
					mn = node.getChild(x);
					mindist = d;
				}
				else if (y > 0 && y == maxmatch && d < mindist) //Same match length, but closer to the rest of the name
				{
					mn = node.getChild(x);
					mindist = d;
				}
			}
		}
		
		//No child matching the start of the name found
		if (mn==null)
		{
			// The new node has no children until storeData attaches data, and until then searches
			// skip it as if it were a data leaf.
			TreeNode<String> newchild = new ArrayTreeNode<String>(node, namerem);
			node.addChild(newchild);
			addPosition(newchild);
			return newchild;
		}
		

		
		String maxname = getName(mn);
		String maxel = mn.getElement();
    	
    	//If name already in tree..
    	if (maxname.compareTo(name) == 0) return mn;
    	//Match ends inside the element of the node
    	else if (maxmatch < maxel.length())
    	{
			//Split node
			String left = maxel.substring(0,maxmatch);
			// Split example: fragment "Heinecken" (data "Bier") and name "Heinz" with maxmatch 4.
			// mn becomes "Hein", a new child "ecken" takes over the "Bier" leaf, and a sibling "z"
			// is added for the new name.
			String right = maxel.substring(maxmatch);
			
			mn.setElement(left);
			TreeNode<String> newchild = new ArrayTreeNode<String>(mn,right);
			
			//Move childrens on new node
			for (;mn.getChildrenCount()>0;)
    		{
    			//Get child
    			TreeNode<String> c = mn.getChild(0);
    			//Remove from current parent
    			mn.removeChild(c);
    			//move to new node
    			newchild.addChild(c);
    			// Parent links are set apart from addChild. getName walks them, so a stale parent
    			// would rebuild the wrong name.
    			c.setParent(newchild);
    		}
			// Must come after the move loop, or the loop would move newchild under itself.
			mn.addChild(newchild);
			addPosition(newchild);
			//Add new child to node
			if (namerem.substring(maxmatch).length()>0)
			{
				// Rest of the name after the split point. When nothing is left, e.g. adding "Wald"
				// while "Waldbeeren" is stored, mn itself is the name's node.
				newchild = new ArrayTreeNode<String>(mn, namerem.substring(maxmatch));
				mn.addChild(newchild);
				addPosition(newchild);
				return newchild;		
			}
			else
				return mn;	
    	}
    	else
    		return addName(mn, name, namerem.substring(maxmatch));
    }
    
    /**Removes the name from the trie
     * 
     * @param name - name in real, uncompressed form
     */
    public void removeName(String name)
    {
    	// Unknown names are ignored.
    	TreeNode<String> n = findName(name);
    	
    	if (n != null)
    	{
    		// With several children the node also carries fragments of longer names, so only its
    		// data leaf goes. With one child the node itself is handed to removeNode.
    		if (n.getChildrenCount()>1)
    		{
    			for (int x = 0; x < n.getChildrenCount(); x++)
    				if (n.getChild(x).isLeaf())
    					{
    						removeNode(n.getChild(x));
    						return;
    					}
    		}
    		else
    			removeNode(n);
    	}    		
    	
    }
    
    /**Recompresses the Trie (use after/before removing data)*/
    public void recompress()
    {
    	// Starts below the root, so the root, which is part of no name, is never merged into a
    	// fragment.
    	for (int x = 0; x < getRoot().getChildrenCount(); x++)
			compressBranch(getRoot().getChild(x));
    }
    /**
     * Merges a node with its only child when that child is a fragment, e.g. "Wa" whose only child
     * is "ld" becomes "Wald" holding the grandchildren. A node with a data leaf plus a fragment
     * child has two children and stays apart, so its name keeps its data.
     */
    private void compressBranch(TreeNode<String> node)
    {
    	//Only one child and it is no leaf
    	if (node.getChildrenCount()==1 && ! node.getChild(0).isLeaf())
    	{
    		//Merge with content
    		TreeNode<String> ch = node.getChild(0);
    		
    		node.removeChild(ch);
    		node.setElement(node.getElement()+ch.getElement());
    		//Move childrens
    		for (;ch.getChildrenCount()>0;)
    		{
    			//Get child
    			node.addChild(ch.getChild(0));
    			// The parent is re-pointed before removal, because afterwards getChild(0) returns
    			// the next child.
    			ch.getChild(0).setParent(node);
    			ch.removeChild(ch.getChild(0));
    		}
    		removeNode(ch);
    		
    		// Checks the same node again, as the merged node may once more have a single fragment
    		// child.
    		compressBranch(node);
    	}
    	else
    	{
    		for (int x = 0; x < node.getChildrenCount(); x++)
    			compressBranch(node.getChild(x));
    	}
    }
    
	/**
	 * Stores the data under the given name in the trie. If there was already a date on that position it is overwritten!
	 * 
	 * @param name - name in real form (uncompressed)
	 * @param data - given data
	 */
	public void storeData(String name, String data)
	{
    	TreeNode<String> node = addName(name);
    	
    	// All earlier data leaves are removed, so a name holds exactly one value.
    	TreeNode<String> newchild;
    	//Remove old if necessary
    	for (int x = 0; x < node.getChildrenCount(); x++)
    		if (node.getChild(x).isLeaf())
    		{
    			node.removeChild(node.getChild(x));
    			// Compensates the index shift after removal so that a following leaf is not
    			// skipped.
    			x--;
    		}
    	
    	newchild = new ArrayTreeNode<String>(node, data);
		node.addChild(newchild);
		addPosition(newchild);
	}
	/**
	 * Returns the first data leaf of the name, or null when the name is not found or has no data.
	 */
	public String getData(String name)
	{
		TreeNode<String> n = findName(name);
		
		if (n!= null && n.getChildrenCount()>0)
			for (int x = 0; x < n.getChildrenCount(); x++)
				if (n.getChild(x).isLeaf())
					return n.getChild(x).getElement();
		
		return null;
	}
    
	/* Overwritten functions */
	@Override
	public void save()
	{
		// Compacts first, so merges left behind by removals are persisted.
		this.recompress();
    	super.save();
	}
	
    public void printData()
    {
    	printData(getRoot());
    }
    /**
     * Every leaf is a data item, and its name is rebuilt from its parent.
     */
    private void printData(TreeNode<String> node)
    {
    	if (node.isLeaf())
    	{
    		System.out.println(getName(node.getParent()) + " ==> " + node.getElement());
    	}
    	else
    		for (int x = 0; x < node.getChildrenCount(); x++)
    			printData(node.getChild(x));
    }
    
    
	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		DataTrie t;
		
		//Build example Tree
		t = new DataTrie();
		t.storeData("Heinecken","Bier");
		t.storeData("Warsteiner","Bier");
			
		t.storeData("Wildecker Herzbuben","Schwachköpfe");
		t.storeData("Herz","Organ");
		t.storeData("Wurst","Essen");
		t.storeData("Heinz","Da Heinz");
		
		t.storeData("Wildschwein","Tier");
		t.storeData("Wildbraten","Essen");
		t.storeData("Wald","Bäume");
		t.storeData("Waldbeeren","Essen");
		t.storeData("Waldameisen","Tiere");
		t.storeData("Waldboden","Humus");
		t.storeData("Waldkot","Stinkt");
		t.storeData("Waldkatze","Tier");
		t.storeData("Waldschrat","Lustig");
		t.storeData("Waldbanane","Essen");
		t.storeData("Waldschnaps","Schnaps");
		
		t.storeData("Schlonze","Senf");	
		t.storeData("Senf","Schlonze");
		t.storeData("Senk","Blunzen");
		t.storeData("Semi","Auto");
		t.storeData("Semmel","Wurscht");
		t.storeData("Scheisse","Stinkt");
		
		t.storeData("Heute","Morgen");
		t.storeData("Hecht","Fisch");
		t.storeData("Henker","Richter");
		t.storeData("Hasselhoff","Affe");	
		t.storeData("Hasselnut","Gibts ned");	
		t.storeData("Hass","Liebe");	
		
		
		t.printTree();
		
		System.out.println("----------");
		
		t.printData();
		
		t.removeName("Waldkatze");
		t.removeName("Hasselhoff");
			
		t.recompress();
		
		t.printTree();
		System.out.println("----------");
		t.printData();
		
		System.out.println("----------");
		System.out.println(t.getData("Hass"));
		
	}
}
