package DataTree;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * A line-oriented tag scanner. Tags listed in INCREASERS open a nesting level, and the nodes that
 * follow are added under them. Other tags and text become child nodes of the current level.
 */
public class Html2DataTree extends DataTree
{
	/**
	 * Matching is by prefix, so "<a" also opens a level for "<area", and "<p" does so for "<pre"
	 * or "<param". Entries ending in ">" such as "<b>" or "<li>" only match without attributes.
	 */
	private final static String[] INCREASERS = new String[] {"<title","<script","<head","<html","<iframe","<a","<noscript","<div","<i>","<span","<option","<select","<form","<font","<td","<tr",
		 "<style","<table","<b>","<p","<em","<li>","<ul","<layer","<body","<strong>","<u>","<nobr>"};
	private final static String DECREASER = "</";
	private final static String CLOSER = ">";
	private final static String OPENER = "<";
	
	/**
	 * Loads an html-page from the web and stores the page in a tree object.
	 * 
	 * @param url - URL to the html-page
	 * @return DataTree with parsed html code inside, null on failure
	 */
	public static DataTree parseHtml(String url)
	{
		try
		{
	        //connection
	        URLConnection conn = new java.net.URL(url).openConnection(); 
	        conn.addRequestProperty("User-Agent", "Mozilla/4.76");
	        
	        //send request & fetch response from server
	        BufferedReader data = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        
	        //get result
	        return parseHtml(data);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Sends POST data to a given URL and parses the received html code
	 * 
	 * @param url - targeted URL
	 * @param param - parameters of the POST request
	 * @return DataTree with the parsed html of this target, null on failure
	 */
	public static DataTree parseFormAnswer(String url, Object[] param)
	{
		try
		{
	        //send request & fetch response from server
			InputStream serverInput = RalneVan.ClientHttpRequest.ClientHttpRequest.post(new java.net.URL(url), param);
			BufferedReader data = new BufferedReader(new InputStreamReader(serverInput));
			
	        //get result
	        return parseHtml(data);
		}
		catch (Exception e)
		{
			// Failures return null without printing a stack trace.
			return null;
		}
	}
	
	/**
	 * Reads html code line by line and stores it in a tree object.
	 * 
	 * @param data - reader delivering the html code
	 * @return DataTree with parsed html code inside, null on failure
	 */
	public static DataTree parseHtml(BufferedReader data)
	{
		try
		{
	        // Each line is consumed piece by piece, a tag up to its ">" or text up to the next
	        // "<". The leftover goes around the inner loop again.
	        String in;
	        in = data.readLine();
	        
			// levels stacks the node that was current before each level opened, and a closing tag
			// restores it.
			ArrayList<ArrayTreeNode<String>> levels = new ArrayList<ArrayTreeNode<String>>();
			ArrayTreeNode<String> lastnode = null;
			
			//Create the treeobject
			DataTree out = new DataTree();
			lastnode = out.getRoot();
			
			int level = 0;
			// open counts tags whose ">" has not been seen yet. While it is positive, input up to
			// the next ">" is skipped.
			int open = 0;
			while (in!=null)
				{while (in.length()>0)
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
						for (int x = 0; x < INCREASERS.length; x++) if (in.startsWith(INCREASERS[x])) inc = true;
						
						if (inc)
						{
							level++;
							levels.add(lastnode);
							//Parse opener
							int c = in.indexOf(CLOSER);
							
							if (c < 0)
							{
								// The level is pushed but no node is created, so the tag's content
								// lands under the current node. in is not shortened here: the next
								// pass sees open > 0, finds no ">" and drops the rest of the line.
								open++;
							}
							else
							{
								// The node keeps the whole tag including ">", e.g. "<div class=x>"
								// from "<div class=x>text".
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
									open++;
								}
								else
								{
									//Only the closing tag of a tag that opened a level takes one away
									String opener = OPENER + in.substring(DECREASER.length(), c + CLOSER.length());
									// E.g. "</div>" becomes "<div>", which matches "<div", while
									// "</br>" matches nothing and pops no level.
									for (int x = 0; x < INCREASERS.length; x++) if (opener.startsWith(INCREASERS[x])) inc = true;
									if (inc)
									{
										level--;
										// The first saved parent is never popped. After "<html>"
										// levels holds only the root, so "</html>" leaves lastnode
										// on the html node and later content is added there.
										if (levels.size()>1)	lastnode = levels.remove(levels.size()-1);
									}
									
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
										// Tags that open no level, such as "<br>", "<img ...>" or
										// "<!DOCTYPE ...>", become leaf nodes.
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
										// Text before the next tag becomes its own node, so
										// indentation before a tag on a line is kept as a
										// whitespace node.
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
				in = data.readLine();}
			return out;
		}
		catch (Exception e) {e.printStackTrace(); return null;}
	}
	
	/**
	 * Parses a string of html code and stores it in a tree object.
	 * 
	 * @param in - html code
	 * @return DataTree with parsed html code inside
	 */
	public static DataTree parseHtmlString(String in)
	{
		// Scans the whole string as a single line. Unlike parseHtml(BufferedReader), every closing
		// tag pops a level here, not only closers of INCREASERS.
		ArrayList<ArrayTreeNode<String>> levels = new ArrayList<ArrayTreeNode<String>>();
		ArrayTreeNode<String> lastnode = null;
		
		//Create the treeobject
		DataTree out = new DataTree();
		lastnode = out.getRoot();
		
		int level = 0;
		int open = 0;
		boolean inc = false;
		while (in.length()>0)
		{
			//Find next DECREASER or INCREASER
			
			inc = false;
			
			//Searching for the end of an unclosed tag
			if (open > 0)
			{
				int c = in.indexOf(CLOSER);
				
				if (c > 0)
				{
					in = in.substring(c + CLOSER.length());
					open--;
				}
				else in = "";
			}
			else //Line start
			{
				for (int x = 0; x < INCREASERS.length; x++) if (in.startsWith(INCREASERS[x])) inc = true;
				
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
							open++;
						}
						else
						{
							level--;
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
								out.addNode( lastnode, cleanName(name));
							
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
								out.addNode( lastnode, cleanName(name) );
								//Put rest of in back into loop
								in = in.substring(o);
							}
							else // End of line
							{
								out.addNode( lastnode, cleanName(in) );
								in = "";
							}
						}
					}					
				}
			}
		}
		return out;
	}
	
