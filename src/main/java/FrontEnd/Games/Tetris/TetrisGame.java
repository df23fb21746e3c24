/*
 * Plays a falling-block game on a 10 by 20 grid. A Timer thread calls step on a delay that shrinks
 * as the score grows. Each step drops the active piece one row, or locks it into field, clears
 * full rows and spawns the next piece. The active piece is four block offsets in piece around px,
 * py. fits checks every candidate placement against walls and locked blocks before move, rotate or
 * step accepts it. stop and resume end and replace the timer, and key 5 restarts.
 */
package FrontEnd.Games.Tetris;

import BackEnd.SmcSettings;

import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Random;

public class TetrisGame implements Game {
    private static final int WIDTH = 10;
    private static final int HEIGHT = 20;
    /** the seven pieces as blocks around their first block */
    private static final int[][][] PIECES = {
        {{0, 0}, {-1, 0}, {1, 0}, {2, 0}},   // I
        {{0, 0}, {1, 0}, {0, 1}, {1, 1}},    // O
        {{0, 0}, {-1, 0}, {1, 0}, {0, 1}},   // T
        {{0, 0}, {1, 0}, {-1, 1}, {0, 1}},   // S
        {{0, 0}, {-1, 0}, {0, 1}, {1, 1}},   // Z
        {{0, 0}, {-1, 0}, {1, 0}, {-1, 1}},  // J
        {{0, 0}, {-1, 0}, {1, 0}, {1, 1}}    // L
    };
    /**
     * Indexed by piece type, so COLORS[type] colours the active piece and a field value v uses
     * COLORS[v - 1].
     */
    private static final Color[] COLORS = {
        Color.CYAN, Color.YELLOW, new Color(160, 0, 240), Color.GREEN, Color.RED, Color.BLUE, Color.ORANGE
    };
    private Random rnd = new Random();
    private SmcSettings settings;
    private RepaintListener rl;
    /** 0 is empty, else the colour of the block + 1 */
    private int[][] field;
    private int[][] piece;
    private int type;
    /**
     * Grid position of the piece's first block; the offsets in piece are added to it.
     */
    private int px, py;
    private int score;
    private boolean over;
    private boolean running;
    private Timer timer;

    public TetrisGame(SmcSettings settings, RepaintListener rl){
        this.settings = settings;
        this.rl = rl;
        start();
    }

    @Override
    public synchronized void start() {
        // Indexed field[x][y], with y growing downward.
        field = new int[WIDTH][HEIGHT];
        score = 0;
        over = false;
        newPiece();
        resume();
    }

    private void newPiece(){
        type = rnd.nextInt(PIECES.length);
        // Offsets are copied so that rotate can replace piece without altering PIECES.
        piece = new int[4][2];
        for (int x = 0; x < 4; x++){
            piece[x][0] = PIECES[type][x][0];
            piece[x][1] = PIECES[type][x][1];
        }
        // New pieces start at column 4, row 1; if that spot is already blocked, the round is over.
        px = WIDTH / 2 - 1;
        py = 1;
        if (!fits(piece, px, py)){
            over = true;
            running = false;
        }
    }

    private boolean fits(int[][] p, int x, int y){
        for (int b = 0; b < 4; b++){
            int bx = x + p[b][0];
            int by = y + p[b][1];
            // Any block outside the grid or on a locked cell rejects the whole placement.
            if (bx < 0 || bx >= WIDTH || by < 0 || by >= HEIGHT || field[bx][by] != 0) return false;
        }
        return true;
    }

    /** lets the piece fall one row, or lands it, clears full rows and brings the next piece */
    private synchronized void step(){
        if (over) return;
        // The piece falls one row when there is room; otherwise it lands where it is.
        if (fits(piece, px, py + 1)){
            py++;
            return;
        }
        for (int b = 0; b < 4; b++){
            // Locks the piece by writing type + 1 into each of its four cells.
            field[px + piece[b][0]][py + piece[b][1]] = type + 1;
        }
        int rows = 0;
        // Rows are scanned from the bottom up; a full row is removed by moving every row above it
        // down one and blanking row 0.
        for (int y = HEIGHT - 1; y >= 0; y--){
            boolean full = true;
            for (int x = 0; x < WIDTH; x++){
                if (field[x][y] == 0) full = false;
            }
            if (full){
                rows++;
                for (int yy = y; yy > 0; yy--){
                    for (int x = 0; x < WIDTH; x++){
                        field[x][yy] = field[x][yy - 1];
                    }
                }
                for (int x = 0; x < WIDTH; x++){
                    field[x][0] = 0;
                }
                // Undoes the loop's decrement so the same y is checked again, since a full row may
                // have moved into it.
                y++;
            }
        }
        // Clearing several rows at once pays more: 1 row gives 100, 2 rows 400, 4 rows 1600.
        score += rows * rows * 100;
        newPiece();
    }

