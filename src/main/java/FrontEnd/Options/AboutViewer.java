/*
 * Shows the program's credits as text that scrolls upward in a loop, drawn first into an offscreen
 * image and then copied onto the caller's graphics. start() launches a background Scroller thread
 * that lowers the shared scrollY by 2 pixels per tick and asks the AboutListener to repaint. Each
 * repaint then calls paintComponent, which lays the lines out from the current scrollY. stop()
 * clears the running flag so the thread's loop ends.
 */
package FrontEnd.Options;

import BackEnd.SmcSettings;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class AboutViewer {

    /**
     * Each entry gets two line heights of vertical space, so an empty string leaves a blank gap in
     * the scroll.
     */
    private final String[] CREDITS = {"SMC 4.00beta0.2rc",
            "since 2003",
            "",
            "http://www.smc-site.example",
            "",
            "Written by Alex Sample",
            "email: contact@smc-site.example",
            "",
            "Idea:",
            "Chris Example",
            "Alex Sample",
            "",
            "Thanks for support to:",
            "",
            "Alpha testing:",
            "Quasar",
            "Nimbus",
            "",
            "Language files:",
            "Nimbus",
            "",
            "Design:",
            "Marlo",
            "",
            "For the great music:",
            "www.music-credits.example",
            "",
            "Used ressources:",
            "Java 1.6",
            "mplayer",
            "JXGrabKey",
            "MyID3",
            "DevIcons from pixelresort.com",
            "Icons from mouserunner.com",
            "",
            "Used online services:",
            "www.cddb.org",
            "www.google.com",
            "www.imdb.com",
            "www.leoslyrics.com",
            "www.ofdb.de",
            "www.youtube.com"
    };

    private SmcSettings settings;
    /**
     * Baseline y of the first credit line, in pixels. The scroller thread and the painter both
     * write it, hence volatile. It is -1 until the first paint.
     */
    private volatile int scrollY;
    private volatile boolean running;
    private boolean initialized;
    private BufferedImage buffer = null;

    private AboutListener listener;

    public AboutViewer(SmcSettings settings, AboutListener listener) {
        this.settings = settings;
        this.listener = listener;
        scrollY = -1;
        initialized = false;
        running = false;
    }

    public void paintComponent(Graphics2D target, int width, int height) {
        // The buffer is rebuilt on the first paint after construction or start(), sized to that
        // call's width and height. The text starts 20 pixels above the bottom edge.
        if (!initialized || buffer == null) {
            initialized = true;
            buffer = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_INDEXED);
            scrollY = height - 20;
        }
        Graphics2D bufferGraphics = (Graphics2D) buffer.getGraphics();
        bufferGraphics.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics metrics = bufferGraphics.getFontMetrics();
        int entryHeight = metrics.getHeight();
        // Wraps once the whole block has scrolled above the top: with 42 entries and a 15-pixel
        // line height, this happens when scrollY drops below -1260. The text then restarts at the
        // bottom edge.
        if (scrollY < -CREDITS.length * 2 * entryHeight) {
            scrollY = height;
        }
        bufferGraphics.setColor(Color.BLACK);

        // clear the target outside the credits area
        if (scrollY > 0)
            target.fillRect(0, 0, width, scrollY);
        // Also blacks out the target below the end of the block.
        if (scrollY + CREDITS.length * entryHeight * 2 < height)
            target.fillRect(0, scrollY + CREDITS.length * entryHeight * 2, width,
                    height - (scrollY + CREDITS.length * entryHeight * 2));

        bufferGraphics.setColor(Color.BLACK);
        bufferGraphics.fillRect(0, 0, width, height);
        bufferGraphics.setColor(Color.WHITE);
        for (int i = 0; i < CREDITS.length; i++) {
            int xPos = (int) ((width - metrics.getStringBounds(CREDITS[i], target).getWidth()) / 2);
            int yPos = scrollY + i * entryHeight * 2;
            // Skips lines whose baseline is above the top edge or more than one line below the
            // bottom.
            if (yPos > 0 && yPos < height + entryHeight)
                bufferGraphics.drawString(CREDITS[i], xPos, yPos);
        }
        target.drawImage(buffer, 0, 0, null);
    }

    public void start() {
        initialized = false;
        running = true;
        new Scroller().start();
    }

    public void stop() {
        // The thread notices this only at its next loop check, so it may finish one more move and
        // sleep first.
        running = false;
    }

    class Scroller extends Thread {
        public void run() {
            while (running) {
                // 2 pixels every 80 ms gives roughly 25 pixels per second, not counting repaint
                // time.
                scrollY -= 2;
                listener.repaintModule();
                try {
                    Thread.sleep(80);
                } catch (Exception e) {
                }
            }
        }
    }

}
