/*
 * Hosts one Game in a Swing component and forwards key presses, lifecycle calls and painting to
 * it. Each forwarding method does nothing until a game is set. It also prints any exception the
 * game throws instead of passing it on. Each repaint notifies the one registered listener.
 */
package FrontEnd.Games;

import FrontEnd.SmcWM.ModuleComponent;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

public class GameViewer extends JComponent implements RepaintListener,
		ModuleComponent {

	private Game game;
	private ActionListener repaintListener;
	
	public GameViewer() {
		game = null;
	}
	
	/**
	 * Starts the new game at once and does not stop the previous one. Passing null clears the
	 * game, and start then throws an exception, which is printed.
	 */
	public void setGame(Game game) {
		try {
			this.game = game;
			game.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isGameLoaded() {
		return game != null;
	}
	
	public void pressUp() {
		try {
			if (game != null) {
				game.pressUp();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pressDown() {
		try {
			if (game != null) {
				game.pressDown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pressLeft() {
		try {
			if (game != null) {
				game.pressLeft();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pressRight() {
		try {
			if (game != null) {
				game.pressRight();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void pressPgUp() {

	}

	public void pressPgDown() {

	}

	/**
	 * Enter is treated as the action key.
	 */
	public void pressEnter() {
		pressAction();
	}
	
	public void pressAction() {
		try {
			if (game != null) {
				game.pressAction();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void pressNumber(int number) {
		try {
			if (game != null) {
				game.pressNumber(number);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void start() {
		try {
			if (game != null) {
				game.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void stop() {
		try {
			if (game != null) {
				game.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void resume() {
		try {
			if (game != null) {
				game.resume();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Paints directly without clearing the background first, so the game must cover the whole area
	 * itself.
	 */
	public void update(Graphics g) {
		paintComponent(g);
	}

	public void paintComponent(Graphics g) {
		try {
			if (game != null) {
				game.paint((Graphics2D) g, getWidth(), getHeight());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void repaint() {
		super.repaint();
		// addRepaintListener must have been called first; the listener gets a null event.
		repaintListener.actionPerformed(null);
	}
	
	/**
	 * Replaces any earlier listener, because only one is kept.
	 */
	public void addRepaintListener(ActionListener repaintListener) {
		this.repaintListener = repaintListener;
	}
	
}
