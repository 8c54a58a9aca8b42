package org.lorvalix.bsp.security.webservice.security;

import java.io.IOException;

import javax.security.auth.callback.UnsupportedCallbackException;
import javax.xml.parsers.ParserConfigurationException;

import org.lorvalix.bsp.security.webservice.module.RequestContext;
import org.lorvalix.bsp.security.webservice.module.handler.SecurityModuleHandler;
import org.xml.sax.SAXException;

/**
 * 
 * 安全认证动作。
 *
 */
public interface Action {
	/**
	 * 构造编码入口，默认所有实现都采用上下文对象<code>RequestContext</code>进行数据传递。
	 * 
	 * @param module
	 *            模块对象。
	 * @param reqContext
	 *            请求上下文。
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws UnsupportedCallbackException 
	 */
	public void doencode(SecurityModuleHandler module, RequestContext reqContext) throws ParserConfigurationException, SAXException, IOException, UnsupportedCallbackException ;

}