    private synchronized void move(int dx){
        if (!over && fits(piece, px + dx, py)) px += dx;
        rl.repaint();
    }

    private synchronized void rotate(){
        // Type 1 is the square piece, which is left unrotated.
        if (over || type == 1) return;
        int[][] r = new int[4][2];
        for (int b = 0; b < 4; b++){
            r[b][0] = -piece[b][1];
            r[b][1] = piece[b][0];
        }
        // A rejected turn leaves the piece as it was; the piece is not shifted to make the turn
        // fit.
        if (fits(r, px, py)) piece = r;
        rl.repaint();
    }

    @Override
    public void pressUp() {
        rotate();
    }

    @Override
    public void pressDown() {
        // Down drops the piece one row at once, which also lands it when it can't fall.
        step();
        rl.repaint();
    }

    @Override
    public void pressLeft() {
        move(-1);
    }

    @Override
    public void pressRight() {
        move(1);
    }

    @Override
    public void pressAction() {
        rotate();
    }

    @Override
    public void pressNumber(int n) {
        if (n == 5) start();
    }

    @Override
    public void stop() {
        running = false;
        timer = null;
    }

    @Override
    public void resume() {
        if (over) return;
        running = true;
        timer = new Timer();
        timer.start();
    }

    class Timer extends Thread{
        public void run(){
            // The loop ends once stop clears timer or resume installs a newer Timer.
            while (running && timer == this){
                // Delay in ms falls with the score: 500 at 0, 300 at 10000, and the 100 floor from
                // 20000 on.
                try{Thread.sleep(Math.max(100, 500 - score / 50));} catch (Exception e){}
                if (running && timer == this){
                    step();
                    rl.repaint();
                }
            }
        }
    }

    @Override
    public void paint(Graphics2D g, int width, int height) {
        g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g.getFontMetrics();
        settings.getSkin().setListSize(width, height);
        if (settings.getSkin().getListback() != null) {
            g.drawImage(settings.getSkin().getListback(), 0, 0, null);
        } else {
            g.setColor(settings.getSkin().getListBackColor());
            g.fillRect(0, 0, width, height);
        }
        int size = Math.min((width - 20) / WIDTH, (height - 3 * fM.getHeight() - 20) / HEIGHT);
        int fx = (width - size * WIDTH) / 2;
        int fy = fM.getHeight() + 10;
        g.setColor(Color.BLACK);
        g.fillRect(fx, fy, size * WIDTH, size * HEIGHT);
        g.setColor(settings.getSkin().getListFrontColor());
        g.drawRect(fx - 1, fy - 1, size * WIDTH + 1, size * HEIGHT + 1);
        for (int x = 0; x < WIDTH; x++){
            for (int y = 0; y < HEIGHT; y++){
                if (field[x][y] != 0){
                    g.setColor(COLORS[field[x][y] - 1]);
                    g.fillRect(fx + x * size + 1, fy + y * size + 1, size - 2, size - 2);
                }
            }
        }
        // After game over the active piece is not drawn, since it could not be placed.
        if (!over){
            int[][] p = piece;
            g.setColor(COLORS[type]);
            for (int b = 0; b < 4; b++){
                g.fillRect(fx + (px + p[b][0]) * size + 1, fy + (py + p[b][1]) * size + 1, size - 2, size - 2);
            }
        }
        g.setColor(settings.getSkin().getListFrontColor());
        String s = "Score: " + score;
        if (over) s += "  GAME OVER";
        g.drawString(s, fx, fM.getHeight());

        String inst = "press '5' to restart and 'page-down' to exit";
        Rectangle2D r = fM.getStringBounds(inst, g);
        g.setColor(Color.BLACK);
        g.fillRect(0, (int) (height - r.getHeight()) - 20, (int) r.getWidth() + 20, (int) r.getHeight() + 20);
        g.setColor(Color.WHITE);
        g.drawString(inst, 10, height - 10);
    }
}
