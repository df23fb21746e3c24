/*
 * Runs a Monte Carlo solitaire on a 5×5 grid of cards. Players remove pairs of equal value whose
 * cells are adjacent, and the grid is refilled from a face-down pile. start() deals the field and
 * stacks the rest of the deck into the pile. The press methods move a cursor or pick and pair
 * cards, and each one asks the RepaintListener to redraw. paint() renders the field, pile, cursor,
 * selection and help line from the shared state. Removing a pair calls isMovePossible() and then
 * refill(), so gaps are only filled once no equal neighbours remain.
 */
package FrontEnd.Games.MonteCarlo;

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

/**
 * MonteCarloGame
 */
public class MonteCarloGame implements Game
{

    private CardDeck cards;
    private BufferedImage out;
    private SmcSettings settings;
    /**
     * Indexed field[column][row]; paint draws x horizontally and y vertically. A null entry is an
     * empty cell left by a removed pair.
     */
    private Card[][] field;
    private RepaintListener rl;
    /**
     * Grid position used by pressAction to choose a cell and by paint to draw the cursor marker.
     * start() does not reset it, so it keeps its place across restarts.
     */
    private CardPoint cursor;
    private CardPile pile;
    /**
     * Card chosen by the first action press. It is null while nothing is selected, and pickedP
     * holds the cell it came from.
     */
    private Card picked;
    private CardPoint pickedP;

    /**
     * Creates a new MonteCarloGame
     *
     * @param settings the game settings (skin, language, etc.)
     * @param rl a repaint listener to notify about the need to repaint
     */
    public MonteCarloGame(SmcSettings settings, RepaintListener rl)
    {
        this.rl = rl;
        cards = null;
        out = null;
        picked = null;
        cursor = new CardPoint(0, 0);
        this.settings = settings;
        start();
    }

