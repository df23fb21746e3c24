/*
 * Searches the movie site for a title by posting a form, then scans the parsed answer tree for
 * film links and turns each into an OfdbMovie with a full address and a display name. All the work
 * happens in the constructor, so getResults is ready once construction returns. An unreachable
 * site leaves the list empty rather than null. The detail fields of each result stay unread until
 * readInfo is called on it.
 */
package RalneVan.MovieDataBase.Jofdb;

import DataTree.DataTree;
import DataTree.Html2DataTree;

import RalneVan.MovieDataBase.MovieDataBase;
import RalneVan.MovieDataBase.MovieDataBaseMovie;
import RalneVan.SearchStringFormater;

import java.util.ArrayList;

public class Jofdb implements MovieDataBase {
	private final String LINKID = "<a href=\"film/";
	private final String TITLEID = "',SHADOW,true)\">";
	private final String TITLEID2 = "<font size=\"1\">";

	private ArrayList<MovieDataBaseMovie> results;

	@SuppressWarnings("unused")
	private final String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890äöüÄÖÜ";


	public Jofdb(String name) {


		// Setup request
		name = SearchStringFormater.formatSearchString(name," ",5,false);

		// POST
		DataTree db;
		// The form fields go as alternating name/value pairs: the search text, then a category of
		// All.
		db = Html2DataTree.parseFormAnswer("http://www.ofdb.de/view.php?page=suchergebnis",
			new Object[] {"SText",name,"Kat","All"});

		results = new ArrayList<MovieDataBaseMovie>();

		// analyse
		if (db != null) {

			String n,url;
			OfdbMovie nm;
			int x,y,sep;

			// search movie info
			for (x=0;x<db.size();x++) {

				if ( db.get(x).getElement().
						startsWith(LINKID)) {

					n = "";
					url = db.get(x).getElement();
					// keep the "film/..." part of the link
					url = url.substring(9);
					sep = 0;
					// Cuts at the first quote, which ends the link target; with no quote, sep
					// stays 0 and only the base address is kept.
					for(y=0;y<url.length();y++)
						if (url.charAt(y) == '"') {
							sep = y;
							break;
						}
					url = "http://www.ofdb.de/"+url.substring(0,sep).trim();


					for(y=0;y<db.get(x).getChildrenCount();y++)

						if (db.get(x).getChild(y).
								getElement().startsWith(TITLEID)) {

							n = n + db.get(x).getChild(y).
									getElement().substring(TITLEID.length());

						} else if ( db.get(x).getChild(y).
								getElement().startsWith(TITLEID2)) {

							n = n + db.get(x).getChild(y).
									getChild(0).getElement();

						} else if ( db.get(x).getChild(y).
								getElement().trim().endsWith(")") && db.get(x).getChild(y).
								getElement().trim().startsWith("(")) {

							// A child wrapped in parentheses closes the entry: it is joined to the
							// title pieces gathered so far, trailing spaces are dropped, and the
							// movie is added unless one with the same address is already listed. n
							// is not reset here, so a second such child would extend the same
							// name.
							n = n + db.get(x).getChild(y).
								getElement();
							for (;n.endsWith(" ");n=n.substring(0,n.length()-1)) {}

							nm = new OfdbMovie(n,url);
							if (!results.contains(nm)) results.add(nm);


						}
				}
			}
		}
	}

	public String getName() {
		return "ofdb";
	}

	public ArrayList<MovieDataBaseMovie> getResults() {
		return results;
	}

}
