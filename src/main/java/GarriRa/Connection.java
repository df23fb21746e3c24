/*
 * Opens a line-based TCP text connection, either by listening on a port and accepting one client
 * or by connecting to a host, and logs each step to an optional Swing text area. The constructor
 * does all the connecting. After that, receive and send exchange single lines through the shared
 * reader and writer. close clears the connected flag so a polling receive stops. Failures surface
 * as NoConnectionPendingException.
 */
package GarriRa;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.channels.NoConnectionPendingException;

import javax.swing.JTextArea;

//connection class to handle network connections client and server
public class Connection
{
	private ServerSocket serverSocket = null;
    private Socket clientSocket = null;
    private PrintWriter out = null;
    private BufferedReader in = null;
    private boolean server;
	private boolean connected = false;
	private JTextArea console;
	private String url;
	private int port;
    
    public Connection(String url, int port, boolean server, JTextArea console, boolean timeout) throws NoConnectionPendingException
    {
    	this.console = console;
    	this.server = server;
    	this.port = port;
    	this.url = url;
    	if(server)
    	{
            try
            {
                serverSocket = new ServerSocket(port);
            } catch (IOException e) 
            {
            	addToConsole("Net","Could not listen on port "+port);
            	throw new NoConnectionPendingException();
            }
            
            try 
            {
            	addToConsole("Net","Waiting for client on port "+port);
            	// With timeout set, accept waits at most 1500 ms; 0 makes it wait indefinitely.
            	if(timeout) serverSocket.setSoTimeout(1500);
            	else serverSocket.setSoTimeout(0);
                clientSocket = serverSocket.accept();     
                addToConsole("Net","Client connected on port "+port);
            	// Autoflush is on, so each println in send goes out immediately.
            	out = new PrintWriter(clientSocket.getOutputStream(), true);
            	in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
            } catch (SocketTimeoutException e)
            {
            	// On timeout the constructor returns before connected is set, so isConnected stays
            	// false and in and out stay null.
            	if(timeout) return;
            } catch (IOException e)
            {
            	addToConsole("Net","Connection accept failed on port "+port);
            	throw new NoConnectionPendingException();
            }
            
    	}
    	else
    	{
            try 
            {
            	addToConsole("Net","Connecting to server "+url+" on port "+port);
                clientSocket = new Socket(url, port);
                out = new PrintWriter(clientSocket.getOutputStream(), true);
                in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));
                addToConsole("Net","Connected to server "+url+" on port "+port);
            } catch (IOException e) 
            {
            	addToConsole("Net","Connection to server "+url+" on port "+port+" failed");
            	throw new NoConnectionPendingException();
            }
    	}
    	// Reached only once both streams exist, in either mode.
    	connected = true;
    }
    
    public boolean isConnected(){return connected;}
    
    public String receive() throws NoConnectionPendingException
    {
    	// Stays empty if the sleep below is interrupted, so callers can get "" as well as null or
    	// a line.
    	String s="";
        try
		{
	        //wait until data is available or the connection is closed
	        while(in!=null && !in.ready())
			{
				// Polls every 100 ms; once close has cleared connected, the loop returns null
				// within about one poll.
				Thread.sleep(100);
				if(!connected) return null;
			}
	        // When in is null the loop is skipped and this returns null; readLine itself returns
	        // null at end of stream.
	        if(connected && in!=null)
	        	s=in.readLine();
	        else
	        	return null;
		} catch (InterruptedException e) 
		{
		}catch (IOException ex) 
		{
        	addToConsole("Net","Connection to server "+url+" on port "+port+" failed");
			throw new NoConnectionPendingException();
        }catch(NullPointerException n)
        {
        	addToConsole("Net","Connection to server "+url+" on port "+port+" failed");
        	throw new NoConnectionPendingException();
        }
    	return s;
    }

    public void send(String s) throws NoConnectionPendingException
    {
    	// Does nothing when there is no writer (for example after an accept timeout) or the string
    	// is null.
    	if(out!=null && s!=null) try
		{
			out.println(s);	
		} catch (Exception e) 
		{
			e.printStackTrace();
			throw new NoConnectionPendingException();
		}
    }
    
    public void close()
    {
    	// Cleared first so a receive loop waiting for data gives up.
    	connected = false;
    	try
		{
			if(clientSocket!=null) clientSocket.close();
	    	if(serverSocket!=null) serverSocket.close();
	    	if(in!=null) in.close();
	    	if(out!=null) out.close();
		} catch (IOException e)
		{
			addToConsole("Net","Disconnection from server "+url+" on port "+port+" failed");
		}

    }

	private void addToConsole(String sender, String msg)
    {
		// The console is optional; without it messages are dropped.
		if(console==null) return;
    	console.append(sender+"> "+msg+"\n");
        // Moving the caret to the end keeps the newest message in view.
        console.setCaretPosition(console.getText().length());
    }
}
