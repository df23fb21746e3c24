/*
 * Holds one settings-menu entry and its value, which is either a stepped number, a yes/no flag, an
 * action button with no value, or a choice from a list of strings. The private type constant picks
 * which constructor applied, how increase and decrease step the value and how toString and
 * getListEnry render it. Number entries may have a cutoff: at or below it the value moves in steps
 * of 1, and above it in steps of interval. Every stepped value wraps around between start and end.
 */
package FrontEnd.Options;

import BackEnd.LanguageFile;

import FrontEnd.ListViewerEntry;

public class MenuOption implements ListViewerEntry {

    private String name;
    private String sufix;
    private int start;
    private int end;
    private int interval;
    private int value;
    /**
     * -1 in the constructors without a cutoff argument. Because 0 and up are above it, stepping
     * then always uses interval.
     */
    private int cutoff;
    private int type;
    private int id;
    private String[] cases;
    private LanguageFile lf;

    private static final int TYPE_NUMBER = 0;
    private static final int TYPE_BOOLEAN = 1;
    private static final int TYPE_BUTTON = 2;
    private static final int TYPE_DISCRETE = 3;

    public MenuOption(String name, int start, int interval, int end, int value, int id) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.interval = interval;
        this.value = value;
        this.type = TYPE_NUMBER;
        this.id = id;
        sufix = "";
        cutoff = -1;
    }

    public MenuOption(String name, int start, int interval, int end, int value, int cutoff, int id) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.interval = interval;
        this.value = value;
        this.type = TYPE_NUMBER;
        this.id = id;
        sufix = "";
        this.cutoff = cutoff;
    }

    /**
     * Renders the language phrase "YES" when the value is 1 and "NO" otherwise. The cutoff stays
     * 0, but only number entries read it.
     */
    public MenuOption(String name, int start, int interval, int end, int value, LanguageFile lf, int id) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.interval = interval;
        this.value = value;
        this.type = TYPE_BOOLEAN;
        this.id = id;
        sufix = "";
        this.lf = lf;
    }

    public MenuOption(String name, String sufix, int start, int interval, int end, int value, int id) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.interval = interval;
        this.value = value;
        this.type = TYPE_NUMBER;
        this.id = id;
        this.sufix = sufix;
        cutoff = -1;
    }

    public MenuOption(String name, String sufix, int start, int interval, int end, int value, int cutoff, int id) {
        this.name = name;
        this.start = start;
        this.end = end;
        this.interval = interval;
        this.value = value;
        this.type = TYPE_NUMBER;
        this.id = id;
        this.sufix = sufix;
        this.cutoff = cutoff;
    }

    /**
     * Has no range; increase and decrease return at once for this type.
     */
    public MenuOption(String name, int id) {
        this.name = name;
        type = TYPE_BUTTON;
        this.id = id;
        sufix = "";
    }

    /**
     * The value indexes cases, so the range is 0 to cases.length - 1 in steps of 1, wrapping at
     * both ends.
     */
    public MenuOption(String name, String[] cases, int value, int id) {
        this.name = name;
        type = TYPE_DISCRETE;
        this.cases = cases;
        this.value = value;
        start = 0;
        end = cases.length - 1;
        interval = 1;
        this.id = id;
        sufix = "";
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getInterval() {
        return interval;
    }

    public String getName() {
        return name;
    }

    public void setName(String n) {
        name = n;
    }

    public int getValue() {
        return value;
    }

    /**
     * Negative values are stored as 0.
     */
    public void setValue(int value) {
        this.value = value;
        if (value < 0)
            this.value = 0;
    }

    public String[] getCases() {
        return cases;
    }

    public int getId() {
        return id;
    }

    /**
     * Only end follows the new array; the current value is kept even if it is now past the end.
     */
    public void setCases(String[] cases) {
        this.cases = cases;
        end = cases.length - 1;
    }

    public String toString() {
        if (value < 0)
            value = 0;
        switch (type) {
            case TYPE_NUMBER:
                return name + ": <" + value + sufix + ">";
            case TYPE_BOOLEAN:
                if (value == 1)
                    return name + ": <" + lf.getPhrase("YES") + ">";
                else
                    return name + ": <" + lf.getPhrase("NO") + ">";
            case TYPE_BUTTON:
                return name;
            case TYPE_DISCRETE:
                return name + ": <" + cases[value] + ">";
        }
        return name;
    }

    /**
     * With start 0, interval 10, end 100 and cutoff 5, the value goes 4 to 5 by one, then 5 to 15
     * by the interval. From 100 it wraps to 0.
     */
    public void increase() {
        if (type == TYPE_BUTTON)
            return;
        if (type == TYPE_NUMBER && cutoff > value)
            value++;
        else
            value += interval;

        if (value > end) {
            value = start;
        }
    }

    /**
     * Same entry as above: 15 minus 10 is not above the cutoff, so the value snaps to 5, then
     * drops to 4. With cutoff -1 and start 0, decreasing from 0 yields -1 and wraps to end.
     */
    public void decrease() {
        if (type == TYPE_BUTTON)
            return;
        if (type == TYPE_NUMBER) {
            if (value <= cutoff)
                value--;
            else if (value - interval > cutoff)
                value -= interval;
            else
                value = cutoff;
        } else
            value -= interval;
        if (value < start) {
            value = end;
        }
    }

    /**
     * Returns the name and the bracketed value as two cells. The second cell is empty for buttons,
     * and for a list choice whose index is out of range.
     */
    public String[] getListEnry() {
        if (value < 0)
            value = 0;
        String val = "";
        switch (type) {
            case TYPE_BUTTON:
                break;
            case TYPE_NUMBER:
                val = "<" + value + sufix + ">";
                break;
            case TYPE_BOOLEAN:
                if (value == 1)
                    val = "<" + lf.getPhrase("YES") + ">";
                else
                    val = "<" + lf.getPhrase("NO") + ">";
                break;
            case TYPE_DISCRETE:
                if (value < cases.length && value >= 0)
                    val = "<" + cases[value] + ">";
                break;
        }
        return new String[]{name, val};
    }

    /**
     * Only buttons are listed as non-tabbed entries.
     */
    public boolean isNonTabbedEntry() {
        return type == TYPE_BUTTON;
    }

    public int getIcon() {
        return -1;
    }
}
