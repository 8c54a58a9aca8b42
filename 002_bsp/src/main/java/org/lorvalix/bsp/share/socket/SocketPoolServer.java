/*
 * Listens on a port and hands every accepted socket to the static
 * SocketConnectionHandler.processRequest, while setUpHandlers starts maxConnections named threads,
 * each running its own SocketConnectionHandler. setUpHandlers must be called first, because
 * acceptConnections blocks its caller in the accept loop until stop clears the started flag.
 */
package org.lorvalix.bsp.share.socket;

import java.net.ServerSocket;
import java.net.Socket;

//带线程池的Server
public class SocketPoolServer {
	protected int maxConnections;
	protected int listenPort;
	protected ServerSocket serverSocket;
	protected boolean started = true;

	public SocketPoolServer(int listenPort, int maxConnections) {
		this.listenPort = listenPort;
		this.maxConnections = maxConnections;
	}

	public void acceptConnections() {
		try {
			// The second argument is the backlog, which asks the system to queue up to five
			// pending connections while the loop is still handing off the previous one.
			ServerSocket server = new ServerSocket(this.listenPort, 5);
			Socket clientSocket = null;
			while (started) {
				clientSocket = server.accept();
				handleConnection(clientSocket);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void handleConnection(Socket clientSocket) {
		SocketConnectionHandler.processRequest(clientSocket);
	}

	public void setUpHandlers() {
		for (int i = 0; i < maxConnections; i++) {
			SocketConnectionHandler handler = new SocketConnectionHandler();
			new Thread(handler, "Handler " + i).start();
		}
	}

	public void stop() {
		started = false;
	}

	public static void main(String[] args) {
		int port = 8083;
		int maxConnections = 10;
		SocketPoolServer server = new SocketPoolServer(port, maxConnections);
		server.setUpHandlers();
		server.acceptConnections();
	}
}
