/*
 * Queues outgoing text messages and resends each one on its own thread until its reply arrives or
 * it has been sent ten times. sendMessage gives each message the next number from a counter and
 * adds it to a list; both are guarded by one lock. getResponse finds the entry with that number,
 * stops its resend loop and drops it.
 */
package GarriRa;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class MessageBuffer {
	
	private ArrayList <Message> buffer;
	/**
	 * The constructor sets this to 99 and sendMessage raises it before use, so the first message
	 * gets number 100.
	 */
	private static int id;
	private ReentrantLock lock;
	
	public MessageBuffer(){
		buffer = new ArrayList <Message>();
		id = 99;
		lock = new ReentrantLock();
	}
	
	/** Adds as new Message to the buffer
	 * 
	 * @param msg
	 * @param c
	 */
	public void sendMessage(String msg, Connection c){
		lock.lock();
		id++;
		buffer.add(new Message(id, msg, c));
		lock.unlock();
	}

	/** Removes a message from the buffer (Response from connection arrived)
	 * 
	 * @param id
	 */
	public void getResponse(int id){
		lock.lock();
		// The probe has a null connection, so it starts no thread; indexOf matches it through
		// equals, which compares numbers only.
		int x = buffer.indexOf(new Message(id,null,null));
		if (x>=0){
			// Clearing the flag first makes the resend thread leave its loop on its next check.
			buffer.get(x).deactivate();
			buffer.remove(x);
		}
		lock.unlock();
	}
	
	
	/** Message to send until
	 * 		- Response arrived
	 * 		- all trials are used up
	 *
	 */
	class Message {
		
		private int id;
		private String msg;
		private Connection c;
		private volatile boolean active;
		private final int TRIALS = 10;
		
		Message(int id, String msg, Connection c){
			this.id = id;
			this.msg = msg;
			this.active = true;
			this.c = c;
			// The text "$$" is sent once, as is, without a number or resending.
			if ("$$".equals(msg)){
				if (c != null) c.send(msg);
			}	else{
				if (c != null) new MessageThread().start();
			}
		}
		
		class MessageThread extends Thread{
			public void run(){
				int trials = 0;
				
				// The loop ends when deactivated or after ten sends 200 ms apart, about two
				// seconds.
				while(active && trials<TRIALS){
					if (active)
						c.send(id + msg);
					try {Thread.sleep(200);} catch (Exception e){};
					trials++;
				}
			}
		}
		
		public void deactivate(){
			active = false;
		}
		
		public Connection getC() {
			return c;
		}

		public int getId() {
			return id;
		}
		
		public String getMsg() {
			return msg;
		}
		
		@Override
		public boolean equals(Object o){
			if (!(o instanceof Message))
				return false;
			return ((Message) o).getId()== id;
		}
	}

}
