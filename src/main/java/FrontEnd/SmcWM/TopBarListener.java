package FrontEnd.SmcWM;

/**
 *
 * Callback for topbar events.
 */
public interface TopBarListener {
		
	public void select(boolean select);
	public void click(int option);
	
}
