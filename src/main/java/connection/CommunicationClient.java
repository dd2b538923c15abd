package connection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Sends a message to the platform server and returns its answer,
 * one exchange per connection in the form that ConnectionProcessor answers.
 */
public class CommunicationClient {
	private String host;
	private int port;

	public CommunicationClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	public String send(String message) throws IOException {
		Socket socket = new Socket(host, port);
		try {
			DataOutputStream dout = new DataOutputStream(socket.getOutputStream());
			DataInputStream din = new DataInputStream(socket.getInputStream());
			dout.writeUTF(message);
			return din.readUTF();
		} finally {
			socket.close();
		}
	}
}
