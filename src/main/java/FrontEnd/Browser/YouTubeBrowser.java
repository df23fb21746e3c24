/*
 * Shows YouTube search results as a scrollable list, with a thumbnail and details panel for the
 * selected clip. setSearch swaps in a new list and ListViewer, then fills the list on a background
 * thread. The key handlers move the selection, then load that clip's info on another thread.
 * paintComponent reads the state these threads share (youTube, results, listViewer) and may run
 * while they are still filling it. Every state change is followed by a repaintListener call, and
 * long steps are bracketed by setLoading(true/false) on the LoadListener.
 */
package FrontEnd.Browser;

import BackEnd.SmcSettings;

import FrontEnd.Common;
import FrontEnd.ListViewer;

import RalneVan.JYouTube.JYouTube;
import RalneVan.JYouTube.YouTubeClip;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.ArrayList;

public class YouTubeBrowser {

	/**
	 * The same object is handed to the ListViewer, so the search thread's additions go into the
	 * list it was built with.
	 */
	private ArrayList<String> list;
	private ActionListener repaintListener;
	private LoadListener loadListener;
	private SmcSettings settings;
	/**
	 * True only once a search returned at least one clip; the key handlers and getSelectedClip act
	 * only when it is set.
	 */
	private boolean results;
	private JYouTube youTube;
	private ListViewer listViewer;

	public YouTubeBrowser(SmcSettings settings,
			final ActionListener repaintListener, LoadListener loadListener) {
		this.settings = settings;
		this.repaintListener = repaintListener;
		list = new ArrayList<String>();
		this.loadListener = loadListener;
	}

	/**
	 * The list and ListViewer are replaced at once, before the thread starts, so painting right
	 * after this call already works on an empty list rather than the old one.
	 */
	public void setSearch(final String name) {
		final String searchName = name;
		list = new ArrayList<String>();
		listViewer = new ListViewer("l", new int[] { 0 }, new int[] { 0 },
				false, false, list, settings);
		new Thread(new Runnable() {
			public void run() {
				// Clearing youTube first stops the key handlers and the thumbnail code from
				// reading the previous search while the new one is built.
				youTube = null;
				results = false;
				loadListener.setLoading(true);
				repaintListener.actionPerformed(null);
				youTube = new JYouTube(searchName);
				if (youTube.getClips().size() == 0) {
					results = false;
					// With no clips, the list holds one localized "NO RESULTS" entry, and results
					// stays false so it cannot be selected as a clip.
					list.add(settings.getLanguage().getPhrase("NO RESULTS"));
				} else {
					results = true;
					for (int i = 0; i < youTube.getClips().size(); i++) {
						list.add(youTube.getClips().get(i).getName());
					}
					// Repainting here shows the names before the first clip's info is fetched,
					// since that fetch may take time.
					repaintListener.actionPerformed(null);
					// Only the first entry gets its info up front; other clips get theirs when the
					// selection moves onto them through InfoThread.
					youTube.getClips().get(0).obtainInfo();
				}
				loadListener.setLoading(false);
				repaintListener.actionPerformed(null);
			}
		}).start();
	}

	public YouTubeClip getSelectedClip() {
		if (!results) {
			return null;
		}
		// The selected entry index lines up with the clip index, because the list was filled in
		// clip order.
		return youTube.getClips().get(listViewer.getSelectedEntry());
	}

	public void pressDown() {
		if (!results || youTube == null) {
			return;
		}
		listViewer.pressDown();
		repaintListener.actionPerformed(null);
		// Info loading runs off the calling thread, so key handling returns right after the
		// selection moves; the same applies to the other press methods.
		new Thread(new InfoThread()).start();
	}

	public void pressUp() {
		if (!results || youTube == null) {
			return;
		}
		listViewer.pressUp();
		repaintListener.actionPerformed(null);
		new Thread(new InfoThread()).start();
	}

	public void pressPgUp() {
		if (!results || youTube == null) {
			return;
		}
		listViewer.pressPgUp();
		repaintListener.actionPerformed(null);
		new Thread(new InfoThread()).start();
	}

