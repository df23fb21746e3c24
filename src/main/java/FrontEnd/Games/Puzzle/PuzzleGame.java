/*
 * Runs a sliding-tile puzzle on a random image from the playlist. On the menu screen the left and
 * right keys pick a grid size from 3 to 10. The action key cuts the image into size×size tiles,
 * blanks the bottom-right one and shuffles the board with random legal moves, and the arrow keys
 * then slide tiles into the gap. The started flag chooses between menu and play in both the key
 * handlers and paint. img, ex and ey hold the board that move changes and paint reads.
 */
package FrontEnd.Games.Puzzle;

import BackEnd.MediaCenter.ImagePlayList;
import BackEnd.SmcSettings;

import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Random;

public class PuzzleGame implements Game {
    private SmcSettings settings;
    private RepaintListener rl;
    private ImagePlayList ipl;
    /**
     * Tiles indexed [column][row]; while a game runs, one null entry marks the gap.
     */
    private BufferedImage[][] img;

    private int size;
    private boolean started;

    private BufferedImage out;

    private BufferedImage inimg;

    /**
     * Column and row of the gap in img; move keeps them on the null entry.
     */
    private int ex, ey;

    public PuzzleGame(SmcSettings settings, RepaintListener rl, ImagePlayList ipl) {
        this.settings = settings;
        this.rl = rl;
        this.ipl = ipl;

        size = 3;

        started = false;

        out = null;
    }

    public void pressUp() {
        if (started) {
            // UP slides the tile below the gap upward, so the gap itself moves down (ey grows);
            // the other directions are named the same way, after the tile's motion.
            move(UP);
            rl.repaint();
        }
    }

    public void pressDown() {
        if (started) {
            move(DOWN);
            rl.repaint();
        }
    }

    /**
     * On the menu, left shrinks the grid but never below 3; during play it slides a tile left.
     */
    public void pressLeft() {
        if (!started) {
            size--;
            if (size < 3) {
                size = 3;
            }
            rl.repaint();
        } else {
            move(LEFT);
            rl.repaint();
        }
    }

    public void pressRight() {
        if (!started) {
            size++;
            if (size > 10) {
                size = 10;
            }
            rl.repaint();
        } else {
            move(RIGHT);
            rl.repaint();
        }
    }

    public void pressAction() {
        if (!started) {
            startGame();
        }
    }

    /**
     * Key 5 goes back to the size menu; the old board stays in img until startGame builds a new
     * one.
     */
    public void pressNumber(int num) {
        if (num == 5) {
            start();

            rl.repaint();
        }
    }

    public void start() {
        started = false;
        out = null;

        rl.repaint();
    }

