/*
 * Inbound handler that reads the inflow security parameters and the security header from the
 * message, then bundles them with the message into one RequestContext. It then runs the inbound
 * Action for each space-separated entry of the ITEMS property, in list order, and every action
 * shares that context.
 */
package org.lorvalix.bsp.security.webservice.module.handler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.security.auth.callback.UnsupportedCallbackException;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.axiom.om.OMElement;
import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.webservice.module.RequestContext;
import org.lorvalix.bsp.security.webservice.security.Action;
import org.lorvalix.bsp.security.webservice.security.InActionFactory;
import org.lorvalix.bsp.security.webservice.util.Constants;
import org.lorvalix.bsp.security.webservice.util.ModuleUtil;
import org.lorvalix.ws.context.MessageContext;
import org.xml.sax.SAXException;

public class SecurityModuleReceiver  extends SecurityModuleHandler{
	private static final Logger log = Logger.getLogger(SecurityModuleReceiver.class);
	
	/* (non-Javadoc)
	 * @see org.lorvalix.bsp.security.webservice.module.handler.SecurityModuleHandler#excute(org.lorvalix.ws.context.MessageContext)
	 */
	public void excute(MessageContext msgContext) throws ParserConfigurationException, SAXException, IOException, UnsupportedCallbackException {

		Map<String, String> properties = ModuleUtil.getParametKeyValue(msgContext,Constants.PARAMETER_INFLOWSECURITY);
		OMElement header = ModuleUtil.getSecurityFromHeader(msgContext);
		RequestContext requestContext = new RequestContext(msgContext, header, properties);
		// A missing ITEMS property makes getItems throw NullPointerException. Duplicate items run
		// their action once per occurrence.
		List<String> items = getItems(properties.get(Constants.ITEMS));
		for (String m:items) {
			Action action = InActionFactory.getAction(m);
			if (action != null) {
				// Items with no registered action are skipped; only a debug message records them.
				action.doencode(this, requestContext);
			}else{
				if(log.isDebugEnabled()){
					log.debug("item is not exsit!");
				}
			}
		}	
	}
	
}
