package FrontEnd.SmcWM;

import static org.junit.Assert.assertEquals;

import FrontEnd.SmcSkin;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import org.junit.Test;

public class WindowManagerTest {

    @Test
    public void leftClickChangesTheClockMode() {
        SmcSkin skin = new SmcSkin();
        SmcWM wm = new SmcWM(skin);
        wm.setSize(800, 600);
        ClockModule clock = new ClockModule(skin, ClockModule.MODE_ANALOG, new ModulePosition(10, 60, 100, 100), wm);
        wm.addModule(clock);
        MouseEvent left = new MouseEvent(wm, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 100, 1, false, MouseEvent.BUTTON1);
        for (MouseListener ml : wm.getMouseListeners()) ml.mouseClicked(left);
        assertEquals(ClockModule.MODE_DIGITAL, clock.getMode());
        MouseEvent right = new MouseEvent(wm, MouseEvent.MOUSE_CLICKED, 0, 0, 50, 100, 1, false, MouseEvent.BUTTON3);
        for (MouseListener ml : wm.getMouseListeners()) ml.mouseClicked(right);
        assertEquals(ClockModule.MODE_DIGITAL, clock.getMode());
    }
}
