/*
 * Checks the move rule for Fourty Thieves columns with key presses. The test swaps in three
 * one-card columns, reached by reflection, and moves cards with Action, Right and Left.
 */
package FrontEnd.Games.FourtyThieves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import static FrontEnd.SmcHarness.get;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardPile;

import org.junit.Test;

public class FourtyThievesGameTest {

    @Test
    public void columnsBuildDownInSuit() throws Exception {
        FourtyThievesGame game = new FourtyThievesGame(null, () -> { });
        CardPile[] columns = (CardPile[]) get(game, "columns"), top = (CardPile[]) get(game, "top");
        // Two decks have 104 cards; 40 go to the columns and the other 64 stay in top[0].
        assertEquals(104 - 40, top[0].size());
        // Ranks 3 and 4 of spades are one apart in the same suit; the heart of rank 2 is a
        // different suit.
        Card five = new Card(3, Card.SPADE);
        Card six = new Card(4, Card.SPADE);
        Card otherFour = new Card(2, Card.HEART);
        columns[0] = new CardPile();
        columns[0].add(five);
        columns[1] = new CardPile();
        columns[1].add(six);
        columns[2] = new CardPile();
        columns[2].add(otherFour);

        // the cursor starts on column 0: five of spades onto six of spades
        game.pressAction();
        game.pressRight();
        game.pressAction();
        assertSame(five, columns[1].getTopCard());
        assertEquals(0, columns[0].size());

        // four of hearts is refused on the five of spades
        game.pressRight();
        game.pressAction();
        game.pressLeft();
        game.pressAction();
        assertSame(five, columns[1].getTopCard());
        assertSame(otherFour, columns[2].getTopCard());
    }
}
