/*
 * Plays two-player Mancala on two int arrays, where index 0 of each is that player's store and
 * indices 1 to 6 are its pits. Left and right move a cursor over six columns, and the action key
 * sows the current player's pit under it through sowPit. Turns switch unless the last stone landed
 * in the mover's store, and remaining stones are swept into the stores once either side is empty.
 * startGame must run first to fill the pits, and paint draws the board from the arrays, cursor and
 * player, using drawPit for each pit image.
 */
package FrontEnd.Games.Mancala;

import BackEnd.SmcSettings;

import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Mancala Game
 */
public class MancalaGame implements Game
{

    /**
     * Index 0 is player 0's store, drawn on the left; indices 1 to 6 are its pits, drawn left to
     * right along the top row.
     */
    private int[] p1pits;
    /**
     * Index 0 is player 1's store, drawn on the right; index i sits directly below p1pits[i],
     * which the capture in sowPit relies on.
     */
    private int[] p2pits;
    /**
     * Column 0 to 5; the pit it selects is cursor + 1 in the current player's array.
     */
    private int cursor;
    private RepaintListener rl;
    private SmcSettings settings;
    private BufferedImage out = null;
    /**
     * 0 or 1, whose turn it is.
     */
    private int player;

    public MancalaGame(SmcSettings settings, RepaintListener rl)
    {
        this.settings = settings;
        this.player = 0;
        this.rl = rl;
        cursor = 0;
        // Seven slots per player, store at 0 and six pits; counts stay zero until startGame runs.
        p1pits = new int[7];
        p2pits = new int[7];
    }

    public void startGame()
    {
        // Empties both stores, puts 3 stones in each of the 12 pits (36 in play) and gives the
        // first turn to player 0 with the cursor on column 0.
        cursor = 0;
        player = 0;
        p1pits[0] = 0;
        p2pits[0] = 0;
        for (int x = 1; x < 7; x++) {
            p1pits[x] = 3;
            p2pits[x] = 3;
        }
    }

    public void paint(Graphics g)
    {
    }

    /**
     * sows a pit
     *
     * @param pl the player
     * @param x the pit
     * @return -1 if not allowed to move, 1 if last card not on own pit, 2 if
     * last card sown on own pit
     */
    public int sowPit(int pl, int x)
    {
        // Takes the count from the mover's own array, with pl expected to be 0 or 1.
        int stones = p1pits[x];
        if (pl == 1) {
            stones = p2pits[x];
        }
        if (stones == 0) {
            return -1;
        }
        if (pl == 0) {
            p1pits[x] = 0;
        } else {
            p2pits[x] = 0;
        }

        int start = x;
        boolean opp = false;
        boolean lastemptypit = false;

        while (stones > 0) {
            // Player 0 walks down toward its store at 0, then along player 1's pits from 1 up to
            // 6, then back onto its own pit 6, never touching player 1's store. Example: pit 2
            // with 3 stones fills p1pits[1], the store, then p2pits[1], and returns 1.
            if (pl == 0) {
                if (opp == false) {
                    start--;
                } else {
                    start++;
                }
                // Stepping past the store switches onto the opponent's pit 1; passing the
                // opponent's pit 6 switches back to own pit 6.
                if (start < 0) {
                    start = 1;
                    opp = !opp;
                } else if (start > 6) {
                    start = 6;
                    opp = !opp;
                }
                if (opp == false) {
                    // Only a stone on the mover's own side can set up a capture, so the flag is
                    // cleared for each stone sown on the opponent's side.
                    lastemptypit = p1pits[start] == 0;
                    p1pits[start]++;
                } else {
                    p2pits[start]++;
                    lastemptypit = false;
                }
                stones--;
            }

            // Player 1 walks up to its store at 0, then onto player 0's pit 6 down to 1, then back
            // to its own pit 1, skipping player 0's store. Example: pit 5 with 2 stones fills
            // p2pits[6], then the store, and returns 2.
            if (pl == 1) {
                if (opp == false) {
                    start++;
                } else {
                    start--;
                }

                // After 6 comes the store; the step from the store to 1 is redirected to the
                // opponent's pit 6.
                if (start > 6) {
                    start = 0;
                } else if (start == 1 && !opp) {
                    start = 6;
                    opp = !opp;
                } else if (start < 1) {
                    start = 1;
                    opp = !opp;
                }
                if (opp == false) {
                    lastemptypit = p2pits[start] == 0; // last card on empty pit on my side?
                    p2pits[start]++;
                } else {
                    p1pits[start]++;
                    lastemptypit = false;
                }
                stones--;
            }
        }

        // start is 0 only on the mover's own store, since both walks skip the opponent's store.
        if (start == 0) { // last card on own pad -> do it again
            return 2;
        }

        // Capture: the last stone landed in an own pit that was empty, so that stone plus the
        // opposite pit with the same index go to the store, even when the opposite pit is empty.
        if (lastemptypit) {
            if (pl == 0) {
                p1pits[start] = 0;
                p1pits[0]++;
                p1pits[0] = p1pits[0] + p2pits[start];
                p2pits[start] = 0;
            }
            if (pl == 1) {
                p2pits[start] = 0;
                p2pits[0]++;
                p2pits[0] = p2pits[0] + p1pits[start];
                p1pits[start] = 0;
            }
        }

        return 1;
    }

