/*
 * Runs pyramid solitaire. start deals a seven-row pyramid into pyramid[row][pos], where row r
 * holds r+1 cards, and puts the rest of a new deck face down on piles[0], the draw pile; piles[1]
 * is the face-up waste pile. A single cursor value links the key handlers to paint: -2 is the draw
 * pile, -1 the waste pile, and 0 upward the n-th open pyramid card as counted by getOpenCard.
 * pressAction flips cards, removes kings and removes pairs whose values add up to 13. picked,
 * pickedPx and pickedPy remember the first card of a pair.
 */
package FrontEnd.Games.Pyramids;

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
import java.awt.image.BufferedImage;

public class PyramidsGame implements Game {
    private CardDeck cards;
    private BufferedImage out;
    private SmcSettings settings;
    private RepaintListener rl;
    private Card[][] pyramid;
    private int cursor;
    private CardPile[] piles;
    private Card picked;
    /**
     * Where picked came from: a pyramid row and position, or pickedPx -1 for the waste top, in
     * which case pickedPy still holds an old value.
     */
    private int pickedPx, pickedPy;

    public PyramidsGame(SmcSettings settings, RepaintListener rl) {
        this.rl = rl;

        cards = null;
        out = null;

        picked = null;
        cursor = -2;

        // start runs before settings is assigned; it only deals cards and never reads settings.
        start();

        this.settings = settings;
    }

