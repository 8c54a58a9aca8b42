/*
 * Mutable holder that carries a message context, a security header element and a string property
 * map together, so handlers pass all three to each Action as one argument.
 */
package org.lorvalix.bsp.security.webservice.module;

import java.util.Map;

import org.apache.axiom.om.OMElement;
import org.lorvalix.ws.context.MessageContext;

public class RequestContext {
	
	private MessageContext msgContext; 
	
	/**
	 * The receiver stores the header read from the incoming message here. The sender stores a new,
	 * empty wsse:Security element for the actions to fill.
	 */
	private OMElement securityHeader;
	
	private Map<String, String> properties;
	
	public RequestContext(MessageContext msgContext,
			OMElement securityHeader, Map<String, String> properties) {
		this.msgContext = msgContext;
		this.securityHeader = securityHeader;
		this.properties = properties;
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public MessageContext getMsgContext() {
		return msgContext;
	}

	public void setMsgContext(MessageContext msgContext) {
		this.msgContext = msgContext;
	}

	public OMElement getSecurityHeader() {
		return securityHeader;
	}

	public void setSecurityHeader(OMElement securityHeader) {
		this.securityHeader = securityHeader;
	}
}
