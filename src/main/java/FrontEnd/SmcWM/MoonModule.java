/*
 * Draws the current moon phase as a lit and shaded disc in a square module, and can be removed by
 * clicking its top-right corner. calcMoonphase turns the current date and hour into an age in the
 * range 0 to 29.53, and paint() chooses arcs and ellipses from that age. A background MoonThread
 * checks the clock every 30 seconds and repaints once the minute changes. The constructor already
 * starts the thread; start() replaces it and stop() ends it.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;
import java.util.Calendar;

public class MoonModule implements RemovableModule {
	private ModulePosition position;
	private SmcSkin theme;
	private boolean selected;
	private boolean visible;
	private SmcWM parent;
	private ActionListener reml;
	private int id;
    private MoonThread mt;
	
	/**
	 * The last step calls start(), so the update thread runs as soon as the module exists.
	 */
	public MoonModule(ModulePosition position, SmcSkin theme, SmcWM parent) {
		this.position = position;
		this.theme = theme;
		this.parent = parent;
		selected = false;
		visible = true;
		id = Common.getId();
        mt = new MoonThread();
        start();
	}
	
	public boolean equals(Object e) {
        if(!(e instanceof MoonModule))
            return false;
        return ((MoonModule) e).id == this.id;
    }
	
	public void setRemoveListener(ActionListener rl) {
        reml = rl;
    }

	public void click(int b, int x, int y) {
        if(reml != null && x >= (position.getW() - 10) && y <= 10)
            reml.actionPerformed(null);
    }

	public void paint(Graphics g) {
        // The time is read again on every paint, so the phase follows the clock rather than any
        // stored value.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int mon = cal.get(Calendar.MONTH) + 1;
        int year = cal.get(Calendar.YEAR);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
		Graphics2D g2 = (Graphics2D) g;
		Common.drawBorder(theme.getSplitmoonback(), theme.getMainbackColor(), position, theme.getMoonbord(), true, g2);
		int xp = position.getX() + 2 * theme.getMoonbord();
		int yp = position.getY() + 2 * theme.getMoonbord();
		int wp = position.getW() - 4 * theme.getMoonbord();
		int hp = position.getH() - 4 * theme.getMoonbord();
		// These recomputed bounds replace the earlier ones. The disc is inset by W/8 on each side,
		// and hp also uses W, which gives the right size only because the position is kept square.
		xp = (position.getX() + theme.getMoonbord()) + position.getW()/8;
		yp = (position.getY() + theme.getMoonbord()) + position.getW()/8;
		wp = position.getW() - 2 * theme.getMoonbord() - position.getW()/4;
		hp = position.getH() - 2 * theme.getMoonbord() - position.getW()/4;
        double mp = calcMoonphase(year,mon,day,hour);
        g2.setColor(new Color(50, 50, 50));
		g2.fillOval(xp, yp, wp, hp);
        // The lit half comes from the arc start angle: 90 fills the left half and 270 fills the
        // right half. An ellipse of a computed width then extends or cuts into that half.
        if(mp > 16.61096){
            g2.setColor(new Color(200, 200, 200)); //hell
            g2.fillArc(xp, yp, wp, hp, 90, 180);
            if(mp < 25.167658069668306){
                g2.setColor(new Color(200, 200, 200)); //hell
                // Example: with mp=20 and wp=100, width = (32 - 20) * 100 / 16.61096, which is 72.
                // A lit ellipse 72 wide is then centered at xp + 14. A width that rounds to zero
                // or below is set to 2.
                int width =(int) ((32-mp)*wp/(2*8.30548));
                if(width<=0) { width=2; }
                g2.fillOval(xp + (wp-width)/2, yp, width, hp);
            }
            else if(mp > 25.167658069668306){
                g2.setColor(new Color(50, 50, 50)); //dunkel
                int width =(int) ((mp-16.61096)*wp/(2*8.30548));
                if(width<=0) { width=2; }
                g2.fillOval(xp + (wp-width)/2, yp, width, hp);
            }
        }
        else{
            g2.setColor(new Color(200, 200, 200)); //hell
            g2.fillArc(xp, yp, wp, hp, 270, 180);
            if(mp < 8.637398843919833){
                g2.setColor(new Color(50, 50, 50)); //dunkel
                int width =(int) ((16.61096-mp)*wp/(2*8.30548));
                if(width<=0) { width=2; }
                g2.fillOval(xp + (wp-width)/2, yp, width, hp);
            }
            else if(mp > 8.637398843919833){
                g2.setColor(new Color(200, 200, 200)); //hell
                int width =(int) ((mp-8.30548)*wp/8.30548);
                if(width<=0) { width=2; }
                g2.fillOval(xp + (wp-width)/2, yp, width, hp);
            }
        }
		if(selected) {
            Common.drawSelectionFrame(position, true, g2);
        }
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

	/**
	 * Function: to calculate the apparent age of the moon (in days)
	 */
    public static double calcMoonphase(final int year, final int month, final int day, final int hour) {
        double ag;              /* Resultat                                     */
        int y, m;

        double ip;

        // The year rolls back for January and February, and the month is shifted so that March is
        // 0. Month 1 gives y = year - 1 and m = 10, and month 3 gives m = 0. (12 - month) / 10 is
        // integer division.
        y = (int) (year - Math.floor((12-month)/10));  /* Jahr, Monat  */
        m = month + 9;
        if (m >= 12)
            m = m - 12;
        int k1 = (int) Math.floor(365.25*(y+4712));
        int k2 = (int) Math.floor(30.6*m+0.5);
        int k3 = (int) Math.floor(Math.floor((y/100)+49)*0.75)-38;
                            // für Gregorian.korrig.
        double jd = k1+k2+day+hour/24.+59;
        // Past this day number, the k3 century correction is subtracted.
        if (jd > 2299160)                                 /* nach 1582/10      */
            jd = jd-k3;                                   /* # verkürz.n nach 100,200,300  */

        // normalize keeps only the fraction, so ip is in [0, 1) and the age is in [0, 29.53).
        ip = normalize((jd - 2451550.1) / 29.530588853);
        ag = (ip*29.53);
        return ag;
    }

    /* This routine normalizes into unit range                  */
    private static double normalize(double v) {
        v = v - Math.floor(v);
        if (v < 0)
            v = v + 1;
        return v;
    }

	public void setPosition(ModulePosition p) {
        // Forces the given position to a square of its smaller side. It changes the caller's
        // object before storing it.
        p.setW(Math.min(p.getW(), p.getH()));
        p.setH(p.getW());
        position = p;
    }

	public void setPosition(int x, int y) {
		position.setX(x);
        position.setY(y);
	}

	public void setSize(int w, int h) {
		if(w < 4 * theme.getMoonbord()) w = 4 * theme.getMoonbord();
        if(h < 4 * theme.getMoonbord()) h = 4 * theme.getMoonbord();
        // Each side is at least four borders wide, and the square uses the smaller of w and h.
        position.setW(Math.min(w, h));
        position.setH(position.getW());
	}

	public ModulePosition getPosition() {
		return position;
	}

	public boolean setSelected(boolean selected) {
		if(this.selected == selected)
            return false;
        this.selected = selected;
        return true;
	}

	public void setVisible(boolean v) {
        if(visible != v) {
            visible = v;
            parent.repaint();
        }
	}

	public boolean isVisible() {
		return visible;
	}

	public void repaint() {
        if(!visible)
            return;
        parent.repaint(position.getX(), position.getY(), position.getW(), position.getH());
	}

	public void setTheme(SmcSkin s) {
        theme = s;
	}

    class MoonThread extends Thread {
        private boolean run;

        public void run() {
            run = true;
            // Remembers the minute at start so that the first repaint happens only after the
            // minute changes.
            int m = Calendar.getInstance().get(Calendar.MINUTE);
            while(run) {
                try {
                    // An interrupted sleep is swallowed and the loop keeps going. After
                    // stopThread, the loop ends only once the current sleep finishes, which can
                    // take up to 30 seconds.
                    Thread.sleep(30000);
                } catch(Exception e) {}
                int min = Calendar.getInstance().get(Calendar.MINUTE);
                if(min != m) {
                    repaint();
                    m = min;
                }
            }
        }

        public void stopThread() {
            run = false;
        }
    }

    public void start() {
        // The old thread is told to stop before a new one starts, so repeated calls do not pile up
        // running threads.
        mt.stopThread();
        mt = new MoonThread();
        mt.start();
    }

    public void stop() {
        mt.stopThread();
    }

    public static void main(final String[] args) {
    }
}
