/*
 * Runs a server loop that listens on a port, retries each second while no client connects, and
 * serves one client at a time. Once a client connects, the listener is told and a Receiver thread
 * reads text. Each text read resets an inactivity counter that the main loop raises every 100 ms.
 * Texts that start with the reply marker acknowledge a buffered message; all other texts go to the
 * listener. send passes outgoing text through MessageBuffer, so it is resent until acknowledged.
 */
package GarriRa;

import java.nio.channels.NoConnectionPendingException;

public class ServerThread extends Thread  {
	
	private MessageBuffer buffer;
	private Connection con;
	private int port;
	private boolean timeout;
	private boolean running;
	private ServerListener sl;
	/**
	 * Volatile because the Receiver thread resets it while the main loop raises it.
	 */
	private volatile int inactivity;
	private final String RESPONSE = "$$R$$";
	
	public ServerThread(int port, boolean timeout, ServerListener sl){
		con = null;
		this.port = port;
		this.timeout = timeout;
		running = true;
		this.sl = sl;
		inactivity = 0;
		buffer = new MessageBuffer();
	}
	
	public void stopThread(){
		running = false;
	}
	
	public void run(){
		while (running){
			
			try{
				con = new Connection("", port, true, null, timeout);
			}catch (NoConnectionPendingException e){
				System.out.println("Could not listen on port " + port);
				con = null;
			}
			
			// no client: listen again a second later, unless stopped
			if (con == null || !con.isConnected()){
				if (con != null) con.close();
				try {Thread.sleep(1000);} catch (Exception e){};
				continue;
			}
			
			sl.connected();
			inactivity = 0;
			new Receiver().start();
			
			// wait for connection to close
			while (inactivity < 40 && con.isConnected()){
				try {Thread.sleep(100);} catch (Exception e){};
				inactivity++; // inc every 100 ms
			}
			if (con != null) con.close();
			sl.disconnected();
		}
	}
	
	class Receiver extends Thread {

		private boolean running;
		
		public Receiver(){ running = true;}
		
		public void run(){
			while (con!=null && con.isConnected() && running){
				try {
					String s = con.receive();
					inactivity = 0;
					if (s.startsWith(RESPONSE)){
						try{
							// For example, "$$R$$100" acknowledges message 100; a malformed number
							// is ignored.
							buffer.getResponse(Integer.parseInt(s.substring(RESPONSE.length())));
						} catch(Exception e){}
					}	else { 
						sl.receive(s);
					}
					Thread.sleep(50);
				} catch (Exception e){};
			}
		}
		
		public void stopit(){
			running = false;
		}
		
	}
	
	public Connection getConnection(){
		return con;
	}
	
	/** Sends message to activ Connection
	 * 
	 * @param s
	 */
	public void send(String s){
		// Before a client connects con is null; the message is then stored but never sent.
		buffer.sendMessage(s, con);
	}
	
	public void killConnection(){
		if (con!=null) con.close();
	}

}
