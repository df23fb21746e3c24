/*
 * Wraps one media file path: the constructor checks that the file exists, splits the path into a
 * file name and a title, classifies the file through MediaExtension, records its size and sets the
 * file title as the display name. obtainInfo is the slower second step: it reads an AVI, image or
 * MP3 header, or asks JMPlayer for video info, to fill duration, bitrate and tags, then rebuilds
 * the display name so ID3 artist and title can replace the file title. Duration stays -1 until a
 * header yields it. equals compares the playlist index and the full path, so the index set by the
 * owning list is part of identity.
 */
package BackEnd.MediaCenter;

import BackEnd.MediaCenter.JMPlayer.JMPlayer;
import BackEnd.MediaCenter.JMPlayer.JMPlayerInfo;
import BackEnd.MediaCenter.MediaHeader.AVIHeader;
import BackEnd.MediaCenter.MediaHeader.ImageHeader;
import BackEnd.MediaCenter.MediaHeader.MP3Header;

import java.io.File;
import java.io.FileNotFoundException;

import org.cmc.music.metadata.IMusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;
import org.cmc.music.myid3.MyID3;

public class MediaFile {

	/**
	 * name of the file
	 */
	private String filename;

	private String fullname;

	/**
	 * title of the file without the extension
	 */
	private String filetitle;

	/** Variable containing the name to display on the playlist */
	private String listname = null;

	/**
	 * File info in case of Video. Audio files do not have any info
	 */
	private JMPlayerInfo mplayerinfo;

	/**
	 * File type (see {@link MediaExtension})
	 */

	private int filetype;

	/**
	 * Both separators, backslash and slash, so paths in either style split the same way.
	 */
	private final String seps = "\\/";

	/**
	 * Stays -1 until a PlayList stores the file; equals depends on it.
	 */
	private int index;

	/**
	 * Bitrate of the file
	 */
	private int bitrate;

	/**
	 * Duration of the file in seconds
	 */
	private long duration;

	/**
	 * The size of the file in bytes
	 */
	private long filesize;

	private AVIHeader aviheader;

	private MusicMetadataSet mp3header;

	private ImageHeader imageheader;

	/**
	 * Constant representing an audio file (0)
	 */
	public static final int MEDIAFILE_AUDIO = 0;
	/**
	 * Constant representing a video file (1)
	 */
	public static final int MEDIAFILE_VIDEO = 1;
	/**
	 * Constant representing an image file (2)
	 */
	public static final int MEDIAFILE_IMAGE = 2;

	public MediaFile(String name) throws Exception {
		if (!new File(name).exists())
			throw new FileNotFoundException("file " + name + " not found");
		this.fullname = name;

		this.index = -1;

		int lastsep = -1;
		// Finds the last separator; for example "music/a/song.mp3" gives lastsep 7 and filename
		// "song.mp3", and with no separator lastsep stays -1 so the whole name is kept.
		for (int x = 0; x < name.length(); x++) {
			if (this.seps.indexOf(name.charAt(x)) >= 0)
				lastsep = x;
		}
		this.filename = name.substring(lastsep + 1);
		lastsep = -1;
		// Uses the last dot, so "live.set.mp3" gives the title "live.set".
		for (int x = 0; x < this.filename.length(); x++) {
			if (this.filename.charAt(x) == '.')
				lastsep = x;
		}
		this.filetitle = this.filename.substring(0, lastsep);

		// Audio is tested first, so a name matched by more than one test counts as audio; the
		// literals equal the MEDIAFILE_ constants, and -1 means unrecognized.
		if (MediaExtension.isAudioFile(name))
			this.filetype = 0;
		else if (MediaExtension.isVideoFile(name))
			this.filetype = 1;
		else if (MediaExtension.isImageFile(name))
			this.filetype = 2;
		else
			this.filetype = -1;

		// If the length call throws, filesize falls back to 0.
		try {
			this.filesize = new File(name).length();
		} catch (Exception e) {
			this.filesize = 0;
		}

		// -1 means unknown; TimeConverter shows it as "--:--".
		this.duration = -1;

		// No tags are read yet, so this always yields the file title.
		this.createListName();
	}

