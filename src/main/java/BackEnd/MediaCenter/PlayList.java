/*
 * Holds an ordered list of non-image media files and tracks the playing position, a user queue of
 * tracks to play next, and a bounded history for going back. Images go to a separate
 * ImagePlayList; other files are capped at maxSize and, once setUpMiq has run, are handed to the
 * shared MediaInfoQueue for background info loading. Each stored file's index is kept equal to its
 * position so MediaFile.equals works, and removals renumber the files and shift playing. nextTrack
 * takes from the queue first, then picks randomly or in order according to SmcSettings.
 */
package BackEnd.MediaCenter;

import BackEnd.SmcSettings;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

public class PlayList extends ArrayList<MediaFile> {

	/**
	 * Array list of queued tracks. empty if there are no tracks queued
	 */
	private ArrayList<MediaFile> queue;

	private ArrayList<MediaFile> history;

	private int playing;

	/**
	 * Maximum number of history entries; the oldest is dropped once this is exceeded.
	 */
	private static int trackHistory = 50;

	private Random rnd;

	private static int maxSize = 1000;

	private ImagePlayList ipl;

	/**
	 * Shared by all playlists; while null, files are not sent for info loading.
	 */
	private static MediaInfoQueue miq;

	private boolean dequeued = false;

	public PlayList() {
		this.ipl = new ImagePlayList();
		this.rnd = new Random();
		this.queue = new ArrayList<MediaFile>();
		this.history = new ArrayList<MediaFile>();
		this.playing = 0;
	}

	public static void setUpMiq(ActionListener repaintListener) {
		miq = new MediaInfoQueue(repaintListener);
	}

	public int getPlayingIndex() {
		return this.playing;
	}

	/**
	 * @return the trackHistory
	 */
	public static int getTrackHistory() {
		return trackHistory;
	}

	/**
	 * @param trackHistory the trackHistory to set
	 */
	public static void setTrackHistory(int trackHistory) {
		PlayList.trackHistory = trackHistory;
	}

	public static int getmaxSize() {
		return PlayList.maxSize;
	}

	public static void setmaxSize(int maxSize) {
		PlayList.maxSize = maxSize;
	}

	/**
	 * Returns the queue array of MediaFiles
	 * 
	 * @return the queue array of MediaFiles
	 */
	public ArrayList<MediaFile> getQueue() {
		return this.queue;
	}

	public MediaFile getPlaying() {
		return this.get(this.playing);
	}

	public ImagePlayList getImagePlaylist() {
		return this.ipl;
	}

	/**
	 * Returns true once after nextTrack took a track from the queue, then clears the flag, so the
	 * next call returns false.
	 */
	public boolean isDequeued() {
		if (this.dequeued) {
			this.dequeued = !this.dequeued;
			return true;
		}
		return false;
	}

	/**
	 * Set the playing track and add the previous track into the track history
	 * 
	 * @param x the track's index to be played next
	 */
	public void setPlaying(int x) {
		// History stores the file, not its position, so prevTrack can find it after renumbering.
		this.history.add(this.get(this.playing));
		if (this.history.size() > trackHistory)
			this.history.remove(0);
		this.playing = x;
	}

	/**
	 * Jumps into the next track in the playlist and adds current track in the
	 * history
	 * 
	 * @return the next track, null if the queue is empty and the playlist is too
	 *         short
	 */
	public MediaFile nextTrack() {

		// With one track or none, stepping goes on only when SmcSettings.getRepeats is set.
		if (this.size() <= 1 && !SmcSettings.getRepeats())
			return null;
		this.history.add(this.get(this.playing));
		if (this.history.size() > trackHistory)
			this.history.remove(0);
		if (!this.queue.isEmpty()) {
			// Queued tracks win over random and sequential order; the queue is non-empty here, so
			// nextQueue does not call back into nextTrack.
			MediaFile ne = this.nextQueue();
			this.playing = ne.getIndex();
			this.dequeued = true;
			return ne;
		} else {
			this.dequeued = false;
			if (SmcSettings.getRandom()) {
				// A random pick can repeat the current track.
				this.playing = this.rnd.nextInt(this.size());
				return this.get(this.playing);
			}
			this.playing++;
			// Example: with 3 tracks and playing 2, playing becomes 3; repeat wraps it to 0,
			// otherwise it goes back to 2 and null is returned.
			if (this.playing > this.size() - 1) {
				if (SmcSettings.getRepeat()) {
					this.playing = 0;
				} else {
					this.playing--;
					return null;
				}
			}
			return this.get(this.playing);
		}
	}

