/*
 * Stand-in for the web-service engine's MessageContext (the maker's framework is not available).
 */
package org.lorvalix.ws.context;

import java.util.HashMap;
import java.util.Map;

import org.apache.axiom.soap.SOAPEnvelope;
import org.lorvalix.ws.client.Options;
import org.lorvalix.ws.description.AxisService;
import org.lorvalix.ws.description.Parameter;

/**
 * One SOAP message on its way through the engine: the envelope, the client options, the service
 * it is for (whose parameters the handlers read), which side it is on, and the properties the
 * handlers leave for the ones after them.
 */
public class MessageContext {
	private static final ThreadLocal<MessageContext> currentMessageContext = new ThreadLocal<MessageContext>();

	private SOAPEnvelope envelope;

	private final Options options = new Options();

	private AxisService axisService;

	private boolean serverSide;

	private final Map<String, Object> properties = new HashMap<String, Object>();

	/**
	 * The message being handled in this thread.
	 */
	public static MessageContext getCurrentMessageContext() {
		return currentMessageContext.get();
	}

	public static void setCurrentMessageContext(MessageContext msgContext) {
		currentMessageContext.set(msgContext);
	}

	public SOAPEnvelope getEnvelope() {
		return envelope;
	}

	public void setEnvelope(SOAPEnvelope envelope) {
		this.envelope = envelope;
	}

	public Options getOptions() {
		return options;
	}

	public AxisService getAxisService() {
		return axisService;
	}

	public void setAxisService(AxisService axisService) {
		this.axisService = axisService;
	}

	/**
	 * The parameter of the service the message is for, or null.
	 */
	public Parameter getParameter(String name) {
		return axisService == null ? null : axisService.getParameter(name);
	}

	/**
	 * True on the server (the message came in to a service), false on the client.
	 */
	public boolean isServerSide() {
		return serverSide;
	}

	public void setServerSide(boolean serverSide) {
		this.serverSide = serverSide;
	}

	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
	}
}
