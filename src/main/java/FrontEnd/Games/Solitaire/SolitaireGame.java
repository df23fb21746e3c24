/*
 * Runs a one-deck patience with stock, waste, four foundations and seven tableau columns, played
 * with key presses. pressAction turns stock cards or recycles the waste, picks a pile, or passes
 * picked and cursor to move, which either puts one card on a foundation or shifts a face-up run
 * onto a column in alternating colours. cursor and picked are the state shared by the key handlers
 * and paint, and each handler asks the RepaintListener to repaint after a change.
 */
package FrontEnd.Games.Solitaire;

import BackEnd.SmcSettings;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardDeck;
import FrontEnd.Games.Common.CardPile;
import FrontEnd.Games.Game;
import FrontEnd.Games.Pyramids.CardPoint;
import FrontEnd.Games.RepaintListener;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Klondike
 */
public class SolitaireGame implements Game {

    private SmcSettings settings;
    private RepaintListener rl;
    /** upper row: 0 stock, 1 waste, 2-5 foundations */
    private CardPile[] top;
    /** lower row: the seven tableau columns */
    private CardPile[] columns;
    private CardPoint cursor;
    /**
     * null while nothing is picked.
     */
    private CardPoint picked;

    public SolitaireGame(SmcSettings settings, RepaintListener rl) {
        this.settings = settings;
        this.rl = rl;
        cursor = new CardPoint(1, 0);
        start();
    }

    public void start() {
        CardDeck cards = new CardDeck(1);
        top = new CardPile[6];
        for (int x = 0; x < 6; x++) {
            top[x] = new CardPile();
        }
        columns = new CardPile[7];
        // Column x gets x + 1 cards with only the last face up: 1 + 2 + ... + 7 = 28 cards in the
        // tableau.
        for (int x = 0; x < 7; x++) {
            columns[x] = new CardPile();
            for (int y = 0; y <= x; y++) {
                Card c = cards.nextCard();
                c.setVisible(y == x);
                columns[x].add(c);
            }
        }
        // The remaining cards go face down onto the stock; the waste starts empty.
        while (!cards.isEmpty()) {
            Card c = cards.nextCard();
            c.setVisible(false);
            top[0].add(c);
        }
        // A restart clears the pick but keeps the cursor.
        picked = null;
    }

    private CardPile getPile(CardPoint p) {
        return p.getR() == 0 ? top[p.getD()] : columns[p.getD()];
    }

    /**
     * Hearts and diamonds are red, the other suits black; only the colour matters when building
     * columns.
     */
    private static boolean isRed(Card c) {
        return c.getSign() == Card.HEART || c.getSign() == Card.DIAMOND;
    }

    /**
     * moves the picked card, or from a column the face-up cards from the one that fits, onto the target
     */
    private boolean move(CardPoint from, CardPoint to) {
        CardPile src = getPile(from);
        CardPile dst = getPile(to);
        // Only a move from a column passes true to pickTopCard and may move more than one card.
        boolean column = from.getR() == 1;
        // An empty source has nothing to give.
        if (src.isEmpty()) {
            return false;
        }
        // Even from a column only the top card goes to a foundation. Example: on the 4 of clubs
        // only the 5 of clubs fits, on an empty foundation only an ace.
        if (to.getR() == 0) {
            // nothing is put on stock or waste, a foundation takes the next card of its suit
            Card c = src.getTopCard();
            Card t = dst.getTopCard();
            if (to.getD() < 2 || (t == null ? c.getValue() != 1 : t.getSign() != c.getSign() || t.getValue() + 1 != c.getValue())) {
                return false;
            }
            dst.add(src.pickTopCard(column));
            return true;
        }
        Card t = dst.getTopCard();
        // From a column the scan starts at the bottom card, so the first face-up card that fits is
        // chosen and all cards above it move too; from the upper row only the top card is tried.
        // An empty target takes only a king (13); otherwise the target's top must be one higher
        // and the other colour, such as a black 8 onto a red 9.
        for (int i = column ? 0 : src.size() - 1; i < src.size(); i++) {
            Card c = src.get(i);
            if (c.isVisible() && (t == null ? c.getValue() == 13 : t.getValue() == c.getValue() + 1 && isRed(t) != isRed(c))) {
                CardPile run = new CardPile();
                while (src.size() > i) {
                    // Each top card is inserted at index 0, so run keeps the source order: from 8
                    // of spades, 7 of hearts, 6 of clubs, the 6 goes in first, then the 7 and the
                    // 8 before it.
                    run.add(0, src.pickTopCard(column));
                }
                dst.addAll(run);
                return true;
            }
        }
        // No face-up card fits the target.
        return false;
    }

