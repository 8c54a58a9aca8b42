/*
 * Builds the outgoing UsernameToken header the same way the SAML action does, with the key
 * "UsernameToken" in place of "SAMLToken". The handler's string is parsed into an Axiom element
 * and placed in the request's security header. That header is then appended to the SOAP envelope
 * header.
 */
package org.lorvalix.bsp.security.webservice.security.action;

import java.io.IOException;

import javax.security.auth.callback.UnsupportedCallbackException;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.impl.llom.util.AXIOMUtil;
import org.lorvalix.bsp.security.webservice.module.RequestContext;
import org.lorvalix.bsp.security.webservice.module.handler.SecurityModuleHandler;
import org.lorvalix.bsp.security.webservice.security.Action;
import org.lorvalix.ws.context.MessageContext;
import org.xml.sax.SAXException;

public class UsernameTokenOutAction implements Action {

	public void doencode(SecurityModuleHandler module,
			RequestContext reqContext) throws ParserConfigurationException,
			SAXException, IOException, UnsupportedCallbackException {
		MessageContext context=reqContext.getMsgContext();
		OMElement header=reqContext.getSecurityHeader();

		// The handler's reply is treated as an XML fragment and parsed into a single element by
		// stringToOM.
		String cont= module.getMesToTransport(context, "UsernameToken", reqContext.getProperties());
		// The log line shows only whether text came back, not the credential it may contain.
		System.out.println("---UsernameTokenAction---cont present:"+(cont != null));
		OMElement child=null;
		try {
			child=AXIOMUtil.stringToOM(cont);
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
		header.addChild(child);
		// This happens after the token is added, so the security header goes into the envelope
		// already holding it.
		context.getEnvelope().getHeader().addChild(header);
	}

}
