/*
 * Tests game rules. One test opens each game from the Games menu and leaves it with PgDn. The
 * others build a game alone with a no-op repaint listener, set its private state by reflection
 * through SmcHarness.get and set, and then press keys. Arrays taken with get are the game's own
 * arrays, so the asserts read the state the game changed.
 */
package FrontEnd.Games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static FrontEnd.SmcHarness.get;
import static FrontEnd.SmcHarness.set;

import BackEnd.KeyBoardSetup;

import BackEnd.MediaCenter.ImagePlayList;
import BackEnd.MediaCenter.MediaFile;

import FrontEnd.Browser.Browser;
import FrontEnd.Games.Common.CardPile;
import FrontEnd.Games.LaBelleLucie.LaBelleLucieGame;
import FrontEnd.Games.Mancala.MancalaGame;
import FrontEnd.Games.Pachisi.PachisiGame;
import FrontEnd.Games.Puzzle.PuzzleGame;
import FrontEnd.Games.Pyramids.PyramidsGame;
import FrontEnd.Games.Tanks.TanksGame;
import FrontEnd.SmcFrame;
import FrontEnd.SmcHarness;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GameRulesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The total number of stones across both players' arrays, index 0 included.
     */
    private static int sum(int[] a, int[] b) {
        return Arrays.stream(a).sum() + Arrays.stream(b).sum();
    }

    @Test
    public void eachGameStartsFromTheMenuAndPgDnLeavesIt() throws Exception {
        SmcFrame frame = SmcHarness.start();
        Browser b = frame.getBrowser();
        SmcHarness.toStart(b);
        SmcHarness.press(KeyBoardSetup.KEY_DOWN, SmcHarness.shown(b).indexOf("Games "));
        SmcHarness.press(KeyBoardSetup.KEY_RIGHT, 1);
        assertTrue(SmcHarness.waitFor(() -> SmcHarness.shown(b).contains("  Snake "), 5));
        // The frame's game viewer, whose game field shows which class was started.
        Object viewer = get(frame, "gv");
        // Each pair holds a menu label and the simple class name of the game it must start.
        String[][] games = {{"Snake", "SnakeGame"}, {"Tanks", "TanksGame"}, {"Tetris", "TetrisGame"}, {"Mancala", "MancalaGame"},
            {"Pachisi", "PachisiGame"}, {"Fourty Thieves", "FourtyThievesGame"}, {"Klondike", "SolitaireGame"},
            {"La Belle Lucie", "LaBelleLucieGame"}, {"Monte Carlo", "MonteCarloGame"}, {"Pyramid", "PyramidsGame"}};
        for (String[] game : games) {
            // the list shows from its top
            SmcHarness.press(KeyBoardSetup.KEY_DOWN, SmcHarness.shown(b).indexOf("  " + game[0] + " "));
            SmcHarness.press(KeyBoardSetup.KEY_ACTION, 1);
            assertEquals(game[0], SmcFrame.VM_GAME, frame.getViewMode());
            assertEquals(game[1], get(viewer, "game").getClass().getSimpleName());
            // Two Right presses before PgDn; PgDn must then return to the browser, whose list
            // starts with Continue game.
            SmcHarness.press(KeyBoardSetup.KEY_RIGHT, 2);
            SmcHarness.press(KeyBoardSetup.KEY_PAGE_DOWN, 1);
            assertEquals(game[0], SmcFrame.VM_BROWSER, frame.getViewMode());
            assertTrue(game[0], SmcHarness.waitFor(() -> SmcHarness.idle(b) && !SmcHarness.shown(b).isEmpty()
                    && SmcHarness.shown(b).get(0).equals("Continue game "), 5));
        }
    }

    @Test
    public void mancalaKeepsEveryStoneAndEnds() throws Exception {
        MancalaGame game = new MancalaGame(null, CardGamesTest.NO_REPAINT);
        game.start();
        // player 2 sows 16 stones from pit 6: a lap over both rows and past the origin pit
        int[] p1 = {0, 2, 2, 2, 2, 2, 2};
        int[] p2 = {0, 3, 3, 3, 3, 3, 16};
        set(game, "p1pits", p1);
        set(game, "p2pits", p2);
        set(game, "player", 1);
        game.pressLeft();
        game.pressAction();
        assertEquals(12 + 31, sum(p1, p2));
        assertEquals(3, p1[1]);
        assertEquals(4, p1[6]);
        assertEquals(1, p2[6]);

        // player 1 sows the last stone of the row into the store: the game ends and player 2 gets the rest
        int[] q1 = {0, 1, 0, 0, 0, 0, 0};
        int[] q2 = {0, 0, 0, 3, 0, 0, 0};
        set(game, "p1pits", q1);
        set(game, "p2pits", q2);
        set(game, "player", 0);
        game.pressRight();
        game.pressAction();
        assertTrue(game.isGameFinished());
        assertEquals(1, game.getPlayer1Pit());
        assertEquals(3, game.getPlayer2Pit());
    }

    @Test
    public void pachisiMovesOutOntoAnEnemyOnTheStartField() throws Exception {
        PachisiGame game = new PachisiGame(null, CardGamesTest.NO_REPAINT);
        game.start();
        int[] fields = (int[]) get(game, "fields");
        int[] figures = (int[]) get(game, "figures");
        // a blue figure stands on red's start field, all red figures are home
        fields[0] = 4;
        figures[4] = 0;
        // Moving out needs a 6; a 5 is refused.
        assertTrue(game.isMovePossible(0, 6));
        assertFalse(game.isMovePossible(0, 5));
        game.moveOutFigure(0, true);
        assertEquals(0, fields[0]);
        // The figure that was hit goes back home, shown as -1.
        assertEquals(-1, figures[4]);
    }

    @Test
    public void pyramidsIgnoresEnterOnAClearedPyramid() throws Exception {
        PyramidsGame game = new PyramidsGame(null, CardGamesTest.NO_REPAINT);
        // With every place empty, Action on cursor 0 must not pick a card.
        for (Object[] row : (Object[][]) get(game, "pyramid")) Arrays.fill(row, null);
        set(game, "cursor", 0);
        game.pressAction();
        assertNull(get(game, "picked"));
    }

    @Test
    public void tanksTitleKeysAndRestartDuringAShot() throws Exception {
        TanksGame game = new TanksGame(null, CardGamesTest.NO_REPAINT);
        final Throwable[] failure = new Throwable[1];
        // Exceptions from the game's threads are recorded here, and the finally block resets the
        // handler.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> failure[0] = e);
        try {
            game.pressUp();
            game.pressDown();
            game.pressAction();
            game.pressAction();
            game.pressNumber(5);
            for (int x = 0; x < 6; x++) game.pressRight();
            // Gives the shot and restart time to run on the game's threads.
            Thread.sleep(3000);
            assertNull(failure[0]);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void tanksShellFliesOverADestroyedTank() throws Exception {
        TanksGame game = new TanksGame(null, CardGamesTest.NO_REPAINT);
        // three players on flat ground, no wind; the middle tank is destroyed
        game.pressRight();
        game.pressAction();
        // Ground flat at height 10 and no wind make the shell's path depend only on angle and
        // power.
        Arrays.fill((int[]) get(game, "field"), 10);
        set(game, "wind", 0.0);
        int[] health = (int[]) get(game, "health");
        health[1] = 0;
        // the first fires low, a shot that meets the middle one's place
        ((double[]) get(game, "angle"))[0] = 0.1;
        ((int[]) get(game, "power"))[0] = 50;
        game.pressAction();
        // Waits until the shot flag clears; a failed reflection read counts as not done yet.
        assertTrue(SmcHarness.waitFor(() -> {
            try {
                return !(Boolean) get(game, "shot");
            } catch (Exception e) {
                return false;
            }
        }, 5));
        // The destroyed tank's health must still be 0.
        assertEquals(0, health[1]);
    }

    @Test
    public void laBelleLucieReshuffleWithNoCardsLeft() throws Exception {
        LaBelleLucieGame game = new LaBelleLucieGame(null, CardGamesTest.NO_REPAINT);
        CardPile[] field = (CardPile[]) get(game, "field");
        // All piles are emptied before the reshuffle, which must not put null cards back.
        for (CardPile p : field) p.clear();
        game.pressNumber(1);
        for (CardPile p : (CardPile[]) get(game, "field")) assertFalse(p.contains(null));
    }

    @Test
    public void puzzleSplitsTheLoadedImageAndMovesPieces() throws Exception {
        File f = tmp.newFile("picture.png");
        // An 80x80 picture, which the test expects to be cut into 4 columns.
        ImageIO.write(new BufferedImage(80, 80, BufferedImage.TYPE_INT_RGB), "png", f);
        ImagePlayList images = new ImagePlayList();
        images.add(new MediaFile(f.getPath()));
        PuzzleGame game = new PuzzleGame(null, CardGamesTest.NO_REPAINT, images);
        game.start();
        game.pressRight();
        game.pressAction();
        BufferedImage[][] img = (BufferedImage[][]) get(game, "img");
        assertEquals(4, img.length);
        // ex and ey hold the empty place's column and row.
        int gapx = (Integer) get(game, "ex"), gapy = (Integer) get(game, "ey");
        assertNull(img[gapx][gapy]);
        // The key is chosen by the gap's column: Right when the gap is not in column 0, Left
        // otherwise. Either way a piece moves into the gap.
        if (gapx > 0) game.pressRight(); else game.pressLeft();
        assertTrue(img[gapx][gapy] != null);
    }
}
