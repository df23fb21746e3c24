package BackEnd.MediaCenter;

import DataTree.ArrayTreeNode;
import DataTree.DataTree;
import DataTree.Position;

import FrontEnd.Browser.BrowserEntry;
import FrontEnd.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Builds playlists from a single file, a directory tree, or a saved playlist file.
 */
public class PlayListFactory {

	private static boolean addImages = false;

	private static final int SUBDIRECTORY_HUGE_LIMIT = 4;

	private static final int FILE_HUGE_LIMIT = 100;

	/**
	 * This method will create a playlist from a file and will return it from the
	 * method
	 * 
	 * @param f is the file to analyze, to search within it and create a playlist
	 *          from, it can also accept only one file and will return a playlist
	 *          with one element
	 * 
	 * @return a playlist made with the file given as a parameter
	 */
	public static PlayList createPlaylistFromFile(File f) {
		// Null, missing or unreadable input gives an empty playlist, never null.
		if (f == null) {
			return new PlayList();
		}
		if (!f.exists() || !f.canRead()) {
			return new PlayList();
		}

		Main.log("PL> Creating playlist from file " + f.getPath());
		PlayList out = new PlayList();

		if (f.isFile()) {
			try {
				// A file that fails to load is skipped, leaving the playlist empty.
				out.add(new MediaFile(f.getPath()));
			} catch (Exception e) {
				/* The case where the file given was corrupted or not found */
			}
		} else if (f.isDirectory()) {
			parseDirectory(f, out);
		}
		// when there are playable tracks, images are dropped unless they are wanted
		if (out.size() > 0 && !addImages)
		{
			out.getImagePlaylist().clear();
		}
		return out;
	}

	/**
	 * Counts add up across all entries of the browser entry and stop as soon as either limit is
	 * passed; for example, a fifth subdirectory makes it huge.
	 */
	public static boolean isDirectoryHuge(BrowserEntry f) {
		if (f == null || f.getF() == null) {
			return false;
		}
		int subDirs = 0;
		int files = 0;
		for (File d : f.getF()) {
			try {
				int out[] = getDirectorySize(d);
				subDirs += out[0];
				files += out[1];
			} catch (Exception e) {
			}
			if (files > FILE_HUGE_LIMIT) {
				return true;
			}
			if (subDirs > SUBDIRECTORY_HUGE_LIMIT) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Returns {subdirectories, files} for the whole tree, counting every file rather than only
	 * media. A plain file gives {0, 1}. It returns early once a limit is passed, so the counts are
	 * then lower bounds.
	 */
	private static int[] getDirectorySize(File f) {
		if (f == null) {
			return new int[] { 0, 0 };
		}
		if (!f.isDirectory()) {
			return new int[] { 0, 1 };
		}

		File[] files = f.listFiles();
		int subDirs = 0;
		int filecount = 0;
		if (files == null) {
			return new int[] { 0, 0 };
		}

		for (int x = 0; x < files.length; x++) {
			if (files[x].isDirectory()) {
				try {
					int sub[] = getDirectorySize(files[x]);
					// The +1 counts the subdirectory itself.
					subDirs += sub[0] + 1;
					filecount += sub[1];
				} catch (Exception e) {
				}
				if (filecount > FILE_HUGE_LIMIT) {
					return new int[] { subDirs, filecount };
				}

				if (subDirs > SUBDIRECTORY_HUGE_LIMIT) {
					return new int[] { subDirs, filecount };
				}
			} else if (files[x].isFile()) {
				filecount++;
			}
		}

		return new int[] { subDirs, filecount };
	}

	private static int isDirectoryHuge2(File f) {
		if (!f.isDirectory()) {
			return 0;
		}
		File[] files = f.listFiles();
		int subDirs = 0;
		if (files.length > FILE_HUGE_LIMIT) {
			return 5;
		}
		for (int x = 0; x < files.length; x++) {
			if (files[x].isDirectory()) {
				subDirs++;
			}
			if (subDirs > SUBDIRECTORY_HUGE_LIMIT) {
				return subDirs;
			}
		}

		return subDirs;
	}

	/**
	 * This method is called recursively every time a directory is found within the
	 * initial directory, it is used to create a playlist from all the files that
	 * this folder and its subfolders have
	 * 
	 * @param f is the file to parse, in this case directory to create a list with
	 * @param p is the arraylist to add the files, used by the class internally for
	 *          the recursion calls
	 */
	private static void parseDirectory(File f, PlayList p) {
		if ((f == null || !f.exists() || !f.canRead())) {
			return;
		}
		// Stops descending once the playlist is full; images do not count toward its size.
		if (p.size() >= PlayList.getmaxSize())
			return;

		File[] files = f.listFiles();
		if (files == null)
			return;
		ArrayList<File> ds = new ArrayList<File>();
		ArrayList<File> fs = new ArrayList<File>();

		for (int x = 0; x < files.length; x++) {
			if (files[x].isDirectory()) {
				ds.add(files[x]);
			} else if (files[x].isFile()) {
				if (MediaExtension.isAudioFile(files[x].getName()) || MediaExtension.isVideoFile(files[x].getName())
						|| MediaExtension.isImageFile(files[x].getName())) {
					fs.add(files[x]);
				}
			}
			// Stops collecting only when this directory alone holds maxSize matching files.
			if (fs.size() >= PlayList.getmaxSize())
				break;
		}
		// Case-insensitive name order. Subdirectories are parsed first, so files in deeper folders
		// come before this folder's own files.
		Collections.sort(fs, new fileComparator());
		Collections.sort(ds, new fileComparator());
		for (int x = 0; x < ds.size(); x++) {
			parseDirectory(ds.get(x), p);
		}
		for (int x = 0; x < fs.size(); x++) {
			if (p.size() >= PlayList.getmaxSize()) {
				return;
			}
			try {
				p.add(new MediaFile(fs.get(x).getPath()));
			} catch (Exception e) {
			}
		}

	}

	public static PlayList loadPlayList(String name) {
		Main.log("PL> Loading playlist " + name);
		PlayList out = new PlayList();
		try {
			// Each child of the root holds one path. A missing or unreadable list file gives an
			// empty playlist, and entries that fail to load are skipped one by one.
			ArrayTreeNode<String> pl = new DataTree(new File(Main.getProgrampath() + "playlists/" + name + ".smcpl"))
					.getRoot();
			ArrayList<Position<String>> tracks = pl.getChildren();

			for (int x = 0; x < tracks.size(); x++) {
				try {
					out.add(new MediaFile(tracks.get(x).getElement()));
				} catch (Exception e) {
					System.out.println("Could not add file " + tracks.get(x).getElement());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return out;
	}

	public static boolean getAddImages() {
		return PlayListFactory.addImages;
	}

	public static void setAddImages(boolean addImages) {
		PlayListFactory.addImages = addImages;
	}

	static class fileComparator implements Comparator<File> {

		@Override
		public int compare(File o1, File o2) {
			return o1.getName().compareToIgnoreCase(o2.getName());
		}

	}
}
