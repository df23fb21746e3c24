/*
 * Holds a mutable x/y position on a 5 by 5 grid, with moves that wrap at the edges (left from
 * column 0 lands on column 4), a copy method, coordinate equality and a test for neighbours in any
 * of the eight directions.
 */
package FrontEnd.Games.MonteCarlo;

/**
 * A Card Point
 */
public class CardPoint
{

    private int x;
    private int y;

    public CardPoint(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    public int getX()
    {
        return x;
    }

    public void setX(int x)
    {
        this.x = x;
    }

    public int getY()
    {
        return y;
    }

    public void setY(int y)
    {
        this.y = y;
    }

    public void up()
    {
        y--;
        if (y < 0) {
            y = 4;
        }
    }

    public void down()
    {
        y++;
        if (y >= 5) {
            y = 0;
        }

    }

    public void left()
    {
        x--;
        if (x < 0) {
            x = 4;
        }
    }

    public void right()
    {
        x++;
        if (x >= 5) {
            x = 0;
        }
    }

    @Override
    public CardPoint clone()
    {
        return new CardPoint(x, y);
    }

    public boolean isAdjacent(CardPoint p)
    {
        // A point is never its own neighbour. Example: (2,2) and (3,1) differ by at most 1 on each
        // axis, so they are adjacent; (2,2) and (4,2) are not.
        if (p.x == x && p.y == y) {
            return false;
        }
        // horizontal, vertical or diagonal neighbour
        return (Math.abs(p.x - x) <= 1 && Math.abs(p.y - y) <= 1);
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof CardPoint)) {
            return false;
        }
        return (this.y == ((CardPoint) o).y && this.x == ((CardPoint) o).x);
    }
}
