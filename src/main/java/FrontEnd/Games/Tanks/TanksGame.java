/*
 * Runs a turn-based artillery game that is drawn into a Graphics2D. A start screen picks 2 to 8
 * players, then pressAction builds a random terrain of WIDTH column heights and places the tanks,
 * and each later pressAction fires the current player's shell. Firing starts a Timer thread that
 * moves the shell, tests terrain and tank hits, dents the ground, creates three particle flows and
 * passes the turn. An ExplosionTimer thread then repaints until the flows die. paint reads the
 * same fields these threads write, and the shot and exploding flags block input while a flight or
 * explosion runs.
 */
package FrontEnd.Games.Tanks;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.ParticleFlow;
import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Random;

public class TanksGame implements Game {
    /**
     * Terrain height per column in game units, kept between 4 and HEIGHT when generated; paint
     * scales each unit by height/100, so the ground fills at most the lower half of the panel.
     */
    private int[] field;
    private final int WIDTH = 100;
    private final int HEIGHT = 50;
    private Random rnd = new Random();
    private BufferedImage out;
    private SmcSettings settings;
    private RepaintListener rl;
    /**
     * Per-player arrays indexed by player number, allocated in pressAction; they stay null until
     * the first game starts.
     */
    private int health[];
    private int power[];
    private int pos[];
    private double angle[];
    private boolean started;
    /**
     * shot is true while a shell flies, del asks the next paint to blank the last shell pixel, and
     * exploding is true while ExplosionTimer runs.
     */
    private boolean shot;
    private boolean del;
    private boolean exploding;
    private int players;
    private int player;
    /**
     * Last panel size passed to paint; Timer uses it to turn the impact point into pixel
     * coordinates.
     */
    private int width;
    private int height;
    /**
     * Shell position and per-step velocity in terrain units, last drawn shell pixel, and the wind
     * that drifts vx each step.
     */
    private double sx, sy, vx, vy, oldsx, oldsy, wind;
    private ParticleFlow[] explosions;
    
    /**
     * One colour per player index; eight entries cover the maximum of eight players.
     */
    private static final Color[] COLORS = {
            Color.CYAN,
            new Color(100,100,200),
            new Color (200, 100, 0),
            new Color(200, 200, 0),
            new Color(0,200,0),
            new Color(200, 0, 200),
            new Color(200,0,0),
            new Color(200, 200, 200)
    };
    
    
    public TanksGame(SmcSettings settings, RepaintListener rl){
        this.rl = rl;
        out = null;
        this.settings = settings;
        explosions = new ParticleFlow[3];
        start();
    }
    
    /**
     * Random walk: der1 is the slope, clamped to -2..2, and der2 is a random slope change that is
     * pushed up near the bottom and down near the top. For example, with p=3 and der1=-1, p
     * becomes 2; then der1 is zeroed and p is raised to 4.
     */
    public void createRandomField(){
        field = new int[WIDTH];
        int p = rnd.nextInt(50);
        int der1 = rnd.nextInt(5)-2;
        int der2 = rnd.nextInt(3)-1;
        for (int x = 0; x < WIDTH; x++){
            der1 += der2;
            der2 = rnd.nextInt(3) - 1 ;
            if (p < 4) der2 ++;
            if (p > HEIGHT - 2) der2--;   
            if (der1 > 2) der1 =  2;
            if (der1 < -2) der1 = -2;
            p += der1;
            if (p > HEIGHT - 2 && der1 > 0) der1 =0;
            if (p > HEIGHT - 2 && der2 > 0) der2 = 0;
            if (p < 4 && der1< 0) der1 = 0;
            if (p < 4 && der2< 0) der2 = 0;
            if (p < 4) p = 4;
            if (p > HEIGHT) p = HEIGHT;
            field[x] = p;
        }
    }