    public void start() {
        cards = new CardDeck(1);

        pyramid = new Card[7][7];

        // Row x gets x+1 cards, 28 in all, dealt from the top row down.
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < x + 1; y++) {
                pyramid[x][y] = cards.nextCard();
            }
        }

        piles = new CardPile[2];

        piles[0] = new CardPile();

        while (!cards.isEmpty()) {
            Card c = cards.nextCard();
            // Draw-pile cards stay hidden until pressAction flips them onto the waste pile.
            c.setVisible(false);
            piles[0].add(c);
        }

        piles[1] = new CardPile();

        picked = null;

    }

    /**
     * Up and down both toggle the same way: from either pile the cursor goes to the first open
     * pyramid card, and from the pyramid it goes back to the draw pile.
     */
    public void pressUp() {
        if (cursor < 0) {
            cursor = 0;
        } else {
            cursor = -2;
        }
        rl.repaint();
    }

    public void pressDown() {
        if (cursor < 0) {
            cursor = 0;
        } else {
            cursor = -2;
        }
        rl.repaint();
    }

    /**
     * From any value of 0 or less, left wraps to the last open card. So the waste pile is only
     * reached by pressing right on the draw pile: -2 becomes -1, which is below the open-card
     * count, and a second press makes it 0. With no open cards, left leaves the cursor at -1.
     */
    public void pressLeft() {
        cursor--;
        if (cursor < 0) {
            cursor = getUsableCards() - 1;
        }
        rl.repaint();
    }

    public void pressRight() {
        cursor++;
        if (cursor >= getUsableCards()) {
            cursor = 0;
        }
        rl.repaint();
    }

    /**
     * A card is open when it is in the bottom row, or when both cards covering it are gone: the
     * same position and the next one in the row below.
     */
    private int getUsableCards() {
        int out = 0;
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < x + 1; y++) {
                if (x == 6 && pyramid[x][y] != null) {
                    out++;
                }
                if (x < 6 && pyramid[x][y] != null && pyramid[x + 1][y] == null && pyramid[x + 1][y + 1] == null) {
                    out++;
                }
            }
        }
        return out;
    }

    /**
     * Scans in the same order as getUsableCards and returns the i-th open card, counting from 0.
     * It returns null when fewer than i+1 cards are open or i is negative, which is how paint
     * draws no pyramid cursor while a pile is selected.
     */
    private CardPoint getOpenCard(int i) {
        int out = 0;
        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < x + 1; y++) {
                if (x == 6 && pyramid[x][y] != null) {
                    out++;
                }
                if (x < 6 && pyramid[x][y] != null && pyramid[x + 1][y] == null
                        && pyramid[x + 1][y + 1] == null) {
                    out++;
                }
                if (out != 0 && i == out - 1) {
                    return new CardPoint(x, y);
                }
            }
        }
        return null;
    }

    public void pressAction() {
        if (cursor == -2) {
            // Flipping clears the selection, because a picked waste card would no longer be the
            // waste top that a pair removal takes away. An empty draw pile does nothing.
            if (piles[0].getTopCard() != null) {
                piles[1].add(piles[0].pickTopCard(false));
                piles[1].getTopCard().setVisible(true);
                picked = null;
                rl.repaint();
            }
        } else if (cursor == -1) {
            // The first press on the waste pile picks its top; a king is discarded at once because
            // it makes 13 on its own.
            if (picked == null) {
                picked = piles[1].getTopCard();
                pickedPx = -1;
                if (picked != null && picked.getValue() == 13) {
                    piles[1].pickTopCard(false);
                    picked = null;
                }
            } else {
                // With a pyramid card picked, a waste top that adds up to 13 with it removes both.
                // Pressing the waste pile again while its own top is picked changes nothing.
                if (pickedPx != -1 && piles[1].getTopCard() != null) {
                    if (picked.getValue() + piles[1].getTopCard().getValue() == 13) {
                        piles[1].pickTopCard(false);
                        pyramid[pickedPx][pickedPy] = null;
                        if (cursor >= getUsableCards()) {
                            cursor = getUsableCards() - 1;
                        }
                        picked = null;
                    }
                }
            }
        } else if (cursor >= 0 && getOpenCard(cursor) != null) {
            CardPoint p = getOpenCard(cursor);

            if (picked == null) {
                picked = pyramid[p.getR()][p.getD()];
                pickedPx = p.getR();
                pickedPy = p.getD();
                if (picked.getValue() == 13) {
                    pyramid[p.getR()][p.getD()] = null;
                    if (cursor >= getUsableCards()) {
                        cursor = getUsableCards() - 1;
                    }
                    picked = null;
                }
            } else {
                // Choosing the same card again, or one that does not add to 13 with the picked
                // one, just moves the selection here; a king is again removed at once.
                if ((pickedPx == p.getR() && pickedPy == p.getD())
                        || picked.getValue() + pyramid[p.getR()][p.getD()].getValue() != 13) {
                    picked = pyramid[p.getR()][p.getD()];
                    pickedPx = p.getR();
                    pickedPy = p.getD();
                    if (picked.getValue() == 13) {
                        pyramid[p.getR()][p.getD()] = null;
                        if (cursor >= getUsableCards()) {
                            cursor = getUsableCards() - 1;
                        }
                        picked = null;
                    }
                } else {
                    // The first card of the pair came either from the pyramid or from the waste
                    // top.
                    if (pickedPx != -1) {
                        pyramid[pickedPx][pickedPy] = null;
                    } else {
                        piles[1].pickTopCard(false);
                    }
                    pyramid[p.getR()][p.getD()] = null;
                    // Fewer cards may now be open, so the cursor is pulled back onto the last one.
                    // For example, cursor 5 with only 4 open cards becomes 3, and with none left
                    // it becomes -1, the waste pile.
                    if (cursor >= getUsableCards()) {
                        cursor = getUsableCards() - 1;
                    }
                    picked = null;
                }
            }
        }
        rl.repaint();
    }

    public void pressNumber(int num) {
        if (num == 5) {
            start();

            rl.repaint();
        }
    }

    public void stop() {}

    public void resume() {}

    public void paint(Graphics2D g, int width, int height) {
        g.setFont(new Font("Arial", Font.PLAIN, settings.getFontsize()));
        FontMetrics fM = g.getFontMetrics();

        fM.getHeight();

        settings.getSkin().setListSize(width, height);

        if (settings.getSkin().getListback() != null) {
            g.drawImage(settings.getSkin().getListback(), 0, 0, null);
        } else {
            g.setColor(settings.getSkin().getListBackColor());
            g.fillRect(0, 0, width, height);
        }

        int offset = 10;

        // The area is split into 8 card columns and 5 card rows, then the larger side is cut so
        // height stays 1.5 times width. For example, 800×600 gives 97×116, then 77×116, and
        // xoffset = 10 + (780 − 616)/2 = 92.
        int cardWidth = (width - 2 * offset) / 8;
        int cardHeight = (height - 2 * offset) / 5;

        double ratio = 1.5;
        if (cardWidth < cardHeight / ratio) {
            cardHeight = (int) (cardWidth * ratio);
        } else {
            cardWidth = (int) (cardHeight / ratio);
        }

        int xoffset = 10 + (width - 2 * offset - 8 * cardWidth) / 2;

        Card c = piles[0].getTopCard();
        int cpx = xoffset;
        int cpy = offset + 3;
        if (c != null) {
            // Card images are drawn 6 pixels smaller than their slot in both directions.
            g.drawImage(c.createImage(cardWidth - 6, cardHeight - 6, settings.getFontsize()), cpx, cpy, null);
        } else {
            g.drawImage(Card.createPlaceImage(cardWidth - 6, cardHeight - 6, settings.getFontsize()), cpx, cpy, null);
        }
        if (cursor == -2) {
            // The cursor marker is sized at half the smaller card side and placed around the
            // card's middle.
            int r = Math.min(cardWidth / 2, cardHeight / 2);
            int cx = cpx + (cardWidth - 6 - r) / 2;
            int cy = cpy + (cardHeight - 6 - r) / 2;
            Card.drawCursor(g, cx, cy, r);
        }


        c = piles[1].getTopCard();
        cpx = xoffset + cardWidth + 3;
        cpy = offset + 3;
        if (c != null) {
            g.drawImage(c.createImage(cardWidth - 6, cardHeight - 6, settings.getFontsize()), cpx, cpy, null);
        } else {
            g.drawImage(Card.createPlaceImage(cardWidth - 6, cardHeight - 6, settings.getFontsize()), cpx, cpy, null);
        }
        if (cursor == -1) {
            int r = Math.min(cardWidth / 2, cardHeight / 2);
            int cx = cpx + (cardWidth - 6 - r) / 2;
            int cy = cpy + (cardHeight - 6 - r) / 2;
            Card.drawCursor(g, cx, cy, r);
        }

        // Four nested rectangles, from dark to bright green, frame the picked card; here that is
        // the waste top, when pickedPx is -1.
        if (picked != null && pickedPx == -1) {
            g.setColor(new Color(0, 0x20, 0));
            g.drawRect(cpx, cpy, cardWidth - 6, cardHeight - 6);
            g.setColor(new Color(0, 0x40, 0));
            g.drawRect(cpx + 1, cpy + 1, cardWidth - 8, cardHeight - 8);
            g.setColor(new Color(0, 0x80, 0));
            g.drawRect(cpx + 2, cpy + 2, cardWidth - 10, cardHeight - 10);
            g.setColor(new Color(0, 0xFF, 0));
            g.drawRect(cpx + 3, cpy + 3, cardWidth - 12, cardHeight - 12);
        }

        // Null while a pile is selected, so no pyramid card gets the cursor.
        CardPoint p = getOpenCard(cursor);

        for (int x = 0; x < 7; x++) {
            for (int y = 0; y < x + 1; y++) {
                c = pyramid[x][y];
                // Each row is centred across the width and sits half a card height below the row
                // above. Rows are drawn from the top down, so each row covers the lower half of
                // the cards it blocks.
                int xp = xoffset + (width - (x + 2) * (cardWidth + 3)) / 2 + y * (cardWidth + 3);
                int yp = offset + x * cardHeight / 2;
                if (c != null) {
                    g.drawImage(c.createImage(cardWidth - 6, cardHeight - 6, settings.getFontsize()), xp, yp, null);
                }
                if (p != null && p.equals(new CardPoint(x, y))) {
                    int r = Math.min(cardWidth / 2, cardHeight / 2);
                    int cx = xp + (cardWidth - 6 - r) / 2;
                    int cy = yp + (cardHeight - 6 - r) / 2;
                    Card.drawCursor(g, cx, cy, r);
                }
                if (picked != null && pickedPx == x && pickedPy == y) {
                    g.setColor(new Color(0, 0x20, 0));
                    g.drawRect(xp, yp, cardWidth - 6, cardHeight - 6);
                    g.setColor(new Color(0, 0x40, 0));
                    g.drawRect(xp + 1, yp + 1, cardWidth - 8, cardHeight - 8);
                    g.setColor(new Color(0, 0x80, 0));
                    g.drawRect(xp + 2, yp + 2, cardWidth - 10, cardHeight - 10);
                    g.setColor(new Color(0, 0xFF, 0));
                    g.drawRect(xp + 3, yp + 3, cardWidth - 12, cardHeight - 12);
                }
            }
        }

        String inst = "press '5' to restart and 'page-down' to exit";

        Rectangle2D r = fM.getStringBounds(inst, g);

        g.setColor(Color.BLACK);
        // The black box behind the help line keeps it readable over the skin background.
        g.fillRect(0, (int) (height - r.getHeight()) - 20, (int) r.getWidth() + 20, (int) r.getHeight() + 20);

        g.setColor(Color.WHITE);
        g.drawString(inst, 10, height - 10);
    }
}
