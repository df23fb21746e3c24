package RalviVo;

import java.io.BufferedReader;
import java.io.InputStreamReader;

//Reads the lines LIRC's irw prints and hands each to a LircListener
public class RalviVo 
{
	private Process irw;
	private LircListener listener;
	
	/**
	 * @param irwpath - command starting irw, it may name the lircd socket: "/usr/bin/irw /var/run/lirc/lircd"
	 * @param listener - gets every line: "<code> <repeat> <button> <remote>"
	 */
	public RalviVo(String irwpath, LircListener listener) throws Exception
	{
		this.listener = listener;
		// exec splits this string at whitespace, so neither the command nor its arguments can
		// contain spaces themselves.
		irw = Runtime.getRuntime().exec(irwpath);
		new Reader().start();
	}
	
	public void close()
	{
		irw.destroy();
	}
	
	class Reader extends Thread
	{
		public void run()
		{
			try
			{
				BufferedReader in = new BufferedReader(new InputStreamReader(irw.getInputStream()));
				String s;
				// Each line goes to the listener on this thread. The loop ends when irw's output
				// closes, as after close(); errors end it silently.
				while((s = in.readLine()) != null)
					listener.receive(s);
			}
			catch(Exception e) {}
			System.out.println("RalviVo: irw closed");
		}
	}
}
