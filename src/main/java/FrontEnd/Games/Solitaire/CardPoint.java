package FrontEnd.Games.Solitaire;

public class CardPoint {
    private int r;
    private int d;

    public CardPoint(int r, int d) {
        this.r = r;
        this.d = d;
    }

    public int getR() {
        return r;
    }

    public void setR(int r) {
        this.r = r;
    }

    public int getD() {
        return d;
    }

    public void setD(int d) {
        this.d = d;
    }

    public void updown() {
        if (r == 0 && d > 1) {
            d++;
        }
        if (r == 1 && d > 2) {
            d--;
        }
        if (r == 0) {
            r = 1;
        } else {
            r = 0;
        }
    }

    public void left() {
        d--;
        if (r == 0 && d < 0) {
            d = 5;
        }
        if (r == 1 && d < 0) {
            d = 6;
        }
    }

    public void right() {
        d++;
        if (r == 0 && d > 5) {
            d = 0;
        }
        if (r == 1 && d > 6) {
            d = 0;
        }
    }

    public CardPoint clone() {
        return new CardPoint(r, d);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof CardPoint)) {
            return false;
        }
        return (d == ((CardPoint) obj).d && r == ((CardPoint) obj).r);
    }
}