    /**
     * Start the Game i.e. fill the field
     */
    @Override
    public void start()
    {
        // Uses a fresh CardDeck(1) each time. The first 25 cards go to the field face-up, column
        // by column, and every remaining card goes face-down onto the pile.
        cards = new CardDeck(1);
        field = new Card[5][5];
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                field[x][y] = cards.nextCard();
            }
        }
        pile = new CardPile();
        while (!cards.isEmpty()) {
            Card c = cards.nextCard();
            c.setVisible(false);
            pile.add(c);
        }
        // Clears any selection from a previous game so a restart cannot pair against a stale cell.
        picked = null;
    }

    /**
     * Refill the field
     */
    public void refill()
    {
        // Fills holes in place, scanning columns left to right and each column top to bottom.
        // Existing cards do not move, and each card taken from the pile is turned face-up.
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {                
                // Once the pile runs out, later holes stay null and the loop only skips them.
                if (pile.size() > 0) {
                    if (field[x][y] == null) {
                        field[x][y] = pile.pickTopCard(false);
                    }
                    field[x][y].setVisible(true);
                }
            }
        }
    }

    /**
     * Returns true if a move is possible
     *
     * @return true if a move is possible
     */
    public boolean isMovePossible()
    {
        // Compares every card with its eight surrounding cells and returns at the first equal
        // value. For example, two sevens touching diagonally make it return true. Null cells are
        // never compared.
        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                if (field[x][y] != null) {
                    // search
                    int v = field[x][y].getValue();
                    // left
                    if (x > 0 && field[x - 1][y] != null && field[x - 1][y].getValue() == v) {
                        return true;
                    }
                    // up
                    if (y > 0 && field[x][y - 1] != null && field[x][y - 1].getValue() == v) {
                        return true;
                    }
                    // right
                    if (x < 4 && field[x + 1][y] != null && field[x + 1][y].getValue() == v) {
                        return true;
                    }
                    // down
                    if (y < 4 && field[x][y + 1] != null && field[x][y + 1].getValue() == v) {
                        return true;
                    }                                                           
                    // right down
                    if (y < 4 && x < 4 && field[x + 1][y + 1] != null && field[x + 1][y + 1].getValue() == v) {
                        return true;
                    }
                    // right up                    
                    if (y > 0 && x < 4 && field[x + 1][y - 1] != null && field[x + 1][y - 1].getValue() == v) {
                        return true;
                    }
                    // left up
                    if (y > 0 && x > 0 && field[x - 1][y - 1] != null && field[x - 1][y - 1].getValue() == v) {
                        return true;
                    }
                    // left down
                    if (x > 0 && y < 4 && field[x - 1][y + 1] != null && field[x - 1][y + 1].getValue() == v) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * press up
     */
    @Override
    public void pressUp()
    {
        cursor.up();
        rl.repaint();
    }

    /**
     * press down
     */
    @Override
    public void pressDown()
    {
        cursor.down();
        rl.repaint();

    }

    /**
     * press left
     */
    @Override
    public void pressLeft()
    {
        cursor.left();
        rl.repaint();
    }

    /**
     * press right
     */
    @Override
    public void pressRight()
    {
        cursor.right();
        rl.repaint();
    }

    /**
     * press action
     */
    @Override
    public void pressAction()
    {
        // The card under the cursor may be null if that cell was emptied.
        Card c = field[cursor.getX()][cursor.getY()];
        if (picked == null) {
            // With nothing selected, the cell under the cursor becomes the selection even if it is
            // empty. In that case picked stays null, so the next press selects again.
            picked = c;
            pickedP = cursor.clone();
            rl.repaint();
        } else {
            // Pressing on an empty cell while a card is selected does nothing and keeps the
            // selection.
            if (c != null) {
                if (pickedP.isAdjacent(cursor) && picked.getValue() == c.getValue()) {                    
                    // Both matching cells are set to null. Refill only happens when the board has
                    // no equal neighbours left, so the player must clear every available pair
                    // first.
                    field[cursor.getX()][cursor.getY()] = null;
                    field[pickedP.getX()][pickedP.getY()] = null;
                    picked = null;
                    if (!isMovePossible()) {
                        refill();
                    }
                    rl.repaint();
                } else {
                    // A non-matching press moves the selection to the new card instead of
                    // cancelling it.
                    picked = c;
                    pickedP = cursor.clone();
                    rl.repaint();
                }
            }
        }
    }

    /**
     * press number
     *
     * @param n
     */
    @Override
    public void pressNumber(int n)
    {
        // Only key 5 is handled, and it deals a new game. Other numbers are ignored.
        if (n == 5) {
            start();
            rl.repaint();
        }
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
    public void paint(Graphics2D g, int width, int height)
    {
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
        // The width is split into nine card slots: five for the field, one gap, and three for the
        // pile and its counter. The height gives five rows plus half a card of margin.
        int cardWidth = (width - 2 * offset) / (5 + 1 + 3); // empty space counts as card
        int cardHeight = (int) ((height - 2 * offset) / 5.5); // empty space 0.5 cards
        double ratio = 1.5;

        // Keeps cards at height = 1.5 × width by shrinking whichever dimension is too large. For
        // example, at 900×560 the slots are 97 wide and 98 high. Since 97 is not below 65.3, the
        // width becomes (int)(98/1.5) = 65.
        if (cardWidth < cardHeight / ratio) {
            cardHeight = (int) (cardWidth * ratio);
        } else {
            cardWidth = (int) (cardHeight / ratio);
        }

        Card c = pile.getTopCard();

        // Centres the five field columns horizontally. With width 900 and cardWidth 65 this gives
        // (900 − 325 + 3)/2 = 289.
        int fx = (width - 5 * cardWidth + 3) / 2;
        int fy = offset;
        int cpx = fx + 5 * cardWidth;
        // The pile sits just right of the field, level with the middle row (row 2).
        int cpy = fy + 2 * cardHeight;
        if (c != null) {
            // Every image is drawn 6 pixels smaller than its slot, which leaves a gap between
            // neighbouring cards.
            g.drawImage(c.createImage(cardWidth - 6, cardHeight - 6, settings.getFontsize()), cpx, cpy, null);
        } else {
            g.drawImage(Card.createPlaceImage(cardWidth - 6, cardHeight - 6, settings.getFontsize()), cpx, cpy, null);
        }

        // paint number of cards in card pile
        g.setColor(settings.getSkin().getListFrontColor());
        g.drawString(pile.size() + "", cpx + cardWidth + 5, cpy + (cardHeight + fM.getHeight()) / 2);

        for (int x = 0; x < 5; x++) {
            for (int y = 0; y < 5; y++) {
                if (field[x][y] != null) {
                    g.drawImage(field[x][y].createImage(cardWidth - 6, cardHeight - 6, settings.getFontsize()), fx + x * cardWidth, fy + y * cardHeight, null);
                } else {
                    g.drawImage(Card.createPlaceImage(cardWidth - 6, cardHeight - 6, settings.getFontsize()), fx + x * cardWidth, fy + y * cardHeight, null);
                }
                if (cursor.equals(new CardPoint(x, y))) {
                    // The cursor marker is sized to half the smaller card dimension and centred
                    // inside the drawn card area.
                    int r = Math.min(cardWidth / 2, cardHeight / 2);
                    int cx = fx + x * cardWidth + (cardWidth - 6 - r) / 2;
                    int cy = fy + y * cardHeight + (cardHeight - 6 - r) / 2;
                    Card.drawCursor(g, cx, cy, r);
                }
                if (picked != null && pickedP.equals(new CardPoint(x, y))) {
                    int cx = fx + x * cardWidth;
                    int cy = fy + y * cardHeight;
                    // The selected card is framed by four nested one-pixel rectangles that
                    // brighten from dark to full green, moving inward.
                    g.setColor(new Color(0, 32, 0));
                    g.drawRect(cx, cy, cardWidth - 6, cardHeight - 6);
                    g.setColor(new Color(0, 64, 0));
                    g.drawRect(cx + 1, cy + 1, cardWidth - 8, cardHeight - 8);
                    g.setColor(new Color(0, 128, 0));
                    g.drawRect(cx + 2, cy + 2, cardWidth - 10, cardHeight - 10);
                    g.setColor(new Color(0, 255, 0));
                    g.drawRect(cx + 3, cy + 3, cardWidth - 12, cardHeight - 12);
                }
            }
        }
        String inst = "press '5' to restart and 'page-down' to exit";
        Rectangle2D r = fM.getStringBounds(inst, g);
        g.setColor(Color.BLACK);
        // A black strip sized to the help text's bounds plus 20 pixels keeps the white text
        // readable over any skin background.
        g.fillRect(0, (int) (height - r.getHeight()) - 20, (int) r.getWidth() + 20, (int) r.getHeight() + 20);
        g.setColor(Color.WHITE);
        g.drawString(inst, 10, height - 10);
    }
}
