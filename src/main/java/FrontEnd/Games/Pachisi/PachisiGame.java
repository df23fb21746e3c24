package FrontEnd.Games.Pachisi;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Die;
import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Pachisi for 2 to 4 players, driven by keys: left/right choose the player count before the start
 * and move the selection during play, up/down move the selection, action throws the die or moves
 * the selected figure, and '5' returns to the setup screen. The board arrays are kept in step:
 * fields[p] == f exactly when figures[f] == p, and finishfields[i] == f exactly when figures[f] ==
 * 56 + i.
 */
public class PachisiGame implements Game {

	/**
	 * Fieldlayout:
	 * 
	 * gamefields 0 - 55
	 * start points of the players: 0, 14, 28, 42
	 * exit points of the players: 54, 12, 26, 40
	 * 
	 * if a figure passes its exit point it goes into the finish fields
	 * of its player.
	 * 
	 * finishfields 56 - 71 (4 per player)
	 * player 0 fields: 56 - 59 
	 * player 1 fields: 60 - 63 
	 * player 2 fields: 64 - 67 
	 * player 3 fields: 68 - 71
	 * 
	 * resting fields of the figures 72 - 87 (4 per player)
	 */
	// player-number * 14 is the playerfigure start point
	private final int[] startpoints = new int[] { 0, 14, 28, 42 };

	// two fields before the startpoint is the playerfigures exit point from the game field
	private final int[] exitpoints = new int[] { startpoints[0] - 1 + 55, startpoints[1] - 2, startpoints[2] - 2,
			startpoints[3] - 2 };

	// Players colors
	private final Color[] COLORS = new Color[] { Color.RED, Color.BLUE, Color.YELLOW, Color.GREEN };

	// Players color names
	private final String[] COLOR_STRINGS = new String[] { "Red", "Blue", "Yellow", "Green" };

	// stones on fields
	// values: -1 = no stone, otherwise the index of the figure on it
	// (figure / 4 is the owning player)
	private int[] fields;

	// figures in the finish areas of the players
	// value: -1 = empty, otherwise the index of the figure on it
	private int[] finishfields;

	// positions of the figures: -1 = in the start area,
	// 0 - 55 = on fields[], 56 and above = in the finish area
	private int[] figures;

	// x coordiantes of all fields fields[0] x = fieldx[0] y = fieldy[0]
	private int[] fieldx;

	// y coordiantes of all fields
	private int[] fieldy;

	// current player to move figures.
	private int player;

	// number of playrs to play.
	private int players;

	// index of the currently selected field
	private int selected;

	// message text to show
	private String message;

	// die
	private Die die;

	// the repaint listener
	private RepaintListener rl;

	// true if a die is thrown
	private boolean dieThrown;

	// true if the game started
	private boolean started;

	private SmcSettings settings;

	private BufferedImage out;

	public PachisiGame(SmcSettings settings, RepaintListener rl) {
		this.rl = rl;
		this.settings = settings;
		players = 2; // 2 - 4 players.
		started = false;
		player = 0;

		// 56 fields gaming board
		fields = new int[56];

		// 88 coordinates x and ycoordinates:
		// 0 - 55 = playing board coordinates
		// 56 - 71 = coordinates of the finish fields of the 4 players on the
		// board (0 - 3: player 1; 4 - 7: player2, 8 - 11: player 3, 12-15:
		// player4)
		// 72 - 87 = resting fields of the figures (0 - 3: player1 4 - 7:
		// player2)
		fieldx = new int[88];
		fieldy = new int[88];

		// 4 finish fields per player
		finishfields = new int[16];

		// 4 figures per player starting with no figure
		// on the board
		figures = new int[16];

		die = new Die();
		die.setcast(6); // set die to start again with 6

		// set all fields to empty (-1)
		for (int x = 0; x < fields.length; x++) {
			fields[x] = -1;
		}

		// set all finish fields and figures to empty (-1);
		for (int x = 0; x < finishfields.length; x++) {
			finishfields[x] = -1;
			figures[x] = -1;
		}

		// empty messages
		message = "";

		// nothing selected at the moment
		selected = -1;
	}

