/*
 * Plays snake on a 30 by 20 grid. A Timer thread calls step every 150 ms and then asks for a
 * repaint, while the arrow keys only queue the next direction through steer. start, step and paint
 * are synchronized on the game, so a move can't happen while a frame is drawn. stop and resume end
 * and replace the timer. Key 5 restarts, and a collision ends the round and stops the timer.
 */
package FrontEnd.Games.Snake;

import BackEnd.SmcSettings;

import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Random;

public class SnakeGame implements Game {
    private static final int WIDTH = 30;
    private static final int HEIGHT = 20;
    private Random rnd = new Random();
    private SmcSettings settings;
    private RepaintListener rl;
    /** the snake, head first */
    private ArrayList<Point> snake;
    private Point food;
    /**
     * Direction the last step moved in; steer compares against this.
     */
    private int dx, dy;
    /**
     * Direction queued by the keys. It is applied at the start of the next step, so only one turn
     * takes effect per move.
     */
    private int ndx, ndy;
    private int score;
    private boolean over;
    /**
     * Volatile because the Timer thread reads these while key and control calls change them.
     */
    private volatile boolean running;
    private volatile Timer timer;

    public SnakeGame(SmcSettings settings, RepaintListener rl){
        this.settings = settings;
        this.rl = rl;
        start();
    }

    @Override
    public synchronized void start() {
        // Three segments in a row, head at (15,10) and tail at (13,10), moving right.
        snake = new ArrayList<Point>();
        for (int x = 0; x < 3; x++){
            snake.add(new Point(WIDTH / 2 - x, HEIGHT / 2));
        }
        dx = 1;
        dy = 0;
        ndx = 1;
        ndy = 0;
        score = 0;
        over = false;
        placeFood();
        resume();
    }

    private void placeFood(){
        // Retries random fields until one lies off the snake.
        do {
            food = new Point(rnd.nextInt(WIDTH), rnd.nextInt(HEIGHT));
        } while (snake.contains(food));
    }

    /** moves the snake one field, it grows on food and the round ends on a wall or itself */
    private synchronized void step(){
        if (over) return;
        dx = ndx;
        dy = ndy;
        Point head = new Point(snake.get(0).x + dx, snake.get(0).y + dy);
        if (head.x < 0 || head.x >= WIDTH || head.y < 0 || head.y >= HEIGHT
                || snake.subList(0, snake.size() - 1).contains(head)){
            over = true;
            running = false;
            return;
        }
        // Growth comes from adding the head and dropping the tail only when no food was eaten;
        // e.g. length 3 stays 3, or becomes 4 on food.
        snake.add(0, head);
        if (head.equals(food)){
            score += 10;
            placeFood();
        } else {
            snake.remove(snake.size() - 1);
        }
    }

    private void steer(int x, int y){
        // no turn back into itself
        if (dx == -x && dy == -y) return;
        ndx = x;
        ndy = y;
    }

    @Override
    public void pressUp() {
        steer(0, -1);
    }

    @Override
    public void pressDown() {
        steer(0, 1);
    }

    @Override
    public void pressLeft() {
        steer(-1, 0);
    }

    @Override
    public void pressRight() {
        steer(1, 0);
    }

    @Override
    public void pressAction() {
    }

    @Override
    public void pressNumber(int n) {
        if (n == 5) start();
    }

    @Override
    public void stop() {
        running = false;
        // Clearing timer makes the running thread's loop condition fail, so that thread ends after
        // its current sleep.
        timer = null;
    }

    @Override
    public void resume() {
        // A finished round doesn't restart its timer; only start resets over.
        if (over) return;
        running = true;
        timer = new Timer();
        timer.start();
    }

    class Timer extends Thread{
        public void run(){
            // Each Timer runs only while it is the current one, so when resume installs a new
            // Timer the older thread ends at its next check.
            while (running && timer == this){
                try{Thread.sleep(150);} catch (Exception e){}
                // Checked again after the sleep, so a stop during the wait causes no further step.
                if (running && timer == this){
                    step();
                    rl.repaint();
                }
            }
        }
    }

    @Override
    public synchronized void paint(Graphics2D g, int width, int height) {
        g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g.getFontMetrics();
        settings.getSkin().setListSize(width, height);
        if (settings.getSkin().getListback() != null) {
            g.drawImage(settings.getSkin().getListback(), 0, 0, null);
        } else {
            g.setColor(settings.getSkin().getListBackColor());
            g.fillRect(0, 0, width, height);
        }
        // Cell size fits the grid into the width and into the height less three text lines; e.g.
        // 640x480 with 20-pixel text gives min(620/30, 400/20) = 20.
        int size = Math.min((width - 20) / WIDTH, (height - 3 * fM.getHeight() - 20) / HEIGHT);
        // Centres the grid: with size 20 and width 640, fx = (640 - 600) / 2 = 20.
        int fx = (width - size * WIDTH) / 2;
        int fy = fM.getHeight() + 10;
        g.setColor(Color.BLACK);
        g.fillRect(fx, fy, size * WIDTH, size * HEIGHT);
        g.setColor(settings.getSkin().getListFrontColor());
        g.drawRect(fx - 1, fy - 1, size * WIDTH + 1, size * HEIGHT + 1);
        g.setColor(Color.RED);
        g.fillOval(fx + food.x * size, fy + food.y * size, size, size);
        for (int x = 0; x < snake.size(); x++){
            g.setColor(x == 0 ? Color.YELLOW : Color.GREEN);
            g.fillRect(fx + snake.get(x).x * size + 1, fy + snake.get(x).y * size + 1, size - 2, size - 2);
        }
        g.setColor(settings.getSkin().getListFrontColor());
        String s = "Score: " + score;
        if (over) s += "  GAME OVER";
        g.drawString(s, fx, fM.getHeight());

        String inst = "press '5' to restart and 'page-down' to exit";
        Rectangle2D r = fM.getStringBounds(inst, g);
        g.setColor(Color.BLACK);
        // Black box behind the help text at the bottom left, 20 pixels wider and taller than the
        // text.
        g.fillRect(0, (int) (height - r.getHeight()) - 20, (int) r.getWidth() + 20, (int) r.getHeight() + 20);
        g.setColor(Color.WHITE);
        g.drawString(inst, 10, height - 10);
    }
}
