package org.lorvalix.bsp.test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.ContextHandlerCollection;
import org.eclipse.jetty.server.session.SessionHandler;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;
import org.json.JSONObject;

/**
 * The program as "mvn jetty:run" serves it (same web.xml, settings, wiring and schema), started
 * once for the whole test run on a free port, and a small HTTP client that keeps its session
 * cookie like a browser.
 */
public class BspServer {
	private static String base;
	private static WebAppContext context;
	private static int socketPort;

	public static synchronized String base() throws Exception {
		if (base == null) {
			Server server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			connector.setPort(0);
			server.addConnector(connector);
			// SAML: the shipped metadata with its endpoints on this server's port, read from the test classes
			connector.open();
			samlMetadata(connector.getLocalPort());
			context = new WebAppContext("002_bsp/src/main/webapp", "/bsp");
			context.setParentLoaderPriority(true);
			// JSP support, as jetty:run has it
			context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()), true);
			// the socket service listens on a free port instead of web.xml's, which a running program may hold
			ServerSocket free = new ServerSocket(0);
			socketPort = free.getLocalPort();
			free.close();
			context.addEventListener(new ServletContextListener() {
				public void contextInitialized(ServletContextEvent e) {
					context.getServletHandler().getServlet("socketServer").setInitParameter("listenPort", String.valueOf(socketPort));
				}

				public void contextDestroyed(ServletContextEvent e) {
				}
			});
			// the business application example, on the program's classes as with jetty:run
			WebAppContext example = new WebAppContext("examples/business-app/src/main/webapp", "/example");
			example.addBean(new ServletContextHandler.Initializer(example, new JettyJasperInitializer()), true);
			server.setHandler(new ContextHandlerCollection(context, example));
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/bsp";
		}
		return base;
	}

	/**
	 * Writes the SAML metadata of .lssaml/metadata into the test classes, which come first on the class path,
	 * with the endpoint locations moved from localhost:8080 (jetty:run) to the given port; entity ids stay.
	 */
	private static void samlMetadata(int port) throws Exception {
		File dir = new File(new File(BspServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
				".lssaml/metadata");
		dir.mkdirs();
		for (File shipped : new File("002_bsp/src/main/resources/.lssaml/metadata").listFiles()) {
			String xml = new String(Files.readAllBytes(shipped.toPath()), StandardCharsets.UTF_8);
			xml = xml.replace("Location=\"http://localhost:8080/", "Location=\"http://127.0.0.1:" + port + "/");
			Files.write(new File(dir, shipped.getName()).toPath(), xml.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The running program's servlet context (what its start-up registered there). */
	public static ServletContext servletContext() throws Exception {
		base();
		return context.getServletContext();
	}

	/** The TCP port of the running program's socket service. */
	public static int socketPort() throws Exception {
		base();
		return socketPort;
	}

	/** The code the random code image of the session (the JSESSIONID cookie's value) shows. */
	public static String randomCode(String sessionCookie) {
		SessionHandler sessions = context.getSessionHandler();
		return (String) sessions.getSession(sessions.getSessionIdManager().getId(sessionCookie)).getAttribute("RANDOM_CODE");
	}

	/** A browser: one session cookie, kept across requests. */
	public static class Client {
		private final String contextPath;
		private String cookie;
		public int status;
		/** The Location header of the last reply (a redirect), or null. */
		public String location;

		public Client() {
			this("/bsp");
		}

		/** A browser of another context the server serves (the example: "/example"). */
		public Client(String contextPath) {
			this.contextPath = contextPath;
		}

		public String send(String method, String path, String contentType, String body) throws Exception {
			return new String(sendBytes(method, path, contentType, body == null ? null : body.getBytes(StandardCharsets.UTF_8)),
					StandardCharsets.UTF_8);
		}

		/** Sends and receives bytes (uploads, downloads). */
		public byte[] sendBytes(String method, String path, String contentType, byte[] body) throws Exception {
			HttpURLConnection c = (HttpURLConnection) new URL(base().substring(0, base().lastIndexOf('/')) + contextPath + path).openConnection();
			c.setInstanceFollowRedirects(false);
			c.setRequestMethod(method);
			if (cookie != null)
				c.setRequestProperty("Cookie", cookie);
			if (body != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", contentType);
				OutputStream out = c.getOutputStream();
				out.write(body);
				out.close();
			}
			status = c.getResponseCode();
			location = c.getHeaderField("Location");
			List<String> set = c.getHeaderFields().get("Set-Cookie");
			if (set != null)
				for (String s : set)
					if (s.startsWith("JSESSIONID"))
						cookie = s.split(";")[0];
			InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			if (in != null) {
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) > 0;)
					buf.write(b, 0, n);
				in.close();
			}
			return buf.toByteArray();
		}

		/**
		 * Signs in as the login page does: fetches a random code, then posts the form.
		 * 
		 * @return where the program redirects: the main page when signed in, the login page if not
		 */
		public String login(String user, String password) throws Exception {
			String code = randomCode();
			send("POST", "/j_bsp_security_check/", "application/x-www-form-urlencoded",
					"j_username=" + URLEncoder.encode(user, "UTF-8") + "&j_password="
							+ URLEncoder.encode(password, "UTF-8") + "&j_randomcode=" + code);
			return location;
		}

		/** Fetches the code image as the login page does, and reads the code the person at the page reads off it. */
		public String randomCode() throws Exception {
			send("GET", "/randomCode", null, null);
			return BspServer.randomCode(cookie.substring(cookie.indexOf('=') + 1));
		}

		/** Sends the parameters as the pages do: a ParameterSet in a JSON body. */
		public JSONObject command(String path, Map<String, ?> params) throws Exception {
			JSONObject ps = new JSONObject();
			ps.put("javaClass", "org.lorvalix.next.data.ParameterSet");
			ps.put("map", new JSONObject(params));
			return new JSONObject(send("POST", "/command/" + path, "application/json; charset=UTF-8", ps.toString()));
		}
	}
}
