/*
 * Stand-in for the remote security monitor, a program of its own (the maker's monitor is not available).
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Receives the monitor log records that programs post to it and prints each one.
 * Start: java RemoteMonitor.java [port] (default 18990).
 */
public class RemoteMonitor {
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18990;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				InputStream in = x.getRequestBody();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;)
					body.write(b, 0, n);
				System.out.println("--- " + x.getRequestURI() + " from " + x.getRemoteAddress());
				System.out.print(body.toString("UTF-8"));
				x.sendResponseHeaders(204, -1);
				x.close();
			}
		});
		server.start();
		System.out.println("Remote security monitor listening on port " + port);
	}
}
