/*
 * Checks the window manager's mouse handling on the clock module of the shared SMC frame, and the
 * moon-age calculation of MoonModule.
 */
package FrontEnd.SmcWM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import FrontEnd.Main;
import FrontEnd.SmcFrame;
import FrontEnd.SmcHarness;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.junit.Test;

public class WindowManagerTest {

    /**
     * A MOUSE_CLICKED event at the given point goes straight to the manager's listeners, without a
     * real mouse or the event queue.
     */
    private static void click(SmcWM wm, int x, int y, int button) {
        MouseEvent e = new MouseEvent(wm, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, 1, false, button);
        for (MouseListener ml : wm.getMouseListeners()) ml.mouseClicked(e);
    }

    @Test
    public void unlockedClockChangesOnALeftClickAndStaysRemoved() throws Exception {
        SmcFrame frame = SmcHarness.start();
        SmcWM wm = (SmcWM) SmcHarness.get(frame, "smcwm");
        ClockModule clock = (ClockModule) SmcHarness.get(frame, "clockmod");
        ModulePosition p = clock.getPosition();
        // the top bar's Unlock
        wm.setLock(false);
        try {
            // Clicks at the centre of the clock's box: a left click should switch it to digital,
            // and a right click should leave the mode as it is.
            click(wm, p.getX() + p.getW() / 2, p.getY() + p.getH() / 2, MouseEvent.BUTTON1);
            assertEquals(ClockModule.MODE_DIGITAL, clock.getMode());
            click(wm, p.getX() + p.getW() / 2, p.getY() + p.getH() / 2, MouseEvent.BUTTON3);
            assertEquals(ClockModule.MODE_DIGITAL, clock.getMode());

            // the click on its corner removes it, from the screen and from the layout
            click(wm, p.getX() + p.getW() - 5, p.getY() + 5, MouseEvent.BUTTON1);
            assertFalse(wm.contains(clock));
            frame.saveLayout();
            assertNull(Main.LAYOUT.getNode("|layout|clock"));
        } finally {
            // Locked again because later tests share this frame.
            wm.setLock(true);
        }
    }

    @Test
    public void moonPhaseIsTheMoonsAgeInDays() {
        // the new moon of 11 January 2024 and the full moon of 25 January 2024
        assertEquals(0.5, MoonModule.calcMoonphase(2024, 1, 11, 12), 1);
        assertEquals(14.8, MoonModule.calcMoonphase(2024, 1, 25, 18), 1);
    }
}
