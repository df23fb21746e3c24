package DataTree;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * The same line scanner as Html2DataTree, but every tag opens a level except "<!", "</" and "<?"
 * tags and self-closing tags. Every closing tag pops a level whatever its name.
 */
public class Xml2DataTree extends DataTree
{
	private final static String INCREASER = "<";
	private final static String[] NONINCREASERS = {"<!","</","<?"};
	private final static String DECREASER = "</";
	private final static String CLOSER = ">";
	private final static String OPENER = "<";
	
	/**
	 * Loads an xml-page from the web and stores it in a tree object.
	 * 
	 * @param url - URL to the xml-page
	 * @return DataTree with parsed xml content inside, null on failure
	 */
	public static DataTree parseXml(String url)
	{
		try
		{
	        //connection
	        URLConnection conn = new java.net.URL(url).openConnection(); 
	        conn.addRequestProperty("User-Agent", "Mozilla/4.76");
	        
	        //send request & fetch response from server
	        BufferedReader data = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        
	        //get result
	        return parseXml(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends POST data to a given URL and parses the received xml content
	 * 
	 * @param url - targeted URL
	 * @param param - parameters of the POST request
	 * @return DataTree with the parsed xml of this target, null on failure
	 */
	public static DataTree parseFormAnswer(String url, Object[] param)
	{
		try
		{
	        //send request & fetch response from server
			InputStream serverInput = RalneVan.ClientHttpRequest.ClientHttpRequest.post(new java.net.URL(url), param);
			BufferedReader data = new BufferedReader(new InputStreamReader(serverInput));
			
	        //get result
	        return parseXml(data);
		}
		catch (Exception e)
		{
			// Failures return null without printing a stack trace.
			return null;
		}
	}
	
	/**
	 * Reads xml content line by line and stores it in a tree object.
	 * 
	 * @param data - reader delivering the xml content
	 * @return DataTree with parsed xml content inside, null on failure
	 */
	public static DataTree parseXml(BufferedReader data)
	{
		try
		{
	        String in;
	        in = data.readLine();
	        
			ArrayList<ArrayTreeNode<String>> levels = new ArrayList<ArrayTreeNode<String>>();
			ArrayTreeNode<String> lastnode = null;
			
			//Create the treeobject
			DataTree out = new DataTree();
			lastnode = out.getRoot();
			
			int level = 0;
			int open = 0;
			while (in!=null)
			{
				while (in.length()>0)
				{
					//Find next DECREASER or INCREASER
					
					boolean inc = false;
					
					//Searching for the end of an unclosed tag
					if (open > 0)
					{
						int c = in.indexOf(CLOSER);
						
						if (c >= 0)
						{
							in = in.substring(c + CLOSER.length());
							open--;
						}
						else in = "";
					}
					else //Line start
					{
						// Excluded and self-closing tags fall through to the OPENER branch and
						// become leaf nodes.
						if (in.startsWith(INCREASER))
						{
							//Exclude some tags
							inc = true;
							
							for (int x = 0; x < NONINCREASERS.length; x++)
							if (in.startsWith(NONINCREASERS[x])) inc = false;
							
							// A self-closing tag is only detected when its ">" is on the same
							// line; otherwise the tag opens a level.
							int c = in.indexOf(CLOSER);
							
							//A self-closing tag, with or without a namespace, opens no level
							if (c > 0 && in.charAt(c - 1) == '/')
								inc = false;
						}
						
						if (inc)
						{
							level++;
							levels.add(lastnode);
							//Parse opener
							int c = in.indexOf(CLOSER);
							
							if (c < 0)
							{
								open++;
							}
							else
							{
								String name = in.substring(0,c+CLOSER.length());
								lastnode = out.addNode( lastnode, cleanName(name));
								
								//Put rest of in back into loop
								in = in.substring(c + CLOSER.length());
							}
						}
						else
						{
							if (in.startsWith(DECREASER))
							{
								int c = in.indexOf(CLOSER);
								
								if (c < 0)
								{
									// in is kept as is. The next pass drops the rest of the line
									// and skips to the ">" on a later line.
									open++;
								}
								else
								{
									level--;
									// As in Html2DataTree, the first saved parent is never popped,
									// so a closing tag at that depth leaves lastnode unchanged.
									if (levels.size()>1)	lastnode = levels.remove(levels.size()-1);
									
									in = in.substring(c + CLOSER.length());
								}
							}
							else //Content element or single node
							{
								if (in.startsWith(OPENER))
								{
									int c = in.indexOf(CLOSER);
									
									if (c < 0)
									{
										open++;
									}
									else
									{
										String name = in.substring(0,c+CLOSER.length());
										out.addNode( lastnode,  cleanName(name));
									
										//Put rest of in back into loop
										in = in.substring(c + CLOSER.length());
									}
								}
								else
								{
									//Find name ending point
									int o = in.indexOf(OPENER);
									
									//Next lines open tag
									if (o >= 0)
									{
										String name = in.substring(0,o);
										out.addNode( lastnode, cleanName(name));
										//Put rest of in back into loop
										in = in.substring(o);
									}
									else // End of line
									{
										out.addNode( lastnode, cleanName(in));
										in = "";
									}
								}
							}
						}
					}
				}
				in = data.readLine();
			}
			return out;
		}
		catch (Exception e) {e.printStackTrace(); return null;}
	}
	
	/**Parses all childs of the node provided for text and concatenates it
	 * 
	 * @param textnode - Node from DataTree
	 * @return Parsed text
	 */
	public static String parseText(TreeNode<String> textnode)
	{
		return parseText(textnode, "");
	}
	
	/**Parses all childs of the node provided for text and concatenates it
	 * 
	 * @param textnode - Node from DataTree
	 * @param out - string the text is appended to
	 * @return Parsed text
	 */
	private static String parseText(TreeNode<String> textnode, String out)
	{
		String t = "";
		
		//Single child: parse its content as html
		if (textnode.getChildrenCount()==1)
		{
			// A single child holds the element's text, and parsing it as HTML turns tags inside it
			// into nodes so that only their text is kept.
			DataTree d = Html2DataTree.parseHtmlString(textnode.getChild(0).getElement());
			t = Html2DataTree.parseText(d.getRoot(),true);
		}
		else
			t = Html2DataTree.parseText(textnode,true);
		
		// Parsing t as HTML once more and keeping only its text drops any markup still in it, such
		// as the element's own tag added by the true flag.
		DataTree d = Html2DataTree.parseHtmlString(t);
		out += Html2DataTree.parseText(d.getRoot());
		
		return out;
	}
	
	/**
	 * Same decoding as Html2DataTree.cleanName, covering decimal references and "&quot;" only.
	 * Other entities such as "&amp;" or "&lt;" stay as written.
	 */
	private static String cleanName(String n)
    {
		int i;
	    
		//Replace numeric character references
		while (n.contains("&#"))
	    {
	    	i = n.indexOf("&#");
	    	
	    	//Parse int
	    	String sub = n.substring(i+2);
	    	int j = sub.indexOf(";");
	    	
	    	if (j >= 0)
	    	{
		    	try
		    	{
		    		char c = (char)Integer.parseInt(sub.substring(0,j));
		    		n = n.substring(0,i) + c + n.substring(i+3+j);
		    	}
		    	catch (Exception e)
		    	{
		    		// A reference that does not parse as decimal is dropped whole, including its
		    		// ";".
		    		n = n.substring(0,i) + n.substring(i+3+j);
		    	}
	    	}
	    	else
	    	{
	    		// Without ";" only "&#" is removed, so every pass shortens n and the loop ends.
	    		n = n.substring(0,i)+n.substring(i+2);
	    	}
	    }
	    
	    while (n.contains("&quot;"))
	    {
	    	i = n.indexOf("&quot;");
	    	n = n.substring(0,i)+"\""+n.substring(i+6);
	    }
    	
    	return n;
    }
	
	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		DataTree test;
		test = parseXml("http://newsrss.bbc.co.uk/rss/newsonline_world_edition/africa/rss.xml");
		System.out.println("DONE Created "+test.size()+" nodes");
		System.out.println(test.stringTree());
	}

}
