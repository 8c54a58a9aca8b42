/*
 * Hosts a SocketPoolServer in a servlet container, starting it on its own thread from init and
 * stopping it in destroy.
 */
package org.lorvalix.bsp.share.socket;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class SocketServerServlet extends HttpServlet {
	private SocketPoolServer server;

	public void destroy() {
		super.destroy();
		server.stop();
	}

	public void init(ServletConfig servletConfig) throws ServletException {
		super.init(servletConfig);
		String listenPort = servletConfig.getInitParameter("listenPort");
		String maxConnection = servletConfig.getInitParameter("maxConnection");
		// A missing parameter defaults to port 5678 or to 100 handler threads, and a non-numeric
		// value makes parseInt throw NumberFormatException out of init.
		if (listenPort == null) {
			listenPort = "5678";
		}
		if (maxConnection == null) {
			maxConnection = "100";
		}
    server = new SocketPoolServer(Integer.parseInt(listenPort),
        Integer.parseInt(maxConnection));
		// The accept loop blocks, so it runs on a separate thread and init can return.
		new Thread(new ServerStartTask()).start();
	}

	class ServerStartTask implements Runnable {

		public void run() {
			server.setUpHandlers();
			server.acceptConnections();
		}
	}

}
