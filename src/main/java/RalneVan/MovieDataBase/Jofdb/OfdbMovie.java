/*
 * Holds one search hit (a name and a page address) and, on demand, fills in its details by
 * fetching and scanning the movie page. readInfo walks every node of the parsed page and matches
 * each by its opening text to pick out actors, genres, countries, rating, votes, a cover image and
 * the plot page link. It then fetches that plot page for the summary. Until readInfo runs, the
 * list getters and text fields return null, and each call builds the three lists anew.
 */
package RalneVan.MovieDataBase.Jofdb;

import DataTree.DataTree;
import DataTree.Html2DataTree;

import RalneVan.MovieDataBase.MovieDataBaseMovie;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;

import javax.imageio.ImageIO;

public class OfdbMovie implements MovieDataBaseMovie {

	private String name,url,votes,rating,summary,synopsis;
	private ArrayList<String> actors,genres,countries;
	private BufferedImage img;

	private final String NAMEID = "<a href=\"view.php?page=liste&Name=";
	private final String GENREID = "<a href=\"view.php?page=genre&Genre=";
	private final String COUNTRYID = "<a href=\"view.php?page=blaettern&Kat=Land";
	private final String ANTILINK = "<img src=\"";
	private final String RATEID = "Note: ";
	private final String VOTESID = "Stimmen: ";
	private final String PLOTID = "<a href=\"plot/";
	private final String IMGID = "<td width=\"1%\">";

	public OfdbMovie(String name,String url) {
		this.name = name;
		this.url = url;
		img = null;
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

	/**
	 * Two movies are equal when their page addresses match ignoring case, which is how the search
	 * drops duplicate hits.
	 */
	public boolean equals(Object e) {
		if (!(e instanceof OfdbMovie)) return false;
		return ((OfdbMovie)e).getUrl().compareToIgnoreCase(url) == 0;
	}

	public void readInfo() {
		DataTree db;
		String n,plotlink;
		int x,sep;
		int i,j;
		String s;
		String url;

		actors = new ArrayList<String>();
		genres = new ArrayList<String>();
		countries = new ArrayList<String>();

		// Read movie page
		db = Html2DataTree.parseHtml(this.url);
		plotlink = null;

		if (db != null) {

			// search movie info
			name = db.getKey("|<html>|<head>|<title>").substring("<title>".length());

			for (x=0;x<db.size();x++) {

				// Actors
				if ( db.get(x).getElement().
						startsWith(NAMEID)) {

					try {
						n = db.get(x).getChild(0).getElement();
						// Link children that are images carry no name and are skipped. Trailing
						// spaces are trimmed and repeats are ignored, as for genres and countries
						// below.
						if (!n.startsWith(ANTILINK)) {
							for(;n.endsWith(" ");n=n.substring(0,n.length()-1)) {}
							if (!actors.contains(n)) {
								actors.add(n);
							}
						}
					} catch(Exception e) {}

				// Genres
				} else if ( db.get(x).getElement().
						startsWith(GENREID)) {

					try {
						n = db.get(x).getChild(0).getElement();
						if (!n.startsWith(ANTILINK) && !n.startsWith("IMDb")) {
							for(;n.endsWith(" ");n=n.substring(0,n.length()-1)) {}
							if (!genres.contains(n)) {
								genres.add(n);
							}
						}
					} catch(Exception e) {}

				// Countries
				} else if ( db.get(x).getElement().
						startsWith(COUNTRYID)) {

					try {
						n = db.get(x).getChild(0).getElement();
						if (!n.startsWith(ANTILINK) && !n.startsWith("IMDb")) {
							for(;n.endsWith(" ");n=n.substring(0,n.length()-1)) {}
							if (!countries.contains(n)) {
								countries.add(n);
							}
						}
					} catch(Exception e) {}

				// Rate & Votes
				} else if ( db.get(x).getElement().
						startsWith(RATEID)) {

					try {
						// The rating is the word right after the prefix, and the votes are the
						// word after the votes label. A value with no following space stays unset.
						s = db.get(x).getElement().substring(RATEID.length());
						i = s.indexOf(' ');
						if (i > 0) rating = s.substring(0,i);
						j = s.indexOf(VOTESID);
						s = s.substring(j+VOTESID.length());
						i = s.indexOf(' ');
						if (i > 0) votes = s.substring(0,i);
					} catch(Exception e) {}

				// Plot link, keeps the "plot/..." part
				} else if (db.get(x).getElement().
						startsWith(PLOTID)) {
					try {
						// The nine-character link opening is dropped and the last two characters,
						// the closing quote and bracket, are cut, so a link to plot/x yields
						// plot/x after the base address.
						plotlink = "http://www.ofdb.de/"+db.get(x).getElement().
							substring(9,
							db.get(x).getElement().length()-2);
					} catch(Exception e) {}
				// Cover image
				} else if (db.get(x).getElement().
						compareTo(IMGID) == 0) {
					// Only a node exactly equal to the cell marker counts. Its second child holds
					// the image tag, whose src value is read up to the next quote; any failure
					// leaves no image.
					try {
						url = db.get(x).getChild(1).getElement();
						sep = url.indexOf("src=\"");
						if (sep > 0) {
							url = url.substring(sep+5);
							sep = url.indexOf('"');
							if (sep > 0) {
								url = url.substring(0,sep);
								img=ImageIO.read(new URL(url));
							}
						}
					} catch(Exception e) {
						img = null;
					}
				}
			}
		}

		if (plotlink != null) {
			db = Html2DataTree.parseHtml(plotlink);
			// Once a plot link was found, the summary is empty rather than null, even if that page
			// cannot be read. The text comes from three levels above the heading node, and the
			// last match wins.
			summary = "";
			if (db != null) {
				for (x=0;x<db.size();x++) {
					if (db.get(x).getElement().
							startsWith("Eine Inhaltsangabe von"))
						summary = Html2DataTree.parseText(db.get(x).getParent().getParent().getParent());
				}
			}
		}

	}

}
