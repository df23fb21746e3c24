/*
 * Declares two callbacks: repaint the module and report whether it is visible.
 */
package FrontEnd.Options;

public interface AboutListener {
    public void repaintModule();

    public boolean isVisible();
}
