/*
 * Outbound timestamp step. It builds a wsu:Timestamp element in the WS-Security utility namespace
 * holding Created and Expires times and appends it to the request's security header. It then
 * attaches that header to the SOAP envelope header.
 */
package org.lorvalix.bsp.security.webservice.security.action;

import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMFactory;
import org.apache.axiom.om.OMNamespace;
import org.lorvalix.bsp.security.webservice.module.RequestContext;
import org.lorvalix.bsp.security.webservice.module.handler.SecurityModuleHandler;
import org.lorvalix.bsp.security.webservice.security.Action;
import org.lorvalix.bsp.util.DateUtil;

public class TimestampOutAction implements Action {

	public void doencode(SecurityModuleHandler module,
			RequestContext reqContext) {
		OMElement header=reqContext.getSecurityHeader();
		
		OMFactory factory = header.getOMFactory();
		
		OMNamespace omNs = factory.createOMNamespace("http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd", "wsu");
		
		/*
		 * 创建时间戳节点
		 */
		OMElement timestamp = factory.createOMElement("Timestamp", omNs);
		
		// The Id is the fixed value Timestamp01, so every timestamp built here carries the same
		// Id.
		timestamp.addAttribute("Id", "Timestamp01", omNs);
		
		OMElement created = factory.createOMElement("Created", omNs);
		created.setText(DateUtil.getCurrentDateTime());
		timestamp.addChild(created);
		
		OMElement expires = factory.createOMElement("Expires", omNs);
		// Expires is computed from the Created text already set rather than from a second clock
		// read, so both times come from one instant. The offset 300000L equals the 5 * 60 * 1000L
		// that UsernameToSAMLTokenTransform uses.
		expires.setText(DateUtil.plus(created.getText(), 300000L));
		timestamp.addChild(expires);
		
		
		header.addChild(timestamp);
		
		// As in the token actions, the timestamp goes into the security header before that header
		// is added to the envelope.
		reqContext.getMsgContext().getEnvelope().getHeader().addChild(header);
	}

	public static void main(String[] args) {
		TimestampOutAction out = new TimestampOutAction();
	}
}