	/**
	 * Called by the MediaInfoQueue worker for each queued file, so slow header reads stay off the
	 * caller's thread.
	 */
	public void obtainInfo() {
		File f = new File(this.fullname);
		// The AVI test runs before the type test, so an AVI classed as video gets its header
		// duration here, which the JMPlayer length below may then replace.
		if (MediaExtension.isAVIFile(this.fullname)) {
			try {
				this.aviheader = new AVIHeader(f);
				this.duration = this.aviheader.getDuration();
			} catch (Exception e) {
				this.aviheader = null;
				this.duration = -1;
			}

		} else if (this.filetype == MEDIAFILE_IMAGE) {
			try {
				this.imageheader = new ImageHeader(f);
				this.duration = -1;
			} catch (Exception e) {
				this.imageheader = null;
			}
		} else if (MediaExtension.isMP3File(this.fullname)) {
			try {
				this.mp3header = new MyID3().read(f);
				// A failure in any of these three reads clears the tags and duration; bitrate
				// keeps its previous value, 0 by default.
				this.duration = new MP3Header(this.fullname).getLengthInSeconds();
				this.bitrate = new MP3Header(this.fullname).getBitrate();
			} catch (Exception e) {
				this.mp3header = null;
				this.duration = -1;
			}
		}
		if (this.filetype == MEDIAFILE_VIDEO) {
			this.mplayerinfo = JMPlayer.getFileInfo(this.fullname);
			// The length text is parsed and rounded, so "125.6" becomes 126; null info, a null
			// length or unparsable text leaves the earlier duration.
			try {
				if (this.mplayerinfo.getLength() != null)
					this.duration = Math.round(Double.parseDouble(this.mplayerinfo.getLength()));
			} catch (Exception e) {
			}
		}

		// Rebuilt now that MP3 tags may be present.
		this.createListName();
	}

	public String getFullName() {
		return fullname;
	}

	/**
	 * Returns the file name.
	 * 
	 * @return String - The file name
	 */
	public String getFileName() {
		return filename;
	}

	public String getFileTitle() {
		return this.filetitle;
	}

	public String getListName() {
		if (this.listname == null)
			this.createListName();
		return this.listname;
	}

	public MusicMetadataSet getMP3Data() {
		return this.mp3header;
	}

	/**
	 * Returns the file type constant
	 * 
	 * @return the file type constant
	 */
	public int getFileType() {
		return filetype;
	}

	public void setIndex(int x) {
		this.index = x;
	}

	public int getIndex() {
		return this.index;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public int getBitrate() {
		return bitrate;
	}

	public long getFilesize() {
		return filesize;
	}

	public AVIHeader getAviheader() {
		return aviheader;
	}

	public MusicMetadataSet getMp3header() {
		return mp3header;
	}

	public ImageHeader getImageheader() {
		return imageheader;
	}

	public JMPlayerInfo getMplayerinfo() {
		return mplayerinfo;
	}

	/**
	 * Null until obtainInfo has read MP3 tags, and also when that read failed.
	 */
	public IMusicMetadata getID3v1Tag() {
		if (this.mp3header == null)
			return null;

		return this.mp3header.id3v1Clean;
	}

	public IMusicMetadata getID3v2Tag() {
		if (this.mp3header == null)
			return null;

		return this.mp3header.id3v2Clean;
	}

	/**
	 * Prefers the ID3v2 tag, falls back to ID3v1 only when v2 gave nothing, and finally to the
	 * file title. A v2 artist "" with title "Song" yields just "Song" with no dash, whereas v1 is
	 * used only when both artist and title are non-empty.
	 */
	public void createListName() {
		String n = "";

		if (this.mp3header != null) {
			IMusicMetadata id3v2 = this.getID3v2Tag();
			if (id3v2 != null) {
				if (id3v2.getArtist() != null) {
					if (id3v2.getSongTitle() != null) {
						if (!id3v2.getArtist().isEmpty() && !id3v2.getSongTitle().isEmpty()) {
							n = id3v2.getArtist() + " - ";
						}
						n += id3v2.getSongTitle();
					}
				}
			}

			if (n.isEmpty()) {
				IMusicMetadata id3 = this.getID3v1Tag();
				if (id3 != null) {
					if (id3.getArtist() != null) {
						if (id3.getSongTitle() != null) {
							if (!id3.getArtist().isEmpty() && !id3.getSongTitle().isEmpty()) {
								n = id3.getArtist() + " - " + id3.getSongTitle();
							}
						}
					}
				}
			}
		}

		// Also covers every non-MP3 file, whose mp3header is null.
		if (n.isEmpty())
			n = this.filetitle;

		this.listname = n;
	}

	/**
	 * Two entries with the same path at different positions are unequal, so ArrayList contains,
	 * indexOf and remove can tell duplicates apart; a file not yet in a list (index -1) equals
	 * only another unplaced file with the same path.
	 */
	@Override
	public boolean equals(Object e) {
		if (!(e instanceof MediaFile))
			return false;
		MediaFile m = (MediaFile) e;
		if (m.getIndex() != this.index)
			return false;
		if (m.getFullName().compareTo(this.fullname) == 0)
			return true;
		return false;
	}
}