    @Override
    public void pressUp() {
        // Before the first game there are no power values to change.
        if (power == null) return;
        power[player] += 2;
        // Power moves in steps of 2 and stays within 4..100.
        if (power[player] > 100){
            power[player] = 100;
        }
        rl.repaint();
    }

    @Override
    public void pressDown() {
        if (power == null) return;
        power[player] -= 2;
       if (power[player] < 4)
           power[player] = 4;
       rl.repaint();
    }

    @Override
    public void pressLeft() {
        // Before a game, left and right change the player count within 2..8; during a game they
        // turn the barrel.
        if (shot) return;
        if (!started){
            players--;
            if (players < 2) players = 2;
        } else {
            // Angle is kept within 0..PI in 0.1 rad steps; larger angles point the barrel further
            // left.
            angle[player] += 0.1;
            if (angle[player] > Math.PI) angle[player] = Math.PI;
        }
        rl.repaint();
    }

    @Override
    public void pressRight() {
        if (shot) return;
        if (!started){
            players++;
            if (players > 8) players = 8;
        } else {
            angle[player] -= 0.1;
            if (angle[player] < 0) angle[player] = 0;
        }
        rl.repaint();
    }

    @Override
    public void pressAction() {
        // No new game or shot while a shell or an explosion is still running.
        if (shot || exploding) return;
        if (!started){
            createRandomField();
            angle = new double[players];
            health = new int[players];
            pos = new int[players];
            power = new int[players];
            for (int x = 0; x < players; x++){
                health[x] = 100;
                // PI/4, so every barrel starts at 45 degrees.
                angle[x] = 0.7853981633974483;
                // Integer spacing: with 2 players, tanks stand at columns 25 and 50.
                pos[x] = (x +1) * WIDTH / (players+2);
                power[x] = 50;
            }
            player = 0;
            started = true;
            out = null;
            // Wind lies within -0.25..0.25 and is redrawn after every shot.
            wind = (rnd.nextDouble()-0.5)*0.5;
            rl.repaint();
        } else {
            shot = true;
            // Power 50 at PI/4 gives vx = vy ≈ 1.77 units per step.
            vx = power[player] * (Math.cos(angle[player]))/20;
            vy = power[player] * (Math.sin(angle[player]))/20;
            // The shell starts 2 units above the firing tank's ground and is moved one unit along
            // the sign of each velocity component.
            sy = field[pos[player]] +2;
            sx = pos[player];
            sx += Math.signum(vx);
            sy += Math.signum(vy);
            // The flight runs on its own thread, so pressAction returns at once.
            new Timer().start();
        }
    }

    
    
