/*
 * Callback interface whose one method receives the Module to remove.
 */
package FrontEnd.SmcWM;

public interface RemoveListener {
	public void remove(Module m);
}
