/*
 * Searches IMDb titles for a name and keeps each linked result as an ImdbMovie. The constructor
 * does all the work: it formats the name into a query, parses the result page into a DataTree and
 * scans its elements for title links. getResults then returns that list, which stays empty when
 * the page could not be parsed.
 */
package RalneVan.MovieDataBase.Jimdb;

import DataTree.DataTree;
import DataTree.Html2DataTree;

import RalneVan.MovieDataBase.MovieDataBase;
import RalneVan.MovieDataBase.MovieDataBaseMovie;
import RalneVan.SearchStringFormater;

import java.util.ArrayList;

public class Jimdb implements MovieDataBase {
	private final String LINKID = "<a href=\"/title/";

	private ArrayList<MovieDataBaseMovie> results;

	public Jimdb(String name) {

		// Setup request
		name = SearchStringFormater.formatSearchString(name,"+",5,false);

		DataTree db;
		db = Html2DataTree.parseHtml("http://www.imdb.com/find?s=tt&q=" + name);

		results = new ArrayList<MovieDataBaseMovie>();

		// analyse
		if (db != null) {

			String n,url;
			ImdbMovie nm;
			int x,sep;

			// search movie links: <a href="/title/tt0000000/">Name (year)</a>
			for (x=0;x<db.size();x++) {

				if (db.get(x).getElement().startsWith(LINKID)) {

					// LINKID without the /title/ part is 9 characters, so this keeps the href
					// value onward. For example, a link to /title/tt0000000/ gives
					// "/title/tt0000000/" once cut at the closing quote.
					url = db.get(x).getElement().substring(9);
					sep = url.indexOf('"');
					if (sep < 0) continue;
					url = "http://www.imdb.com" + url.substring(0,sep);

					n = Html2DataTree.parseText(db.get(x)).trim();
					if (n.length() == 0) continue;

					nm = new ImdbMovie(n,url);
					// A result already matched by the list's contains is not added again.
					if (!results.contains(nm)) results.add(nm);
				}
			}
		}
	}

	public ArrayList<MovieDataBaseMovie> getResults() {
		return results;
	}

}