    /**
     * returns the player 1 pit
     *
     * @return pit 1
     */
    public int getPlayer1Pit()
    {
        return p1pits[0];
    }

    /**
     * returns the player 2 pit
     *
     * @return pit 2
     */
    public int getPlayer2Pit()
    {
        return p2pits[0];
    }

    public boolean isGameFinished()
    {
        // True as soon as either row's pits 1 to 6 are all empty; stores are not counted.
        boolean p1 = false;
        boolean p2 = false;
        for (int x = 1; x < 7; x++) {
            if (p1pits[x] > 0) {
                p1 = true;
            }
            if (p2pits[x] > 0) {
                p2 = true;
            }
        }
        return !p1 || !p2;
    }

    public void finishGame()
    {
        // Moves each player's remaining pit stones into that player's own store, so the final
        // scores are just the two stores.
        for (int x = 1; x < 7; x++) {
            if (p1pits[x] > 0) {
                p1pits[0] = p1pits[0] + p1pits[x];
                p1pits[x] = 0;
            }
            if (p2pits[x] > 0) {
                p2pits[0] = p2pits[0] + p2pits[x];
                p2pits[x] = 0;
            }
        }
    }

    /**
     * draws a mancala pit
     *
     * @param width pit width
     * @param height pit height
     * @param stones number of stones in the pit
     * @param selected true if pit is selected
     * @return BufferedImage with pit image
     */
    public BufferedImage drawPit(int width, int height, int stones, boolean selected)
    {
        // Transparent fill so the board colour shows around the oval.
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2 = (Graphics2D) img.getGraphics();
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        g2.setColor(new Color(0, 0, 0, 0));
        g2.fillRect(0, 0, width, height);
        // Draws width/8 concentric ovals, each inset 4 more pixels per side, shading from black to
        // lighter grey toward the centre, or to brighter blue when selected. Example: width 64
        // gives 8 rings with grey 0, 31, and so on up to 223.
        for (int x = 0; x < width / 8; x++) {
            if (!selected) {
                g2.setColor(new Color(8 * x * 255 / width, // red
                        8 * x * 255 / width, // green
                        8 * x * 255 / width)); // blue
            } else {
                g2.setColor(new Color(0, 0, 8 * x * 128 / width)); // blue
            }
            g2.fillOval(4 * x, 4 * x, width - 8 * x, height - 8 * x);
        }

        // draw stones
        double xr = width / 2;
        double yr = height / 2;
        double xrat = xr / 32;
        double yrat = yr / 32;
        double stonesizex = xr / 8;
        double stonesizey = yr / 8;

        // Stones follow a spiral from the centre: stone x sits at radius x*xrat and angle x*xrat
        // radians, starting at x=2 so the first is off centre; each stone is an eighth of the half
        // size.
        for (int x = 2; x < stones + 2; x++) {
            int xp = (int) (xr + x * xrat * Math.cos(x * xrat));
            int yp = (int) (yr + x * yrat * Math.sin(x * yrat));
            int xs = (int) (xp - stonesizex / 2);
            int ys = (int) (yp - stonesizey / 2);
            g2.setColor(Color.RED);
            g2.fillOval(xs, ys, (int) stonesizex, (int) stonesizey);
            g2.setColor(Color.BLACK);
            g2.drawOval(xs, ys, (int) stonesizex, (int) stonesizey);
        }

        // The count is written only on the selected pit, centred by its string bounds.
        if (selected) {
            g2.setColor(Color.WHITE);
            String s = stones + "";
            Rectangle2D r = g2.getFontMetrics().getStringBounds(s, g2);
            g2.drawString(s,
                    (int) ((width - r.getWidth()) / 2),
                    (int) ((height + r.getHeight()) / 2));
        }

        return img;
    }

    /**
     * up
     */
    @Override
    public void pressUp()
    {
    }

    /**
     * down
     */
    @Override
    public void pressDown()
    {
    }

    /**
     * left
     */
    @Override
    public void pressLeft()
    {
        // Wraps within columns 0 to 5 and asks for a repaint so the highlight moves.
        cursor--;
        if (cursor < 0) {
            cursor = 5;
        }
        rl.repaint();
    }

