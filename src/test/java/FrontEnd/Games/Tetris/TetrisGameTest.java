/*
 * Sets the Tetris field and current piece by reflection on a stopped game, then uses the Down and
 * Up keys to check row clearing, turning and the end of a round. The field is indexed
 * [column][row], with row 0 at the top, since pieces fall towards the last row index.
 */
package FrontEnd.Games.Tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static FrontEnd.SmcHarness.call;
import static FrontEnd.SmcHarness.get;
import static FrontEnd.SmcHarness.set;

import java.util.Arrays;

import org.junit.Test;

public class TetrisGameTest {

    @Test
    public void fullRowClearsAndTheRowsAboveMoveDown() throws Exception {
        TetrisGame game = new TetrisGame(null, () -> { });
        game.stop();
        int[][] field = (int[][]) get(game, "field");
        int width = field.length, bottom = field[0].length - 1;
        // the bottom row is full but for columns 0 to 3, a block lies above it
        for (int x = 4; x < width; x++) field[x][bottom] = 1;
        field[9][bottom - 1] = 2;
        // an I piece, lying, over columns 0 to 3
        set(game, "type", 0);
        set(game, "piece", new int[][]{{0, 0}, {-1, 0}, {1, 0}, {2, 0}});
        set(game, "px", 1);
        set(game, "py", 0);
        // One Down per row is enough to drop the piece to the bottom and lock it there; its four
        // cells fill columns 0 to 3, the row clears and the block at column 9 falls one row into
        // it.
        for (int x = 0; x <= bottom; x++) game.pressDown();
        assertEquals(2, field[9][bottom]);
        for (int x = 0; x < 9; x++) assertEquals(0, field[x][bottom]);
    }

    @Test
    public void newPieceTurnsAtOnce() throws Exception {
        TetrisGame game = new TetrisGame(null, () -> { });
        game.stop();
        // any piece but the O, which does not turn
        while ((Integer) get(game, "type") == 1) call(game, "newPiece");
        int[][] piece = (int[][]) get(game, "piece");
        game.pressUp();
        assertFalse(Arrays.deepEquals(piece, (int[][]) get(game, "piece")));
    }

    @Test
    public void roundEndsWhenNoPieceCanEnter() throws Exception {
        TetrisGame game = new TetrisGame(null, () -> { });
        game.stop();
        int[][] field = (int[][]) get(game, "field");
        // Column 0 stays empty, so no row is ever full and nothing clears to make room for a new
        // piece.
        for (int x = 1; x < field.length; x++)
            for (int y = 1; y < field[0].length; y++)
                field[x][y] = 1;
        for (int x = 0; x < field[0].length; x++) game.pressDown();
        assertTrue((Boolean) get(game, "over"));
    }
}
