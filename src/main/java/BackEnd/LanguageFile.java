/*
 * Maps the program's fixed English interface phrases to translated ones by position, so line N of
 * a language file translates the English phrase at index N. The no-argument constructor uses the
 * English array directly. The file constructor reads one line per English phrase, fills any line
 * it cannot get with the English phrase, and switches wholly to English if loading fails.
 * getPhrase finds the index of the English text it is given and returns the phrase stored at that
 * index.
 */
package BackEnd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class LanguageFile {
	/**
	 * Index-aligned with the English array, so both must keep the same length and order.
	 */
	private String[] phrases;
	private String name;

	/**
	 * This array holds all phrases in English language
	 */
	private final String[] english = {
			/* LOADING SCREEN */"Loading playlists...", "Buffering...", "Connecting...",
			/* LEFT WINDOW -BROWSER */"Saved Playlists", "Radio", "Search", "Searchresults", "Favorite Channels", "Root",
			/* TEXT FIELD TEXT */"MEDIA BROWSER", "Select folder to search in", "Searching...",
			/* ENTER, Cancel and yes/no (MID LEFT BUTTONS) */"ENTER", "CANCEL", "YES", "NO",
			/* OPTIONS PANE,DONT CHANGE LIST ORDER*/ "OPTIONS", "Repeat", "Random", "Include images in playlists", "HDD playlist history size", "Mem playlist history size", "Track history size",
			"Repeat 1-track playlists", "Maximum playlist size", "Display stereo volume", "Image show time in seconds",
			"Always on top", "Show hidden files", "Enable logging", "Radio favorites size",
			"Radio connection time out in seconds", "Font size", "Show advanced settings", "Update radio stations",
			"Update SMC", "Sort radio favorites by", "Number of times played", "Time played", "Skin",
			"Display size",
			/* IN PLAYLIST PANE,BUTTONS AND MESSAGES */"PLAYLIST", "SAVE THIS PLAYLIST", "REMOVE THIS PLAYLIST",
			"Downloading", "List up to date", "is up to date", "Could not connect to server",
			"Adding file(s) to playlist...", "Creating playlist...", "Removed playlist...",
			"Directory is huge. Sure to load it?", "Directory is huge. Sure to add it?", "Saved playlist as",
			"Sure to remove playlist?", "What are you searching for?", "Language", "Entries", "on Air", "radio stations",
			/* numberpad keys 0-9 */"0 ", "1", "ABC2", "DEF3", "GHI4", "JKL5", "MNO6",
			"PQRS7", "TUV8", "WXYZ9",
			"Show mixer controls", "MIXER", "Loaded images", "SHOW IMAGES",
			"SHOW PLAYING VIDEO", "MEDIA INFO", "User Channels", "Loading Fileinfo...", "Filename", "Path", "Filesize",
			"bytes", "AVI-HEADER", "Duration", "Framerate", "Number of frames", "Number of streams", "Width", "Height",
			"IMAGE-HEADER", "Colors", "MP3-HEADER", "Bitrate", "ID3v1-HEADER", "ID3v2-HEADER", "Song title", "Artist",
			"Album", "Band", "Genre", "Year", "Download skins", "Download languages", "No connection",
			"Show online repository",
			"IMDB RESULTS", "Title", "Rating", "Actors", "Votes", "Obtain imdb.com info for videos", "Genres", "Plot",
			"Synopsis", "MPLAYER-INFO", "Audio bitrate", "Video bitrate", "Countries", "Search imdb.com", "NO RESULTS",
			"YOUTUBE RESULTS", "Search youtube.com", "Enable online features", "Views", "User", "Upload date",
			"Search media", "Search cddb by album", "Search cddb by artist", "Search cddb by track", "Label",
			"CDDB RESULTS", "GOOGLE RESULTS", "Search google images", "Format", "Size", "Dimension", "Search ofdb.de",
			"OFDB RESULTS", "List entry height", "Screensaver time", "SKINS", "Minimum icon size", "News", "NEWS",
			"Force full width selection", "General", "Playlist", "Visual", "Browser", "Online", "Advanced",
			"Option category", "Games", "Select a figure to move", "Throw The die", "Red", "Green", "Blue", "Yellow",
			"Player", "Select a pit to sow", "Continue game", "Search leoslyrics", "LYRICS RESULTS", "BOARD GAMES", "CARD GAMES",
			"ACTION GAMES", "Auto lyrics", "LOADING", "No lyrics found", "Searched for", "About SMC", "Maximum resume history", "Theme"
	};

	/**
	 * Used to load the default english language
	 */
	public LanguageFile() {
		// Shares the English array itself rather than a copy.
		phrases = english;
		name = "English";
	}

	/**
	 * used to load custom language files, if they are broken, or damaged or
	 * missing, some of the phrases are replaced with the english phrases
	 * 
	 * @param f
	 *            the language file, one phrase per line
	 * @throws IOException
	 *             if the file does not exist
	 */
	public LanguageFile(File f) throws IOException {
		// A missing file is the only case this constructor reports to the caller; every later
		// failure is caught by the outer handler and turned into the English fallback.
		if (!f.exists()) {
			throw new IOException();
		}
		// Sized to the English list, so lines past that count are never read and the indexes stay
		// aligned.
		phrases = new String[english.length];
		try {
			name = f.getName();
			try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
				for (int x = 0; x < phrases.length; x++) {
					try {
						phrases[x] = reader.readLine();
						// readLine returns null at end of file, so a short file keeps its
						// translations and uses English for the rest; a three-line file translates
						// only the loading-screen phrases.
						if (phrases[x] == null) {
							System.out.println("Missing phrase '" + english[x] + "' in language file " + name
									+ ". Using english phrase");
							phrases[x] = english[x];
						}
					} catch (Exception e) {
						// A read error on the first line aborts the whole file, while a read error
						// on a later line replaces just that entry.
						if (x == 0) {
							throw new IOException("first phrase broken. Cancelling");
						}
						System.out
								.println("Missing phrase '" + english[x] + "' in language file " + name + ". Using english phrase");
						phrases[x] = english[x];
					}
				}
			}
		} catch (Exception e) {
			// Any failure in opening or reading resets both the phrases and the name to English.
			System.out.println("Could not load language file " + name + ". Using English language");
			phrases = english;
			name = "English";
		}
	}

	/**
	 * the name of the language file
	 */
	public String getName() {
		return name;
	}

	public String getPhrase(String englishPhrase) {
		// Linear, case-sensitive search over the English list, so "Radio" matches index 4 and
		// returns the translation stored there.
		for (int x = 0; x < phrases.length; x++)
			if (english[x].compareTo(englishPhrase) == 0)
				return phrases[x];
		System.out.println("MISSING PHRASE (in language index) " + englishPhrase);
		// An unknown phrase yields this visible marker rather than null.
		return "<<<PHRASE MISSING>>>";
	}
}
