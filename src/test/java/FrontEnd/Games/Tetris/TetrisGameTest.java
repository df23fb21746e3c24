package FrontEnd.Games.Tetris;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TetrisGameTest {

    @Test
    public void fullRowClearsAndTheRowsAboveMoveDown() {
        TetrisGame game = new TetrisGame(null, () -> { });
        game.stop();
        int bottom = TetrisGame.HEIGHT - 1;
        // the bottom row is full but for columns 0 to 3, a block lies above it
        for (int x = 4; x < TetrisGame.WIDTH; x++) game.field[x][bottom] = 1;
        game.field[9][bottom - 1] = 2;
        // an I piece, lying, over columns 0 to 3
        game.type = 0;
        game.piece = new int[][]{{0, 0}, {-1, 0}, {1, 0}, {2, 0}};
        game.px = 1;
        game.py = 0;
        for (int x = 0; x < TetrisGame.HEIGHT; x++) game.pressDown();
        assertEquals(2, game.field[9][bottom]);
        for (int x = 0; x < 9; x++) assertEquals(0, game.field[x][bottom]);
    }

    @Test
    public void roundEndsWhenNoPieceCanEnter() {
        TetrisGame game = new TetrisGame(null, () -> { });
        game.stop();
        for (int x = 0; x < TetrisGame.WIDTH; x++)
            for (int y = 1; y < TetrisGame.HEIGHT; y++)
                if (x != 0) game.field[x][y] = 1;
        for (int x = 0; x < TetrisGame.HEIGHT; x++) game.pressDown();
        assertTrue(game.isOver());
    }
}