    /**
     * right
     */
    @Override
    public void pressRight()
    {
        cursor++;
        if (cursor > 5) {
            cursor = 0;
        }
        rl.repaint();
    }

    /**
     * action
     */
    @Override
    public void pressAction()
    {
        // Acts only when the current player's pit under the cursor holds stones, otherwise returns
        // without repainting. The turn passes only on result 1, so a last stone in the own store
        // (2) keeps the same player.
        if (player == 0 && p1pits[cursor + 1] > 0) {
            if (sowPit(player, cursor + 1) == 1) {
                player = 1;
            }
        } else if (player == 1 && p2pits[cursor + 1] > 0) {
            if (sowPit(player, cursor + 1) == 1) {
                player = 0;
            }
        } else {
            return;
        }
        // Once a side is empty the rest is swept, which also makes paint show the score.
        if (isGameFinished()) {
            finishGame();
        }
        rl.repaint();
    }

    /**
     * number key
     *
     * @param n the number
     */
    @Override
    public void pressNumber(int n)
    {
    }

    /**
     * start
     */
    @Override
    public void start()
    {
        startGame();
    }

    /**
     * stop
     */
    @Override
    public void stop()
    {
    }

    /**
     * resume
     */
    @Override
    public void resume()
    {
    }

    /**
     * paint
     *
     * @param width
     * @param height
     */
    @Override
    public void paint(Graphics2D g2, int width, int height)
    {
        g2.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g2.getFontMetrics();
        // The skin is sized to the panel before its background image is read; with no image the
        // background colour fills the area.
        settings.getSkin().setListSize(width, height);
        if (settings.getSkin().getListback() != null) {
            g2.drawImage(settings.getSkin().getListback(), 0, 0, null);
        } else {
            g2.setColor(settings.getSkin().getListBackColor());
            g2.fillRect(0, 0, width, height);
        }

        int boardWidth = width;
        int boardHeight = height - 20;
        // Height is the panel minus 20 pixels for the message, capped at a quarter of the width.
        // Example: 800 by 300 gives 200, yp 50, square stores of 200 and six fields 66 wide and
        // 100 high.
        if (boardHeight > width / 4) {
            boardHeight = width / 4;
        }
        int yp = (height - boardHeight) / 2;

        // paint board
        int mainpitWidth = boardHeight;
        int mainpitHeight = boardHeight;
        int fieldWidth = (boardWidth - 2 * mainpitWidth) / 6;
        int fieldHeight = boardHeight / 2;
        g2.setColor(new Color(0, 128, 0)); // player 1
        g2.fillRect(0, yp, mainpitWidth, mainpitHeight);
        g2.fillRect(mainpitWidth, yp, 6 * fieldWidth, fieldHeight);
        g2.setColor(new Color(128, 0, 0)); // player 2
        g2.fillRect(boardWidth - mainpitWidth, yp, mainpitWidth, mainpitHeight);
        g2.fillRect(mainpitWidth, yp + fieldHeight, boardWidth - 2 * mainpitWidth, fieldHeight);

        // paint main pits
        g2.drawImage(drawPit(mainpitWidth, mainpitHeight, p1pits[0], false), 0, yp, null);
        g2.drawImage(drawPit(mainpitWidth, mainpitHeight, p2pits[0], false), boardWidth - mainpitWidth, yp, null);

        // draw pits
        for (int x = 0; x < 6; x++) {
            // Column x shows pit x+1 of both players, player 0 on top and player 1 below; only the
            // current player's pit under the cursor is drawn selected.
            int x1 = mainpitWidth + x * fieldWidth;
            int y1 = 0;
            g2.drawImage(drawPit(fieldWidth, fieldHeight, p1pits[x + 1], cursor == x && player == 0), x1, yp + y1, null);
            y1 = fieldHeight;
            g2.drawImage(drawPit(fieldWidth, fieldHeight, p2pits[x + 1], cursor == x && player == 1), x1, yp + y1, null);
        }

        String message = settings.getLanguage().getPhrase("Player") + " " + (player + 1) + ": " + settings.getLanguage().getPhrase("Select a pit to sow");
        // When finished the prompt becomes the two store totals.
        if (isGameFinished()) {
            message = p1pits[0] + " : " + p2pits[0];
        }
        // Line height comes from a fixed sample string so it does not vary with the message; the
        // text is centred horizontally and sits half a line above the bottom.
        int textHeight = (int) fM.getStringBounds("_@!\"", g2).getHeight();
        int textWidth = (int) fM.getStringBounds(message, g2).getWidth();
        g2.setColor(settings.getSkin().getListFrontColor());
        g2.drawString(message, (width - textWidth) / 2, height - textHeight / 2);
    }
}
