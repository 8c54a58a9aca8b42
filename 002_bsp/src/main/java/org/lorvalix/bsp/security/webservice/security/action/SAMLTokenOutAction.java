/*
 * Adds a SAML token to an outgoing SOAP message. It asks the security module handler for the token
 * text under the key "SAMLToken", using the request's properties, and parses that text into an
 * Axiom element. It puts that element into the request's security header, then appends the
 * security header to the envelope's SOAP header.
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

/**
 * 
 * SAMLToken出栈处理类
 *
 */
public class SAMLTokenOutAction implements Action {

	public void doencode(SecurityModuleHandler module,
			RequestContext reqContext) throws ParserConfigurationException,
			SAXException, IOException, UnsupportedCallbackException {

		System.out.println("-----SAMLTokenAction---");
		MessageContext context=reqContext.getMsgContext();
		OMElement header=reqContext.getSecurityHeader();
		String cont= module.getMesToTransport(context, "SAMLToken", reqContext.getProperties());
		OMElement child=null;
		// Only whether the handler returned any text is logged, never the token content itself.
		System.out.println("---SAMLTokenAction--cont present:"+(cont != null));
		try {
			child=AXIOMUtil.stringToOM(cont);
		} catch (XMLStreamException e) {
			e.printStackTrace();
		}
		header.addChild(child);
		// The security header is attached to the envelope only after the token has been added to
		// it, so the envelope receives the header with its token already inside.
		context.getEnvelope().getHeader().addChild(header);
	}

}