    public void startGame() {
        // With an empty playlist, Random.nextInt(0) throws IllegalArgumentException.
        inimg = ipl.getImage(new Random().nextInt(ipl.size()));

        img = new BufferedImage[size][size];

        //Split the image in pieces
        int w = inimg.getWidth() / size;
        int h = inimg.getHeight() / size;

        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                int xp = x * inimg.getWidth() / size;
                int yp = y * inimg.getHeight() / size;
                // Integer division can make the last piece reach the image edge, so it is shifted
                // to end one pixel short. For example, width 300 and size 3 give w = 100, and the
                // third column starts at 199 instead of 200.
                if (xp + w > inimg.getWidth() - 1) {
                    xp = inimg.getWidth() - w - 1;
                }
                if (yp + h > inimg.getHeight() - 1) {
                    yp = inimg.getHeight() - h - 1;
                }
                img[x][y] = inimg.getSubimage(xp, yp, w, h);
            }
        }
        // The bottom-right piece is dropped to make the gap, which is why ex and ey start there.
        img[size - 1][size - 1] = null;

        // locate the GAP
        ex = size - 1;
        ey = size - 1;

        // move around pieces
        int shifts = 0;

        // Only moves that succeed are counted, so the board gets exactly size³·3 real slides (81
        // for 3×3). Shuffling only by legal moves keeps the puzzle solvable.
        while (shifts < size * size * size * 3) {
            if (move(new Random().nextInt(4))) {
                shifts++;
            }
        }

        started = true;
        rl.repaint();
    }

    private final int UP = 0;
    private final int DOWN = 1;
    private final int LEFT = 2;
    private final int RIGHT = 3;

    /**
     * Moves the gap one step by copying the neighbouring tile into it and nulling the neighbour.
     * When the gap is already at that edge it returns false and changes nothing, so startGame just
     * draws another direction.
     */
    private boolean move(int dir) {
        switch (dir) {
            case UP:
                if (ey < size - 1) {
                    img[ex][ey] = img[ex][ey + 1];
                    img[ex][ey + 1] = null;
                    ey++;
                    return true;
                }
                break;
            case DOWN:
                if (ey > 0) {
                    img[ex][ey] = img[ex][ey - 1];
                    img[ex][ey - 1] = null;
                    ey--;
                    return true;
                }
                break;
            case LEFT:
                if (ex < size - 1) {
                    img[ex][ey] = img[ex + 1][ey];
                    img[ex + 1][ey] = null;
                    ex++;
                    return true;
                }
                break;
            case RIGHT:
                if (ex > 0) {
                    img[ex][ey] = img[ex - 1][ey];
                    img[ex - 1][ey] = null;
                    ex--;
                    return true;
                }
                break;
        }
        return false;
    }

    public void stop() {
    }

    public void resume() {
    }

    public void paint(Graphics2D g, int width, int height) {

        if (!started) {

            g.setColor(Color.BLACK);
            g.fillRect(0, 0, width, height);

            g.setColor(new Color(0xC0, 0x80, 0x00));

            // This local size shadows the grid-size field, so the size label below has to use
            // this.size. The font shrinks one point at a time from 200 until the title fits the
            // width.
            int size = 200;

            g.setFont(new Font("Arial", Font.PLAIN, size));
            String s = "PUZZLE";

            while (g.getFontMetrics().getStringBounds(s, g).getWidth() > width) {
                size--;
                g.setFont(new Font("Arial", Font.PLAIN, size));
            }

            // calculate position of title
            Rectangle2D d = g.getFontMetrics().getStringBounds(s, g);
            int xp = (int) ((width - d.getWidth()) / 2);
            g.drawString(s, xp, (int) (d.getHeight()) + 5);

            // Print Subheading
            g.setColor(Color.WHITE);
            int yp = (int) (d.getHeight() + 10);

            g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
            FontMetrics fM = g.getFontMetrics();

            yp += (int) (fM.getStringBounds(s, g).getHeight() + 10);

            s = "What puzzle size?";

            // calculate position of string
            xp = (int) ((width - (fM.getStringBounds(s, g)).getWidth()) / 2);
            g.drawString(s, xp, yp);

            yp += fM.getHeight() + 10;
            s = "<" + this.size + "x" + this.size + ">";
            xp = (int) ((width - (fM.getStringBounds(s, g)).getWidth()) / 2);
            g.drawString(s, xp, yp);

            s = "press '5' to restart and 'page-down' to exit";
            xp = (int) ((width - (fM.getStringBounds(s, g)).getWidth()) / 2);
            yp = height - 10;
            g.drawString(s, xp, yp);

        } else {


            // draw background
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, width, height);

            // draw image
            int iw = width;
            // The image is scaled to full width with its aspect ratio kept, or to full height if
            // that is too tall. For example, an 800×600 image in a 1000×500 area becomes 666×500
            // and is centred at x 167.
            int ih = inimg.getHeight() * width / inimg.getWidth();
            if (ih > height) {
                ih = height;
                iw = inimg.getWidth() * height / inimg.getHeight();
            }
            int xp = (width - iw) / 2;
            int yp = (height - ih) / 2;
            // Tile sizes are rounded down, so up to size−1 pixels at the right and bottom edges of
            // the scaled image are left black.
            int w = iw / size;
            int h = ih / size;

            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    if (img[x][y] != null) {
                        g.drawImage(img[x][y], xp + x * w, yp + y * h, w, h, null);

                        // mark tiles
                        g.setStroke(new BasicStroke(1.0f));
                        g.setColor(Color.BLACK);
                        g.drawRect(xp + x * w, yp + y * h, w, h);
                        g.setColor(Color.WHITE);
                        g.drawRect(xp + x * w + 1, yp + y * h + 1, w - 2, h - 2);


                    } else {
                        // The gap is drawn as a thick white outline with no image.
                        g.setColor(Color.WHITE);
                        g.setStroke(new BasicStroke(3.0f));
                        g.drawRect(xp + x * w, yp + y * h, w, h);
                    }
                }
            }
        }
    }
}
