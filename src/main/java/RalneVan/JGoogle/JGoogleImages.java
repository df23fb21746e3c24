/*
 * Searches Google Images for a name and collects the image link and thumbnail of each result from
 * the parsed HTML tree. Anchor elements that start with the result marker give the link and
 * thumbnail. Text elements whose part before " x " is a whole number give dimension, size and
 * format details. The two lists are matched by position.
 */
package RalneVan.JGoogle;

import DataTree.DataTree;
import DataTree.Html2DataTree;

import RalneVan.SearchStringFormater;

import java.util.ArrayList;

public class JGoogleImages {

	private final String IMGID = "<a href=/imgres?imgurl=";
	private final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890";
	private final String DATAID = " x ";
	private ArrayList <GoogleImage> results;
	
	public JGoogleImages(String name){
		// Reduces the name to at most five words joined by "+", with umlauts replaced.
		name = SearchStringFormater.formatSearchString(name,"+", 5, false); 
		DataTree db = Html2DataTree.parseHtml("http://images.google.com/images?hl=en&q=" + name);
		
		this.results = new ArrayList<GoogleImage>();
		ArrayList <String> data = new ArrayList<String>();
		
		// If the page cannot be parsed, the tree is null and the result list stays empty.
		for (int x = 0;db != null && x<db.size(); x++){
			if (db.get(x).getElement().startsWith(IMGID)){
				String s = db.get(x).getElement().substring(IMGID.length());
				int sep = s.indexOf('&');
				if (sep>0){
					String link = s.substring(0,sep);
					// Drops the first nine characters of the first child and keeps the text up to
					// " width"; an entry with no " width" is skipped.
					String th = db.get(x).getChild(0).getElement().substring(9);
					sep = th.indexOf(" width");
					if (sep>0){
						th = th.substring(0,sep);
						results.add(new GoogleImage(link, th));
					} 
				}
			} else if (db.get(x).getElement().contains(DATAID)){
				try {
					Integer.parseInt(db.get(x).getElement().substring(0, db.get(x).getElement().indexOf(DATAID)));
					data.add(db.get(x).getElement());
				} catch (Exception e) {}
			}
		}
		
		// Matches entries by index; extra entries on either side are ignored.
		for (int x = 0; x<data.size() && x<results.size(); x++){
			int sep = data.get(x).indexOf(" - ");
			if (sep>0){
				String dim = data.get(x).substring(0,sep);
				results.get(x).setDimension(dim);
				// With "640 x 480 - 52k&nbsp;-&nbsp;jpg": dimension "640 x 480", size "52k",
				// format "jpg".
				String s = data.get(x).substring(sep+3);
				sep = s.indexOf('&');
				if (sep>0){
					String size = s.substring(0,sep);
					results.get(x).setSize(size);
					sep = s.indexOf("-&nbsp;");
					if (sep>0){
						String format = s.substring(sep+7);
						results.get(x).setFormat(format);
					}
				}
			}
		}
		
	}
	
	public ArrayList<GoogleImage> getResults(){
		return results;
	}
	
}
