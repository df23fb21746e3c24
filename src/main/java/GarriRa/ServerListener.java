/*
 * Callbacks that ServerThread fires for received text, connect and disconnect.
 */
package GarriRa;

public interface ServerListener {
	public void receive(String msg);
	public void connected();
	public void disconnected();
}
