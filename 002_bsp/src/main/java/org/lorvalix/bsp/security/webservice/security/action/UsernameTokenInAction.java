/*
 * Inbound username step. ModuleUtil reads the username token from the request's security header,
 * and the result is stored on the message context under Constants.UNToSAMLTokenChange.
 */
package org.lorvalix.bsp.security.webservice.security.action;

import java.io.IOException;

import javax.security.auth.callback.UnsupportedCallbackException;
import javax.xml.parsers.ParserConfigurationException;

import org.lorvalix.bsp.security.webservice.module.RequestContext;
import org.lorvalix.bsp.security.webservice.module.handler.SecurityModuleHandler;
import org.lorvalix.bsp.security.webservice.security.Action;
import org.lorvalix.bsp.security.webservice.util.Constants;
import org.lorvalix.bsp.security.webservice.util.ModuleUtil;
import org.lorvalix.ws.context.MessageContext;
import org.xml.sax.SAXException;

public class UsernameTokenInAction implements Action {

	public void doencode(SecurityModuleHandler module,
			RequestContext reqContext) throws ParserConfigurationException,
			SAXException, IOException, UnsupportedCallbackException {
		MessageContext context=reqContext.getMsgContext();
		String token=ModuleUtil.getUsernameToken(reqContext.getSecurityHeader());
		// SAMLTokenInAction uses this same property key, and TokenTransformManager maps the same
		// constant to UsernameToSAMLTokenTransform.
		context.setProperty(Constants.UNToSAMLTokenChange, token);
	}

}
