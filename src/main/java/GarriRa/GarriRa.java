/*
 * Runs a server thread on the given port and links a connected remote client to SMC through the
 * listener gl. NetServerListener matches each text command starting with $ and calls the matching
 * gl method. sendTitle, sendList and sendUpdate push state back to the client, and each of them
 * sends nothing while no client is connected. On connect the server replies $$ and then sends the
 * current list.
 */
package GarriRa;

import BackEnd.MediaCenter.RadioChannel;

import java.io.File;

/** Network remote server: hands the lines of a GarriRa client to the listener
 * and sends SMC's title and list back.
 */
public class GarriRa {

	private GarriRaListener gl;
	private ServerThread st;

	public GarriRa(GarriRaListener gl, int port){
		this.gl = gl;
		st = new ServerThread(port, false, new NetServerListener());
		st.start();
		System.out.println("GarriRa server listening on port " + port);
	}

	public void stop(){
		// Stops the server thread first, then closes any open connection.
		st.stopThread();
		st.killConnection();
	}

	private boolean isConnected(){
		return st.getConnection() != null && st.getConnection().isConnected();
	}

	public void sendTitle(String title){
		if (isConnected()) st.send("$T" + title);
	}

	/** Sends the list SMC shows and its selected row
	 */
	public void sendList(){
		if (!isConnected()) return;
		// List message: $LU followed by each entry and a $ after it; e.g. entries a and b give
		// $LUa$b$, followed by $LP and the selected index.
		String s = "$LU";
		for (String e : gl.getList())
			s += e + "$";
		st.send(s);
		st.send("$LP" + gl.getSelectedEntry());
	}

	/** Called after every key SMC gets: up and down only move the selected row
	 */
	public void sendUpdate(int keyCode){
		if (!isConnected()) return;
		// Up and down change only the selection, so just the $LP position is resent; any other key
		// may have changed the list itself.
		if (keyCode == BackEnd.KeyBoardSetup.KEY_UP || keyCode == BackEnd.KeyBoardSetup.KEY_DOWN)
			st.send("$LP" + gl.getSelectedEntry());
		else
			sendList();
	}

	class NetServerListener implements ServerListener {

		public void connected(){
			System.out.println("GarriRa client connected");
			st.send("$$");
			sendList();
		}

		public void disconnected(){
			System.out.println("GarriRa client disconnected");
		}

		public void receive(String msg){
			if (msg == null) return;
			// Prefixed commands carry a number after the prefix; e.g. $PLAYPL3 loads playlist 3
			// and $#5 presses 5. A non-number there makes parseInt throw.
			if (msg.equals("$$")) st.send("$$");
			else if (msg.startsWith("$PLAYPL")) gl.loadPlaylist(Integer.parseInt(msg.substring(7)));
			else if (msg.startsWith("$PLAYFAV")) gl.playChannel(Integer.parseInt(msg.substring(8)));
			else if (msg.equals("$PLAY")) gl.play();
			else if (msg.equals("$PL")) gl.pressPl();
			else if (msg.equals("$STOP")) gl.stop();
			else if (msg.equals("$NEXT")) gl.next();
			else if (msg.equals("$PREV")) gl.prev();
			else if (msg.equals("$RESTART")) gl.restartSMC();
			else if (msg.equals("$VOLUP")) gl.volumeUp();
			else if (msg.equals("$VOLDOWN")) gl.volumeDown();
			else if (msg.equals("$MUTE")) gl.mute();
			else if (msg.equals("$GETPL")){
				File[] pl = gl.getPl();
				String s = "$P";
				for (int x = 0; x < pl.length; x++)
					s += x + "." + pl[x].getName().substring(0, pl[x].getName().length() - 6) + "$";
				st.send(s);
			}
			else if (msg.equals("$GETFAV")){
				RadioChannel[] fv = gl.getChannels();
				String s = "$C";
				for (int x = 0; x < fv.length; x++)
					s += x + "." + fv[x].getName() + "$";
				st.send(s);
			}
			else if (msg.startsWith("$#")) gl.pressNumber(Integer.parseInt(msg.substring(2)));
			else if (msg.equals("$UP")) gl.pressUp();
			else if (msg.equals("$DOWN")) gl.pressDown();
			else if (msg.equals("$LEFT")) gl.pressLeft();
			else if (msg.equals("$RIGHT")) gl.pressRight();
			else if (msg.equals("$ACTION")) gl.pressAction();
			else if (msg.equals("$OPT")) gl.pressOptions();
			else if (msg.equals("$PGUP")) gl.pressPgUp();
			else if (msg.equals("$PGDOWN")) gl.pressPgDown();
			else if (msg.equals("$SEEKFOR")) gl.pressSeekForward();
			else if (msg.equals("$SEEKBACK")) gl.pressSeekBackward();
			else if (msg.equals("$QU")) gl.pressQueue();
			else if (msg.equals("$AD")) gl.pressAdd();
		}
	}
}
