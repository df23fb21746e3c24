/*
 * Shows the current time inside a themed module, either as an analog dial or as digital text with
 * an optional date, and redraws it once per second. On construction an inner ClockThread starts;
 * it polls the system clock and calls repaint() whenever the second changes, which asks the parent
 * SmcWM to redraw only this module's rectangle. paint() then reads a fresh Calendar, draws the
 * themed background via Common.drawBorder and renders the chosen mode. In analog mode the position
 * is kept square by the constructor, setPosition and setSize, and a left click (button 0) cycles
 * through the four modes.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.awt.geom.Rectangle2D;
import java.util.Calendar;

public class ClockModule implements RemovableModule {
	/**
	 * Shared with the caller: the constructor and setters change its width and height in place
	 * rather than copying it.
	 */
	private ModulePosition position;
	private boolean visible = true;
	private boolean selected = false;
	private SmcWM parent;
	private int mode;
	/**
	 * Replaced with a new instance on every paint, so it never holds a stale time.
	 */
	private Calendar cal;
	private Font font;
	/**
	 * Only one live ClockThread is kept; start() stops the old one before replacing it.
	 */
	private ClockThread ct;
	/**
	 * When set, a click in the module's top-right 10x10 corner calls it, matching the remove box
	 * drawn by Common.drawSelectionFrame.
	 */
	private ActionListener reml;
	
	public static final int MODE_ANALOG = 0;
	public static final int MODE_DIGITAL = 1;
	public static final int MODE_DIGITAL_DATE = 2;
	public static final int MODE_DIGITAL_DATE2 = 3;
	
	private SmcSkin theme;

	/**
	 * Per-instance number from Common.getId(), the only field equals() compares.
	 */
	private int id;

	/**
	 * 
	 * @param theme
	 *            Theme for this clock
	 * @param mode
	 *            Display mode. It may be one of <b>MODE_ANALOG</b>,<b>
	 *            MODE_DIGITAL</b>,<b>MODE_DIGITAL_DATE</b>,<b>MODE_DIGITAL_DATE2</b>
	 * @param position
	 *            Position of this module on the screen
	 * @param parent
	 *            Parent WindowManager, on which module is placed
	 */
	public ClockModule(SmcSkin theme, int mode, ModulePosition position,
			SmcWM parent) {
		this.position = position;
		// Analog mode squares the box to the smaller side, e.g. 120x80 becomes 80x80.
		int w = position.getW(), h = position.getH();
		// if analog clock
		if (mode == MODE_ANALOG) {
			// set width and height to min(width,height)
			position.setW(Math.min(w, h));
			position.setH(position.getW());
		} else {
			position.setW(w);
			position.setH(h);
		}
		this.mode = mode;
		this.parent = parent;
		cal = Calendar.getInstance();

		this.theme = theme;

		// A thread must exist before start(), because start() calls stopThread() on the current
		// one first.
		ct = new ClockThread();
		start();

		id = Common.getId();
	}

	public boolean equals(Object e) {
		if (!(e instanceof ClockModule)) {
			return false;
		}
		return ((ClockModule) e).id == this.id;

	}

	public void setRemoveListener(ActionListener reml) {
		this.reml = reml;
	}

	public void paint(Graphics g) {
		cal = Calendar.getInstance();
		int sec = cal.get(Calendar.SECOND);
		int min = cal.get(Calendar.MINUTE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int mon = cal.get(Calendar.MONTH) + 1;
		int year = cal.get(Calendar.YEAR);

		Graphics2D g2 = (Graphics2D) g;
		if (font != null)
			g2.setFont(font);

		if (mode == MODE_ANALOG) {
			FrontEnd.SmcWM.Common.drawBorder(this.theme.getSplitclockAback(),
					this.theme.getMainbackColor(), position, this.theme
							.getClockbord(), true, g2);
		} else {
			FrontEnd.SmcWM.Common.drawBorder(this.theme.getSplitclockDback(),
					this.theme.getMainbackColor(), position, this.theme
							.getClockbord(), true, g2);
		}
		String time, date;
		Rectangle2D tb;
		int xp, yp;
		FontMetrics fM = g2.getFontMetrics();
		switch (mode) {
		case MODE_ANALOG:
			g2.setStroke(new BasicStroke(2f));
			g2.setColor(theme.getClockfrontColor());
			int cx = position.getX() + position.getW() / 2;
			// Uses the width for both centre coordinates; this works because analog positions are
			// square.
			int cy = position.getY() + position.getW() / 2;
			// Hand radius is half the side minus the theme border, e.g. side 80 with border 5
			// gives l = 35.
			int l = Math.min(position.getW(), position.getH()) / 2
					- theme.getClockbord();

			g2.fillOval(cx - 2, cy - 2, 4, 4);
			// Twelve ticks 30 degrees apart, each running from 85% to 95% of the radius.
			for (int x = 0; x < 12; x++) {
				int x1 = cx + (int) (0.95 * l * Math.sin(x * Math.PI / 6));
				int y1 = cy + (int) (0.95 * l * Math.cos(x * Math.PI / 6));
				int x2 = cx + (int) (0.85 * l * Math.sin(x * Math.PI / 6));
				int y2 = cy + (int) (0.85 * l * Math.cos(x * Math.PI / 6));
				g2.drawLine(x1, y1, x2, y2);
			}
			// Second hand: 6 degrees per second, and the negated cosine makes 0 point straight up,
			// e.g. 15 s gives (cx + 0.9l, cy), pointing right.
			xp = cx + (int) (0.9 * l * Math.sin(sec * Math.PI / 30));
			yp = cy + (int) (-0.9 * l * Math.cos(sec * Math.PI / 30));
			g2.drawLine(cx, cy, xp, yp);
			// Minute hand includes the fraction of the minute, so it creeps forward between
			// minutes.
			xp = cx + (int) (0.7 * l * Math.sin((min + sec / 60.) * Math.PI
					/ 30.));
			yp = cy + (int) (-0.7 * l * Math.cos((min + sec / 60.) * Math.PI
					/ 30.));
			g2.drawLine(cx, cy, xp, yp);
			// HOUR_OF_DAY is used as is; 30 degrees per hour means 15:30 gives 465 degrees, the
			// same direction as 3:30.
			xp = cx
					+ (int) (0.5 * l * Math.sin((hour + min / 60.) * Math.PI / 6.));
			yp = cy
					+ (int) (-0.5 * l * Math.cos((hour + min / 60.) * Math.PI / 6.));
			g2.drawLine(cx, cy, xp, yp);
			break;
		case MODE_DIGITAL:
			// Builds zero-padded HH:MM:SS, e.g. 9:05:07 becomes "09:05:07".
			time = hour + ":";
			if (hour < 10)
				time = "0" + time;
			if (min < 10)
				time = time + "0" + min + ":";
			else
				time = time + min + ":";
			if (sec < 10)
				time = time + "0" + sec;
			else
				time = time + sec;

			tb = fM.getStringBounds(time, g2);
			// Centres the text horizontally; yp is the baseline at the bottom of a vertically
			// centred text box.
			xp = position.getX() + (int) ((position.getW() - tb.getWidth()) / 2);
			yp = position.getY()
					+ (int) ((position.getH() - tb.getHeight()) / 2 + tb
							.getHeight());
			g2.setFont(font);
			g2.setColor(theme.getClockfrontColor());
			g2.drawString(time, xp, yp);
			break;
		case MODE_DIGITAL_DATE:
			time = hour + ":";
			if (hour < 10)
				time = "0" + time;
			if (min < 10)
				time = time + "0" + min + ":";
			else
				time = time + min + ":";
			if (sec < 10)
				time = time + "0" + sec;
			else
				time = time + sec;

			// Date as DD.MM.YYYY; MONTH was shifted to 1-12 above.
			date = day + ".";
			if (day < 10)
				date = "0" + day + ".";
			if (mon < 10)
				date = date + "0" + mon + ".";
			else
				date = date + mon + ".";
			date = date + year;
			time = date + " " + time;
			tb = fM.getStringBounds(time, g2);
			xp = position.getX() + (int) ((position.getW() - tb.getWidth()) / 2);
			yp = position.getY()
					+ (int) ((position.getH() - tb.getHeight()) / 2 + tb
							.getHeight());
			g2.setFont(font);
			g2.setColor(theme.getClockfrontColor());
			g2.drawString(time, xp, yp);
			break;
		case MODE_DIGITAL_DATE2:
			time = hour + ":";
			if (hour < 10)
				time = "0" + time;
			if (min < 10)
				time = time + "0" + min + ":";
			else
				time = time + min + ":";
			if (sec < 10)
				time = time + "0" + sec;
			else
				time = time + sec;

			date = day + ".";
			if (day < 10)
				date = "0" + day + ".";
			if (mon < 10)
				date = date + "0" + mon + ".";
			else
				date = date + mon + ".";
			date = date + year;
			g2.setFont(font);
			g2.setColor(theme.getClockfrontColor());
			tb = fM.getStringBounds(time, g2);
			xp = position.getX() + (int) ((position.getW() - tb.getWidth()) / 2);
			// Two lines around the middle: the time baseline is at H/2 - 4 and the date baseline
			// at H/2 + textHeight - 3, e.g. H = 60 and height 16 give 26 and 43.
			yp = position.getY()
					+ (int) ((position.getH() + tb.getHeight()) / 2
							- tb.getHeight() / 2 - 4);
			g2.drawString(time, xp, yp);
			tb = fM.getStringBounds(date, g2);
			xp = position.getX() + (int) ((position.getW() - tb.getWidth()) / 2);
			yp = position.getY()
					+ (int) ((position.getH() + tb.getHeight()) / 2
							+ tb.getHeight() / 2 - 3);
			g2.drawString(date, xp, yp);

			break;
		}
		// Restores the thin stroke the analog hands changed before the selection frame is drawn.
		g2.setStroke(new BasicStroke(1f));
		if (selected) {
			FrontEnd.SmcWM.Common.drawSelectionFrame(position, true, g2);
		}
	}

	class ClockThread extends Thread {
		private volatile boolean run;

		public void run() {
			run = true;
			int sec = Calendar.getInstance().get(Calendar.SECOND);

			// Polls every 100 ms so each second change is seen within about a tenth of a second;
			// the loop ends after stopThread() clears the flag.
			while (run) {
				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}
				int s = Calendar.getInstance().get(Calendar.SECOND);
				if (sec != s) {
					repaint();
					sec = s;
				}
			}
		}

		public void stopThread() {
			run = false;
		}
	}

	public void start() {
		ct.stopThread();
		ct = new ClockThread();
		ct.start();
	}

	public void stop() {
		ct.stopThread();
	}

	public void pressUp() {
	}

	public void pressDown() {
	}

	public void pressLeft() {
	}

	public void pressRight() {
	}

	public void pressPageUp() {
	}

	public void pressPageDown() {
	}

	public void pressEnter() {
	}

	public void click(int b,int x,int y) {
		if (reml != null) {
			// x and y are compared with the module's own width, so they are relative to its
			// top-left corner.
			if (x >= position.getW() - 10 && y <= 10)
				reml.actionPerformed(null);
		}
		// Button 0 cycles 0 -> 1 -> 2 -> 3 -> 0; re-setting the position squares it when the cycle
		// returns to analog.
		if (b == 0) {
			mode++;
			if (mode > MODE_DIGITAL_DATE2) {
				mode = MODE_ANALOG;
			}
			setPosition(position);
			parent.repaint();
		}
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * Only squares the box in analog mode; other modes keep whatever size p already has.
	 */
	public void setPosition(ModulePosition p) {
		int w = p.getW(), h = p.getH();
		if (mode == MODE_ANALOG) {
			p.setW(Math.min(w, h));
			p.setH(p.getW());
		}
		position = p;
	}

	public void setPosition(int x, int y) {
		position.setX(x);
		position.setY(y);
	}

	public void setSize(int w, int h) {
		// Enforces a minimum of three borders per side, e.g. border 5 gives at least 15x15.
		if (w < 3 * theme.getClockbord())
			w = 3 * theme.getClockbord();
		if (h < 3 * theme.getClockbord())
			h = 3 * theme.getClockbord();
		if (mode == MODE_ANALOG) {
			position.setW(Math.min(w, h));
			position.setH(position.getW());
		} else {
			position.setW(w);
			position.setH(h);
		}
	}

	public ModulePosition getPosition() {
		return position;
	}

	/**
	 * Returns true only if the selection state actually changed, so callers can skip needless
	 * repaints.
	 */
	public boolean setSelected(boolean selected) {
		if (this.selected == selected)
			return false;
		this.selected = selected;
		return true;
	}

	public void setVisible(boolean v) {
		if (visible != v) {
			visible = v;
			parent.repaint();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Hidden clocks skip repainting, though the thread keeps polling until stop().
	 */
	public void repaint() {
		if (!visible)
			return;
		parent.repaint(position.getX(), position.getY(), position.getW(),
				position.getH());
	}

	public void setTheme(SmcSkin s) {
		this.theme = s;
	}
}
