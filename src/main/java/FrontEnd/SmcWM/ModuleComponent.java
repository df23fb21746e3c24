/*
 * Declares what a keyboard-driven component must offer: handlers for arrow, page, enter and digit
 * presses, painting onto an AWT Graphics, resizing, and registering ActionListeners for repaints.
 */
package FrontEnd.SmcWM;

import java.awt.Graphics;
import java.awt.event.ActionListener;

public interface ModuleComponent {
	public void pressUp();
	public void pressDown();
	public void pressLeft();
	public void pressRight();
	public void pressPgUp();
	public void pressPgDown();
	public void pressEnter();
	public void pressNumber(int number);
	public void paint(Graphics g);
	public void repaint();
	public void setSize(int w, int h);
	public void addRepaintListener(ActionListener al);

}