    /**
     * Moves the shell in 20 ms steps until it hits something, then resolves the impact and hands
     * the turn on.
     */
    class Timer extends Thread{
        public void run(){
            int v = 0;
            // Each step advances half the velocity, then applies gravity of 0.05 and a wind drift
            // of wind/10.
            while (shot){
                v++;
                try{Thread.sleep(20);} catch (Exception e){}
                sx += vx/2;
                sy += vy/2;
                vy -= 0.05;
                vx += wind/10;  
                boolean sh = true;
                // The flight continues only inside 0..WIDTH, above 0 and above the terrain of the
                // current column; there is no upper limit.
                if (sx >= WIDTH) sh = false;
                else if (sx <0) sh = false;
                else if (sy < 0) sh = false;
                else if (field[(int)sx] > sy) sh = false;
                double vel = Math.sqrt(Math.pow(vx, 2) + Math.pow(vy, 2));
                boolean hit = false;
                for (int x = 0; x < players; x++){
                    // Horizontal distance is divided by 3 because a tank spans three columns, and
                    // the centre is 1.5 units above the ground. A hit needs a distance below half
                    // the current speed, so at speed 2 the radius is 1.
                    double d4 = Math.sqrt(Math.pow((pos[x]-sx)/3, 2)+Math.pow((field[pos[x]] + 1.5 - sy), 2));
                    // a destroyed tank is no longer there to be hit
                    if (health[x] > 0 && d4 < vel / 2){
                        // Each hit costs 20 health, so five hits destroy a tank; only the first
                        // live tank in index order is hit.
                        health[x] -= 20;
                        hit = true;
                        sh = false;
                        break;
                    }
                }
                if (!sh){
                    // The impact column and its neighbours each drop one unit, but not below 2.
                    if (sx > 0 && (int) sx < WIDTH){
                        if (field[(int) sx] > 2) field[(int)sx]--;
                        if ((int) sx > 0 && field[(int) sx-1] > 2) field[(int) sx-1]--;
                        if ((int) sx < WIDTH -1 && field[(int) sx+1] > 2) field[(int) sx+1]--;
                        out = null;
                    }
                    // Lets the next paint erase the last shell pixel.
                    del = true;
                    shot = false;
                    if (hit){
                        // All three flows start at the impact point; x uses the integer scale
                        // width/WIDTH to match paint. A hit passes PI/2 and larger first counts, a
                        // ground impact passes PI/8, and a shell that left the field uses the
                        // constructor without those two direction arguments.
                        explosions[0] = new ParticleFlow(new Point((int)(sx*(width/WIDTH)), (int) (height - sy * height / 100.0)), 0, -1, Math.PI/2, 1000, 400, 0.6, -30, new Color(220, 0, 0), System.currentTimeMillis(), 1, false);
                        explosions[1] = new ParticleFlow(new Point((int)(sx*(width/WIDTH)), (int) (height - sy * height / 100.0)), 0, -1, Math.PI/2, 1000, 400, 0.5, -30, new Color(220, 220, 0), System.currentTimeMillis(), 1, false);
                        explosions[2] = new ParticleFlow(new Point((int)(sx*(width/WIDTH)), (int) (height - sy * height / 100.0)), 0, -1, Math.PI/2, 200, 100, 1.5, -60, new Color(70, 70, 70), System.currentTimeMillis(), 1, false);
                    } else if ((int) sx < WIDTH && (int) sx > 0){
                        explosions[0] = new ParticleFlow(new Point((int)(sx*(width/WIDTH)), (int) (height - sy * height / 100.0)), 0, -1, Math.PI/8, 200, 400, 0.6, -30, new Color(220, 0, 0), System.currentTimeMillis(), 1, false);
                        explosions[1] = new ParticleFlow(new Point((int)(sx*(width/WIDTH)), (int) (height - sy * height / 100.0)), 0, -1, Math.PI/8, 200, 400, 0.5, -30, new Color(220, 220, 0), System.currentTimeMillis(), 1, false);
                        explosions[2] = new ParticleFlow(new Point((int)(sx*(width/WIDTH)), (int) (height - sy * height / 100.0)), 0, -1, Math.PI/8, 100, 100, 1.5, -60, new Color(70, 70, 70), System.currentTimeMillis(), 1, false);
                   } else {
                        explosions[0] = new ParticleFlow(new Point((int)(sx*(width/WIDTH)), (int) (height - sy * height / 100.0)),  200, 400, 0.6, -30, new Color(220, 0, 0), System.currentTimeMillis(), 1, false);
                        explosions[1] = new ParticleFlow(new Point((int)(sx*(width/WIDTH)), (int) (height - sy * height / 100.0)),  200, 400, 0.5, -30, new Color(220, 220, 0), System.currentTimeMillis(), 1, false);
                        explosions[2] = new ParticleFlow(new Point((int)(sx*(width/WIDTH)), (int) (height - sy * height / 100.0)),  100, 100, 1.5, -60, new Color(70, 70, 70), System.currentTimeMillis(), 1, false);
                    }
                    // ExplosionTimer blocks pressAction until the flows are finished.
                    new ExplosionTimer().start();
                    int c = 0;
                    // Advances to the next living player with wraparound; c counts the dead
                    // players skipped.
                    player++;
                    if (player >= players) player = 0;
                    while (health[player] <= 0 && c < players){
                        player++;
                        c++;
                        if (player >= players) player = 0;
                    }
                    // The game ends when at most one player is alive. With 3 players, if player 0
                    // fires and 1 and 2 are dead, c reaches 2, which is at least 2.
                    if (c >= players-1) started = false;
                    wind = (rnd.nextDouble()-0.5)*0.5;
                    // Together with the even-step repaint below, the impact step always triggers
                    // one repaint.
                    if (v % 2 == 1) rl.repaint();
                }
                if (v % 2 == 0) rl.repaint();
            }
        }
    }
    
