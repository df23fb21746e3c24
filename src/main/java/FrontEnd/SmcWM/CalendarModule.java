/*
 * Draws a month calendar for the current system date inside a themed border: a centred
 * day.month.year title above a divider, a row of weekday abbreviations, then one box per day laid
 * out in week rows, with today's box filled. Each paint reads the date again, so the view follows
 * the clock whenever the window manager repaints the module. The layout depends on the theme's
 * calendar border width and on the font given to setFont. getDayOfWeek gives the column of the
 * first day and getDaysOfMonth the number of boxes. A click in the top-right corner notifies the
 * remove listener.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.Calendar;

/**
 * A calendar that shows the current month and highlights the current day of month.
 * Uses the current system time.
 * 
 */
public class CalendarModule implements RemovableModule {

	private boolean visible = true;

	private boolean selected = false;

	private SmcWM parent;

	private ModulePosition position;

	private SmcSkin theme;

	private ActionListener reml;

	private Font font;

	/**
	 * Number from Common.getId; equals compares only this number, not position or state.
	 */
	private int id;

	/**
	 * Creates a new CalendarModule object at the specified position.
	 * @param theme theme of the module
	 * @param position position of the module
	 * @param parent the desktop window manager
	 */
	public CalendarModule(SmcSkin theme, ModulePosition position, SmcWM parent) {
		this.theme = theme;
		this.position = position;
		this.parent = parent;
		id = Common.getId();
	}

	@Override
	public boolean equals(Object e) {
		if (!(e instanceof CalendarModule))
			return false;
		return ((CalendarModule) e).id == id;
	}

	/**
	 * Sets a new font to use with the module.
	 * @param f the new font
	 */
	public void setFont(Font f) {
		// The stored font is two points smaller than the one passed. Until this is called the font
		// stays null, and paint's g.setFont(null) then leaves the graphics font unchanged.
		font = new Font(f.getName(), f.getStyle(), f.getSize() - 2);
	}

