/*
 * Inbound timestamp action, registered in InActionFactory under Constants.WS_TIMESTAMP. Its
 * doencode reads nothing and leaves the message context, security header and envelope as they are.
 */
package org.lorvalix.bsp.security.webservice.security.action;

import java.io.IOException;

import javax.security.auth.callback.UnsupportedCallbackException;
import javax.xml.parsers.ParserConfigurationException;

import org.lorvalix.bsp.security.webservice.module.RequestContext;
import org.lorvalix.bsp.security.webservice.module.handler.SecurityModuleHandler;
import org.lorvalix.bsp.security.webservice.security.Action;
import org.xml.sax.SAXException;

/**
 * 
 * 时间戳验证入栈处理类
 *
 */
public class TimestampInAction implements Action {

	public void doencode(SecurityModuleHandler module,
			RequestContext reqContext) throws ParserConfigurationException,
			SAXException, IOException, UnsupportedCallbackException {

	}

}
