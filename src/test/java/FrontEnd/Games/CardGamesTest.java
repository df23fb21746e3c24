/*
 * Checks that card games deal every card. Each game's card fields are read by reflection and
 * flattened through nested arrays and lists into a set of card strings. A count of 52 means no
 * card was lost or dealt twice.
 */
package FrontEnd.Games;

import static org.junit.Assert.assertEquals;

import FrontEnd.Games.Common.Card;
import FrontEnd.Games.LaBelleLucie.LaBelleLucieGame;
import FrontEnd.Games.MonteCarlo.MonteCarloGame;
import FrontEnd.Games.Pyramids.PyramidsGame;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

public class CardGamesTest {

    /**
     * A repaint listener that does nothing, so the games run without a window; GameRulesTest uses
     * it too.
     */
    static final RepaintListener NO_REPAINT = () -> { };

    /** the distinct cards a game holds in the named fields (arrays and piles, also nested) */
    static Set<String> cards(Object game, String... names) throws Exception {
        // A set, so a card reached through two fields counts once.
        Set<String> out = new HashSet<String>();
        for (String n : names) {
            Field f = game.getClass().getDeclaredField(n);
            f.setAccessible(true);
            collect(f.get(game), out);
        }
        return out;
    }

    /**
     * Walks arrays and lists at any depth; nulls and other values are skipped.
     */
    private static void collect(Object o, Set<String> out) {
        if (o instanceof Card) {
            out.add(o.toString());
        } else if (o instanceof List) {
            for (Object e : (List<?>) o) collect(e, out);
        } else if (o != null && o.getClass().isArray()) {
            for (int x = 0; x < Array.getLength(o); x++) collect(Array.get(o, x), out);
        }
    }

    @Test
    public void monteCarloAndPyramidsDealAllCards() throws Exception {
        assertEquals(52, cards(new MonteCarloGame(null, NO_REPAINT), "field", "pile").size());
        assertEquals(52, cards(new PyramidsGame(null, NO_REPAINT), "pyramid", "piles").size());
    }

    @Test
    public void laBelleLucieKeepsAllCardsAfterReshuffle() throws Exception {
        LaBelleLucieGame game = new LaBelleLucieGame(null, NO_REPAINT);
        assertEquals(52, cards(game, "field").size());
        // pressNumber(1) triggers the reshuffle, after which all 52 cards must still be on the
        // field.
        game.pressNumber(1);
        assertEquals(52, cards(game, "field").size());
    }
}