	@Override
	public void setVisible(boolean v) {
		if (visible != v) {
			visible = v;
			parent.repaint();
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
		// The minimum size is three border widths, which leaves room inside the borders; with a
		// border of 4, a requested width of 5 becomes 12.
		if (w < 3 * theme.getCalbord())
			w = 3 * theme.getCalbord();
		if (h < 3 * theme.getCalbord())
			h = 3 * theme.getCalbord();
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
	public boolean isVisible() {
		return visible;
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

	@Override
	public void setTheme(SmcSkin s) {
		theme = s;
	}

	@Override
	public void setRemoveListener(ActionListener rl) {
		reml = rl;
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
		// x is compared against the module's own width, so the coordinates are relative to the
		// module. A click within 10 pixels of the right edge and 10 pixels of the top fires the
		// remove listener with a null event.
		if (reml != null && x >= position.getW() - 10 && y <= 10)
			reml.actionPerformed(null);
	}

	@Override
	public void paint(Graphics g) {
		if (!visible)
			return;
		Graphics2D g2 = (Graphics2D) g;
		Common.drawBorder(theme.getSplitcalback(), theme
				.getMainbackColor(), position, theme.getCalbord(), true, g2);

		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
		int year = Calendar.getInstance().get(Calendar.YEAR);

		g.setFont(font);
		FontMetrics fM = g.getFontMetrics();
		// The font line height th sets the height of both the title strip and the weekday header
		// strip, so the day grid starts 2 * th below the inner top.
		int th = fM.getHeight();

		g.setColor(theme.getModfrontColor());
		g.drawLine(position.getX() + theme.getCalbord(), position.getY()
				+ theme.getCalbord() + th, position.getX() + position.getW()
				- 2 * theme.getCalbord(), position.getY() + theme.getCalbord()
				+ th);

		// Builds a zero-padded title; for example, day 5 and month 3 give "05.03." followed by the
		// year.
		String date = day + ".";
		if (day < 10)
			date = "0" + day + ".";
		if (month < 10)
			date = date + "0" + month + ".";
		else
			date = date + month + ".";
		date = date + year;
		// Centres the title horizontally in the area inside the left and right borders.
		int x = (int) (position.getX()
				+ theme.getCalbord()
				+ (position.getW() - 2 * theme.getCalbord() - fM
						.getStringBounds(date, g).getWidth()) / 2);

		g.drawString(date, x, position.getY() + theme.getCalbord() + th - 4);
		// Width of one weekday column is the inner width split into seven; an inner width of 140
		// gives 20 pixels.
		double dw = (position.getW() - 2 * theme.getCalbord()) / 7.0;

		// Column of the first of the month, with 0 for Sunday to match the order of WEEKDAYS.
		int fdow = getDayOfWeek(1, month, year);
		int xs = position.getX() + theme.getCalbord();
		int ys = position.getY() + theme.getCalbord();
		int y = 0;
		// Row height divides the space below the two text strips by the number of week rows,
		// ceil((fdow + days) / 7). A 31-day month starting in column 5 needs (5 + 31 + 6) / 7 = 6
		// rows.
		int eh = (position.getH() - 2 * theme.getCalbord() - 2 * th)
				/ ((fdow + getDaysOfMonth(month, year) + 6) / 7);

		for (int d = 0; d < 7; d++) {
			String nr = WEEKDAYS[d];
			double width = fM.getStringBounds(nr, g).getWidth();
			int xp = (int) (position.getX() + theme.getCalbord() + d * dw + (dw - width) / 2);
			g.drawString(nr, xp, ys + 2 * th - 4);
		}

		for (int d = 0; d < getDaysOfMonth(month, year); d++) {
			// The column wraps every seven days, and a return to column 0 starts a new row. The
			// first day is excluded because it already sits on row 0.
			int dow = (fdow + d) % 7;
			if (dow == 0 && d > 0)
				y++;

			// paint day
			int xp = (int) (xs + dow * dw);
			int yp = ys + 2 * th + y * eh;
			// day is 1-based and d is 0-based, so this picks today's box for the fill.
			if (d == day - 1) {
				g.setColor(theme.getCalendarActiveColor());
				g.fillRect(xp + 2, yp + 2, (int) (dw - 4.0), eh - 4);
				g.setColor(theme.getModfrontColor());
				g.drawRect(xp + 2, yp + 2, (int) (dw - 4.0), eh - 4);

			} else
				g.drawRect(xp + 2, yp + 2, (int) (dw - 4.0), eh - 4);

			String nr = (d + 1) + "";
			double width = fM.getStringBounds(nr, g).getWidth();
			// Shifts the label right to centre it in its cell; the baseline sits near the middle
			// of the cell height.
			xp += (int) (dw - width) / 2;
			g.drawString(nr, xp, yp + (eh + th) / 2 - 4);
		}

		if (selected) {
			Common.drawSelectionFrame(position, true, g2);
		}
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}

	/* ****************************************************************************
	 * Returns the day of week. Input: day, month, year. Output: day of week.
	 */

	private final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
			31, 30, 31 };

	private final int[] MONTH_SKEWS = { 0, 3, 3, 6, 1, 4, 6, 2, 5, 0, 3, 5 };

	private final String[] WEEKDAYS = { "SU", "MO", "TU", "WE", "TH", "FR", "SA" };

	/**
	 * Looks up the length of a 1-based month; February returns 29 when the leap condition holds.
	 */
	private int getDaysOfMonth(int month, int year) {
		if (month == 2 && ((year % 4 == 0
				|| year % 100 == 0 && year % 400 == 0)))
			return 29;
		return DAYS_IN_MONTH[month - 1];
	}

	/**
	 * Adds the years since 1900, the leap days those years contain, the day and a per-month skew,
	 * then reduces the sum modulo 7 so the result indexes WEEKDAYS with 0 for Sunday. In a leap
	 * year, January and February subtract one because that year's extra day has not yet been
	 * reached.
	 */
	private int getDayOfWeek(int day, int month, int year) {
		int sum = year - 1900;
		sum += sum / 4;
		if (month < 3
				&& ((year % 4 == 0 || year % 100 == 0 && year % 400 == 0)))
			sum--;
		sum += day;
		sum += MONTH_SKEWS[month - 1];
		return sum % 7;
	}
}