    class ExplosionTimer extends Thread{
        public void run(){
            exploding = true;
            // Repaints every 40 ms while any slot holds a live flow.
            while ((explosions[0] != null && !explosions[0].isDead()) || (explosions[1] != null && !explosions[1].isDead()) || (explosions[2] != null && !explosions[2].isDead())){
                try {Thread.sleep(40);} catch (Exception e){}
                rl.repaint();
            }
            // Empty slots make paint skip the explosion drawing.
            explosions[0] = null;
            explosions[1] = null;
            explosions[2] = null;
            out = null;
            exploding = false;
        }
    }

    @Override
    public void pressNumber(int n) {
        // Key 5 returns to the start screen; the arrays of the old game are kept.
        if (n == 5) start();
    }

    @Override
    public void start() {
        // Back to the player-count screen with 2 players.
        started = false;
        players = 2;
        out = null;
        rl.repaint();
    }

    @Override
    public void stop() {
        
    }

    @Override
    public void resume() {
        
    }

    @Override
    public void paint(Graphics2D g, int width, int height) {
        // Stored for the Timer thread, which places explosions in pixels.
        this.width = width;
        this.height = height;
        g.setColor(Color.BLACK);
        g.fillRect(0, 0, width, height);
        g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        if (!started){
            g.setColor(Color.BLACK);
            g.fillRect(0, 0, width, height);
            g.setColor(new Color(192, 128, 0));
            int size = 200;
            g.setFont(new Font("Arial", Font.PLAIN, size));
            String s = "TANKS";
            // Shrinks the title one point at a time until it fits the panel width.
            while (g.getFontMetrics().getStringBounds(s, g).getWidth() > width){
                size--;
                g.setFont(new Font("Arial", Font.PLAIN, size));
            }
            Rectangle2D d = g.getFontMetrics().getStringBounds(s, g);
            int xp = (int) ((width - d.getWidth()) / 2);
            g.drawString(s, xp, (int) d.getHeight() + 5);
            g.setColor(Color.WHITE);
            int yp = (int) (d.getHeight() + 10);
            g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
            FontMetrics fM = g.getFontMetrics();
            yp += (int)(fM.getStringBounds(s, g).getHeight() + 10);
            s = "How many players?";
            xp = (int)((width - fM.getStringBounds(s, g).getWidth()) / 2);
            g.drawString(s, xp, yp); 
            yp += fM.getHeight()+10;
            s = "<" + players + ">";
            xp = (int)((width - fM.getStringBounds(s, g).getWidth()) / 2);
            g.drawString(s, xp, yp);
            s = "press '5' to restart and 'page-down' to exit";
            xp = (int)((width - fM.getStringBounds(s, g).getWidth()) / 2);
            yp = height - 10;
            g.drawString(s, xp, yp);
            return;
            
        } 
        FontMetrics fM = g.getFontMetrics();
        // Integer scales: a panel narrower than WIDTH pixels or lower than 100 pixels gives 0 and
        // collapses the drawing.
        int fieldWidth = width / WIDTH;
        int fieldHeight = height / 100;
        g.setColor(Color.WHITE);
        g.setColor(Color.ORANGE);
        // Each quad joins the heights of two adjacent columns and runs down to the bottom edge.
        for (int x = 1; x < WIDTH; x++){
            int ox = (x-1) * fieldWidth;
            int oy = height - field[x-1] * fieldHeight;
            int nx = x * fieldWidth;
            int ny = height - field[x] * fieldHeight;
            int ty = height;
            g.fillPolygon(new int[]{nx, ox, ox, nx}, new int[]{ny, oy, ty, ty}, 4);
        }
        for (int x = 0; x < players; x ++){
            int nx = pos[x] * fieldWidth;
            int ny = height - field[pos[x]] * fieldHeight;
            if (health[x] > 0){
                g.setColor(Color.BLACK);
                // Blanks the strip above a living tank before drawing its 3×3-unit image on the
                // ground.
                g.fillRect((int)(nx - 1.5 * fieldWidth), 0, fieldWidth*3, ny - 3 *fieldHeight);
                g.drawImage(getTank(COLORS[x], fieldWidth*3, fieldHeight*3, angle[x]), (int)(nx - 1.5 * fieldWidth), ny - 3 *fieldHeight, null);
            } else {
                g.setColor(Color.BLACK);
                // A destroyed tank is covered by a black box slightly taller than the tank.
                g.fillRect((int)(nx - 1.5 * fieldWidth), ny - 3 *fieldHeight - 4, fieldWidth*3, fieldHeight * 3 + 5);
            }
        }
        if (shot){
            g.setColor(Color.BLACK);
            // The previous shell pixel is blanked before the new one is drawn and remembered.
            g.fillRect((int)oldsx, (int) oldsy, 2, 2);
            int shx = (int)(sx * fieldWidth);
            int shy = (int)(height - sy * fieldHeight);
            g.setColor(Color.WHITE);
            g.fillRect(shx, shy, 2, 2);
            oldsx = shx;
            oldsy = shy;
        }
        if (del){
            g.setColor(Color.BLACK);
            g.fillRect((int) oldsx, (int) oldsy, 2, 2);
            del = false;
        }
        // Status line in white; the "Player n" prefix is then drawn again over it in that player's
        // colour.
        String info = "Player " + (player+1) + " Health: " + health[player] + " Power: " + power[player] + " Wind: ";
        if (wind < 0) info += " < ";
        else info+= " > ";
        // Wind is shown as a direction arrow and a value from 0 to 25.
        info+= (int)(Math.abs(wind*100));
        Rectangle2D r = fM.getStringBounds(info, g);
        g.setColor(Color.BLACK);
        g.fillRect((int)(width - r.getWidth()) / 2, (int)(height - r.getHeight()), (int)r.getWidth(), (int)r.getHeight());
        g.setColor(Color.WHITE);
        g.drawString(info,(int) (width - r.getWidth()) / 2, height - 5);
        g.setColor(COLORS[player]);
        g.drawString("Player " + (player + 1), (int) (width - r.getWidth()) / 2, height -5);
        // The grey flow is drawn first so the red and yellow flows appear on top of it.
        if (explosions[2] != null) explosions[2].drawParticles(g);
        if (explosions[0] != null) explosions[0].drawParticles(g);
        if (explosions[1] != null) explosions[1].drawParticles(g);
        
    }
    
    /**
     * Draws a tank in the given size: a track in the bottom third and a turret oval in the middle
     * third of the width. The barrel runs from the centre with length min(ph, pw), and y is
     * negated because screen y grows downward.
     */
    private BufferedImage getTank(Color c, int width, int height, double angle){
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
        Graphics2D g = (Graphics2D) out.getGraphics();
        g.setColor(c);
        int ph = height / 3;
        int pw = width / 3;
        g.fillRoundRect(0, 2 * ph, width, ph, ph/2, ph/2);
        g.fillOval(pw, ph, pw, ph*2);
        int barrellength = Math.min(ph, pw);
        int x = (int)(barrellength * Math.cos(angle));
        int y = (int) -(barrellength * Math.sin(angle));
        g.setStroke(new BasicStroke(2));
        g.drawLine(width/2+x, height/2+y, width/2, height/2);
        return out;
    }
}