	/**Parses all childs of the node provided for text and concatenates it
	 * 
	 * @param textnode - Node from DataTree
	 * @param inc - include the element of the node itself
	 * @return Parsed text
	 */
	public static String parseText(TreeNode<String> textnode, boolean inc)
	{
		String s = "";
		// The node's own element is prepended as is, even when it is a tag.
		if (inc) s = textnode.getElement();
		return parseText(textnode, s);
	}
	public static String parseText(TreeNode<String> header)
	{
		return parseText(header, "");
	}
	
	/**Parses all childs of the node provided for text and concatenates it
	 * 
	 * @param textnode - Node from DataTree
	 * @param out - recursivly appended string
	 * @return Parsed text
	 */
	private static String parseText(TreeNode<String> textnode, String out)
	{
		//Search header for text
		String t;
		// Depth-first in child order. Text nodes are appended and "<br>" becomes a space. Tags
		// with children are descended into, so the content of "<script>" or "<style>" is included
		// too, and tags without children add nothing.
		for (int y = 0; y < textnode.getChildrenCount(); y++)
		{
			t = textnode.getChild(y).getElement();
			
			if (! t.startsWith("<"))
				out += t;
			else if (t.compareTo("<br>")==0)
			{
				out += " ";
			}
			else if (textnode.getChild(y).getChildrenCount() > 0)
				out = parseText(textnode.getChild(y),out);
		}
		
		return out;
	}
	
	/**
	 * Decodes decimal numeric references and "&quot;". E.g. for "x&#65;y": i = 1, sub = "65;y", j
	 * = 2, giving "x" + 'A' + n.substring(6) = "xAy". The cast to char keeps only the low 16 bits.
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
		    		// A reference that does not parse as decimal, such as "&#x41;" or "&#;", is
		    		// dropped whole.
		    		n = n.substring(0,i) + n.substring(i+3+j);
		    	}
	    	}
	    	else
	    	{
	    		// Without ";" only "&#" is removed. Every pass shortens n, so the loop ends, and
	    		// results are decoded again, so "&#38;#65;" ends as "A".
	    		n = n.substring(0,i)+n.substring(i+2);
	    	}
	    }
	    
	    while (n.contains("&quot;"))
	    {
	    	i = n.indexOf("&quot;");
	    	// 6 is the length of "&quot;".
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
		test = parseFormAnswer("",new Object[] {""});
		System.out.println("DONE Created "+test.size()+" nodes");
		System.out.println(test.stringTree());
	}

}
