package BackEnd.MediaCenter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

@SuppressWarnings("serial")
public class ImagePlayList extends ArrayList<MediaFile> {
	/**
	 * Index of the entry being shown. nextImage and previousImage move it and wrap around at both
	 * ends of the list.
	 */
	private int playing = 0;
	/**
	 * Index that current was loaded from. -1 means nothing is loaded yet, so the first getCurrent
	 * always loads an image.
	 */
	private int currentIndex= -1;
	private BufferedImage current = null;

	/**
	 * Copies through add, so the size and image-type checks apply again. The MediaFile entries
	 * themselves are shared.
	 */
	public ImagePlayList clone() {
		ImagePlayList out = new ImagePlayList();
		for (MediaFile f : this)
			out.add(f);
		return out;
	}

	/**
	 * Returns false without adding when the list has reached PlayList.getmaxSize() or the file is
	 * not an image.
	 */
	public boolean add(MediaFile m) {
		if (size() >= BackEnd.MediaCenter.PlayList.getmaxSize())
			return false;
		if (m.getFileType() != MediaFile.MEDIAFILE_IMAGE)
			return false;

		return super.add(m);
	}
	
	/**
	 * only returns a new image if the playing-entry has changed
	 */
	public BufferedImage getCurrent(){
		if(currentIndex==playing)
			return current;
		// Steps back one because nextImage steps forward before reading, so the entry at playing
		// itself is loaded.
		playing--;
		return nextImage();
	}
	

	/**
	 * DONT USE THIS METHOD WITH PLAYLISTS CONTAINING BIG IMAGES. This will
	 * load one image and return it.
	 */
	public BufferedImage getFirstImage() {
		if (this.size() == 0)
			return null;
		BufferedImage out = null;
		int trials = 0;
		int pl = -1;
		// Tries at most 10 entries from index 0, wrapping around. A list of 3 unreadable files is
		// read 3 or 4 times each before null is returned.
		while (trials < 10) {
			trials++;
			pl++;
			if (pl >= size())
				pl = 0;
			try {
				out = ImageIO.read(new File(get(pl).getFullName()));
				if (out != null)
					return out;
			} catch (Exception e) {
				out = null;
			}
		}
		return null;
	}

	/**
	 * DONT USE THIS METHOD WITH PLAYLISTS CONTAINING VERY BIG IMAGES. This will
	 * load one image and return it.
	 */
	public BufferedImage getImage(int x) {
		if (this.size() == 0)
			return null;
		BufferedImage out = null;
		int trials = 0;
		int pl = x;
		while (trials < 10) {
			try {
				out = ImageIO.read(new File(get(pl).getFullName()));
				if (out != null)
					return out;
			} catch (Exception e) {
				out = null;
			}
			trials++;
			pl++;
			if (pl >= size())
				pl = 0;
		}
		return null;
	}

	/**
	 * DONT USE THIS METHOD WITH PLAYLISTS CONTAINING VERY BIG IMAGES. This will
	 * load one image and return it, if the next image returns null it tries
	 * 10x, then it returns null
	 */
	public BufferedImage nextImage() {
		if (this.size() == 0)
			return null;
		BufferedImage out = null;
		int trials = 0;
		while (trials < 10) {
			trials++;
			playing++;
			if (playing >= size())
				playing = 0;
			try {
				out = ImageIO.read(new File(get(playing).getFullName()));
				// Stored even when null, so getCurrent then returns null for this entry without
				// reloading it.
				current = out;
				currentIndex = playing;
				if (out != null)
					return out;
			} catch (Exception e) {
				out = null;
			}
		}
		return null;
	}

	/**
	 * DONT USE THIS METHOD WITH PLAYLISTS CONTAINING VERY BIG IMAGES. This will
	 * load one image and return it, if the previous index image returns null it
	 * tries 10x, then it returns null
	 */
	public BufferedImage previousImage() {
		if (this.size() == 0)
			return null;
		BufferedImage out = null;
		int trials = 0;
		while (trials < 10) {
			trials++;
			// current and currentIndex are not set here, so a following getCurrent loads the entry
			// at playing again.
			playing--;
			if (playing < 0)
				playing = size() - 1;
			try {
				out = ImageIO.read(new File(get(playing).getFullName()));
				if (out != null)
					return out;
			} catch (Exception e) {
				out = null;
			}
		}
		return null;
	}

	/**
	 * Order is ignored. The lists are equal when the sizes match and every entry of e is contained
	 * in this list.
	 */
	public boolean equals(Object e) {
		if (!(e instanceof ImagePlayList))
			return false;
		ImagePlayList i = (ImagePlayList) e;
		if (i.size() != size())
			return false;
		for (MediaFile f : i)
			if (!contains(f))
				return false;
		return true;
	}

	// equal lists have the same size, whatever their order
	public int hashCode() {
		return size();
	}

}
