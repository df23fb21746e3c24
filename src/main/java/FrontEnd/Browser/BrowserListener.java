/*
 * Callbacks to repaint, switch view modes, refresh lists, toggle waiting, and report loading
 * state.
 */
package FrontEnd.Browser;

public interface BrowserListener {
	public void repaint();
	public void setMainViewMode(int id);	
	public void setSubViewmode(int id);
	public boolean areImagesLoaded();
	public void listUpdate();
	public boolean isGameLoaded();
	public void setWaiting(boolean waith);
}
