/*
 * Runs a two-pack card patience on a grid of two rows of ten piles, played with key presses. start
 * deals the ten columns and fills the stock; pressAction turns a stock card, picks a source pile,
 * or hands the picked and cursor places to move, which checks the foundation and column rules and
 * shifts a single card. The cursor (cr, cd) and picked place (pr, pd) are the state shared by the
 * key handlers and paint, and the handlers ask the RepaintListener to repaint after a change.
 */
package FrontEnd.Games.FourtyThieves;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardDeck;
import FrontEnd.Games.Common.CardPile;
import FrontEnd.Games.Game;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Fourty Thieves: two packs, ten columns built down in suit, one card moves at a time
 */
public class FourtyThievesGame implements Game {

    private SmcSettings settings;
    private RepaintListener rl;
    /** upper row: 0 stock, 1 waste, 2-9 foundations */
    private CardPile[] top;
    /** lower row: the ten columns */
    private CardPile[] columns;
    /** cursor and picked place: row (0 upper, 1 lower) and place in it */
    private int cr, cd;
    /**
     * pr is -1 while nothing is picked; pd is then stale but never read, since move runs only when
     * pr >= 0 and paint compares pr first.
     */
    private int pr, pd;

    public FourtyThievesGame(SmcSettings settings, RepaintListener rl) {
        this.settings = settings;
        this.rl = rl;
        // The cursor starts on the first column of the lower row.
        cr = 1;
        cd = 0;
        start();
    }

    public void start() {
        CardDeck cards = new CardDeck(2);
        top = new CardPile[10];
        columns = new CardPile[10];
        // Each of the ten columns gets four cards, forty in all; every upper place starts empty.
        for (int x = 0; x < 10; x++) {
            top[x] = new CardPile();
            columns[x] = new CardPile();
            for (int y = 0; y < 4; y++) {
                columns[x].add(cards.nextCard());
            }
        }
        // Every card left after the deal goes face down onto the stock at top[0]; the waste starts
        // empty.
        while (!cards.isEmpty()) {
            Card c = cards.nextCard();
            c.setVisible(false);
            top[0].add(c);
        }
        // A restart clears the pick but keeps the cursor where it was.
        pr = -1;
    }

    /**
     * Both rows have ten places, so d in 0..9 is valid for either; r 0 is the upper row, any other
     * value the columns.
     */
    private CardPile getPile(int r, int d) {
        return r == 0 ? top[d] : columns[d];
    }

    /**
     * moves the top card of the picked place onto the cursor's place
     */
    private boolean move() {
        // Precondition: a place is picked and its pile is not empty, which pressAction ensures by
        // picking only non-empty piles.
        Card c = getPile(pr, pd).getTopCard();
        Card t = getPile(cr, cd).getTopCard();
        // cd below 2 is the stock or the waste, which never take a card. Example: a foundation
        // topped by the 7 of hearts takes only the 8 of hearts.
        if (cr == 0) {
            // a foundation takes the next card of its suit, starting with the ace
            if (cd < 2 || (t == null ? c.getValue() != 1 : t.getSign() != c.getSign() || t.getValue() + 1 != c.getValue())) {
                return false;
            }
        } else if (t != null && (t.getSign() != c.getSign() || t.getValue() != c.getValue() + 1)) {
            // A column takes the next lower card of the same suit, such as the 8 of spades onto
            // the 9 of spades; an empty column takes any card.
            return false;
        }
        // Only the top card of the picked pile moves.
        getPile(cr, cd).add(getPile(pr, pd).pickTopCard(false));
        return true;
    }

    public void pressAction() {
        // The stock acts whatever is picked and drops the pick; an empty stock does nothing, as
        // the waste is never turned back.
        if (cr == 0 && cd == 0) {
            // stock: turn a card onto the waste
            if (!top[0].isEmpty()) {
                Card c = top[0].pickTopCard(false);
                c.setVisible(true);
                top[1].add(c);
            }
            pr = -1;
        } else if (pr == cr && pd == cd) {
            // Acting on the picked place again cancels the pick.
            pr = -1;
        } else if (pr < 0 || !move()) {
            // only the waste and the columns give cards
            boolean source = !getPile(cr, cd).isEmpty() && (cr == 1 || cd == 1);
            // With nothing picked, or after a rejected move, the cursor's place becomes the pick
            // if it can give a card. Example: picked column 2, cursor on column 5 whose top does
            // not fit, so column 5 is picked instead. Foundations are never picked.
            pr = source ? cr : -1;
            pd = cd;
        } else {
            // A successful move clears the pick.
            pr = -1;
        }
        rl.repaint();
    }

    public void pressUp() {
        // There are only two rows, so up and down both switch between them.
        cr = 1 - cr;
        rl.repaint();
    }

    public void pressDown() {
        cr = 1 - cr;
        rl.repaint();
    }

    public void pressLeft() {
        // Adding 9 instead of subtracting 1 keeps the value non-negative: 0 wraps to 9.
        cd = (cd + 9) % 10;
        rl.repaint();
    }

    public void pressRight() {
        cd = (cd + 1) % 10;
        rl.repaint();
    }

    public void pressNumber(int n) {
        // Only 5 restarts; any other number is ignored.
        if (n == 5) {
            start();
            rl.repaint();
        }
    }

    /**
     * Nothing runs between key presses, so there is nothing to pause or resume.
     */
    public void stop() {}

    public void resume() {}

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
        int offset = 10;
        // A tenth of the usable width and a fifth of the height, then the larger side is cut so
        // height = 1.5 × width. Example: 820 × 770 gives 80 and 150; 80 < 100, so the height
        // becomes 120.
        int cardWidth = (width - 2 * offset) / 10;
        int cardHeight = (height - 2 * offset) / 5;
        if (cardWidth < cardHeight / 1.5) {
            cardHeight = (int) (cardWidth * 1.5);
        } else {
            cardWidth = (int) (cardHeight / 1.5);
        }
        // Centres the ten card slots horizontally.
        int xoffset = (width - 10 * cardWidth) / 2;
        // bottom leaves room above the instruction box: two text lines plus padding.
        int bottom = height - 2 * fM.getHeight() - 20;
        for (int r = 0; r < 2; r++) {
            for (int d = 0; d < 10; d++) {
                CardPile pile = getPile(r, d);
                // Upper piles are stacked without offset. Column cards step down at most a quarter
                // card, less when the column would pass bottom; max(..., 1) avoids dividing by
                // zero for 0 or 1 card. Example: bottom 600, cardHeight 120, 20 cards: (600 - 10 -
                // 240) / 19 = 18, below 30, so step 18.
                int step = r == 0 ? 0 : Math.min(cardHeight / 4, (bottom - offset - 2 * cardHeight) / Math.max(pile.size() - 1, 1));
                pile.paint(g, xoffset + d * cardWidth, offset + r * (cardHeight + offset), cardWidth, cardHeight, step, settings.getFontsize(),
                        cr == r && cd == d, pr == r && pd == d);
            }
        }
        String inst = "press '5' to restart and 'page-down' to exit";
        Rectangle2D r = fM.getStringBounds(inst, g);
        g.setColor(Color.BLACK);
        // Black box behind the instruction text in the bottom-left corner, padded by 20 pixels.
        g.fillRect(0, (int) (height - r.getHeight()) - 20, (int) r.getWidth() + 20, (int) r.getHeight() + 20);
        g.setColor(Color.WHITE);
        g.drawString(inst, 10, height - 10);
    }
}
