/*
 * Runs a background worker that takes queued media files one at a time, in insertion order, calls
 * obtainInfo on each and then notifies the repaint listener with the file as the event source. The
 * list is shared between caller threads and the worker; every access goes through synchronized
 * methods that also spin on the lock flag, sleeping up to 9 ms per check. The worker starts in the
 * constructor and polls every 500 ms while the list is empty.
 */
package BackEnd.MediaCenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Random;

public class MediaInfoQueue {

	private boolean lock;
	private ArrayList<MediaFile> files;
	private ActionListener rl;
	private Thread dequeuer;
	private Random rnd;

	public MediaInfoQueue(ActionListener repaintListener) {
		this.rl = repaintListener;
		this.files = new ArrayList<MediaFile>();
		this.lock = false;
		this.rnd = new Random();
		// The worker loop has no exit, so each queue keeps its own thread running.
		this.dequeuer = new Thread(new DeQueueThread());
		this.dequeuer.start();
	}

	public synchronized void addFile(MediaFile f) {
		while (this.lock) {
			try {
				Thread.sleep(this.rnd.nextInt(10));
			} catch (Exception e) {
			}
		}
		this.lock = true;
		try {
			this.files.add(f);
		} catch (Exception e) {
		}

		this.lock = false;
	}

	public synchronized void removeFile(MediaFile f) {
		while (this.lock) {
			try {
				Thread.sleep(this.rnd.nextInt(10));
			} catch (Exception e) {
			}
		}
		this.lock = true;
		try {
			this.files.remove(f);
		} catch (Exception e) {
		}

		this.lock = false;
	}

	private synchronized MediaFile deQueue() {
		while (this.lock) {
			try {
				Thread.sleep(this.rnd.nextInt(10));
			} catch (Exception e) {
			}
		}
		this.lock = true;
		try {
			// remove(0) throws on an empty list; the catch turns that into a null result.
			MediaFile out = this.files.remove(0);
			this.lock = false;
			return out;
		} catch (Exception e) {
		}

		this.lock = false;
		return null;
	}

	private synchronized int getSize() {
		while (this.lock) {
			try {
				Thread.sleep(this.rnd.nextInt(10));
			} catch (Exception e) {
			}
		}
		this.lock = true;
		int size = this.files.size();
		this.lock = false;
		return size;
	}

	class DeQueueThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				if (getSize() > 0) {
					MediaFile f = deQueue();
					// the file may have been removed since the size check
					if (f == null)
						continue;
					f.obtainInfo();
					// The listener runs on the worker thread.
					rl.actionPerformed(new ActionEvent(f, 0, ""));
				} else
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
			}
		}

	}
}
