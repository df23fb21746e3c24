package FrontEnd.Games.Snake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Point;

import org.junit.Test;

public class SnakeGameTest {

    @Test
    public void snakeGrowsOnFoodAndTheRoundEndsAtTheWall() {
        SnakeGame game = new SnakeGame(null, () -> { });
        game.stop();
        Point head = game.snake.get(0);
        game.food = new Point(head.x + 1, head.y);
        game.step();
        assertEquals(4, game.snake.size());
        assertEquals(new Point(head.x + 1, head.y), game.snake.get(0));

        game.pressUp();
        int steps = 0;
        while (!game.isOver() && steps < SnakeGame.HEIGHT + 1) {
            game.food = new Point(SnakeGame.WIDTH - 1, SnakeGame.HEIGHT - 1);
            game.step();
            steps++;
        }
        assertTrue(game.isOver());
        assertEquals(SnakeGame.HEIGHT / 2 + 1, steps);
        assertEquals(0, game.snake.get(0).y);
    }

    @Test
    public void pausedSnakeStandsStillAndContinues() throws Exception {
        SnakeGame game = new SnakeGame(null, () -> { });
        game.start();
        game.stop();
        Point head = game.snake.get(0);
        Thread.sleep(400);
        assertEquals(head, game.snake.get(0));
        game.resume();
        Thread.sleep(400);
        game.stop();
        assertFalse(head.equals(game.snake.get(0)));
    }
}
