/*
 * Presents a keyboard-driven media browser whose single list shows, depending on curdir, merged
 * media folders, saved playlists, radio and news preset trees, games, a search menu or search
 * results, and routes arrow, page, number and enter keys to whichever sub-view the viewmode field
 * selects. pressRight descends by pushing a history entry that records the parent and the selected
 * index and then setting curdir, pressLeft pops that history, and each change calls updateList,
 * which rebuilds the shared list on a fresh thread. A media search runs from the SMSControl text
 * input through the GenreChooser to a SearchThread, whose results land in searchlist and are shown
 * through an ID_SEARCH_MEDIA curdir. The searching flag and the loading counter, shared between
 * these threads and the key handlers, block most keys while work is pending.
 */
package FrontEnd.Browser;

import BackEnd.MediaCenter.MediaExtension;
import BackEnd.MediaCenter.MediaFile;
import BackEnd.MediaCenter.RadioChannel;
import BackEnd.SmcSettings;

import DataTree.ArrayTreeNode;

import FrontEnd.Common;
import FrontEnd.ListViewer;
import FrontEnd.Main;
import FrontEnd.SmcFrame;
import FrontEnd.SmcSkin;
import FrontEnd.SmcWM.HelpModule;
import FrontEnd.SmcWM.ModuleComponent;

import RalneVan.JYouTube.YouTubeClip;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.JComponent;

public class Browser extends JComponent implements ModuleComponent {

	/**
	 * Entries currently shown; it is the list handed to the ListViewer at construction, and
	 * updateList clears and refills this same object rather than replacing it.
	 */
	private ArrayList<BrowserEntry> list;
	/**
	 * Stack of places to return to: pressRight pushes the parent with the selected index stored
	 * through setIndex, and pressLeft pops the last one; an entry built as (null, "") has no files
	 * or known ID, so updateList falls to its root branch for it.
	 */
	private ArrayList<BrowserEntry> history;
	/**
	 * Result of the last media search; it stays null until a SearchThread finishes, and the
	 * ID_SEARCH_MEDIA and ID_SEARCH_RES branches copy it into list.
	 */
	private ArrayList<BrowserEntry> searchlist;
	/**
	 * Copy of the constructor's entries; it feeds the root list, the GenreChooser's folder choices
	 * and the search over all folders.
	 */
	private ArrayList<BrowserEntry> folders;
	/**
	 * Root function entries, rebuilt by updateStartList each time the root list is shown.
	 */
	private ArrayList<BrowserEntry> functions;
	private ArrayList<RadioChannel> favoriteChannels;
	/**
	 * Both slash kinds, so getName cuts at whichever separator comes last.
	 */
	private final String seps = "\\/";
	/**
	 * Entry whose contents are shown; null means the root list.
	 */
	private BrowserEntry curdir;
	/**
	 * Upper bound on directories plus files collected by one recursive search; the check happens
	 * before each visited file, so the count stops growing at this value.
	 */
	private int maxSearchResults = 100;
	/**
	 * One of the VM_ constants; it picks what paintComponent draws and where each key goes.
	 */
	private int viewmode;
	private SMSControl sms;
	private GenreChooser gC;
	/**
	 * Text of the last search; updateStartList adds the search results entry only when it is
	 * non-empty, and the header shows it in parentheses.
	 */
	private String searchString;
	/**
	 * searching is true while a SearchThread runs and blocks keys; fromfileInfo makes the back key
	 * in the online result views return to the file info view instead of the list.
	 */
	private boolean searching, fromfileInfo;
	/**
	 * Count of loads in progress: updateList and the Loader callbacks raise and lower it, key
	 * handlers ignore most input while it is above zero, and painting clamps it at zero and drives
	 * the waiting indicator from it.
	 */
	private int loading;
	/**
	 * Static, so every Browser instance shares the hidden-file and favourite-ordering settings.
	 */
	private static boolean showHiddenFiles, favoritesByTime;
	private SmcSettings settings;
	private BrowserListener bl;
	private FileInfoViewer fi;
	private YouTubeBrowser ytb;
	private CddbBrowser cdb;
	private GoogleImagesBrowser gib;
	private MovieDataBaseBrowser mdb;
	private NewsBrowser nb;
	private ListViewer lv;
	private LyricsBrowser lb;

	private ActionListener rl;
	/**
	 * View modes; the nine VM_SEARCH_ values are all text input views served by the SMSControl and
	 * differ only in what pressEnter does with the text.
	 */
	public static final int VM_BROWSER = 0, VM_SEARCH = 1, VM_GENRECHOOSER = 2, VM_FILEINFO = 3, VM_SEARCH_IMDB = 4, VM_SEARCH_YOUTUBE = 5, VM_YOUTUBE = 6,
			VM_SEARCH_CDDB_ARTIST = 7, VM_SEARCH_CDDB_ALBUM = 8, VM_SEARCH_CDDB_TRACK = 9, VM_CDDB = 10, VM_SEARCH_OFDB = 11, VM_SEARCH_GOOGLE = 12,
			VM_GOOGLE = 13, VM_IMDB = 14, VM_NEWS = 15, VM_SEARCH_LYRICS = 16, VM_LYRICS = 17;

	/**
	 * Root function kinds; their numeric values play no part in ordering.
	 */
	public static final int FNC_SAVED_PL = 0, FNC_LOADED_IMG = 1, FNC_RADIO = 2, FNC_NEWS = 3, FNC_SEARCH = 4, FNC_SEARCH_RES = 5, FNC_GAMES = 6,
			FNC_AUTO_LYRICS = 7;

	/**
	 * Order of this array is the order the root functions appear in, after the folders.
	 */
	private final int[] FUNCTIONS = { Browser.FNC_SAVED_PL, Browser.FNC_LOADED_IMG, Browser.FNC_AUTO_LYRICS, Browser.FNC_NEWS, Browser.FNC_RADIO,
			Browser.FNC_GAMES, Browser.FNC_SEARCH, Browser.FNC_SEARCH_RES };

	/**
	 * Fills history, functions, folders and list before building the sub-views, because
	 * GenreChooser reads folders in its constructor; the final updateList(0) builds the root list
	 * on a background thread.
	 */
	public Browser(ArrayList<BrowserEntry> entries, ArrayList<RadioChannel> favoriteChannels, SmcSettings settings, BrowserListener bl) {
		this.settings = settings;
		this.bl = bl;
		this.favoriteChannels = favoriteChannels;
		history = new ArrayList<BrowserEntry>();
		fromfileInfo = false;
		loading = 0;
		functions = new ArrayList<BrowserEntry>();
		folders = new ArrayList<BrowserEntry>();
		// Two separate copies of the entries: folders stays fixed while list is cleared and
		// refilled on navigation.
		for (int x = 0; x < entries.size(); x++) {
			folders.add(entries.get(x));
		}
		curdir = null;
		list = new ArrayList<BrowserEntry>();
		for (int x = 0; x < entries.size(); x++) {
			list.add(entries.get(x));
		}
		// The ListViewer is given the list object itself, so later refills of list are what it
		// displays.
		lv = new ListViewer("l", new int[] { 0 }, new int[] { 0 }, false, true, list, settings);
		favoritesByTime = false;
		viewmode = VM_BROWSER;
		// Each sub-view gets its own RepaintListener, which forwards to whatever listener
		// addRepaintListener stored, so repaint requests reach it even if it is registered after
		// construction.
		fi = new FileInfoViewer(settings, new RepaintListener());
		sms = new SMSControl(settings, new RepaintListener());
		gC = new GenreChooser(new RepaintListener());
		// Sub-views that fetch data also get a Loader so their loads raise and lower the shared
		// loading counter.
		ytb = new YouTubeBrowser(settings, new RepaintListener(), new Loader());
		cdb = new CddbBrowser(settings, new RepaintListener(), new Loader());
		gib = new GoogleImagesBrowser(settings, new RepaintListener(), new Loader());
		mdb = new MovieDataBaseBrowser(settings, new RepaintListener(), new Loader());
		nb = new NewsBrowser(settings, new RepaintListener(), new Loader());
		lb = new LyricsBrowser(settings, new RepaintListener(), new Loader());
		setLayout(null);
		this.searching = false;
		updateList(0);
	}

