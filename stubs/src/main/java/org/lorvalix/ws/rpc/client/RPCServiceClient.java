/*
 * Stand-in for the web-service engine's RPCServiceClient (the maker's framework is not available).
 */
package org.lorvalix.ws.rpc.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMException;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.soap.SOAP11Constants;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.impl.builder.StAXSOAPModelBuilder;
import org.lorvalix.ws.AxisFault;
import org.lorvalix.ws.client.Options;

/**
 * Calls an operation of a remote service over HTTP: the arguments go in a SOAP 1.1 request
 * (one element arg0, arg1, ... each under the operation's element), and the child elements of the
 * answer's body element are the return values.
 */
public class RPCServiceClient {
	private final Options options = new Options();

	private HttpURLConnection connection;

	public RPCServiceClient() throws AxisFault {
	}

	public Options getOptions() {
		return options;
	}

	/**
	 * Sends the request to options' address with options' action, waits for the answer and gives
	 * the text of one return value for each of returnTypes; a SOAP fault, or a reply that is no SOAP
	 * (an HTML page), is thrown as AxisFault.
	 */
	public Object[] invokeBlocking(QName opName, Object[] args, Class[] returnTypes) throws AxisFault {
		SOAPFactory factory = OMAbstractFactory.getSOAP11Factory();
		SOAPEnvelope request = factory.getDefaultEnvelope();
		OMNamespace ns = factory.createOMNamespace(opName.getNamespaceURI(), "ns");
		OMElement operation = factory.createOMElement(opName.getLocalPart(), ns);
		for (int i = 0; i < args.length; i++) {
			OMElement arg = factory.createOMElement("arg" + i, null);
			if (args[i] != null) {
				arg.setText(args[i].toString());
			}
			operation.addChild(arg);
		}
		request.getBody().addChild(operation);
		try {
			connection = (HttpURLConnection) new URL(options.getTo().getAddress()).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", SOAP11Constants.SOAP_11_CONTENT_TYPE + "; charset=UTF-8");
			connection.setRequestProperty("SOAPAction", "\"" + (options.getAction() == null ? "" : options.getAction()) + "\"");
			OutputStream out = connection.getOutputStream();
			request.serialize(out);
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				throw new AxisFault("HTTP " + connection.getResponseCode() + " from " + options.getTo().getAddress());
			}
			StAXSOAPModelBuilder builder = new StAXSOAPModelBuilder(XMLInputFactory.newInstance().createXMLStreamReader(in, "UTF-8"), null);
			SOAPEnvelope response = builder.getSOAPEnvelope();
			if (response.getBody().hasFault()) {
				throw new AxisFault(response.getBody().getFault().getReason().getText());
			}
			Object[] values = new Object[returnTypes.length];
			OMElement result = response.getBody().getFirstElement();
			Iterator<?> it = result == null ? null : result.getChildElements();
			for (int i = 0; i < values.length && it != null && it.hasNext(); i++) {
				values[i] = ((OMElement) it.next()).getText();
			}
			return values;
		} catch (AxisFault e) {
			throw e;
		} catch (IOException e) {
			throw new AxisFault(e.getMessage(), e);
		} catch (XMLStreamException e) {
			throw new AxisFault(e.getMessage(), e);
		} catch (OMException e) {
			throw new AxisFault(e.getMessage(), e);
		}
	}

	/**
	 * Closes the connection of the last call.
	 */
	public void cleanupTransport() throws AxisFault {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
