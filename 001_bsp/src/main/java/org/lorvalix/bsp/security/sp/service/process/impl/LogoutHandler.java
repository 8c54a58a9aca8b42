/*
 * Starts a logout from the SP side. It builds a SAML LogoutRequest for the current session,
 * addressed to the IdP's single logout location for the configured default binding, with the SP
 * entity ID as issuer. The application root is set as the relay state. The request is then passed
 * to the binding handler for that same binding, which writes it to the HTTP response.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.saml.model.SAMLLogoutRequest;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.sp.bindings.BindingHandler;
import org.lorvalix.bsp.security.sp.service.RequestContext;
import org.lorvalix.bsp.security.sp.service.process.ILogout;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.util.SPConfig;

/**
 * SP的Logouthandler的具体实现方式
 */
public class LogoutHandler implements ServiceHandler {

	private static final Log logger = LogFactory.getLog(LogoutHandler.class);

	private SPSessionHandler sessionhandler;
	
	//SP 需要实现的登出接口定义
	private ILogout iLogout;

	/**
	 * logout操作是不需要进行登陆的
	 */
	public boolean mustLogin() {
		// False means a logout can be started without a login check first.
		return false;
	}

	public SPSessionHandler getSessionhandler() {
		return sessionhandler;
	}

	public void setSessionhandler(SPSessionHandler sessionhandler) {

		this.sessionhandler = sessionhandler;
	}

	public ILogout getILogout() {
		return iLogout;
	}

	public void setILogout(ILogout logout) {

		this.iLogout = logout;
	}

	/**
	 * 构造SAML登出请求，并通过绑定发送给IDP
	 */
	public void processRequest(RequestContext requestContext)
			throws IOException, Exception {

		HttpServletResponse response = requestContext.getResponse();
		HttpServletRequest request = requestContext.getRequest();
		// getSession(false) never creates a session, so a null session can reach
		// buildLogoutRequest.
		HttpSession session = request.getSession(false);

		// The same binding picks both the endpoint and the handler below, so the message is sent
		// in the form that location expects.
		String binding = SPConfig.getInstance().getDefaultBinding();
		
		
		String logoutServiceLocation = requestContext.getMetadata()
				.getSingleLogoutServiceLocation(binding);
		
		String issuerEntityId = requestContext.getSpMetadata().getEntityID();

		// 登出后回到本应用的首页（RelayState）
		String relayState = request.getRequestURL().toString()
				.replace(request.getRequestURI(), request.getContextPath() + "/");
		SAMLLogoutRequest bspLogoutRequest = SAMLLogoutRequest
				.buildLogoutRequest(session, logoutServiceLocation,
						issuerEntityId, sessionhandler, relayState);
		BindingHandler handler=requestContext.getBindingHandlerFactory().getBindingHandler(
				SPConfig.getInstance().getDefaultBinding());

		handler.handle(request, response, bspLogoutRequest);

	}

}
