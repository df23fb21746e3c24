package FrontEnd.Games.FourtyThieves;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.Common.CardPile;

import org.junit.Test;

public class FourtyThievesGameTest {

    @Test
    public void columnsBuildDownInSuit() {
        FourtyThievesGame game = new FourtyThievesGame(null, () -> { });
        assertEquals(104 - 40, game.top[0].size());
        Card five = new Card(3, Card.SPADE);
        Card six = new Card(4, Card.SPADE);
        Card otherFour = new Card(2, Card.HEART);
        game.columns[0] = new CardPile();
        game.columns[0].add(five);
        game.columns[1] = new CardPile();
        game.columns[1].add(six);
        game.columns[2] = new CardPile();
        game.columns[2].add(otherFour);

        // the cursor starts on column 0: five of spades onto six of spades
        game.pressAction();
        game.pressRight();
        game.pressAction();
        assertSame(five, game.columns[1].getTopCard());
        assertEquals(0, game.columns[0].size());

        // four of hearts is refused on the five of spades
        game.pressRight();
        game.pressAction();
        game.pressLeft();
        game.pressAction();
        assertSame(five, game.columns[1].getTopCard());
        assertSame(otherFour, game.columns[2].getTopCard());
    }
}
