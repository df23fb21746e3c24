package FrontEnd.Games.Solitaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static FrontEnd.SmcHarness.get;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardPile;

import org.junit.Test;

public class SolitaireGameTest {

    private static CardPile pile(Card... cards) {
        CardPile p = new CardPile();
        for (Card c : cards) p.add(c);
        return p;
    }

    @Test
    public void movesFollowKlondikeRules() throws Exception {
        SolitaireGame game = new SolitaireGame(null, () -> { });
        CardPile[] columns = (CardPile[]) get(game, "columns");
        Card hidden = new Card(3, Card.CLUB);
        // The face-down club under the nine must be turned once the nine leaves.
        hidden.setVisible(false);
        Card nine = new Card(7, Card.HEART);
        Card ten = new Card(8, Card.SPADE);
        Card five = new Card(3, Card.DIAMOND);
        // The game's column array gets fresh piles, so the dealt layout can't interfere.
        columns[0] = pile(hidden, nine);
        columns[1] = pile(ten);
        columns[2] = pile(five);

        // the cursor starts on column 0: red nine onto black ten
        game.pressAction();
        game.pressRight();
        game.pressAction();
        assertEquals(2, columns[1].size());
        assertSame(nine, columns[1].getTopCard());
        // The card left on top of column 0 is now face up.
        assertTrue(hidden.isVisible());

        // a red five does not go onto the red nine
        game.pressRight();
        game.pressAction();
        game.pressLeft();
        game.pressAction();
        assertEquals(2, columns[1].size());
        assertEquals(1, columns[2].size());

        // the ten with the nine goes onto an empty column only as a king would: refused
        columns[3] = new CardPile();
        // The cursor moves to the empty column 3 and drops there.
        game.pressRight();
        game.pressRight();
        game.pressAction();
        assertEquals(0, columns[3].size());
    }

    @Test
    public void stockTurnsOntoWasteAndFoundationTakesAnAce() throws Exception {
        SolitaireGame game = new SolitaireGame(null, () -> { });
        CardPile[] columns = (CardPile[]) get(game, "columns"), top = (CardPile[]) get(game, "top");
        // top[0] is the stock and top[1] the waste.
        int stock = top[0].size();
        Card ace = new Card(12, Card.SPADE);
        columns[0] = pile(ace);
        // up from column 0 reaches the stock
        game.pressUp();
        // Action on the stock turns one card face up onto the waste.
        game.pressAction();
        assertEquals(stock - 1, top[0].size());
        assertTrue(top[1].getTopCard().isVisible());
        // the ace goes onto the first foundation
        game.pressDown();
        // Pick the ace from column 0, move to column 3, then go up to the first foundation,
        // top[2], above it.
        game.pressAction();
        game.pressRight();
        game.pressRight();
        game.pressRight();
        game.pressUp();
        game.pressAction();
        assertSame(ace, top[2].getTopCard());
    }
}
