/*
 * Holds one movie result. readInfo fills title, people, genres, countries, rating, votes, summary,
 * synopsis and poster by scanning the parsed movie page for elements that start with known tag
 * text.
 */
package RalneVan.MovieDataBase.Jimdb;

import DataTree.DataTree;
import DataTree.Html2DataTree;

import RalneVan.MovieDataBase.MovieDataBaseMovie;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class ImdbMovie implements MovieDataBaseMovie {
	private final String TITLEID = "<title>";
	private final String NAMEID = "<a href=\"/name/";
	private final String GENREID = "<a href=\"/genre/";
	private final String COUNTRYID = "<a href=\"/country/";
	private final String RATEID = "<span class=\"rating\">";
	private final String VOTESID = "<span class=\"votes\">";
	private final String SUMMARYID = "<div class=\"summary\">";
	private final String SYNOPSISID = "<div id=\"synopsis\">";
	private final String IMGID = "<img id=\"poster\" src=\"";

	private String name,url,rating,votes,summary,synopsis;
	private ArrayList<String> actors,genres,countries;
	private BufferedImage img;

	public ImdbMovie(String name,String url) {
		this.name = name;
		this.url = url;
		actors = new ArrayList<String>();
		genres = new ArrayList<String>();
		countries = new ArrayList<String>();
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
	public ArrayList<String> getActors() {
		return actors;
	}
	public String getRating() {
		return rating;
	}
	public String getVotes() {
		return votes;
	}
	public ArrayList<String> getGenres() {
		return genres;
	}
	public String getSummary() {
		return summary;
	}
	public ArrayList<String> getCountries() {
		return countries;
	}
	public String getSynopsis() {
		return synopsis;
	}
	public BufferedImage getImage() {
		return img;
	}

	public boolean equals(Object e) {
		if (!(e instanceof ImdbMovie)) return false;
		// Urls are compared ignoring case, so results that differ only in letter case count as one
		// movie.
		return ((ImdbMovie)e).getUrl().compareToIgnoreCase(url) == 0;
	}

	private void addText(ArrayList<String> l, String n) {
		n = n.trim();
		// Values are trimmed, and blank ones and repeats are dropped, so lists keep first-seen
		// order without duplicates.
		if (n.length() > 0 && !l.contains(n)) l.add(n);
	}

	public void readInfo() {
		DataTree db;
		String e,s;
		int x,sep;

		// Lists start empty on each call, so a second read doesn't double entries. A failed fetch
		// leaves the lists empty while the string fields keep their earlier values.
		actors = new ArrayList<String>();
		genres = new ArrayList<String>();
		countries = new ArrayList<String>();

		// Read movie page
		db = Html2DataTree.parseHtml(this.url);

		if (db != null) {

			for (x=0;x<db.size();x++) {
				e = db.get(x).getElement();

				if (e.startsWith(TITLEID)) {
					s = Html2DataTree.parseText(db.get(x));
					sep = s.indexOf(" - IMDb");
					// Cuts the title at the first " - IMDb" found after position 0; a title that
					// ends up blank keeps the name given to the constructor.
					if (sep > 0) s = s.substring(0,sep);
					if (s.trim().length() > 0) name = s.trim();
				} else if (e.startsWith(NAMEID)) {
					addText(actors, Html2DataTree.parseText(db.get(x)));
				} else if (e.startsWith(GENREID)) {
					addText(genres, Html2DataTree.parseText(db.get(x)));
				} else if (e.startsWith(COUNTRYID)) {
					addText(countries, Html2DataTree.parseText(db.get(x)));
				} else if (e.startsWith(RATEID)) {
					rating = Html2DataTree.parseText(db.get(x)).trim();
				} else if (e.startsWith(VOTESID)) {
					votes = Html2DataTree.parseText(db.get(x)).trim();
				} else if (e.startsWith(SUMMARYID)) {
					summary = Html2DataTree.parseText(db.get(x)).trim();
				} else if (e.startsWith(SYNOPSISID)) {
					synopsis = Html2DataTree.parseText(db.get(x)).trim();
				} else if (e.startsWith(IMGID)) {
					try {
						s = e.substring(IMGID.length());
						// The poster url is the src text up to the next quote; a poster that can't
						// be read leaves img null.
						img = ImageIO.read(new URL(s.substring(0,s.indexOf('"'))));
					} catch(Exception ex) {
						img = null;
					}
				}
			}
		}
	}

}
