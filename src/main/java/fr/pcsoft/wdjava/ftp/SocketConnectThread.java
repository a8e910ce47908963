/*
 * Opens a socket to the given server and port on its own thread, storing it in the first slot of
 * an array shared with the thread that starts it.
 */
package fr.pcsoft.wdjava.ftp;

import java.io.IOException;
import java.net.Socket;

class SocketConnectThread extends Thread
{
	final FtpClient ftpClient;
	final Socket[] socket;
	final String serveur;
	final int port;
	@Override
	public void run()
	{
	  try
	  {
	   // If the connection throws IOException, socket[0] keeps whatever value it had before.
	   socket[0] = new Socket(serveur,port);
	  } catch(IOException e) {
	        
	  }
	}
	
	SocketConnectThread(FtpClient ftpCli, Socket[] aSocket, String serv , int tmpPort)
	{
		super();
		ftpClient = ftpCli;
		socket = aSocket;
		serveur = serv;
		port = tmpPort;
	}
}
