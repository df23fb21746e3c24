/*
 * Holds one album found by a search. On demand it fills in year, label, track list and cover by
 * scanning the parsed album page for elements that start with known tag text.
 */
package RalneVan.Jcddb;

import DataTree.DataTree;
import DataTree.Html2DataTree;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

public class CddbEntry {

	private final String YEARID = "<td class=\"year\">";
	private final String LABELID = "<td class=\"label\">";
	private final String TRACKID = "<li>";
	private final String IMGID = "<img id=\"cover\" src=\"";

	private String artist, album, url, year, label;
	private List<String> tracks;
	private Image image;
	private boolean obtained;

	public CddbEntry(String artist, String album, String url) {
		this.artist = artist;
		this.album = album;
		this.url = url;
		tracks = new ArrayList<String>();
		obtained = false;
	}

	public String getArtist() {
		return artist;
	}

	public String getAlbum() {
		return album;
	}

	public String getYear() {
		return year;
	}

	public String getLabel() {
		return label;
	}

	public Image getImage() {
		return image;
	}

	public List<String> getTracks() {
		return tracks;
	}

	@Override
	public boolean equals(Object e) {
		if (!(e instanceof CddbEntry)) return false;
		// Entries are equal when their page urls match exactly; Jcddb relies on this to drop
		// duplicate results.
		return ((CddbEntry) e).url.compareTo(url) == 0;
	}

	/**
	 * Loads year, label, tracks and cover from the album page, once
	 */
	public synchronized void obtainInfo() {
		if (obtained) return;
		DataTree db = Html2DataTree.parseHtml(url);
		if (db == null) return;
		// Set only after the page parsed, so a failed fetch is retried on the next call while a
		// successful one is not repeated.
		obtained = true;
		for (int x = 0; x < db.size(); x++) {
			String e = db.get(x).getElement();
			if (e.startsWith(YEARID)) {
				year = Html2DataTree.parseText(db.get(x)).trim();
			} else if (e.startsWith(LABELID)) {
				label = Html2DataTree.parseText(db.get(x)).trim();
			} else if (e.startsWith(TRACKID)) {
				tracks.add(Html2DataTree.parseText(db.get(x)).trim());
			} else if (e.startsWith(IMGID)) {
				try {
					String s = e.substring(IMGID.length());
					// The cover url is the src text up to the next quote; if it can't be read,
					// image stays null.
					image = ImageIO.read(new URL(s.substring(0, s.indexOf('"'))));
				} catch (Exception ex) {
					image = null;
				}
			}
		}
	}
}
