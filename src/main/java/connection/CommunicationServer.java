/*
 * Listens on one port and, in an endless loop, wraps each accepted socket in a
 * ConnectionProcessor, which does the serving. The processors sit in a synchronized list until
 * removeConnection drops them. run never returns, so it holds the calling thread for good.
 */
package connection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Accepts the connections of the clients, each answered by its own ConnectionProcessor.
 */
public class CommunicationServer implements Runnable {
	private ServerSocket serverSocket;
	private List<ConnectionProcessor> connections = Collections.synchronizedList(new ArrayList<ConnectionProcessor>());

	public CommunicationServer(int port) throws IOException {
		serverSocket = new ServerSocket(port);
	}

	public void run() {
		System.out.println("Listening on port " + serverSocket.getLocalPort());
		while (true) {
			try {
				Socket socket = serverSocket.accept();
				connections.add(new ConnectionProcessor(this, socket));
			} catch (IOException e) {
				// A failed accept is only printed, and the loop goes on to wait for the next
				// connection.
				e.printStackTrace();
			}
		}
	}

	public void removeConnection(ConnectionProcessor connection) {
		connections.remove(connection);
	}
}
