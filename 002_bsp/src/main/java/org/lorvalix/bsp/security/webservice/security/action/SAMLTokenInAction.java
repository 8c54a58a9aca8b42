/*
 * Inbound SAML step. ModuleUtil validates the SAML token carried in the request's security header
 * and returns its name ID, which is stored on the message context under
 * Constants.UNToSAMLTokenChange.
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

/**
 * 
 * SAMLToken入栈处理类
 *
 */
public class SAMLTokenInAction implements Action {

	public void doencode(SecurityModuleHandler module,
			RequestContext reqContext) throws ParserConfigurationException,
			SAXException, IOException, UnsupportedCallbackException {
		MessageContext context=reqContext.getMsgContext();
		// If validation throws, the exception leaves doencode before the property below is
		// written.
		String nameId=ModuleUtil.validateSAMLTokenAndReturnNameID(reqContext.getSecurityHeader());
		// UsernameTokenInAction writes this same key, and the same constant selects
		// UsernameToSAMLTokenTransform in TokenTransformManager.
		context.setProperty(Constants.UNToSAMLTokenChange, nameId);
	}

}
