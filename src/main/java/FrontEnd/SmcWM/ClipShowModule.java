/*
 * Runs a slideshow: a background thread takes the next image from the assigned ImagePlayList every
 * delay milliseconds and asks for a repaint. paint scales the current image to fit inside the
 * themed border while keeping its aspect ratio. The playlist, the delay and the current image are
 * fields shared by that thread and the painting code. start replaces the running thread with a new
 * one, and stop ends the cycle. The constructor already calls start, so the slideshow runs from
 * creation on.
 */
package FrontEnd.SmcWM;

import BackEnd.MediaCenter.ImagePlayList;

import FrontEnd.SmcSkin;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

/**
 * Shows images from the assigned playlist.
 * 
 * 
 */
public class ClipShowModule implements Module, RemovableModule {

	private ModulePosition position;

	private ImagePlayList pl = null;

	private boolean selected = false;

	private boolean visible = true;

	private SmcWM parent;

	/**
	 * Pause between images in milliseconds. The thread reads it before each sleep, so a change
	 * from setDelay takes effect after the current pause ends.
	 */
	private long delay = 5000;

	private BufferedImage img;

	private ClipShowThread cst;

	private SmcSkin theme;

	private ActionListener reml;

	private int id;

	/**
	 * Creates a new ClipShowModule object.
	 * @param theme theme of the module
	 * @param position position of the module
	 * @param parent the desktop window manager
	 */
	public ClipShowModule(SmcSkin theme, ModulePosition position, SmcWM parent) {
		this.position = position;
		this.parent = parent;
		this.theme = theme;
		// A thread object must exist before start(), because start first stops the current thread.
		cst = new ClipShowThread();
		start();
		id = Common.getId();
	}

	@Override
	public boolean equals(Object e) {
		if (!(e instanceof ClipShowModule))
			return false;
		return ((ClipShowModule) e).id == id;
	}

	@Override
	public void paint(Graphics g) {
		if (!visible)
			return;
		Graphics2D g2 = (Graphics2D) g;

		Common.drawBorder(theme.getSplitcoverback(), theme
				.getMainbackColor(), position, theme.getCoverbord(), true, g2);

		if (img != null) {
			// Fits the image to the inner box: full width first, then full height if that is too
			// tall. A 400x200 image in a 100x100 box is drawn at 100x50, 25 pixels down; a 200x400
			// image is drawn at 50x100, 25 pixels across.
			double ratio = (double) img.getWidth() / (double) img.getHeight();
			int mw = position.getW() - 2 * theme.getCoverbord();
			int mh = position.getH() - 2 * theme.getCoverbord();

			int imgw = mw;
			int imgh = (int) (mw / ratio);
			if (imgh > mh) {
				imgh = mh;
				imgw = (int) (mh * ratio);
			}

			g2.drawImage(img, position.getX() + theme.getCoverbord()
					+ (mw - imgw) / 2, position.getY() + theme.getCoverbord()
					+ (mh - imgh) / 2, imgw, imgh, null);
		}

		if (selected) {
			Common.drawSelectionFrame(position, true, g2);
		}

	}

	@Override
	public void start() {
		// stopThread only clears a flag, so the old thread finishes its current sleep before it
		// exits, while the new thread already shows the next image.
		cst.stopThread();
		cst = new ClipShowThread();
		cst.start();
	}

	@Override
	public void stop() {
		cst.stopThread();
	}

	@Override
	public void pressUp() {
	}

	@Override
	public void pressDown() {
	}

	@Override
	public void pressLeft() {
	}

	@Override
	public void pressRight() {
	}

	@Override
	public void pressPageUp() {
	}

	@Override
	public void pressPageDown() {
	}

	@Override
	public void pressEnter() {
	}

	/**
	 * Returns the current timer delay.
	 * @return the current timer delay
	 */
	public long getDelay() {
		return delay;
	}

	/**
	 * Sets a new timer delay in milliseconds.
	 * @param delay the new timer delay
	 */
	public void setDelay(long delay) {
		this.delay = delay;
	}

	/**
	 * Assigns a new playlist.
	 * @param pl the new playlist
	 */
	public void setPl(ImagePlayList pl) {
		this.pl = pl;
		// Shows the first image at once instead of waiting for the thread's next turn; null clears
		// the picture.
		if (pl != null)
			img = pl.nextImage();
		else
			img = null;
		repaint();
	}

	/**
	 * A thread that selects a new image from the assigned playlist after a dedicated
	 * time elapsed.
	 * @see ClipShowModule
	 * 
	 */
	class ClipShowThread extends Thread {

		/**
		 * Loop flag. stopThread clears it, and the loop checks it once per image.
		 */
		private boolean run = true;

		@Override
		public void run() {
			run = true;
			while (run) {
				// Advances the playlist on entry, so each newly started thread changes the image
				// at once and then once per delay.
				if (pl != null)
					img = pl.nextImage();
				else
					img = null;
				repaint();
				try {
					// An interrupted or failed sleep is ignored, and the loop simply moves on to
					// the next image.
					Thread.sleep(delay);
				} catch (Exception e) {
				}

			}

		}

		/**
		 * Stop the thread.
		 */
		public void stopThread() {
			run = false;
		}

	}

	@Override
	public void setPosition(ModulePosition p) {
		position = p;

	}

	@Override
	public void setPosition(int x, int y) {
		position.setX(x);
		position.setY(y);
	}

	@Override
	public void setSize(int w, int h) {
		// The size is clamped to three cover-border widths so the scaled image keeps a drawable
		// area inside the border.
		if (w < 3 * theme.getCoverbord())
			w = 3 * theme.getCoverbord();
		if (h < 3 * theme.getCoverbord())
			h = 3 * theme.getCoverbord();
		position.setW(w);
		position.setH(h);
	}

	@Override
	public ModulePosition getPosition() {
		return position;
	}

	@Override
	public boolean setSelected(boolean selected) {
		if (this.selected == selected)
			return false;
		this.selected = selected;
		return true;
	}

	@Override
	public void setVisible(boolean v) {
		if (visible != v) {
			visible = v;
			parent.repaint();
		}
	}

	@Override
	public boolean isVisible() {
		return visible;
	}

	@Override
	public void repaint() {
		if (!visible)
			return;
		parent.repaint(position.getX(), position.getY(), position.getW(),
				position.getH());

	}

	@Override
	public void click(int b, int x, int y) {
		if (reml != null && x >= position.getW() - 10 && y <= 10)
			reml.actionPerformed(null);
	}

	@Override
	public void setTheme(SmcSkin s) {
		this.theme = s;
	}

	@Override
	public void setRemoveListener(ActionListener rl) {
		this.reml = rl;
	}
}