	public void pressPgDown() {
		if (!results || youTube == null) {
			return;
		}
		listViewer.pressPgDown();
		repaintListener.actionPerformed(null);
		new Thread(new InfoThread()).start();
	}

	/**
	 * Loads info for whatever entry is selected when it runs, which may differ from the one
	 * selected when it was started if keys were pressed quickly.
	 */
	class InfoThread implements Runnable {
		public void run() {
			if (!results) {
				return;
			}
			boolean infoObtained = youTube.getClips().get(
					listViewer.getSelectedEntry()).isInfoObtained();
			// The loading indicator appears only when info must still be fetched; already-loaded
			// clips just repaint.
			if (!infoObtained) {
				loadListener.setLoading(true);
			}
			repaintListener.actionPerformed(null);
			youTube.getClips().get(listViewer.getSelectedEntry()).obtainInfo();
			if (!infoObtained) {
				loadListener.setLoading(false);
			}
			repaintListener.actionPerformed(null);
		}
	}

	/**
	 * Example with entryHeight 20 and a 800x600 area: the list spans y 23 to 490, the separator is
	 * at 490, and the 100x100 thumbnail sits at (680, 495). The five detail lines have baselines
	 * at 515, 535, 555, 575 and 595.
	 */
	public void paintComponent(Graphics2D g, int width, int height) {
		g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
		FontMetrics fontMetrics = g.getFontMetrics();
		int entryHeight = fontMetrics.getHeight();

		Common.drawBackGround(g, settings, width, height, settings
				.getLanguage().getPhrase("YOUTUBE RESULTS"));
		g.setColor(settings.getSkin().getListFrontColor());

		if (listViewer != null) {
			listViewer.paint(g, 0, entryHeight + 3, width, height - 6
					* entryHeight - 13);
		}

		int thumby = height - 5 * entryHeight - 5;
		int thumbsize = 5 * entryHeight;
		int thumbx = width - 20 - thumbsize;

		g.setColor(settings.getSkin().getListFrontColor());
		g.drawLine(0, height - 5 * entryHeight - 10, width, height - 5
				* entryHeight - 10);

		// The index is checked against the clip count because the ListViewer may still point past
		// the end while the list is being refilled.
		if (youTube != null
				&& youTube.getClips() != null
				&& listViewer.getSelectedEntry() < youTube.getClips().size()
				&& youTube.getClips().get(listViewer.getSelectedEntry())
						.getImage() != null) {
			g.drawImage(youTube.getClips()
					.get(listViewer.getSelectedEntry()).getImage(), thumbx,
					thumby, thumbsize, thumbsize, null);
		}

		// The frame is drawn even without an image, so an empty box marks the thumbnail spot.
		g.drawRect(thumbx, thumby, thumbsize, thumbsize);
		g.setColor(settings.getSkin().getListFrontColor());

		if (youTube != null && youTube.getClips() != null
				&& listViewer.getSelectedEntry() < youTube.getClips().size()
				&& results) {
			YouTubeClip clip = youTube.getClips().get(
					listViewer.getSelectedEntry());
			if (clip != null && clip.getRating() != null) {
				g
						.drawString(settings.getLanguage().getPhrase("Rating")
								+ ": " + clip.getRating(), 5, height
								- 4 * entryHeight - 5);
			}
			if (clip != null && clip.getVotes() != null) {
				g
						.drawString(settings.getLanguage().getPhrase("Votes")
								+ ": " + clip.getVotes(), 5, height
								- 3 * entryHeight - 5);
			}
			if (clip != null && clip.getViews() != null) {
				g
						.drawString(settings.getLanguage().getPhrase("Views")
								+ ": " + clip.getViews(), 5, height - 2
								* entryHeight - 5);
			}
			if (clip != null && clip.getUser() != null) {
				g
						.drawString(settings.getLanguage().getPhrase("User")
								+ ": " + clip.getUser(), 5, height - 1
								* entryHeight - 5);
			}
			if (clip != null && clip.getDate() != null) {
				g.drawString(settings.getLanguage().getPhrase("Upload date")
						+ ": " + clip.getDate(), 5, height - 5);
			}
		}
	}

}
