package FrontEnd.Games;

/**
 * Lets a component be asked to redraw itself through a single call.
 */
public interface RepaintListener {
	
	public void repaint();
	
}
