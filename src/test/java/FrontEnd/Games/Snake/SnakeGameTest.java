/*
 * Drives a SnakeGame by hand: each test stops its timer and either moves the snake through the
 * private step method, setting and reading the snake, food and over fields through SmcHarness
 * reflection, or checks that stop and resume halt and restart the timed moves.
 */
package FrontEnd.Games.Snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static FrontEnd.SmcHarness.call;
import static FrontEnd.SmcHarness.get;
import static FrontEnd.SmcHarness.set;

import java.awt.Point;
import java.util.List;

import org.junit.Test;

public class SnakeGameTest {

    @Test
    @SuppressWarnings("unchecked")
    public void snakeGrowsOnFoodAndTheRoundEndsAtTheWall() throws Exception {
        SnakeGame game = new SnakeGame(null, () -> { });
        game.stop();
        List<Point> snake = (List<Point>) get(game, "snake");
        int width = (Integer) get(game, "WIDTH"), height = (Integer) get(game, "HEIGHT");
        Point head = snake.get(0);
        set(game, "food", new Point(head.x + 1, head.y));
        call(game, "step");
        assertEquals(4, snake.size());
        assertEquals(new Point(head.x + 1, head.y), snake.get(0));

        game.pressUp();
        int steps = 0;
        while (!(Boolean) get(game, "over") && steps < height + 1) {
            set(game, "food", new Point(width - 1, height - 1));
            call(game, "step");
            steps++;
        }
        assertTrue((Boolean) get(game, "over"));
        assertEquals(height / 2 + 1, steps);
        assertEquals(0, snake.get(0).y);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pausedSnakeStandsStillAndContinues() throws Exception {
        SnakeGame game = new SnakeGame(null, () -> { });
        game.start();
        game.stop();
        List<Point> snake = (List<Point>) get(game, "snake");
        Point head = snake.get(0);
        Thread.sleep(400);
        assertEquals(head, snake.get(0));
        game.resume();
        Thread.sleep(400);
        game.stop();
        assertFalse(head.equals(snake.get(0)));
    }
}
