/*
 * Runs a web search of the given type for the formatted text and turns each result table row that
 * has an album link into a CddbEntry, skipping duplicates.
 */
package RalneVan.Jcddb;

import DataTree.DataTree;
import DataTree.Html2DataTree;
import DataTree.TreeNode;

import RalneVan.SearchStringFormater;

import java.util.ArrayList;

public class Jcddb {

	/** search types: 0 artist, 1 album, 2 track */
	private final String[] TYPES = {"artist", "album", "track"};
	private final String ROWID = "<tr class=\"result\">";
	private final String ARTISTID = "<td class=\"artist\">";
	private final String ALBUMID = "<a href=\"/album/";

	private ArrayList<CddbEntry> results;

	public Jcddb(String text, int type) {
		text = SearchStringFormater.formatSearchString(text, "+", 5, false);
		// type indexes TYPES, so any value other than 0, 1 or 2 throws
		// ArrayIndexOutOfBoundsException.
		DataTree db = Html2DataTree.parseHtml("http://www.cddb.org/search?type=" + TYPES[type] + "&q=" + text);

		results = new ArrayList<CddbEntry>();
		// A failed fetch leaves an empty result list rather than null.
		if (db == null) return;

		// <tr class="result"><td class="artist">Artist</td><td><a href="/album/ID">Album</a></td></tr>
		for (int x = 0; x < db.size(); x++) {
			if (!db.get(x).getElement().startsWith(ROWID)) continue;
			String artist = null, album = null, url = null;
			TreeNode<String> row = db.get(x);
			for (int y = 0; y < row.getChildrenCount(); y++) {
				TreeNode<String> td = row.getChild(y);
				if (td.getElement().startsWith(ARTISTID)) {
					artist = Html2DataTree.parseText(td).trim();
				}
				for (int z = 0; z < td.getChildrenCount(); z++) {
					String e = td.getChild(z).getElement();
					if (e.startsWith(ALBUMID)) {
						// Index 9 skips the nine characters of <a href=", so the link path up to
						// its closing quote is appended to the site address.
						url = "http://www.cddb.org" + e.substring(9, e.indexOf('"', 9));
						album = Html2DataTree.parseText(td.getChild(z)).trim();
					}
				}
			}
			// Rows without an album link are skipped; artist may still be null when a row has no
			// artist cell.
			if (url != null) {
				CddbEntry entry = new CddbEntry(artist, album, url);
				// Duplicates are found through CddbEntry.equals, which compares urls.
				if (!results.contains(entry)) results.add(entry);
			}
		}
	}

	/**
	 * @return the found albums as CddbEntry, never null
	 */
	public ArrayList<CddbEntry> getResults() {
		return results;
	}
}
