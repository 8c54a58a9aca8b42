/*
 * Stand-in for an EAI target application, a program of its own that receives the platform's
 * permission sync calls (no real target application is available).
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Answers the SOAP 1.1 calls the platform posts to an application's address (any path): prints
 * one line per call, the operation and its argument ("createRole <?xml ...><Role>...</Role>"), and
 * answers "ok" as the operation's return value.
 * Start: java EaiTarget.java [port] (default 18991).
 */
public class EaiTarget {
	private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18991;
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange x) throws IOException {
				String answer;
				int status = 200;
				try {
					DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
					f.setNamespaceAware(true);
					Element body = (Element) f.newDocumentBuilder().parse(x.getRequestBody())
							.getElementsByTagNameNS(SOAP, "Body").item(0);
					Element operation = firstElement(body);
					Element argument = firstElement(operation);
					System.out.println(operation.getLocalName() + " " + (argument == null ? "" : argument.getTextContent()));
					answer = "<ns:" + operation.getLocalName() + "Response xmlns:ns=\"" + operation.getNamespaceURI()
							+ "\"><ns:return>ok</ns:return></ns:" + operation.getLocalName() + "Response>";
				} catch (Exception e) {
					status = 500;
					answer = "<soapenv:Fault><faultcode>soapenv:Client</faultcode><faultstring>" + e.getClass().getName()
							+ "</faultstring></soapenv:Fault>";
				}
				byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope xmlns:soapenv=\"" + SOAP
						+ "\"><soapenv:Body>" + answer + "</soapenv:Body></soapenv:Envelope>").getBytes("UTF-8");
				x.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
				x.sendResponseHeaders(status, reply.length);
				OutputStream out = x.getResponseBody();
				out.write(reply);
				out.close();
			}
		});
		server.start();
		System.out.println("EAI target application listening on port " + port);
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}
}
