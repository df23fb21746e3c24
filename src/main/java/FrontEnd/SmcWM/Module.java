/*
 * Contract for a screen module: the host paints it, forwards arrow, page and Enter keys and mouse
 * clicks, places and sizes it through a ModulePosition or plain coordinates, and switches its
 * selection, visibility and skin.
 */
package FrontEnd.SmcWM;

import FrontEnd.SmcSkin;

import java.awt.Graphics;

public interface Module {
	public void paint(Graphics g);
	public void start();
	public void stop();
	public void pressUp();
	public void pressDown();
	public void pressLeft();
	public void pressRight();
	public void pressPageUp();
	public void pressPageDown();
	public void pressEnter();
	/**
	 * @param b mouse button: 0 left, 1 middle, 2 right
	 */
	public void click(int b, int x, int y);
	public void setPosition(ModulePosition p);
	public void setPosition(int x, int y);
	public void setSize(int w, int h);
	public ModulePosition getPosition();
	/**
	 * @return true if the selection changed
	 */
	public boolean setSelected(boolean selected);
	public void setVisible(boolean v);
	public boolean isVisible();
	public void repaint();
	public void setTheme(SmcSkin theme);
}