	/**
	 * Resets the board and gives the turn to player 0. The player count and the started flag are
	 * kept.
	 */
	public void startRound() {
		player = 0;
		dieThrown = false;
		// set all fields to empty
		for (int x = 0; x < fields.length; x++) {
			fields[x] = -1;
		}

		// set all finish fields and figures to empty;
		for (int x = 0; x < finishfields.length; x++) {
			finishfields[x] = -1;
			figures[x] = -1;
		}
	}

	// ==========================================
	// Move out figures and move figures
	// ==========================================

	/**
	 * Moves one figure out of the start area of player pl.
	 * 
	 * @param pl
	 *            the number of the player whose figure to move.
	 * @param execute
	 *            <code>true</code> to move, <code>false</code> to check, if
	 *            move is possible.
	 * @return <code>true</code> if move is possible, <code>false</code> if not.
	 */
	public boolean moveOutFigure(int pl, boolean execute) {
		// if a figure is on the players startingplace
		if (fields[startpoints[pl]] != -1) {
			// a figure of the same player on the startpoint
			// blocks moving out
			if (fields[startpoints[pl]] / 4 == pl) {
				return false;
			}
			for (int x = 0; x < 4; x++) {
				// find first index of the 1-4 figures
				if (figures[pl * 4 + x] == -1) {
					// if so exexute
					if (execute) {
						figures[pl * 4 + x] = startpoints[pl];
						// kick the figure on the startfield
						figures[fields[startpoints[pl]]] = -1;
						fields[startpoints[pl]] = pl * 4 + x;
					}
					return true;
				}
			}
			return false;
		}
		for (int x = 0; x < 4; x++) {
			// find first index of the 1-4 figures
			if (figures[pl * 4 + x] == -1) {
				// if so exexute
				if (execute) {
					figures[pl * 4 + x] = startpoints[pl];
					fields[startpoints[pl]] = pl * 4 + x;
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if a player reached all target fields.
	 * 
	 * @param pl
	 *            the player to check.
	 * @return <code>true</code> if the player reached all taget fields,
	 *         <code>false</code> if not.
	 */
	public boolean isFinished(int pl) {
		for (int x = 0; x < 4; x++) {
			// Finish positions are 56 and above, so all four figures must have reached them.
			if (figures[pl * 4 + x] < 56) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Moves a player figure and kick or place it in its target area.
	 * 
	 * @param pl
	 *            the player who owns the figure.
	 * @param figure
	 *            the figure to move forward.
	 * @param steps
	 *            to move forward.
	 * @param execute
	 *            <code>true</code> to execute move, <code>false</code> to
	 *            check if move is possible.
	 * @return <code>true</code> if move is possible, <code>false</code> if
	 *         not.
	 */
	public boolean movefigure(int pl, int figure, int steps, boolean execute) {
		// current figure index
		int f = pl * 4 + figure;

		// figure in the start area can not move
		if (figures[f] == -1) {
			return false;
		}

		// figure already in the finish area
		if (figures[f] >= 56) {
			// position inside the finish area
			int fin = (figures[f] - 56) % 4;
			if (fin + steps > 3) {
				// outside of finished area can not move
				return false;
			}

			// target field in finishfields is occupied
			if (finishfields[pl * 4 + (fin + steps)] > -1) {
				return false;
			}

			// finish area field is free move on finished area
			if (execute) {
				figures[f] += steps;
				finishfields[pl * 4 + (fin + steps)] = f;
				finishfields[pl * 4 + fin] = -1;
			}
			return true;
		}

		int oldplace = figures[f];
		int newplace = figures[f] + steps;

		// figure on board.
		if (oldplace <= exitpoints[pl]) {
			// if exit point is passed
			if (newplace > exitpoints[pl]) {
				// A figure that passes its exit point continues into its own four finish fields.
				// For player 1 (exit 12), a figure on 10 moving 4 reaches 14, so finfield = 14 -
				// 12 - 1 = 1.
				int finfield = newplace - exitpoints[pl] - 1;
				if (finfield > 3) {
					// no more fields
					return false;
				}

				int finind = pl * 4 + finfield;
				// target finish field is occupied, can not move.
				if (finishfields[finind] != -1) {
					return false;
				}

				// finish area field is free move on finished area
				if (execute) {
					// figur on finish field
					figures[f] = 56 + finind;

					// place figure on finish field
					finishfields[finind] = f;

					// remove figur from board.
					fields[oldplace] = -1;
				}

				return true;
			}

			// normal move on the board

			// selected field is free set figure on it
			if (fields[newplace] == -1) {
				if (execute) {
					fields[newplace] = f;

					// remove figure from board
					fields[oldplace] = -1;
					figures[f] = newplace;
				}
				return true;
			}

			// selected field is occupied by own figure can not move.
			if (fields[newplace] / 4 == pl) {
				return false;
			}

			// selected field is occupied by enemy figure. Kick the enemys
			// figure
			if (execute) {
				// The kicked figure is found through fields[newplace], so it must be reset to -1
				// before that field is overwritten with f.
				figures[fields[newplace]] = -1;
				fields[newplace] = f;
				// remove figure from board
				fields[oldplace] = -1;
				figures[f] = newplace;
			}
			return true;
		}

		// normal move on the board

		// figure is still before the wrap-around of the board, so
		// continue at field 0 after field 55.
		if (newplace >= 56) {
			// Field 55 is followed by field 0: a figure on 53 moving 5 lands on 58 - 56 = 2.
			newplace = newplace - 56;

		}

		// selected field is free set figure on it
		if (fields[newplace] == -1) {
			if (execute) {
				fields[newplace] = f;

				// remove figure from board
				fields[oldplace] = -1;
				figures[f] = newplace;
			}
			return true;
		}

		// selected field is occupied by own figure can not move.
		if (fields[newplace] / 4 == pl) {
			return false;
		}

		// selected field is occupied by enemy figure. Kick the enemy´s
		// figure
		if (execute) {
			figures[fields[newplace]] = -1;
			fields[newplace] = f;
			// remove figure from board
			fields[oldplace] = -1;

			figures[f] = newplace;
		}
		return true;
	}

	/**
	 * Check if player is able to move at least one of his figures
	 * 
	 * @param pl
	 *            the player to check
	 * @return <code>true</code> if a move is possible, <code>false</code> if
	 *         not.
	 */
	public boolean isMovePossible(int pl) {
		// Tries every die value; for 6 this also includes moving a figure out of the start area.
		for (int x = 1; x < 7; x++) {
			if (isMovePossible(pl, x)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Check if player is able to move at least one of his figures with a fixed
	 * number of steps.
	 * 
	 * @param pl
	 *            the player to check.
	 * @param steps
	 *            to move forward.
	 * @return <code>true</code> if a figure can move forward the specified
	 *         number of steps, <code>false</code> if not.
	 */
	public boolean isMovePossible(int pl, int steps) {

		for (int x = 0; x < 4; x++) {
			if (movefigure(pl, x, steps, false)) {
				return true;
			}
		}
		// do not forget moving out figures
		if (steps == 6) {
			// A figure can only leave the start area with a 6.
			if (this.canMoveOut(pl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Draws a field
	 * 
	 * @param g
	 *            the graphics context.
	 * @param x
	 *            the x coordinate.
	 * @param y
	 *            the y coordinate.
	 * @param w
	 *            the width.
	 * @param h
	 *            the height.
	 * @param d
	 *            field number.
	 */
	public void drawField(Graphics2D g, int x, int y, int w, int h, int d) {
		g.setStroke(new BasicStroke(2));
		// check selection
		if (selected == d) {
			// A selected field is drawn 1.5 times as large and shifted up and left by a quarter of
			// its size so it stays centered. For w = 40 that is x - 10 and a width of 60.
			x = (int) (x - w * .25);
			y = (int) (y - h * .25);
			w = (int) (w * 1.5);
			h = (int) (h * 1.5);
		}
		if (fields[d] < 0) {
			// draw empty field
			g.setColor(Color.WHITE);
			g.fillOval(x, y, w, h);
			g.setColor(Color.BLACK);
			g.drawOval(x, y, w, h);
			return;
		} else {
			g.setColor(COLORS[fields[d] / 4]);
		}

		// draw field
		g.fillOval(x, y, w, h);
		g.setColor(Color.BLACK);
		g.drawOval(x, y, w, h);
		g.drawOval(x + w / 4, y + h / 4, w / 2, h / 2);
	}

	/**
	 * Draws a field
	 * 
	 * @param g
	 *            the graphics context
	 * @param x
	 *            position on canvas.
	 * @param y
	 *            position on canvas.
	 * @param w
	 *            width of the stone.
	 * @param h
	 *            height of the stone.
	 * @param d
	 *            index of the stone color.
	 * @param o
	 *            -1 if empty, otherwise occupied.
	 * @param s
	 *            selected.
	 */
	public void drawField(Graphics2D g, int x, int y, int w, int h, int d,
			int o, boolean s) {
		// check selection
		if (s) {
			x = (int) (x - w * .25);
			y = (int) (y - h * .25);
			w = (int) (w * 1.5);
			h = (int) (h * 1.5);
		}
		g.setStroke(new BasicStroke(2));
		// draw field
		g.setColor(COLORS[d]);
		g.fillOval(x, y, w, h);
		g.setColor(Color.BLACK);
		g.drawOval(x, y, w, h);
		// The inner ring marks an occupied field. Resting fields pass 0 while the figure is still
		// there and -1 once it has left.
		if (o > -1) {
			g.drawOval(x + w / 4, y + h / 4, w / 2, h / 2);
		}
	}

	/**
	 * Check if a player has still figures outside his start area.
	 * 
	 * @param pl
	 *            the player to check.
	 * @return <code>true</code> if a player has still a figure outside his
	 *         start area, <code>false</code> if not.
	 */
	public boolean isPlayerOut(int pl) {
		for (int x = 0; x < 4; x++) {
			if (figures[pl * 4 + x] != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if a player has out of start area all figures.
	 * 
	 * @param pl
	 *            the player to check
	 * @return <code>true</code> if a player has out of start area all figures,
	 *         <code>false</code> if not.
	 */
	public boolean isPlayercompletlyOut(int pl) {
		for (int x = 0; x < 4; x++) {
			if (figures[pl * 4 + x] == -1) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks if a figure can be placed on the start field.
	 * 
	 * @param pl
	 *            the player to check.
	 * @return <code>true</code> if a figure can be placed on the start field,
	 *         <code>false</code> if not.
	 */
	private boolean isStartFieldFree(int pl) {
		// A check-only run of moveOutFigure. It is false both when an own figure stands on the
		// start field and when no figure is left in the start area.
		return moveOutFigure(pl, false);
	}

	/**
	 * Checks if a player can move out a figure in his start area.
	 * 
	 * @param pl
	 *            the player to check.
	 * @return <code>true</code> if a player can move out a figure in his start
	 *         area, <code>false</code> if not.
	 */
	public boolean canMoveOut(int pl) {
		// if start field is not free
		if (!isStartFieldFree(pl)) {
			return false;
		}
		// check for at least one no moved figure
		for (int x = 0; x < 4; x++) {
			if (figures[4 * pl + x] == -1) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void pressUp() {

		// if die is not thrown do nothing.
		if (!dieThrown) {
			return;
		}

		int x = selected;
		// search the next field with an own figure

		for (int c = 0; c < 88; c++) {
			x++;

			if (x >= 88) {
				x = 0;
			}

			// test playing field
			if (x < 56) {
				if (fields[x] != -1) {
					if (fields[x] / 4 == player) {
						if (selected != x) {
							selected = x;
							rl.repaint();
							return;
						}
					}
				}
				// test finish fields
			} else if (x < 72) {
				if (finishfields[x - 56] != -1) {
					// own figure
					if (finishfields[x - 56] / 4 == player) {
						if (selected != x) {
							selected = x;
							rl.repaint();
							return;
						}
					}
				}

				// test resting fields
			} else if (x < 88) {
				// A resting field is selectable only while its figure is still in the start area
				// (-1).
				if (figures[x - 72] == -1) {
					if ((x - 72) / 4 == player) {
						if (selected != x) {
							selected = x;
							rl.repaint();
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void pressDown() {
		// if die is not thrown do nothing.
		if (!dieThrown) {
			return;
		}

		int x = selected;
		// search the previous field with an own figure

		for (int c = 0; c < 88; c++) {
			// Same search in the other direction; a selection of -1 wraps straight to 87.
			x--;

			if (x < 0) {
				x = 87;
			}

			// test playing field
			if (x < 56) {
				if (fields[x] != -1) {
					if (fields[x] / 4 == player) {
						if (selected != x) {
							selected = x;
							rl.repaint();
							return;
						}
					}
				}
				// test finish fields
			} else if (x < 72) {
				if (finishfields[x - 56] != -1) {
					// own figure
					if (finishfields[x - 56] / 4 == player) {
						if (selected != x) {
							selected = x;
							rl.repaint();
							return;
						}
					}
				}

				// test resting fields
			} else if (x < 88) {
				if (figures[x - 72] == -1) {
					if ((x - 72) / 4 == player) {
						if (selected != x) {
							selected = x;
							rl.repaint();
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void pressLeft() {
		if (!started) {
			// Before the start, left and right change the number of players, kept within 2 to 4.
			players--;
			if (players < 2) {
				players = 2;
			}
			rl.repaint();
		}
		pressUp();
	}

	@Override
	public void pressRight() {
		if (!started) {
			players++;
			if (players > 4) {
				players = 4;
			}
			rl.repaint();
		}
		pressDown();
	}

	@Override
	public void pressAction() {
		if (!started) {
			started = true;
			startRound();
			rl.repaint();
			return;
		}
		// the game is over once a player has all figures home
		for (int x = 0; x < players; x++) {
			if (isFinished(x)) {
				return;
			}
		}
		// if die is not thrown throw it.
		if (!dieThrown) {
			die.cast();

			// If no move is possible, the turn passes on any value but 6. After a 6, the same
			// player throws again.
			if (isMovePossible(player, die.getcast())) {
				// die is thrown
				dieThrown = true;

				// pressDown starting from 0 wraps to 87 and searches downward, so the first
				// selection is the own figure with the highest selection index.
				selected = 0;
				// select first possible figure
				pressDown();
			} else if (die.getcast() != 6) {
				player++;
				if (player >= players) {
					player = 0;
				}
				dieThrown = false;
			}
			rl.repaint();
		} else {
			// die is thrown

			boolean next = false;
			int fig = -1;
			// if a field in the playing area is selected
			if (selected < 56) {
				// Java keeps the sign of the remainder, so an empty field (-1) gives -1 and the
				// press is ignored. Otherwise, the figure index modulo 4 is the figure number
				// within its player.
				fig = fields[selected] % 4;
				if (fig == -1) {
					return;
				}
				if (!movefigure(player, fig, die.getcast(), true)) {
					return;
				}
				next = true;
				// if a finish field is selected
			} else if (selected < 72) {
				// An empty finish field gives -1 here and the press is ignored.
				fig = finishfields[selected - 56] % 4;
				if (fig == -1) {
					return;
				}
				if (!movefigure(player, fig, die.getcast(), true)) {
					return;
				}
				next = true;
				// if one of the player rest figures is selected
			} else if (selected < 88) {
				if (die.getcast() == 6) {
					// The owner is derived from the resting field index: 72 - 75 belong to player
					// 0, 76 - 79 to player 1, and so on. Resting figures can only leave with a 6.
					int pl = (selected - 72) / 4;
					if (!moveOutFigure(pl, true)) {
						return;
					}
					next = true;
				}
			}
			// if last step was a 6 it is another die throw
			if (die.getcast() == 6) {
				dieThrown = false;
				selected = -1;
				next = false;
			}

			if (next) {
				player++;
				if (player >= players) {
					player = 0;
				}
				// skip players that can not move
				int c = 0;
				// Players who cannot move with any value from 1 to 6 are passed over. c limits the
				// search to one round, so it ends even when nobody can move.
				while (c < players && !isMovePossible(player)) {
					c++;
					player++;
					if (player >= players) {
						player = 0;
					}
				}
				dieThrown = false;
				selected = -1;
			}
			rl.repaint();
		}
	}

	@Override
	public void pressNumber(int n) {
		if (n == 5) {
			// Returns to the setup screen. The board is only reset on the next action press,
			// through startRound.
			started = false;
			rl.repaint();
		}
	}

	@Override
	public void start() {
		startRound();
	}

	@Override
	public void stop() {
		// nothing
	}

	@Override
	public void resume() {
		// nothing
	}

	@Override
	public void paint(Graphics2D g2, int width, int height) {
		int ow = width;
		int oh = height;
		g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
		// paint game status screen
		if (!started) {
			g2.setColor(Color.BLACK);
			g2.fillRect(0, 0, width, height);
			g2.setColor(new Color(192, 128, 0));
			int size = 200;
			g2.setFont(new Font("Arial", Font.PLAIN, size));
			String s = "PACHISI";
			// Shrinks the title font one point at a time from 200 until "PACHISI" fits the width.
			while (g2.getFontMetrics().getStringBounds(s, g2).getWidth() > width) {
				size--;
				g2.setFont(new Font("Arial", Font.PLAIN, size));
			}
			Rectangle2D d = g2.getFontMetrics().getStringBounds(s, g2);
			int xp = (int) ((width - d.getWidth()) / 2d);

			g2.drawString(s, xp, (int) d.getHeight() + 5);
			g2.setColor(Color.WHITE);

			int yp = (int) (d.getHeight() + 10d);
			g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));

			FontMetrics fM = g2.getFontMetrics();

			// Zeile 1
			yp += (int) (fM.getStringBounds(s, g2).getHeight() + 10d);
			s = "How many players?";
			xp = (int) ((width - fM.getStringBounds(s, g2).getWidth()) / 2d);
			g2.drawString(s, xp, yp);

			// Zeile 2
			yp += fM.getHeight() + 10;
			s = "<" + players + ">";
			xp = (int) ((width - fM.getStringBounds(s, g2).getWidth()) / 2d);
			g2.drawString(s, xp, yp);

			// Zeile 3
			s = "press '5' to restart and 'page-down' to exit";
			xp = (int) ((width - fM.getStringBounds(s, g2).getWidth()) / 2d);
			yp = height - 10;
			g2.drawString(s, xp, yp);

			return;
		}

		FontMetrics fM = g2.getFontMetrics();
		// sets new Size and background
		settings.getSkin().setListSize(width, height);
		// Uses the skin's background image if there is one, otherwise its plain background color.
		if (settings.getSkin().getListback() != null) {
			g2.drawImage(settings.getSkin().getListback(), 0, 0, null);
		} else {
			g2.setColor(settings.getSkin().getListBackColor());	
			g2.fillRect(0, 0, width, height);
		}
		// One text line at the bottom is kept for the message, and the board is square, sized by
		// the smaller side. For 800 x 600 with a 20 pixel font this gives 580, a board image of
		// 580 - 58 = 522, and 522 / 15 = 34 pixels per cell.
		height -= fM.getHeight();
		height = Math.min(width, height);

		int fieldwidth;
		int fieldheight;

		width = height;

		int boardwidth = width - width / 10;
		int boardheight = height - height / 10;

		BufferedImage img2 = new BufferedImage(boardwidth, boardheight, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g3 = (Graphics2D) img2.getGraphics();
		g3.setColor(new Color(90, 0, 0));
		g3.fillRect(0, 0, width, height);

		// the board is 15 x 15 fields
		fieldwidth = boardwidth / 15;
		fieldheight = boardheight / 15;

		g3.setStroke(new BasicStroke(3));
		// paint dividers

		// paint red line
		g3.setColor(COLORS[0]);
		g3.drawLine(13 * fieldwidth, (3 * fieldheight) / 2, 9 * fieldwidth,
				(3 * fieldheight) / 2);

		// paint blue line
		g3.setColor(COLORS[1]);
		g3.drawLine((27 * fieldwidth) / 2, 13 * fieldheight, (27 * fieldwidth) / 2, 9 * fieldheight);

		// paint yellow line
		g3.setColor(COLORS[2]);
		g3.drawLine(2 * fieldwidth, (27 * fieldheight) / 2, 6 * fieldwidth,
				(27 * fieldheight) / 2);

		// paint green line
		g3.setColor(COLORS[3]);
		g3.drawLine((3 * fieldwidth) / 2, 2 * fieldheight, (3 * fieldwidth) / 2,
				6 * fieldheight);

		// playing fields
		g3.setStroke(new BasicStroke(2));
		// The 56 fields run clockwise around a cross-shaped track, in cell units. Field 0 sits at
		// column 8, row 1, and field 55 at column 8, row 0, just before it. fieldx and fieldy are
		// rewritten on every paint.
		for (int x = 0; x < 56; x++) {
			if (x < 6) {
				int xp = 8 * fieldwidth;
				int yp = (x + 1) * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x < 12) {
				int xp = (x - 6 + 9) * fieldwidth;
				int yp = 6 * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x == 12) {
				int xp = 14 * fieldwidth;
				int yp = 7 * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x < 20) {
				int xp = 15 * fieldwidth - (x - 12) * fieldwidth;
				int yp = 8 * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x < 26) {
				int xp = 8 * fieldwidth;
				int yp = 8 * fieldheight + (x - 19) * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x == 26) {
				int xp = 7 * fieldwidth;
				int yp = 14 * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x < 34) {
				int xp = 6 * fieldwidth;
				int yp = 14 * fieldheight - (x - 27) * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x < 40) {
				int xp = 6 * fieldwidth - (x - 33) * fieldwidth;
				int yp = 8 * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x == 40) {
				int xp = 0;
				int yp = 7 * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x < 48) {
				int xp = (x - 41) * fieldwidth;
				int yp = 6 * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x < 54) {
				int xp = 6 * fieldwidth;
				int yp = 6 * fieldheight - (x - 47) * fieldheight;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x == 54) {
				int xp = 7 * fieldwidth;
				int yp = 0;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			} else if (x == 55) {
				int xp = 8 * fieldwidth;
				int yp = 0;

				fieldx[x] = xp;
				fieldy[x] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x);
			}

		}

		//finish fields
		for (int x = 0; x < 16; x++) {

			// Finish fields lie on the middle column or row 7, leading toward the die at cell (7,
			// 7). x / 4 picks the owning player's color.
			if (x < 4) {
				int xp = 7 * fieldwidth;
				int yp = (x + 1) * fieldheight;

				fieldx[x + 56] = xp;
				fieldy[x + 56] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4,
						finishfields[x], selected - 56 == x);
			} else if (x < 8) {
				int xp = 14 * fieldwidth - (x - 3) * fieldwidth;
				int yp = 7 * fieldheight;

				fieldx[x + 56] = xp;
				fieldy[x + 56] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4,
						finishfields[x], selected - 56 == x);
			} else if (x < 12) {
				int xp = 7 * fieldwidth;
				int yp = 14 * fieldheight - (x - 7) * fieldheight;

				fieldx[x + 56] = xp;
				fieldy[x + 56] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4,
						finishfields[x], selected - 56 == x);
			} else if (x < 16) {

				int xp = (x - 11) * fieldwidth;
				int yp = 7 * fieldheight;

				fieldx[x + 56] = xp;
				fieldy[x + 56] = yp;
				drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4,
						finishfields[x], selected - 56 == x);
			}

			// set figures
			if (x < 4) {
				// Each player's resting figures sit in a 2 x 2 block in one corner of the board.
				int xp = 13 * fieldwidth + (x % 2) * fieldwidth;
				int yp = (x / 2) * fieldheight;

				fieldx[x + 72] = xp;
				fieldy[x + 72] = yp;
				if (figures[x] == -1) {
					drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4, 0,
							selected - 72 == x);
				} else {
					drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4, -1,
							selected - 72 == x);
				}
			} else if (x < 8) {
				int xp = (13 * fieldwidth) + ((x - 4) % 2) * fieldwidth;
				int yp = 13 * fieldheight + ((x - 4) / 2) * fieldheight;

				fieldx[x + 72] = xp;
				fieldy[x + 72] = yp;
				if (figures[x] == -1) {
					drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4, 0,
							selected - 72 == x);
				} else {
					drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4, -1,
							selected - 72 == x);
				}
			} else if (x < 12) {
				int xp = ((x - 8) % 2) * fieldwidth;
				int yp = 13 * fieldheight + ((x - 8) / 2) * fieldheight;

				fieldx[x + 72] = xp;
				fieldy[x + 72] = yp;
				if (figures[x] == -1) {
					drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4, 0,
							selected - 72 == x);
				} else {
					drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4, -1,
							selected - 72 == x);
				}
			} else if (x < 16) {
				int xp = ((x - 8) % 2) * fieldwidth;
				int yp = ((x - 12) / 2) * fieldheight;

				fieldx[x + 72] = xp;
				fieldy[x + 72] = yp;
				if (figures[x] == -1) {
					drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4, 0,
							selected - 72 == x);
				} else {
					drawField(g3, xp, yp, fieldwidth, fieldheight, x / 4, -1,
							selected - 72 == x);
				}
			}
		}

		if (selected != 88) {
			// Die
			g3.drawImage(die.getImage(fieldwidth, fieldheight),
					7 * fieldwidth, 7 * fieldheight, null);
		} else {
			// Die selected
			g3.drawImage(die.getImage((int) (fieldwidth * 1.5), (int) (fieldheight * 1.5)), (int) (6.75 * fieldwidth),
					(int) (6.75 * fieldheight), null);
		}
		g3.dispose();
		
		// The board image is centered in the full original area (ow, oh), not in the reduced
		// square.
		g2.drawImage(img2, (ow - img2.getWidth()) / 2, (oh - img2.getHeight()) / 2, null);	
		
		// show message
		message = settings.getLanguage().getPhrase(COLOR_STRINGS[player]) + ": ";

		if (dieThrown) {
			message = message
					+ settings.getLanguage().getPhrase("Select a figure to move");
		} else {
			message = message
					+ settings.getLanguage().getPhrase("Throw The die");
		}
		// A finished player's win text replaces the turn message. If several players have
		// finished, the last one in order is shown.
		for (int x = 0; x < players; x++) {
			if (isFinished(x)) {
				message = settings.getLanguage().getPhrase(COLOR_STRINGS[x]) + " wins";
			}
		}

		// The height is taken from a fixed sample string, so it does not vary with the message
		// text.
		int textHeight = (int) fM.getStringBounds("_@!\"", g2).getHeight();
		int textWidth = (int) fM.getStringBounds(message, g2).getWidth();

		g2.setColor(settings.getSkin().getListFrontColor());
		g2.drawString(message, (ow - textWidth) / 2, height + textHeight / 2);
	}
}
