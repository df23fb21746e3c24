/*
 * Extends Module with a setter that gives the module an AWT ActionListener for its removal.
 */
package FrontEnd.SmcWM;

import java.awt.event.ActionListener;

public interface RemovableModule extends Module{
	public void setRemoveListener(ActionListener al);
}