	/**
	 * Rebuilds functions in FUNCTIONS order; with online features off the search entry leads
	 * straight to the local media search, and the auto lyrics entry is left out.
	 */
	public void updateStartList() {
		functions.clear();
		for (int x = 0; x < FUNCTIONS.length; x++) {
			switch (FUNCTIONS[x]) {
			case FNC_SAVED_PL:
				functions.add(new BrowserEntry(BrowserEntry.ID_PLAYLISTS, settings.getLanguage().getPhrase("Saved Playlists")));
				break;
			case FNC_LOADED_IMG:
				functions.add(new BrowserEntry(BrowserEntry.ID_IMAGES, settings.getLanguage().getPhrase("Loaded images")));
				break;
			case FNC_RADIO:
				// The "|" URL is the root path of the preset tree; the radio branch of updateList
				// treats a one-character URL as that root.
				functions.add(new BrowserEntry(BrowserEntry.ID_RADIO_GROUP, settings.getLanguage().getPhrase("Radio"), "|"));
				break;
			case FNC_NEWS:
				functions.add(new BrowserEntry(BrowserEntry.ID_NEWS_GROUP, settings.getLanguage().getPhrase("News"), "|"));
				break;
			case FNC_SEARCH:
				// without online features only the local media search is offered
				if (settings.getOnlineFeatures()) {
					functions.add(new BrowserEntry(BrowserEntry.ID_SEARCH, settings.getLanguage().getPhrase("Search")));
				} else {
					functions.add(new BrowserEntry(BrowserEntry.ID_SEARCH_MEDIA, settings.getLanguage().getPhrase("Search")));
				}
				break;
			case FNC_SEARCH_RES:
				// The search results entry needs a non-empty searchString here; the root branch of
				// updateList additionally requires a non-empty searchlist.
				if (searchString != null && !searchString.isEmpty()) {
					functions.add(new BrowserEntry(BrowserEntry.ID_SEARCH_RES,
							settings.getLanguage().getPhrase("Searchresults") + " (" + searchString + ")"));
				}
				break;
			case FNC_GAMES:
				functions.add(new BrowserEntry(BrowserEntry.ID_GAMES, settings.getLanguage().getPhrase("Games"), ""));
				break;
			case FNC_AUTO_LYRICS:
				if (settings.getOnlineFeatures()) {
					functions.add(new BrowserEntry(BrowserEntry.ID_AUTO_LYRICS, settings.getLanguage().getPhrase("Auto lyrics"), ""));
				}
				break;
			}
		}
	}

	public ArrayList<RadioChannel> getFavoriteChannels() {
		return favoriteChannels;
	}

	/**
	 * Unlike getSelectedEntry, there is no empty-list check here.
	 */
	public BrowserEntry getSelectedFile() {
		return list.get(lv.getSelectedEntry());
	}

	public static void setShowHiddenFiles(boolean s) {
		showHiddenFiles = s;
	}

	public static boolean getShowHiddenFiles() {
		return showHiddenFiles;
	}

	public int getViewMode() {
		return viewmode;
	}

	public int getSelectedIndex() {
		return lv.getSelectedEntry();
	}

	public static boolean getFavoritesByTime() {
		return favoritesByTime;
	}

	public static void setFavoritesByTime(boolean favoritesByTime) {
		Browser.favoritesByTime = favoritesByTime;
	}

	public SMSControl getSms() {
		return sms;
	}

	public YouTubeClip getSelectedClip() {
		return ytb.getSelectedClip();
	}

	/**
	 * Rebuilds the current view while keeping the current selection index.
	 */
	public void updateList() {
		updateList(lv.getSelectedEntry());
	}

	@Override
	public void addRepaintListener(ActionListener rl) {
		// Only one listener is kept; a later call replaces the earlier one.
		this.rl = rl;
	}

	/**
	 * Returns null for an empty list instead of indexing it.
	 */
	public BrowserEntry getSelectedEntry() {
		if (list.size() == 0) {
			return null;
		}
		return list.get(lv.getSelectedEntry());
	}

	public String getSelectedValue() {
		if (list.size() == 0) {
			return null;
		}
		return list.get(lv.getSelectedEntry()).getFilename();
	}

	/**
	 * Only the first File behind the entry decides; entries without files, such as function or
	 * channel entries, count as not a file.
	 */
	public boolean isFileSelected() {
		if (list.get(lv.getSelectedEntry()).getF() == null) {
			return false;
		}
		return list.get(lv.getSelectedEntry()).getF().get(0).isFile();
	}

