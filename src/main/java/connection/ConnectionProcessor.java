/*
 * Serves one client socket on its own thread: it reads strings written with writeUTF, turns each
 * into a Message, and writes back the text of that message's answer. The thread starts inside the
 * constructor, and the streams are created only once run begins. Any IOException ends the loop,
 * closes the socket and removes this processor from the server.
 */
package connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import messages.Message;

public class ConnectionProcessor implements Runnable {
	
	private CommunicationServer server;
	private Socket socket;	
	private DataInputStream din;
	private DataOutputStream dout;
	
	public ConnectionProcessor(CommunicationServer server, Socket socket) {
		this.server=server;
		this.socket=socket;
		// The thread is started only after both fields are assigned, because run reads them at
		// once.
		new Thread(this).start();
	}
		
	private void processMessage(String aMessageAsString) throws IOException {
		Message message = Message.fromString(aMessageAsString);
		Message answer = message.answer();
		String aAnswerAsString = answer.messageText();
		dout.writeUTF(aAnswerAsString);
	}

	 public void run() {      	  
		  try {
		  
			  InputStream in = socket.getInputStream();
			  OutputStream out = socket.getOutputStream();	
				  
			  din = new DataInputStream(in);
			  dout = new DataOutputStream(out);
			  
			  while (true) {
				  String message = din.readUTF();
				  processMessage(message);				  							   	    	
			  }
		  } catch (IOException ie) {
			  // Exact class comparison means a plain EOFException, the normal sign that the client
			  // has closed, ends the connection without a stack trace.
			  if (!ie.getClass().equals(EOFException.class)) {
				  ie.printStackTrace();
			  }
			  try {
				socket.close();
			} catch (IOException ie2) {
				ie2.printStackTrace();
				System.out.println("Error closing socket " + socket);
			}
			  System.out.println("Closed connection from socket " + socket);
			  server.removeConnection(this);					
		  }
	  }
}