	public MediaFile prevTrack() {

		if (this.size() <= 1 && !SmcSettings.getRepeats())
			return null;
		if (this.history.size() > 0) {
			// The file is looked up again because positions may have shifted since it was
			// recorded.
			this.playing = this.indexOf(this.history.get(this.history.size() - 1));
			this.history.remove(this.history.size() - 1);
			return this.get(this.playing);
		} else {
			this.playing--;
			if (this.playing < 0) {
				if (SmcSettings.getRepeat()) {
					this.playing = this.size() - 1;
				} else {
					this.playing++;
					return null;
				}
			}
			return this.get(this.playing);
		}
	}

	/**
	 * Toggles, so queuing an already queued track removes it.
	 */
	public void queue(int x) {
		if (!this.queue.contains(this.get(x)))
			this.queue.add(this.get(x));
		else
			this.queue.remove(this.get(x));
	}

	public MediaFile nextQueue() {
		if (this.queue.isEmpty())
			return this.nextTrack();
		MediaFile next = this.queue.get(0);
		this.playing = this.indexOf(next);
		this.queue.remove(next);
		return next;
	}

	public void closePlayList() {
		if (miq == null)
			return;
		for (int x = 0; x < this.size(); x++) {
			miq.removeFile(this.get(x));
		}
	}

	@Override
	public boolean add(MediaFile f) {
		if (f.getFileType() == MediaFile.MEDIAFILE_IMAGE) {
			this.ipl.add(f);
			return true;
		}
		// Checked after the image branch, so images never count towards maxSize.
		if (this.size() >= PlayList.maxSize)
			return false;
		if (miq != null)
			miq.addFile(f);
		boolean o = super.add(f);
		if (o)
			f.setIndex(this.indexOf(f));
		return o;
	}

	public boolean add(ArrayList<MediaFile> f) {
		boolean o = true;
		for (int x = 0; x < f.size(); x++) {
			if (this.size() >= PlayList.maxSize)
				return false;
			if (miq != null)
				miq.addFile(f.get(x));
			if (!this.add(f.get(x)))
				o = false;
		}
		return o;
	}

	@Override
	public boolean remove(Object e) {
		MediaFile r = (MediaFile) e;
		if (this.queue.contains(r))
			this.queue.remove(r);
		if (this.history.contains(r))
			this.history.remove(r);
		// Computed before super.remove so that playing still points at the same file afterwards;
		// with playing 3, removing position 1 gives 2.
		if (this.indexOf(r) >= 0 && this.indexOf(r) < this.playing)
			this.playing--;

		boolean re = super.remove(e);
		// Renumbers every file so its index matches its new position, since equals depends on it.
		for (int a = 0; a < this.size(); a++)
			this.get(a).setIndex(a);

		if (miq != null)
			miq.removeFile(r);
		return re;
	}

	@Override
	public MediaFile remove(int x) {
		if (this.queue.contains(this.get(x)))
			this.queue.remove(this.get(x));
		if (this.history.contains(this.get(x)))
			this.history.remove(this.get(x));

		// With playing 4, removing position 2 gives 3; removing the playing position itself keeps
		// the number, which then points at the following file.
		if (this.playing > x)
			this.playing--;

		MediaFile r = super.remove(x);
		if (miq != null)
			miq.removeFile(r);
		for (int a = 0; a < this.size(); a++)
			this.get(a).setIndex(a);
		// Clamps after the last position is removed; an emptied list gives -1.
		if (this.playing >= this.size())
			this.playing = this.size() - 1;
		return r;
	}
}
