/*
 * Draws a panel of key hints for the current screen of the window manager, and can be removed by
 * clicking its top-right corner. The parent SmcWM calls paint(); setMode picks which set of hint
 * rows it draws. Every size is taken from the current SmcSkin at paint time. A black column on the
 * left holds the key icons from the skin's help button array, and the labels sit to the right of a
 * white divider. Size, position, visibility and selection are shared with the parent through the
 * ModulePosition object and the repaint calls.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;

public class HelpModule implements RemovableModule {
    private ModulePosition position;
    private Font font;
    private boolean visible = true;
    private boolean selected = false;
    private SmcWM parent;
    private SmcSkin theme;
    private ActionListener reml;
    private int mode;
    /**
     * Mode ids that select a case in paint(). MODE_IDLE, or any value without a case, draws only
     * the empty icon column and the divider.
     */
    public static final int MODE_IDLE = 0;
    public static final int MODE_BROWSER = 1;
    public static final int MODE_PL = 2;
    public static final int MODE_OPTIONS = 3;
    public static final int MODE_SMS = 4;
    public static final int MODE_IMAGE = 5;
    public static final int MODE_LYRICS = 6;
    public static final int MODE_MIXER = 7;
    public static final int MODE_ABOUT = 8;
    public static final int MODE_SKINS = 9;
    public static final int MODE_SAVED_PL = 10;
    public static final int MODE_GENRECHOOSER = 11;
    private int id;

    /**
     * Starts in MODE_IDLE, so nothing is drawn until setMode is called. The position object passed
     * in is kept and later changed in place.
     */
    public HelpModule(ModulePosition position, SmcSkin theme, SmcWM parent) {
    	mode = MODE_IDLE;
        this.position = position;
        this.theme = theme;
        this.parent = parent;
        id = Common.getId();
    }

    /**
     * Two modules are equal only when they share the id handed out by Common.getId() at
     * construction, not when their state matches.
     */
    public boolean equals(Object e) {
        if(!(e instanceof HelpModule))
            return false;
        return ((HelpModule) e).id == this.id;
    }

    public void setFont(Font f) {
        this.font = f;
    }

    /**
     * Repaints the whole parent and only when the value changes. A module that has just been
     * hidden cannot clear its own area, because repaint() returns early when it is invisible.
     */
    public void setVisible(boolean v) {
        if(visible != v) {
            visible = v;
            parent.repaint();
        }
    }

    public void setPosition(ModulePosition p) {
    	position = p;
    }
    
    /**
     * Writes into the shared ModulePosition in place, so anyone else holding that object sees the
     * move.
     */
    public void setPosition(int x, int y) {
        position.setX(x);
        position.setY(y);
    }

    /**
     * Clamps each side to at least three border widths so the inner area stays positive after two
     * borders are taken off. For example, with a border of 4 the minimum is 12, which leaves 4
     * pixels inside.
     */
    public void setSize(int w, int h) {
        if(w < 3 * theme.getHelpbord()) w = 3 * theme.getHelpbord();
        if(h < 3 * theme.getHelpbord()) h = 3 * theme.getHelpbord();
        position.setW(w);
        position.setH(h);
    }

    public ModulePosition getPosition() {
        return position;
    }

    /**
     * Returns true only when the state changed. It does not repaint; the caller decides whether
     * to.
     */
    public boolean setSelected(boolean selected) {
        if(this.selected == selected)
            return false;
        this.selected = selected;
        return true;
    }

    public boolean isVisible() {
        return visible;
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
    
    public void setTheme(SmcSkin s) {
        theme = s;
    }

    public void setRemoveListener(ActionListener rl) {
        reml = rl;
    }

    public void repaint() {
        if(!visible)
            return;
        parent.repaint(position.getX(), position.getY(), position.getW(), position.getH());
    }

    /**
     * Fires the remove listener when the click falls in the 10x10 top-right corner. x is compared
     * with the width alone, so the coordinates must be relative to the module's own corner.
     */
    public void click(int b, int x, int y) {
        if(reml != null && x >= (position.getW() - 10) && y <= 10)
            reml.actionPerformed(null);
    }

    /**
     * Draws nothing while hidden. The order matters: border, black icon column, optional hint
     * rows, divider, and then the selection frame on top.
     */
    public void paint(Graphics g) {
        if(!visible)
            return;
        Graphics2D g2 = (Graphics2D) g;
        Common.drawBorder(theme.getSplithelpback(), theme.getMainbackColor(), position, theme.getHelpbord(), true, g2);

        int w = position.getW() - (2 * theme.getHelpbord());
        int h = position.getH() - (2 * theme.getHelpbord());
        // Icon tile size. h/5.5 fits five rows plus some margin, and w/6 keeps the two-tile icon
        // column narrow enough to leave room for labels. For example, with w=120 and h=110, is =
        // min(20, 20) = 20.
        int is = Math.min((int) (h / 5.5), (w) / 6);
        int xp = position.getX() + theme.getHelpbord();
        int yp = position.getY() + theme.getHelpbord();
        g2.setColor(new Color(0, 0, 0));
        // The black column is two tiles wide and runs the full inner height, whatever the mode.
        g2.fillRect(xp, yp, (2 * is), position.getH() - (2 * theme.getHelpbord()));
        // Centers a block of five rows vertically. In the example above, yp moves down by (110 -
        // 100) / 2 = 5. Modes with fewer rows still use this five-row offset.
        yp += (h - (5 * is)) / 2;
        // Hints are drawn only with a real mode and a skin array of exactly 10 images, because the
        // cases index up to [9].
        if (mode > MODE_IDLE && theme.getHelpButtons() != null && theme.getHelpButtons().length == 10) {
            g2.setFont(font);
            g2.setColor(theme.getModfrontColor());
            // The font height is used to place each label's baseline so that the text sits in the
            // middle of its icon row.
            int th = g2.getFontMetrics().getHeight();
            switch(mode) {
                case MODE_BROWSER:
                	// A pair of icons fills both tiles of the column, at xp and xp + is. Its label
                	// starts 5 pixels to the right of the column.
                	g2.drawImage(theme.getHelpButtons()[4], xp, yp, is, is, null);
                	g2.drawImage(theme.getHelpButtons()[7], xp + is, yp, is, is, null);
                	g2.drawString("Directory", xp + (2 * is) + 5, yp + ((is + th) / 2));
                	// A single icon is centered in the two-tile column by offsetting it half a
                	// tile. Row k is drawn at yp + k*is.
                	g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + is, is, is, null);
                    g2.drawString("Play", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[0], xp + is/2, yp + 2*is, is, is, null);
                    g2.drawString("Add to pl", xp + (2 * is) + 5, yp + 2*is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[5], xp + is/2, yp + 3*is, is, is, null);
                    g2.drawString("Playlists", xp + (2 * is) + 5, yp + 3*is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[9], xp + is/2, yp + 4*is, is, is, null);
                    g2.drawString("Options", xp + (2 * is) + 5, yp + 4*is + ((is + th) / 2));
                    break;
                case MODE_PL:
                	g2.drawImage(theme.getHelpButtons()[4], xp, yp, is, is, null);
                	g2.drawImage(theme.getHelpButtons()[7], xp + is, yp, is, is, null);
                	g2.drawString("Playlist", xp + (2 * is) + 5, yp + ((is + th) / 2));
                	g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + is, is, is, null);
                    g2.drawString("Play", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[6], xp + is/2, yp + 2*is, is, is, null);
                    g2.drawString("Queue", xp + (2 * is) + 5, yp + 2*is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[1], xp + is/2, yp + 3*is, is, is, null);
                    g2.drawString("Remove", xp + (2 * is) + 5, yp + 3*is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[5], xp + is/2, yp + 4*is, is, is, null);
                    g2.drawString("Browser", xp + (2 * is) + 5, yp + 4*is + ((is + th) / 2));
            		break;
                case MODE_OPTIONS:
                	g2.drawImage(theme.getHelpButtons()[4], xp, yp, is, is, null);
                	g2.drawImage(theme.getHelpButtons()[7], xp + is, yp, is, is, null);
                	g2.drawString("Set", xp + (2 * is) + 5, yp + ((is + th) / 2));
                	g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + is, is, is, null);
                    g2.drawString("Enter", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[9], xp + is/2, yp + 2*is, is, is, null);
                    g2.drawString("Back", xp + (2 * is) + 5, yp + 2*is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[5], xp + is/2, yp + 3*is, is, is, null);
                    g2.drawString("Browser", xp + (2 * is) + 5, yp + 3*is + ((is + th) / 2));
            		break;
                case MODE_SMS:
                	g2.drawImage(theme.getHelpButtons()[8], xp, yp, is, is, null);
                	g2.drawImage(theme.getHelpButtons()[2], xp + is, yp, is, is, null);
                	g2.drawString("Ok/Cancel", xp + (2 * is) + 5, yp + ((is + th) / 2));
                	g2.drawImage(theme.getHelpButtons()[4], xp + is/2, yp + is, is, is, null);
                    g2.drawString("Delete", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + 2*is, is, is, null);
                    g2.drawString("Enter", xp + (2 * is) + 5, yp + 2*is + ((is + th) / 2));
            		break;
                case MODE_IMAGE:
                	g2.drawImage(theme.getHelpButtons()[4], xp, yp, is, is, null);
                	g2.drawImage(theme.getHelpButtons()[7], xp + is, yp, is, is, null);
                	g2.drawString("Next/Prev", xp + (2 * is) + 5, yp + ((is + th) / 2));
                	// This row uses one of the same icons as the first row of this mode, with a
                	// different label.
                	g2.drawImage(theme.getHelpButtons()[7], xp + is/2, yp + is, is, is, null);
                    g2.drawString("Slideshow", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[8], xp , yp + 2*is, is, is, null);
                    g2.drawImage(theme.getHelpButtons()[2], xp + is, yp + 2*is, is, is, null);
                    g2.drawString("Zoom", xp + (2 * is) + 5, yp + 2*is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + 3*is, is, is, null);
                    g2.drawString("Back", xp + (2 * is) + 5, yp + 3*is + ((is + th) / 2));
            		break;
                case MODE_LYRICS:
                	g2.drawImage(theme.getHelpButtons()[8], xp, yp, is, is, null);
                	g2.drawImage(theme.getHelpButtons()[2], xp + is, yp, is, is, null);
                	g2.drawString("Scroll", xp + (2 * is) + 5, yp + ((is + th) / 2));
                	g2.drawImage(theme.getHelpButtons()[7], xp + is/2, yp + is, is, is, null);
                    g2.drawString("Auto scroll", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + 2*is, is, is, null);
                    g2.drawString("Select", xp + (2 * is) + 5, yp + 2*is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[4], xp + is/2, yp + 3*is, is, is, null);
                    g2.drawString("Leave", xp + (2 * is) + 5, yp + 3*is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[5], xp + is/2, yp + 4*is, is, is, null);
                    g2.drawString("Playlists", xp + (2 * is) + 5, yp + 4*is + ((is + th) / 2));
            		break;
                case MODE_MIXER:
                	g2.drawImage(theme.getHelpButtons()[4], xp, yp, is, is, null);
                	g2.drawImage(theme.getHelpButtons()[7], xp + is, yp, is, is, null);
                	g2.drawString("Controls", xp + (2 * is) + 5, yp + ((is + th) / 2));
                	g2.drawImage(theme.getHelpButtons()[8], xp, yp + is, is, is, null);
                	g2.drawImage(theme.getHelpButtons()[2], xp + is, yp + is, is, is, null);
                    g2.drawString("Volume", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
                    g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + 2*is, is, is, null);
                    g2.drawString("Back", xp + (2 * is) + 5, yp + 2*is + ((is + th) / 2));
            		break;
                case MODE_ABOUT:
                	g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp, is, is, null);
                    g2.drawString("Back", xp + (2 * is) + 5, yp + ((is + th) / 2)); 
                    break;
               	case MODE_SKINS:
               		g2.drawImage(theme.getHelpButtons()[4], xp + is/2, yp, is, is, null);
               		g2.drawString("Back", xp + (2 * is) + 5, yp + ((is + th) / 2));
               		g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + is, is, is, null);
               		g2.drawString("Download", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
               		break;
               	case MODE_SAVED_PL:
               		g2.drawImage(theme.getHelpButtons()[4], xp + is/2, yp, is, is, null);
               		g2.drawString("Back", xp + (2 * is) + 5, yp + ((is + th) / 2));
               		g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + is, is, is, null);
               		g2.drawString("Play", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
               		g2.drawImage(theme.getHelpButtons()[1], xp + is/2, yp + 2*is, is, is, null);
               		g2.drawString("Remove", xp + (2 * is) + 5, yp + 2*is + ((is + th) / 2));
               		break;
               	case MODE_GENRECHOOSER:
               		g2.drawImage(theme.getHelpButtons()[4], xp, yp, is, is, null);
               		g2.drawImage(theme.getHelpButtons()[7], xp + is, yp, is, is, null);
               		g2.drawString("Genre", xp + (2 * is) + 5, yp + ((is + th) / 2));
               		g2.drawImage(theme.getHelpButtons()[8], xp , yp + is, is, is, null);
               		g2.drawImage(theme.getHelpButtons()[2], xp + is, yp + is, is, is, null);
               		g2.drawString("OK/Cancel", xp + (2 * is) + 5, yp + is + ((is + th) / 2));
               		g2.drawImage(theme.getHelpButtons()[3], xp + is/2, yp + 2*is, is, is, null);
               		g2.drawString("Enter", xp + (2 * is) + 5, yp + 2*is + ((is + th) / 2));
               		break;
            }
        }
        // yp is reset because it was shifted for centering. The divider must run from the top of
        // the inner area to the bottom.
        yp = position.getY() + theme.getHelpbord();
        g2.setColor(new Color(255, 255, 255));
        // Divider at one pixel past the icon column, which is the same x that the labels are
        // offset from.
        g2.drawLine(xp + (2 * is) + 1, yp, xp + (2 * is) + 1, position.getY() + position.getH() - theme.getHelpbord());
        if(selected) {
            Common.drawSelectionFrame(position, true, g2);
        }
    }

    /**
     * Changing the mode repaints only this module's rectangle, and only if the module is visible.
     */
    public void setMode(int mode) {
        this.mode = mode;
        repaint();
    }

    public void start() {
        
    }

    public void stop() {
        
    }
}
