/*
 * Defines what a hosted game must handle: arrow, action and number keys, starting, stopping and
 * resuming, and painting into a given area.
 */
package FrontEnd.Games;

import java.awt.Graphics2D;

public interface Game {
	
	public void pressUp();

	public void pressDown();

	public void pressLeft();
	
	public void pressRight();
	
	public void pressAction();
	
	public void pressNumber(final int number);
	
	public void start();
	
	public void stop();
	
	public void resume();
	
	public void paint(Graphics2D g, int width, int height);
	
}