    public void pressAction() {
        if (cursor.getR() == 0 && cursor.getD() == 0) {
            // stock: turn a card onto the waste, or the waste back over
            if (top[0].isEmpty()) {
                // The waste is taken from its top, so the first card turned ends on top of the
                // stock again and the next pass turns cards in the same order.
                while (!top[1].isEmpty()) {
                    Card c = top[1].pickTopCard(false);
                    c.setVisible(false);
                    top[0].add(c);
                }
            } else {
                Card c = top[0].pickTopCard(false);
                c.setVisible(true);
                top[1].add(c);
            }
            // Using the stock always drops the pick.
            picked = null;
        } else if (picked != null && picked.equals(cursor)) {
            // Acting on the picked place again cancels the pick.
            picked = null;
        } else if (picked == null || !move(picked, cursor)) {
            // Without a pick, or after a rejected move, the cursor's pile becomes the pick unless
            // empty; any non-empty pile qualifies, including the waste and foundations, and move
            // later decides what may leave it.
            picked = getPile(cursor).isEmpty() ? null : cursor.clone();
        } else {
            // A successful move clears the pick.
            picked = null;
        }
        rl.repaint();
    }

    public void pressUp() {
        cursor.updown();
        rl.repaint();
    }

    public void pressDown() {
        cursor.updown();
        rl.repaint();
    }

    public void pressLeft() {
        cursor.left();
        rl.repaint();
    }

    public void pressRight() {
        cursor.right();
        rl.repaint();
    }

    public void pressNumber(int n) {
        // Only 5 restarts; other numbers are ignored.
        if (n == 5) {
            start();
            rl.repaint();
        }
    }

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
        // Seven slots wide and a fifth of the height, then trimmed so height = 1.5 × width.
        // Example: 580 × 770 gives 80 and 150; 80 < 100, so the height becomes 120.
        int cardWidth = (width - 2 * offset) / 7;
        int cardHeight = (height - 2 * offset) / 5;
        if (cardWidth < cardHeight / 1.5) {
            cardHeight = (int) (cardWidth * 1.5);
        } else {
            cardWidth = (int) (cardHeight / 1.5);
        }
        // Centres the seven slots horizontally.
        int xoffset = (width - 7 * cardWidth) / 2;
        for (int d = 0; d < 6; d++) {
            // the foundations stand over columns 3 to 6
            int xp = xoffset + (d < 2 ? d : d + 1) * cardWidth;
            // Example: d = 2, the first foundation, is drawn in slot 3, so slot 2 of the upper row
            // stays empty.
            top[d].paint(g, xp, offset, cardWidth, cardHeight, 0, settings.getFontsize(), cursor.equals(new CardPoint(0, d)), new CardPoint(0, d).equals(picked));
        }
        // bottom leaves room above the instruction box.
        int bottom = height - 2 * fM.getHeight() - 20;
        for (int d = 0; d < 7; d++) {
            int n = Math.max(columns[d].size() - 1, 1);
            // At most a quarter card between cards, less when the column would run past bottom;
            // Math.max avoids dividing by zero for 0 or 1 card. Example: bottom 600, cardHeight
            // 120, 13 cards: (600 - 10 - 240) / 12 = 29, below 30, so step 29.
            int step = Math.min(cardHeight / 4, (bottom - offset - 2 * cardHeight) / n);
            columns[d].paint(g, xoffset + d * cardWidth, offset + cardHeight + offset, cardWidth, cardHeight, step, settings.getFontsize(),
                    cursor.equals(new CardPoint(1, d)), new CardPoint(1, d).equals(picked));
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