	/**
	 * Copies the index into a final local so the anonymous thread can use it; the whole rebuild
	 * runs off the calling thread and picks its branch from curdir, testing the file branch first.
	 */
	public void updateList(int s) {
		final int sel = s;
		new Thread(new Runnable() {
			public void run() {
				try {
					// Without a folder icon in the skin, folder names get a "+ " marker so they
					// stand out from files.
					String dirprefix = "+ ";
					if (settings.getSkin().getIcon(SmcSkin.ICON_FOLDER) != null) {
						dirprefix = "";
					}
					// A folder entry can carry several File objects, one per root where a
					// same-named folder was found, and its contents are merged.
					if (curdir != null && curdir.getF() != null && curdir.getF().get(0) != null) {
						// folder: merge the contents of all directories behind this entry
						if (curdir.getF() != null) {
							boolean access = false;
							// At least one readable directory is needed; otherwise the list is
							// left as it was.
							for (int x = 0; x < curdir.getF().size() && !access; x++) {
								if (curdir.getF().get(x).isDirectory() && curdir.getF().get(x).canRead()) {
									access = true;
								}
							}
							if (access) {
								// Raised here and lowered once at the end of run, so keys stay
								// blocked and the waiting indicator is on while the directories
								// are read.
								loading++;
								rl.actionPerformed(null);
								ArrayList<BrowserEntry> dirs = new ArrayList<BrowserEntry>();
								ArrayList<BrowserEntry> files = new ArrayList<BrowserEntry>();
								// Merge step: a subfolder whose name already has an entry gets its
								// File appended to that entry; for example, roots /a and /b both
								// holding "Rock" yield one "Rock" entry with two Files.
								for (int d = 0; d < curdir.getF().size(); d++) {
									if (curdir.getF().get(d).isDirectory() && curdir.getF().get(d).canRead()) {
										File[] fs = curdir.getF().get(d).listFiles();
										for (int x = 0; x < fs.length; x++) {
											if (!fs[x].isHidden() || showHiddenFiles) {
												if (fs[x].isDirectory()) {
													boolean nE = true;
													for (int y = 0; y < dirs.size(); y++) {
														if (dirs.get(y).hasFilename(fs[x].getName())) {
															dirs.get(y).getF().add(fs[x]);
															// Setting y to the size ends the search loop after
															// the first name match.
															y = dirs.size();
															nE = false;
														}
													}
													if (nE) {
														dirs.add(new BrowserEntry(fs[x], dirprefix + fs[x].getName()));
													}
												} else if (MediaExtension.isAudioFile(fs[x].getName()) || MediaExtension.isVideoFile(fs[x].getName())
														|| MediaExtension.isImageFile(fs[x].getName())) {
													files.add(new BrowserEntry(fs[x], fs[x].getName()));
												}
											}
										}
									}
								}
								// Folders come first, then files, each sorted case-insensitively
								// by their shown name.
								Collections.sort(dirs, new EntryComparator());
								Collections.sort(files, new EntryComparator());
								list.clear();
								for (int x = 0; x < dirs.size(); x++) {
									list.add(dirs.get(x));
								}
								for (int x = 0; x < files.size(); x++) {
									list.add(files.get(x));
								}
								lv.setSelectedEntry(sel);
							}
						}
					} else if (curdir != null && curdir.getID() == BrowserEntry.ID_PLAYLISTS) {
						// saved playlists
						try {
							// Only files whose path ends in ".smcpl" count as saved playlists.
							File[] files = new File(Main.getProgrampath() + "playlists/").listFiles(new FileFilter() {
								public boolean accept(File pathname) {
									return pathname.getPath().endsWith(".smcpl");
								}
							});
							list.clear();
							// With no playlists the thread returns here, leaving list empty.
							if (files.length == 0) {
								return;
							}
							for (int x = 0; x < files.length; x++) {
								// Cutting the last six characters removes ".smcpl", so
								// "rock.smcpl" is shown as "rock".
								list.add(new BrowserEntry(BrowserEntry.ID_PLAYLIST, files[x].getName().substring(0, files[x].getName().length() - 6)));
							}
							Collections.sort(list, new EntryComparator());
							lv.setSelectedEntry(sel);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (curdir != null && (curdir.getID() == BrowserEntry.ID_SEARCH_MEDIA || curdir.getID() == BrowserEntry.ID_SEARCH_RES)) {
						// search results
						list.clear();
						// Search results view: the list becomes a copy of the last search result.
						for (int x = 0; x < searchlist.size(); x++) {
							list.add(searchlist.get(x));
						}
						lv.setSelectedEntry(sel);
					} else if (curdir != null && curdir.getID() == BrowserEntry.ID_SEARCH) {
						// search menu
						list.clear();
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_MEDIA, settings.getLanguage().getPhrase("Search media")));
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_CDDB_ALBUM, settings.getLanguage().getPhrase("Search cddb by album")));
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_CDDB_ARTIST, settings.getLanguage().getPhrase("Search cddb by artist")));
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_CDDB_TRACK, settings.getLanguage().getPhrase("Search cddb by track")));
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_GOOGLE, settings.getLanguage().getPhrase("Search google images")));
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_LYRICS, settings.getLanguage().getPhrase("Search leoslyrics")));
						// The extra movie database entry appears only when Main.isOfdb() is true.
						if (Main.isOfdb()) {
							list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_OFDB, settings.getLanguage().getPhrase("Search ofdb.de")));
						}
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_IMDB, settings.getLanguage().getPhrase("Search imdb.com")));
						list.add(new BrowserEntry(BrowserEntry.ID_SEARCH_YOUTUBE, settings.getLanguage().getPhrase("Search youtube.com")));
						lv.setSelectedEntry(sel);
					} else if (curdir != null && curdir.getID() == BrowserEntry.ID_RADIO_GROUP) {
						// radio presets, the URL holds the "|"-separated path in the preset tree
						ArrayTreeNode<String> node = Main.RADIO_PRESETS.getNode(curdir.getURL());
						System.out.println(curdir.getURL());
						int nodes = node.getChildrenCount();
						list.clear();
						// A one-character URL is the "|" root, where favourites (only if any
						// exist) and user channels (only if any exist) are put above the preset
						// groups.
						if (curdir.getURL().length() == 1) {
							if (!favoriteChannels.isEmpty()) {
								list.add(new BrowserEntry(BrowserEntry.ID_RADIO_FAVORITES, dirprefix
										+ settings.getLanguage().getPhrase("Favorite Channels")));
							}
							if (Main.USER_PRESETS.getRoot().getChildrenCount() > 0) {
								list.add(new BrowserEntry(BrowserEntry.ID_RADIO_USERS, dirprefix + settings.getLanguage().getPhrase("User Channels")));
							}
						}
						// A child whose own children are all leaves is treated as a playable
						// channel; a child with any non-leaf child is a group to descend into.
						for (int x = 0; x < nodes; x++) {
							boolean channel = true;
							for (int y = 0; y < node.getChild(x).getChildrenCount(); y++) {
								if (!node.getChild(x).getChild(y).isLeaf()) {
									channel = false;
								}
							}
							if (channel) {
								// Channel entries take their URL from the channel node's first
								// child.
								list.add(new BrowserEntry(BrowserEntry.ID_RADIO_CHANNEL, node.getChild(x).getElement(), node.getChild(x).getChild(0).getElement()));
							} else {
								// Extends the path with one separator: "|" plus "Jazz" gives
								// "|Jazz", and "|Jazz" plus "Smooth" gives "|Jazz|Smooth", so no
								// "||" appears.
								if (!curdir.getURL().endsWith("|")) {
									list.add(new BrowserEntry(BrowserEntry.ID_RADIO_GROUP, dirprefix + node.getChild(x).getElement(), curdir.getURL() + "|"
											+ node.getChild(x).getElement()));
								} else {
									list.add(new BrowserEntry(BrowserEntry.ID_RADIO_GROUP, dirprefix + node.getChild(x).getElement(), curdir.getURL() + node.getChild(x)
											.getElement()));
								}
							}
						}
						lv.setSelectedEntry(sel);
					} else if (curdir != null && curdir.getID() == BrowserEntry.ID_NEWS_GROUP) {
						// news feeds
						ArrayTreeNode<String> node = Main.NEWS.getNode(curdir.getURL());
						int nodes = node.getChildrenCount();
						list.clear();
						for (int x = 0; x < nodes; x++) {
							boolean channel = true;
							for (int y = 0; y < node.getChild(x).getChildrenCount(); y++) {
								if (!node.getChild(x).getChild(y).isLeaf()) {
									channel = false;
								}
							}
							if (channel) {
								list.add(new BrowserEntry(BrowserEntry.ID_NEWS_FEED, node.getChild(x).getElement(), node.getChild(x).getChild(0).getElement()));
							} else {
								if (!curdir.getURL().endsWith("|")) {
									list.add(new BrowserEntry(BrowserEntry.ID_NEWS_GROUP, dirprefix + node.getChild(x).getElement(), curdir.getURL() + "|"
											+ node.getChild(x).getElement()));
								} else {
									list.add(new BrowserEntry(BrowserEntry.ID_NEWS_GROUP, dirprefix + node.getChild(x).getElement(), curdir.getURL() + node.getChild(x)
											.getElement()));
								}
							}
						}
						lv.setSelectedEntry(sel);
					} else if (curdir != null && curdir.getID() == BrowserEntry.ID_GAMES) {
						// games
						list.clear();
						// A "Continue game" entry comes first only when a game is already loaded.
						if (bl.isGameLoaded()) {
							list.add(new BrowserEntry(BrowserEntry.ID_GAME, settings.getLanguage().getPhrase("Continue game"), "C"));
						}
						// Group headers carry "-" as URL and each game a short code in its URL;
						// headers use a separate ID from playable games.
						list.add(new BrowserEntry(BrowserEntry.ID_GAME_GROUP, settings.getLanguage().getPhrase("ACTION GAMES"), "-"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Snake", "sn"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Tanks", "ta"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Tetris", "t"));

						list.add(new BrowserEntry(BrowserEntry.ID_GAME_GROUP, settings.getLanguage().getPhrase("BOARD GAMES"), "-"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Mancala", "m"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Pachisi", "pa"));
						// The puzzle is offered only when images are loaded.
						if (bl.areImagesLoaded()) {
							list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Puzzle", "pu"));
						}

						list.add(new BrowserEntry(BrowserEntry.ID_GAME_GROUP, settings.getLanguage().getPhrase("CARD GAMES"), "-"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Fourty Thieves", "ft"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Klondike", "s"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "La Belle Lucie", "lbl"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Monte Carlo", "mc"));
						list.add(new BrowserEntry(BrowserEntry.ID_GAME, "  " + "Pyramid", "p"));
						lv.setSelectedEntry(sel);
					} else if (curdir != null && curdir.getID() == BrowserEntry.ID_RADIO_FAVORITES) {
						// favorite radio channels
						if (!favoritesByTime) {
							Collections.sort(favoriteChannels, new UsageFavoritesComparator());
						} else {
							Collections.sort(favoriteChannels, new TimeFavoritesComparator());
						}
						list.clear();
						for (int x = 0; x < favoriteChannels.size(); x++) {
							// Channels with zero usage are kept in favoriteChannels but not shown.
							if (favoriteChannels.get(x).getUsage() > 0) {
								list.add(favoriteChannels.get(x).getBrowserEntry());
							}
						}
						lv.setSelectedEntry(sel);
					} else if (curdir != null && curdir.getID() == BrowserEntry.ID_RADIO_USERS) {
						// user radio channels
						list.clear();
						for (int x = 0; x < Main.USER_PRESETS.getRoot().getChildrenCount(); x++) {
							// Each user channel takes its name from the child node and its URL
							// from that node's first child.
							list.add(new BrowserEntry(BrowserEntry.ID_RADIO_USER, Main.USER_PRESETS.getRoot().getChild(x).getElement(), Main.USER_PRESETS
									.getRoot().getChild(x).getChild(0).getElement()));
						}
						lv.setSelectedEntry(sel);
					} else {
						// root: media folders followed by the available functions
						updateStartList();
						list.clear();
						for (int x = 0; x < folders.size(); x++) {
							list.add(folders.get(x));
						}
						for (int x = 0; x < functions.size(); x++) {
							if (functions.get(x).getID() == BrowserEntry.ID_PLAYLISTS) {
								try {
									// Saved Playlists appears only when at least one ".smcpl" file
									// exists, the same test the playlists branch uses.
									File[] files = new File(Main.getProgrampath() + "playlists/").listFiles(new FileFilter() {
										public boolean accept(File pathname) {
											return pathname.getPath().endsWith(".smcpl");
										}
									});
									if (files.length > 0) {
										list.add(functions.get(x));
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (functions.get(x).getID() == BrowserEntry.ID_IMAGES) {
								try {
									// Loaded images appears only when the listener reports images;
									// a failure here just leaves it out.
									if (bl.areImagesLoaded()) {
										list.add(functions.get(x));
									}
								} catch (Exception e) {
								}
							} else if (functions.get(x).getID() == BrowserEntry.ID_RADIO_GROUP) {
								if (settings.getOnlineFeatures()) {
									list.add(functions.get(x));
								}
							} else if (functions.get(x).getID() == BrowserEntry.ID_NEWS_GROUP) {
								if (settings.getOnlineFeatures()) {
									list.add(functions.get(x));
								}
							} else if (functions.get(x).getID() == BrowserEntry.ID_SEARCH_RES) {
								// Search results appears only after a search that found something.
								if (searchlist != null && !searchlist.isEmpty()) {
									list.add(functions.get(x));
								}
							} else {
								list.add(functions.get(x));
							}
						}
						lv.setSelectedEntry(sel);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after whichever branch ran, even when it threw, so the loading increment
				// above is undone and the listener is told the list changed.
				bl.listUpdate();
				loading--;
				if (rl != null) {
					rl.actionPerformed(null);
				}
			}
		}).start();
	}

	/**
	 * Returns the text after the last '/' or '\'; "C:\music/a.mp3" gives "a.mp3", and a name
	 * without separators is returned whole since lastsep stays -1.
	 */
	private String getName(String name) {
		int lastsep = -1;
		for (int x = 0; x < name.length(); x++) {
			if (seps.indexOf(name.charAt(x)) >= 0) {
				lastsep = x;
			}
		}
		return name.substring(lastsep + 1);
	}

	/**
	 * Sorts the shared list in place by the same rule as the favourites view, then copies it,
	 * including channels with zero usage.
	 */
	public RadioChannel[] getFavoriteRadioChannels() {
		if (!favoritesByTime) {
			Collections.sort(favoriteChannels, new UsageFavoritesComparator());
		} else {
			Collections.sort(favoriteChannels, new TimeFavoritesComparator());
		}
		RadioChannel[] out = new RadioChannel[favoriteChannels.size()];
		for (int x = 0; x < favoriteChannels.size(); x++) {
			out[x] = favoriteChannels.get(x);
		}
		return out;
	}

	/**
	 * Because && binds tighter than ||, keys pass when nothing is searching or loading, or always
	 * while in VM_CDDB or VM_YOUTUBE.
	 */
	public void pressDown() {
		if (!searching && loading <= 0 || viewmode == Browser.VM_CDDB || viewmode == Browser.VM_YOUTUBE) {
			switch (viewmode) {
			case VM_BROWSER:
				// In the plain list the ListViewer moves the selection and the registered listener
				// is notified so the list is repainted.
				lv.pressDown();
				rl.actionPerformed(null);
				break;
			case VM_CDDB:
				cdb.pressDown();
				break;
			case VM_GENRECHOOSER:
				gC.pressDown();
				break;
			case VM_FILEINFO:
				fi.pressDown();
				break;
			case VM_SEARCH:
			case VM_SEARCH_IMDB:
			case VM_SEARCH_GOOGLE:
			case VM_SEARCH_OFDB:
			case VM_SEARCH_CDDB_ALBUM:
			case VM_SEARCH_CDDB_ARTIST:
			case VM_SEARCH_CDDB_TRACK:
			case VM_SEARCH_YOUTUBE:
			case VM_SEARCH_LYRICS:
				// All nine text input views share the SMSControl, so movement keys go to it.
				sms.PressDown();
				break;
			case VM_YOUTUBE:
				ytb.pressDown();
				break;
			case VM_IMDB:
				mdb.pressDown();
				break;
			case VM_GOOGLE:
				gib.pressDown();
				break;
			case VM_LYRICS:
				lb.pressDown();
				break;
			case VM_NEWS:
				nb.pressDown();
			}
		}
	}

	public void pressUp() {
		// Same gate as pressDown, so the CDDB and YouTube views scroll while their loads run.
		if (!searching && loading <= 0 || viewmode == Browser.VM_CDDB || viewmode == Browser.VM_YOUTUBE) {
			switch (viewmode) {
			case VM_CDDB:
				cdb.pressUp();
				break;
			case VM_BROWSER:
				lv.pressUp();
				rl.actionPerformed(null);
				break;
			case VM_GENRECHOOSER:
				gC.pressUp();
				break;
			case VM_FILEINFO:
				fi.pressUp();
				break;
			case VM_SEARCH:
			case VM_SEARCH_IMDB:
			case VM_SEARCH_GOOGLE:
			case VM_SEARCH_OFDB:
			case VM_SEARCH_CDDB_ALBUM:
			case VM_SEARCH_CDDB_ARTIST:
			case VM_SEARCH_CDDB_TRACK:
			case VM_SEARCH_YOUTUBE:
			case VM_SEARCH_LYRICS:
				sms.PressUp();
				break;
			case VM_YOUTUBE:
				ytb.pressUp();
				break;
			case VM_IMDB:
				mdb.pressUp();
				break;
			case VM_GOOGLE:
				gib.pressUp();
				break;
			case VM_NEWS:
				nb.pressUp();
				break;
			case VM_LYRICS:
				lb.pressUp();
			}
		}
	}

	public void pressRight() {
		// No exception for the online views here: right is ignored in every view while searching
		// or loading.
		if (!searching && loading <= 0) {
			switch (viewmode) {
			case VM_CDDB:
				cdb.pressRight();
				break;
			case VM_NEWS:
				nb.pressRight();
				break;
			case VM_LYRICS:
				lb.pressRight();
				break;
			case VM_GOOGLE:
				gib.pressRight();
				break;
			// Right does nothing in the YouTube result view.
			case VM_YOUTUBE:
				break;
			case VM_GENRECHOOSER:
				gC.pressRight();
				break;
			case VM_IMDB:
				mdb.pressRight();
				break;
			case VM_FILEINFO:
				// A negative option means no option is selected in the file info view.
				if (fi.getSelectedOption() >= 0) {
					// movie file
					if (fi.getSelectedFile().getFileType() == MediaFile.MEDIAFILE_VIDEO) {
						if (fi.getSelectedOption() == 0) {
							mdb.setSearch(fi.getSelectedFile().getListName(), 0);
							// Marks the jump as coming from file info so pressLeft returns there.
							fromfileInfo = true;
							viewmode = VM_IMDB;
							rl.actionPerformed(null);
						} else {
							if (Main.isOfdb()) {
								if (fi.getSelectedOption() == 1) {
									mdb.setSearch(fi.getSelectedFile().getListName(), 1);
									fromfileInfo = true;
									viewmode = VM_IMDB;
									rl.actionPerformed(null);
								}
								if (fi.getSelectedOption() == 2) {
									gib.setSearch(fi.getSelectedFile().getListName());
									fromfileInfo = true;
									viewmode = VM_GOOGLE;
									rl.actionPerformed(null);
								}
							} else {
								if (fi.getSelectedOption() == 1) {
									gib.setSearch(fi.getSelectedFile().getListName());
									fromfileInfo = true;
									viewmode = VM_GOOGLE;
									rl.actionPerformed(null);
								}
							}
						}
					// music file
					} else if (fi.getSelectedFile().getFileType() == MediaFile.MEDIAFILE_AUDIO) {
						switch (fi.getSelectedOption()) {
						case 0:
							String track;
							// Tag fallback: the ID3v2 title first, then ID3v1, then the list name;
							// an exception while reading a tag counts as a missing value.
							try {
								track = fi.getSelectedFile().getID3v2Tag().getSongTitle();
							} catch (Exception e) {
								track = null;
							}
							if (track == null || track.isEmpty()) {
								try {
									track = fi.getSelectedFile().getID3v1Tag().getSongTitle();
								} catch (Exception e) {
									track = null;
								}
							}
							if (track == null || track.isEmpty()) {
								track = fi.getSelectedFile().getListName();
							}
							cdb.setSearch(track, 2);
							fromfileInfo = true;
							viewmode = VM_CDDB;
							rl.actionPerformed(null);
							break;
						case 2:
							String album;
							try {
								album = fi.getSelectedFile().getID3v2Tag().getAlbum();
							} catch (Exception e) {
								album = null;
							}
							if (album == null || album.isEmpty()) {
								try {
									album = fi.getSelectedFile().getID3v1Tag().getAlbum();
								} catch (Exception e) {
									album = null;
								}
							}
							if (album == null || album.isEmpty()) {
								album = fi.getSelectedFile().getListName();
							}
							cdb.setSearch(album, 1);
							fromfileInfo = true;
							viewmode = VM_CDDB;
							rl.actionPerformed(null);
							break;
						case 1:
						case 3:
							String artist;
							try {
								artist = fi.getSelectedFile().getID3v2Tag().getArtist();
							} catch (Exception e) {
								artist = null;
							}
							if (artist == null || artist.isEmpty()) {
								try {
									artist = fi.getSelectedFile().getID3v1Tag().getArtist();
								} catch (Exception e) {
									artist = null;
								}
							}
							if (artist == null || artist.isEmpty()) {
								artist = fi.getSelectedFile().getListName();
							}
							// Options 1 and 3 share the artist lookup and only differ in which
							// view receives it.
							if (fi.getSelectedOption() == 1) {
								cdb.setSearch(artist, 0);
								viewmode = VM_CDDB;
							} else {
								gib.setSearch(artist);
								viewmode = VM_GOOGLE;
							}
							fromfileInfo = true;
							rl.actionPerformed(null);
							break;
						}
					}
				}
				break;
			case VM_SEARCH:
			case VM_SEARCH_IMDB:
			case VM_SEARCH_GOOGLE:
			case VM_SEARCH_OFDB:
			case VM_SEARCH_CDDB_ALBUM:
			case VM_SEARCH_CDDB_ARTIST:
			case VM_SEARCH_CDDB_TRACK:
			case VM_SEARCH_YOUTUBE:
			case VM_SEARCH_LYRICS:
				sms.PressRight();
				break;
			// Reached in the plain list view; the other views are handled by the cases above.
			default:
				// an empty folder has nothing to enter
				if (list.isEmpty())
					break;
				// Which branch runs depends on the ID of the selected entry.
				if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_NEWS_FEED) {
					nb.setFeed(list.get(lv.getSelectedEntry()).getURL());
					viewmode = VM_NEWS;
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_DIR) {
					// folder or single file
					ArrayList<File> select = list.get(lv.getSelectedEntry()).getF();
					boolean access = false;
					boolean file = false;
					File sel = null;
					for (int x = 0; x < select.size() && !access; x++) {
						if (select.get(x).isDirectory() && select.get(x).canRead()) {
							access = true;
							sel = select.get(x);
						} else if (select.get(x).isFile() && select.get(x).canRead()) {
							file = true;
							sel = select.get(x);
						}
					}
					if (access) {
						// The pushed entry copies the parent's files so returning rebuilds the
						// parent folder; a search menu or search results parent is pushed by ID
						// instead, so going back rebuilds that menu or result list.
						if (curdir != null) {
							BrowserEntry n = new BrowserEntry(sel.getName(), curdir.getF());
							if (curdir.getID() == BrowserEntry.ID_SEARCH) {
								n = new BrowserEntry(BrowserEntry.ID_SEARCH, settings.getLanguage().getPhrase("Search"));
							}
							if (curdir.getID() == BrowserEntry.ID_SEARCH_RES) {
								n = new BrowserEntry(BrowserEntry.ID_SEARCH_RES, settings.getLanguage().getPhrase("Searchresults"));
							}
							// The stored index is restored by pressLeft through
							// updateList(curdir.getIndex()).
							n.setIndex(lv.getSelectedEntry());
							history.add(n);
						} else {
							// At root the parent is recorded as (null, ""), which updateList
							// renders as the root list.
							BrowserEntry n = new BrowserEntry(null, "");
							n.setIndex(lv.getSelectedEntry());
							history.add(n);
						}
						curdir = list.get(lv.getSelectedEntry());
						updateList(0);
					} else if (file) {
						// A selected file opens the file info view instead of being entered.
						fi.setFile(sel.getPath());
						viewmode = VM_FILEINFO;
						rl.actionPerformed(null);
					}
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_PLAYLISTS) {
					File[] files = new File(Main.getProgrampath() + "playlists/").listFiles(new FileFilter() {
						public boolean accept(File pathname) {
							return pathname.getPath().endsWith(".smcpl");
						}
					});
					// Without playlist files, selecting the entry does nothing.
					if (files.length == 0) {
						return;
					}
					curdir = list.get(lv.getSelectedEntry());
					BrowserEntry n = new BrowserEntry(null, "");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
					// Switches the help text to the saved-playlist mode; pressLeft switches it
					// back on leaving.
					bl.setSubViewmode(HelpModule.MODE_SAVED_PL);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_GAMES) {
					curdir = list.get(lv.getSelectedEntry());
					BrowserEntry n = new BrowserEntry(null, "");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH) {
					BrowserEntry n = new BrowserEntry(null, "");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					curdir = list.get(lv.getSelectedEntry());
					updateList(0);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_MEDIA) {
					// Each search entry enables the text input and opens its own input view;
					// pressEnter later decides what the text is used for.
					sms.enable();
					viewmode = VM_SEARCH;
					bl.setSubViewmode(HelpModule.MODE_SMS);
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_IMDB) {
					sms.enable();
					viewmode = VM_SEARCH_IMDB;
					bl.setSubViewmode(HelpModule.MODE_SMS);
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_OFDB) {
					sms.enable();
					viewmode = VM_SEARCH_OFDB;
					bl.setSubViewmode(HelpModule.MODE_SMS);
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_YOUTUBE) {
					sms.enable();
					viewmode = VM_SEARCH_YOUTUBE;
					bl.setSubViewmode(HelpModule.MODE_SMS);
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_CDDB_ALBUM) {
					sms.enable();
					viewmode = VM_SEARCH_CDDB_ALBUM;
					bl.setSubViewmode(HelpModule.MODE_SMS);
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_CDDB_ARTIST) {
					sms.enable();
					viewmode = VM_SEARCH_CDDB_ARTIST;
					bl.setSubViewmode(HelpModule.MODE_SMS);
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_CDDB_TRACK) {
					sms.enable();
					viewmode = VM_SEARCH_CDDB_TRACK;
					bl.setSubViewmode(HelpModule.MODE_SMS);
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_GOOGLE) {
					sms.enable();
					fromfileInfo = false;
					viewmode = VM_SEARCH_GOOGLE;
					bl.setSubViewmode(HelpModule.MODE_SMS);
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_LYRICS) {
					sms.enable();
					fromfileInfo = false;
					viewmode = VM_SEARCH_LYRICS;
					bl.setSubViewmode(HelpModule.MODE_SMS);
					rl.actionPerformed(null);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_SEARCH_RES) {
					// Guarded because this entry only reaches the root list when searchlist is
					// non-empty.
					if (searchlist.size() > 0) {
						curdir = list.get(lv.getSelectedEntry());
						BrowserEntry n = new BrowserEntry(null, "");
						n.setIndex(lv.getSelectedEntry());
						history.add(n);
						updateList(0);
					}
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_RADIO_GROUP) {
					BrowserEntry n;
					// Pushes the current radio group with its URL so going back rebuilds it; at
					// root a (null, "") entry is pushed instead.
					if (curdir == null || curdir.getURL() == null || curdir.getID() != BrowserEntry.ID_RADIO_GROUP && curdir.getF() == null
							&& curdir.getF().get(0) == null) {
						n = new BrowserEntry(null, "");
					} else {
						n = new BrowserEntry(BrowserEntry.ID_RADIO_GROUP, curdir.getFilename(), curdir.getURL());
					}
					curdir = list.get(lv.getSelectedEntry());
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_NEWS_GROUP) {
					BrowserEntry n;
					if (curdir == null || curdir.getURL() == null || curdir.getID() != BrowserEntry.ID_NEWS_GROUP && curdir.getF() == null && curdir.getF().get(0) == null) {
						n = new BrowserEntry(null, "");
					} else {
						n = new BrowserEntry(BrowserEntry.ID_NEWS_GROUP, curdir.getFilename(), curdir.getURL());
					}
					curdir = list.get(lv.getSelectedEntry());
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_RADIO_FAVORITES) {
					// Entering favourites needs at least one channel with usage above zero, the
					// same filter the favourites view applies.
					boolean found = false;
					for (int x = 0; x < favoriteChannels.size(); x++) {
						if (favoriteChannels.get(x).getUsage() > 0) {
							found = true;
						}
					}
					if (!found) {
						return;
					}
					// These entries are only built in the radio root branch, so curdir is that
					// root group; it is pushed itself, carrying the selected index, and restored
					// on back.
					BrowserEntry n = curdir;
					curdir = list.get(lv.getSelectedEntry());
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_RADIO_USERS) {
					BrowserEntry n = curdir;
					curdir = list.get(lv.getSelectedEntry());
					n.setIndex(lv.getSelectedEntry());
					history.add(n);
					updateList(0);
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_IMAGES) {
					// Opens the image view in the main frame when images are loaded; this entry
					// does not change curdir.
					if (bl.areImagesLoaded()) {
						bl.setMainViewMode(SmcFrame.VM_IMAGE);
					}
				} else if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_AUTO_LYRICS) {
					bl.setMainViewMode(SmcFrame.VM_AUTO_LYRICS);
				}
				break;
			}
		}
	}

	/**
	 * In the sub-views left either steps back inside the sub-view or returns to the view it came
	 * from; every such case returns, so only the plain list view reaches the history pop below.
	 */
	public void pressLeft() {
		if (!searching && loading <= 0) {
			switch (viewmode) {
			case VM_CDDB:
				// While an album is open, left closes it inside cdb; otherwise it goes back to
				// file info or the list, depending on fromfileInfo.
				if (cdb.isViewingAlbum()) {
					cdb.pressLeft();
				} else {
					if (fromfileInfo) {
						viewmode = VM_FILEINFO;
					} else {
						viewmode = VM_BROWSER;
					}
					rl.actionPerformed(null);
				}
				return;
			case VM_GENRECHOOSER:
				gC.pressLeft();
				return;
			case VM_FILEINFO:
			// File info and news return straight to the list.
			case VM_NEWS:
				viewmode = VM_BROWSER;
				rl.actionPerformed(null);
				return;
			case VM_SEARCH:
			case VM_SEARCH_IMDB:
			case VM_SEARCH_GOOGLE:
			case VM_SEARCH_OFDB:
			case VM_SEARCH_CDDB_ALBUM:
			case VM_SEARCH_CDDB_ARTIST:
			case VM_SEARCH_CDDB_TRACK:
			case VM_SEARCH_YOUTUBE:
			case VM_SEARCH_LYRICS:
				sms.PressLeft();
				return;
			case VM_GOOGLE:
			case VM_YOUTUBE:
				// The image view first closes an opened image; the YouTube view always leaves.
				if (viewmode == VM_GOOGLE && gib.isViewing()) {
					gib.pressLeft();
				} else {
					if (fromfileInfo) {
						viewmode = VM_FILEINFO;
					} else {
						viewmode = VM_BROWSER;
					}
					rl.actionPerformed(null);
				}
				return;
			case VM_IMDB:
				if (mdb.isViewingMovie()) {
					mdb.pressLeft();
				} else {
					if (fromfileInfo) {
						viewmode = VM_FILEINFO;
					} else {
						viewmode = VM_BROWSER;
					}
					rl.actionPerformed(null);
				}
				return;
			case VM_LYRICS:
				// Lyrics views always go back to the list, never to file info.
				if (lb.isViewingLyrics()) {
					lb.pressLeft();
				} else {
					viewmode = VM_BROWSER;
					rl.actionPerformed(null);
				}
				return;
			}
			// go back one level in the browser history
			if (history.size() > 0) {
				// Leaving the playlists view restores the normal help mode that pressRight
				// changed.
				if (curdir.getID() == BrowserEntry.ID_PLAYLISTS) {
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
				}
				// Pops the last history entry and rebuilds its list with the selection index saved
				// when it was pushed.
				curdir = history.get(history.size() - 1);
				history.remove(history.size() - 1);
				updateList(curdir.getIndex());
			}
		}
	}

	public void pressPgUp() {
		// Same gate as pressDown; the text input and genre chooser views ignore page keys.
		if (!searching && loading <= 0 || viewmode == Browser.VM_CDDB || viewmode == Browser.VM_YOUTUBE) {
			if (viewmode == VM_FILEINFO) {
				fi.pressPgUp();
			} else if (viewmode == VM_YOUTUBE) {
				ytb.pressPgUp();
			} else if (viewmode == VM_CDDB) {
				cdb.pressPgUp();
			} else if (viewmode == VM_GOOGLE) {
				gib.pressPgUp();
			} else if (viewmode == VM_IMDB) {
				mdb.pressPgUp();
			} else if (viewmode == VM_NEWS) {
				nb.pressPageUp();
			} else if (viewmode == VM_LYRICS) {
				lb.pressPgUp();
			} else if (viewmode == VM_BROWSER) {
				lv.pressPgUp();
				rl.actionPerformed(null);
			}
		}
	}

	public void pressPgDown() {
		if (!searching && loading <= 0 || viewmode == Browser.VM_CDDB || viewmode == Browser.VM_YOUTUBE) {
			if (viewmode == VM_FILEINFO) {
				fi.pressPgDown();
			} else if (viewmode == VM_YOUTUBE) {
				ytb.pressPgDown();
			} else if (viewmode == VM_CDDB) {
				cdb.pressPgDown();
			} else if (viewmode == VM_GOOGLE) {
				gib.pressPgDown();
			} else if (viewmode == VM_IMDB) {
				mdb.pressPgDown();
			} else if (viewmode == VM_NEWS) {
				nb.pressPageDown();
			} else if (viewmode == VM_LYRICS) {
				lb.pressPgDown();
			} else if (viewmode == VM_BROWSER) {
				lv.pressPgDown();
				rl.actionPerformed(null);
			}
		}
	}

	public void pressNumber(int n) {
		// Digits only matter in the text input views, where the SMSControl handles them.
		if (!searching && loading <= 0) {
			switch (viewmode) {
			case VM_SEARCH:
			case VM_SEARCH_IMDB:
			case VM_SEARCH_GOOGLE:
			case VM_SEARCH_OFDB:
			case VM_SEARCH_CDDB_ALBUM:
			case VM_SEARCH_CDDB_ARTIST:
			case VM_SEARCH_CDDB_TRACK:
			case VM_SEARCH_YOUTUBE:
			case VM_SEARCH_LYRICS:
				sms.PressNumber(n);
				break;
			}
		}
	}

	/**
	 * Enter opens a news feed in the list, otherwise drives the search flow; in every text input
	 * view an inactive enter cancels back to the list, and an active one needs at least two
	 * characters.
	 */
	public void pressEnter() {
		if (!searching && loading <= 0) {
			if (viewmode == VM_BROWSER) {
				// No empty-list check here before reading the selection.
				if (list.get(lv.getSelectedEntry()).getID() == BrowserEntry.ID_NEWS_FEED) {
					nb.setFeed(list.get(lv.getSelectedEntry()).getURL());
					viewmode = VM_NEWS;
					rl.actionPerformed(null);
				}
			} else if (viewmode == VM_SEARCH) {
				if (!sms.isEnterActive()) {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					sms.disable();
					rl.actionPerformed(null);
				} else {
					// The local media search does not run yet: it first opens the GenreChooser to
					// pick the folder scope.
					if (sms.getText().length() > 1) {
						sms.disable();
						gC.reset();
						viewmode = VM_GENRECHOOSER;
						bl.setSubViewmode(HelpModule.MODE_GENRECHOOSER);
						rl.actionPerformed(null);
					}
				}
			} else if (viewmode == VM_GOOGLE) {
				gib.pressEnter();
			} else if (viewmode == VM_GENRECHOOSER) {
				// With ENTER chosen the search starts on its own thread, which sets searching and
				// so blocks keys until it ends; with CANCEL the view returns to the list.
				if (gC.isEnter()) {
					String s = sms.getText();
					if (s.length() > 1) {
						new Thread(new SearchThread(s)).start();
					}
				} else {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					rl.actionPerformed(null);
				}
			} else if (viewmode == VM_SEARCH_IMDB) {
				if (!sms.isEnterActive()) {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					sms.disable();
					rl.actionPerformed(null);
				} else {
					if (sms.getText().length() > 1) {
						sms.disable();
						// Mode 0 here and mode 1 for VM_SEARCH_OFDB select which movie database
						// mdb searches.
						mdb.setSearch(sms.getText(), 0);
						fromfileInfo = false;
						viewmode = VM_IMDB;
						bl.setSubViewmode(HelpModule.MODE_BROWSER);
						rl.actionPerformed(null);
					}
				}
			} else if (viewmode == VM_SEARCH_OFDB) {
				if (!sms.isEnterActive()) {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					sms.disable();
					rl.actionPerformed(null);
				} else {
					if (sms.getText().length() > 1) {
						sms.disable();
						mdb.setSearch(sms.getText(), 1);
						fromfileInfo = false;
						viewmode = VM_IMDB;
						bl.setSubViewmode(HelpModule.MODE_BROWSER);
						rl.actionPerformed(null);
					}
				}
			} else if (viewmode == VM_SEARCH_YOUTUBE) {
				if (!sms.isEnterActive()) {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					sms.disable();
					rl.actionPerformed(null);
				} else {
					if (sms.getText().length() > 1) {
						sms.disable();
						// Here the view is switched and repainted before the search starts, so the
						// result view is already showing when loading begins.
						viewmode = VM_YOUTUBE;
						bl.setSubViewmode(HelpModule.MODE_BROWSER);
						rl.actionPerformed(null);
						ytb.setSearch(sms.getText());
					}
				}
			} else if (viewmode == VM_SEARCH_GOOGLE) {
				if (!sms.isEnterActive()) {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					sms.disable();
					rl.actionPerformed(null);
				} else {
					if (sms.getText().length() > 1) {
						sms.disable();
						viewmode = VM_GOOGLE;
						bl.setSubViewmode(HelpModule.MODE_BROWSER);
						rl.actionPerformed(null);
						gib.setSearch(sms.getText());
					}
				}
			} else if (viewmode == VM_SEARCH_LYRICS) {
				if (!sms.isEnterActive()) {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					sms.disable();
					rl.actionPerformed(null);
				} else {
					if (sms.getText().length() > 1) {
						sms.disable();
						viewmode = VM_LYRICS;
						bl.setSubViewmode(HelpModule.MODE_LYRICS);
						rl.actionPerformed(null);
						lb.setSearch(sms.getText());
					}
				}
			} else if (viewmode == VM_SEARCH_CDDB_ALBUM) {
				if (!sms.isEnterActive()) {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					sms.disable();
					rl.actionPerformed(null);
				} else {
					if (sms.getText().length() > 1) {
						sms.disable();
						fromfileInfo = false;
						viewmode = VM_CDDB;
						bl.setSubViewmode(HelpModule.MODE_BROWSER);
						rl.actionPerformed(null);
						// cdb search modes follow the menu: 1 for album, 0 for artist, 2 for
						// track, the same numbers pressRight uses from file info.
						cdb.setSearch(sms.getText(), 1);
					}
				}
			} else if (viewmode == VM_SEARCH_CDDB_ARTIST) {
				if (!sms.isEnterActive()) {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					sms.disable();
					rl.actionPerformed(null);
				} else {
					if (sms.getText().length() > 1) {
						sms.disable();
						fromfileInfo = false;
						viewmode = VM_CDDB;
						bl.setSubViewmode(HelpModule.MODE_BROWSER);
						rl.actionPerformed(null);
						cdb.setSearch(sms.getText(), 0);
					}
				}
			} else if (viewmode == VM_SEARCH_CDDB_TRACK) {
				if (!sms.isEnterActive()) {
					viewmode = VM_BROWSER;
					bl.setSubViewmode(HelpModule.MODE_BROWSER);
					sms.disable();
					rl.actionPerformed(null);
				} else {
					if (sms.getText().length() > 1) {
						sms.disable();
						fromfileInfo = false;
						viewmode = VM_CDDB;
						bl.setSubViewmode(HelpModule.MODE_BROWSER);
						rl.actionPerformed(null);
						cdb.setSearch(sms.getText(), 2);
					}
				}
			}
		}
	}

	/**
	 * Wraps a File so visited directories can be found in an ArrayList by path.
	 */
	class LFile {
		private File f;

		public LFile(File f) {
			this.f = f;
		}

		public File getF() {
			return f;
		}

		public boolean equals(Object e) {
			if (!(e instanceof LFile)) {
				return false;
			}
			// Two LFiles are equal when their path strings match exactly, so ArrayList.contains in
			// search finds a directory that was already visited.
			return f.getPath().compareTo(((LFile) e).getF().getPath()) == 0;
		}
	}

	/**
	 * Paints directly without clearing first.
	 */
	public void update(Graphics g) {
		paintComponent(g);
	}

	/**
	 * In the list view it draws the background, a header naming the current place, a rule, and the
	 * ListViewer below it; other views paint themselves over the full size.
	 */
	public void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		switch (viewmode) {
		case VM_BROWSER:
			g2.setFont(new Font("Arial", 0, settings.getFontsize()));
			FontMetrics fM = g2.getFontMetrics();
			int entryHeight = fM.getHeight();
			int width = getWidth();
			int height = getHeight();
			Common.drawBackGround(g2, settings, width, height, settings.getLanguage().getPhrase("MEDIA BROWSER"));
			g2.setColor(settings.getSkin().getListFrontColor());
			String dir = "";
			// The header is the first folder path for folder entries, or a label built from
			// curdir's ID for the other views.
			if (curdir != null && curdir.getF() != null && curdir.getF().get(0) != null) {
				dir = curdir.getF().get(0).getPath();
			} else if (curdir != null && curdir.getID() == BrowserEntry.ID_PLAYLISTS) {
				dir = settings.getLanguage().getPhrase("Saved Playlists");
			} else if (curdir != null && curdir.getID() == BrowserEntry.ID_SEARCH) {
				dir = settings.getLanguage().getPhrase("Search");
			} else if (curdir != null && curdir.getID() == BrowserEntry.ID_SEARCH_RES) {
				dir = settings.getLanguage().getPhrase("Searchresults") + " (" + searchString + ")";
			} else if (curdir != null && curdir.getID() == BrowserEntry.ID_RADIO_GROUP) {
				// substring(1) drops the leading "|" of the preset path, so "|Jazz|Smooth" shows
				// as "Radio> Jazz|Smooth".
				dir = settings.getLanguage().getPhrase("Radio") + "> " + curdir.getURL().substring(1);
			} else if (curdir != null && curdir.getID() == BrowserEntry.ID_NEWS_GROUP) {
				dir = settings.getLanguage().getPhrase("News") + "> " + curdir.getURL().substring(1);
			} else if (curdir != null && curdir.getID() == BrowserEntry.ID_RADIO_FAVORITES) {
				dir = settings.getLanguage().getPhrase("Radio") + "> " + settings.getLanguage().getPhrase("Favorite Channels");
			} else if (curdir != null && curdir.getID() == BrowserEntry.ID_RADIO_USERS) {
				dir = settings.getLanguage().getPhrase("Radio") + "> " + settings.getLanguage().getPhrase("User Channels");
			} else if (curdir != null && curdir.getID() == BrowserEntry.ID_GAMES) {
				dir = settings.getLanguage().getPhrase("Games") + ">";
			} else {
				dir = settings.getLanguage().getPhrase("Root");
			}
			boolean crop = false;
			// Drops leading characters until the text fits in width minus 40 pixels, then marks
			// the cut with "...", so the end of a long path stays visible.
			while (fM.getStringBounds(dir, g).getWidth() > width - 40) {
				dir = dir.substring(1);
				crop = true;
			}
			if (crop) {
				dir = "..." + dir;
			}
			g2.drawString(dir, 5, 2 * entryHeight);
			// The list starts three pixels below the header baseline line and fills the rest of
			// the height.
			lv.paint(g, 0, 2 * entryHeight + 3, width, height - 2 * entryHeight - 3);
			g2.setColor(settings.getSkin().getListFrontColor());
			g2.drawLine(0, 2 * entryHeight + 2, width, 2 * entryHeight + 2);
			settings.getSkin().setTopSize(width, entryHeight);
			// Paint clamps a negative counter to zero and switches the waiting indicator from the
			// counter.
			if (loading < 0) {
				loading = 0;
			}
			if (loading > 0) {
				bl.setWaiting(true);
			} else {
				bl.setWaiting(false);
			}
			break;
		case VM_FILEINFO:
			fi.paintComponent(g2, getWidth(), getHeight());
			break;
		case VM_SEARCH:
		case VM_SEARCH_IMDB:
		case VM_SEARCH_GOOGLE:
		case VM_SEARCH_YOUTUBE:
		case VM_SEARCH_OFDB:
		case VM_SEARCH_CDDB_ALBUM:
		case VM_SEARCH_CDDB_TRACK:
		case VM_SEARCH_CDDB_ARTIST:
		case VM_SEARCH_LYRICS:
			sms.paint(g2, getWidth(), getHeight());
			break;
		case VM_GENRECHOOSER:
			gC.paint(g2, getWidth(), getHeight());
			break;
		case VM_YOUTUBE:
			ytb.paintComponent(g2, getWidth(), getHeight());
			break;
		case VM_CDDB:
			cdb.paintComponent(g2, getWidth(), getHeight());
			break;
		case VM_GOOGLE:
			gib.paintComponent(g2, getWidth(), getHeight());
			break;
		case VM_IMDB:
			mdb.paintComponent(g2, getWidth(), getHeight());
			break;
		case VM_NEWS:
			nb.paint(g2, getWidth(), getHeight());
			break;
		case VM_LYRICS:
			lb.paint(g2, getWidth(), getHeight());
			break;
		}
	}

	/**
	 * Only the list and file info views expose their rows; other views return an empty array.
	 */
	public String[] getStringList() {
		switch (viewmode) {
		case VM_BROWSER:
			return lv.getStringList();
		case VM_FILEINFO:
			return fi.getStringList();
		default:
			return new String[0];
		}
	}

	/**
	 * Views without a list report index 0.
	 */
	public int getSelectedListEntry() {
		switch (viewmode) {
		case VM_BROWSER:
			return lv.getSelectedEntry();
		case VM_FILEINFO:
			return fi.getSelectedEntry();
		default:
			return 0;
		}
	}

	/**
	 * Splits at every c, trimming each piece; the last piece runs to the end of the string, so
	 * "rock " yields just "rock", while "rock  live" yields "rock", "" and "live".
	 */
	private String[] splitString(String s, char c) {
		ArrayList<String> searches = new ArrayList<String>();
		int lastspace = -1;
		for (int x = 0; x < s.length(); x++) {
			if (s.charAt(x) == c || x == s.length() - 1) {
				if (x == s.length() - 1) {
					searches.add(s.substring(lastspace + 1).trim());
				} else {
					searches.add(s.substring(lastspace + 1, x).trim());
				}
				lastspace = x;
			}
		}
		return searches.toArray(new String[0]);
	}

	/**
	 * Searches every root folder, each File of each folder entry, sharing one visited list and one
	 * result cap; matching folders are sorted first, then matching files sorted and appended.
	 */
	private ArrayList<BrowserEntry> search(String s) {
		String dirprefix = "+ ";
		if (settings.getSkin().getIcon(SmcSkin.ICON_FOLDER) != null) {
			dirprefix = "";
		}
		ArrayList<LFile> used = new ArrayList<LFile>();
		ArrayList<BrowserEntry> out = new ArrayList<BrowserEntry>();
		ArrayList<BrowserEntry> files = new ArrayList<BrowserEntry>();
		for (int x = 0; x < folders.size(); x++) {
			if (folders.get(x).getF() != null) {
				for (int y = 0; y < folders.get(x).getF().size(); y++) {
					search(out, files, used, splitString(s, ' '), folders.get(x).getF().get(y), dirprefix);
				}
			}
		}
		Collections.sort(out, new EntryComparator());
		Collections.sort(files, new EntryComparator());
		for (int x = 0; x < files.size(); x++) {
			out.add(files.get(x));
		}
		return out;
	}

	/**
	 * Same as the search over all folders, but limited to the given directories, the Files of the
	 * folder chosen in the GenreChooser.
	 */
	private ArrayList<BrowserEntry> search(String s, ArrayList<File> dir) {
		String dirprefix = "+ ";
		if (settings.getSkin().getIcon(SmcSkin.ICON_FOLDER) != null) {
			dirprefix = "";
		}
		ArrayList<LFile> used = new ArrayList<LFile>();
		ArrayList<BrowserEntry> out = new ArrayList<BrowserEntry>();
		ArrayList<BrowserEntry> files = new ArrayList<BrowserEntry>();
		for (int x = 0; x < dir.size(); x++) {
			search(out, files, used, splitString(s, ' '), dir.get(x), dirprefix);
		}
		Collections.sort(out, new EntryComparator());
		Collections.sort(files, new EntryComparator());
		for (int x = 0; x < files.size(); x++) {
			out.add(files.get(x));
		}
		return out;
	}

	// recursive search: a match needs every search word in the name; matched folders are not descended into
	private void search(ArrayList<BrowserEntry> dirlist, ArrayList<BrowserEntry> filelist, ArrayList<LFile> used, String[] s, File f, String dirprefix) {
		// Stops adding once the combined count reaches maxSearchResults, including for calls
		// already queued in the loops above.
		if (dirlist.size() + filelist.size() >= maxSearchResults) {
			return;
		}
		File[] files;
		boolean found = true;
		BrowserEntry n;
		for (int x = 0; x < s.length; x++) {
			// Matching is case-insensitive and every word must occur somewhere in the name; for
			// "live rock", "Rock Live 1999" matches and "Rock Hits" does not.
			if (!f.getName().toLowerCase().contains(s[x].toLowerCase())) {
				found = false;
			}
		}
		if (found) {
			if (f.isDirectory()) {
				n = new BrowserEntry(f, dirprefix + f.getName());
				if (!dirlist.contains(n)) {
					dirlist.add(n);
				}
			}
			// Matching files are added whatever their extension, unlike the folder listing, which
			// keeps only media files.
			if (f.isFile()) {
				n = new BrowserEntry(f, f.getName());
				if (!filelist.contains(n)) {
					filelist.add(n);
				}
			}
		} else {
			// A non-matching directory is marked visited before its children are scanned, so a
			// directory reached again is skipped.
			if (f.isDirectory()) {
				used.add(new LFile(f));
				files = f.listFiles();
				// listFiles gives null for a directory that cannot be read; such a directory adds
				// nothing.
				if (files == null) {
					return;
				}
				for (int x = 0; x < files.length; x++) {
					if (!used.contains(new LFile(files[x]))) {
						search(dirlist, filelist, used, s, files[x], dirprefix);
					}
				}
			}
		}
	}

	/**
	 * Handed to the online sub-views so their loads share the browser's loading counter and
	 * waiting indicator.
	 */
	class Loader implements LoadListener {
		public void setLoading(boolean l) {
			// A negative counter is reset to zero before adjusting, so an extra decrement cannot
			// leave the counter below zero going into the next load.
			if (loading < 0) {
				loading = 0;
			}
			if (l) {
				loading++;
			} else {
				loading--;
			}
			if (loading > 0) {
				bl.setWaiting(true);
			} else {
				bl.setWaiting(false);
			}
		}
	}

	/**
	 * Forwards through the field rather than a captured listener, so it reaches whatever
	 * addRepaintListener last set.
	 */
	class RepaintListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			rl.actionPerformed(null);
		}
	}

	/**
	 * Chooses the scope of a media search: sel 0 is all folders and sel n is the n-th folder
	 * entry; selection is true when ENTER is focused and false when CANCEL is.
	 */
	class GenreChooser {

		private int sel;
		private ArrayList<BrowserEntry> genres;
		private boolean selection;
		private ActionListener al;

		public GenreChooser(ActionListener al) {
			this.al = al;
			// Only entries with ID_DIR from the root folders can be chosen.
			genres = new ArrayList<BrowserEntry>();
			for (int x = 0; x < folders.size(); x++) {
				if (folders.get(x).getID() == BrowserEntry.ID_DIR) {
					genres.add(folders.get(x));
				}
			}
			selection = true;
			sel = 0;
		}

		/**
		 * Only refocuses ENTER; the chosen folder is kept from the last search.
		 */
		public void reset() {
			selection = true;
		}

		/**
		 * Wraps over size+1 positions: with 3 folders, right from 3 goes to 0 (all), and left from
		 * 0 goes to 3.
		 */
		public void pressRight() {
			sel++;
			if (sel > genres.size()) {
				sel = 0;
			}
			al.actionPerformed(null);
		}

		public void pressLeft() {
			sel--;
			if (sel < 0) {
				sel = genres.size();
			}
			al.actionPerformed(null);
		}

		/**
		 * With only two buttons, up and down both toggle the focus.
		 */
		public void pressUp() {
			selection = !selection;
			al.actionPerformed(null);
		}

		public void pressDown() {
			selection = !selection;
			al.actionPerformed(null);
		}

		public boolean isAll() {
			return (sel == 0);
		}

		/**
		 * Valid only when isAll() is false, since sel 0 has no folder.
		 */
		public BrowserEntry getSelected() {
			return genres.get(sel - 1);
		}

		public boolean isEnter() {
			return selection;
		}

		/**
		 * The height is split into 11 units: the prompt sits in units 1-3, the chosen folder in
		 * 3-5, ENTER in a box over 5-7 and CANCEL in a box over 8-10, with a thicker box three
		 * pixels larger around the focused one.
		 */
		public void paint(Graphics2D g, int width, int height) {
			g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
			settings.getSkin().setListSize(width, height);
			if (settings.getSkin().getListback() != null) {
				g.drawImage(settings.getSkin().getListback(), 0, 0, null);
			} else {
				g.setColor(settings.getSkin().getListBackColor());
				g.fillRect(0, 0, width, height);
			}
			FontMetrics fM = g.getFontMetrics();
			double unit = (double) height / 11.0;
			int textx, texty, textWidth;
			int textHeight = fM.getHeight();
			String t;
			g.setColor(settings.getSkin().getListFrontColor());
			t = settings.getLanguage().getPhrase("Select folder to search in");
			// While the search runs the prompt becomes a progress text.
			if (searching) {
				t = settings.getLanguage().getPhrase("Searching...");
			}
			textWidth = (int) fM.getStringBounds(t, g).getWidth();
			textx = (width - textWidth) / 2;
			// Centres the baseline in a two-unit band: with height 440 the unit is 40 and for a
			// 20-pixel font the first band gives 40 + (80 - 20) / 2 + 20 = 90.
			texty = (int) (unit + (2.0 * unit - textHeight) / 2.0 + textHeight);
			g.drawString(t, textx, texty);
			t = "<All>";
			if (sel > 0) {
				t = "<" + genres.get(sel - 1).getFilename() + ">";
			}
			textWidth = (int) fM.getStringBounds(t, g).getWidth();
			textx = (width - textWidth) / 2;
			texty = (int) (3.0 * unit + (2.0 * unit - textHeight) / 2.0 + textHeight);
			g.drawString(t, textx, texty);
			textWidth = (int) fM.getStringBounds(settings.getLanguage().getPhrase("ENTER"), g).getWidth();
			textx = (width - textWidth) / 2;
			texty = (int) (5.0 * unit + (2.0 * unit - textHeight) / 2.0 + textHeight);
			g.drawString(settings.getLanguage().getPhrase("ENTER"), textx, texty);
			textWidth = (int) fM.getStringBounds(settings.getLanguage().getPhrase("CANCEL"), g).getWidth();
			textx = (width - textWidth) / 2;
			texty = (int) (8.0 * unit + (2.0 * unit - textHeight) / 2.0 + textHeight);
			g.drawString(settings.getLanguage().getPhrase("CANCEL"), textx, texty);
			g.drawRect(10, (int) (5.0 * unit), width - 20, (int) (2.0 * unit));
			g.drawRect(10, (int) (8.0 * unit), width - 20, (int) (2.0 * unit));
			g.setStroke(new BasicStroke(2.0f));
			if (selection) {
				g.drawRect(7, (int) (5.0 * unit) - 3, width - 14, (int) (2.0 * unit) + 6);
			}
			if (!selection) {
				g.drawRect(7, (int) (8.0 * unit) - 3, width - 14, (int) (2.0 * unit) + 6);
			}
			g.setStroke(new BasicStroke(1.0f));

			// The title bar is painted last so it sits over the background image or fill.
			String title = settings.getLanguage().getPhrase("Search").toUpperCase();
			int titleWidth = (int) fM.getStringBounds(title, g).getWidth();
			int entryHeight = fM.getHeight();
			settings.getSkin().setTopSize(width, width);
			if (settings.getSkin().getTop() != null) {
				g.drawImage(settings.getSkin().getTop(), 0, 0, width, entryHeight, null);
			} else {
				g.drawLine(0, entryHeight + 2, width, entryHeight + 2);
			}
			g.setColor(settings.getSkin().getTopFontColor());
			g.drawString(title, (width - titleWidth) / 2, entryHeight - 3);
		}
	}

	/**
	 * Runs a media search off the key thread; searching stays true for the whole run, blocking
	 * keys.
	 */
	class SearchThread implements Runnable {

		private String s;

		public SearchThread(String s) {
			this.s = s;
		}

		public void run() {
			searching = true;
			try {
				rl.actionPerformed(null);
				// sel 0 searches every folder, otherwise only the Files of the chosen folder.
				if (gC.isAll()) {
					searchlist = search(s);
				} else {
					searchlist = search(s, gC.getSelected().getF());
				}
				// searchString is set even when nothing is found, so the root search results label
				// reflects the latest text.
				searchString = s;
				// Only a non-empty result changes view: the ID_SEARCH_MEDIA entry that opened the
				// input is still selected, since keys in the input views never move the list, so
				// it becomes curdir and updateList shows searchlist.
				if (searchlist.size() > 0) {
					curdir = list.get(lv.getSelectedEntry());
					BrowserEntry n = new BrowserEntry(null, "");
					n.setIndex(lv.getSelectedEntry());
					history.add(n);

					viewmode = VM_BROWSER;
					sms.disable();
					updateList(0);
				}
			} catch (Exception e) {
				// A failed search is logged and the view stays on the genre chooser.
				Main.log("SEARCH> " + e.getMessage());
			}
			// Cleared whether or not the search found anything or threw.
			searching = false;
		}
	}

	/**
	 * Case-insensitive order by shown name, so "apple" sorts before "Banana".
	 */
	class EntryComparator implements Comparator<BrowserEntry> {
		public int compare(BrowserEntry o1, BrowserEntry o2) {
			return o1.getFilename().compareToIgnoreCase(o2.getFilename());
		}
	}

	/**
	 * Higher usage first, then the larger time value first, then name without case.
	 */
	class UsageFavoritesComparator implements Comparator<RadioChannel> {
		public int compare(RadioChannel o1, RadioChannel o2) {
			if (o2.getUsage() == o1.getUsage()) {
				if (o2.getTime() == o1.getTime()) {
					return o1.getName().compareToIgnoreCase(o2.getName());
				} else {
					return (int) (o2.getTime() - o1.getTime());
				}
			} else {
				return (int) (o2.getUsage() - o1.getUsage());
			}
		}
	}

	/**
	 * Larger time value first, then higher usage, then name without case.
	 */
	class TimeFavoritesComparator implements Comparator<RadioChannel> {
		public int compare(RadioChannel o1, RadioChannel o2) {
			if (o2.getTime() == o1.getTime()) {
				if (o2.getUsage() == o1.getUsage()) {
					return o1.getName().compareToIgnoreCase(o2.getName());
				} else {
					return (int) (o2.getUsage() - o1.getUsage());
				}
			} else {
				return (int) (o2.getTime() - o1.getTime());
			}
		}
	}

}
