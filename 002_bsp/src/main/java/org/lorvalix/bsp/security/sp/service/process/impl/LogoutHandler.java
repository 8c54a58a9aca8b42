/*
 * Starts SP-initiated logout. It builds a SAML logout request from the current HTTP session, the
 * IdP's single logout URL for the default binding and this SP's entity id. The binding handler for
 * that same binding then sends the request through the response.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.saml.model.SAMLLogoutRequest;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.sp.service.RequestContext;
import org.lorvalix.bsp.security.sp.service.process.ILogout;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.util.SPConfig;

/**
 * 
 *
 * 默认的登出请求处理器
 */

public class LogoutHandler implements ServiceHandler {
	private static final Logger log = Logger.getLogger(LogoutHandler.class);
    /**
     * Handed to SAMLLogoutRequest.buildLogoutRequest together with the session.
     */
    private SPSessionHandler sessionhandler;
    private ILogout iLogout;
	public boolean mustLogin() {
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




	public void setILogout(ILogout iLogout) {
		this.iLogout = iLogout;
	}

	public void processRequest(RequestContext context) throws IOException, Exception {
		
	    HttpServletResponse response=context.getResponse();
		HttpServletRequest request=context.getRequest();
		

			//重定向登出请求

			HttpSession session=request.getSession(false);
			String binding=SPConfig.getInstance().getDefaultBinding();
		 SAMLLogoutRequest lreq=SAMLLogoutRequest.buildLogoutRequest(session, context.getMetadata().getSingleLogoutServiceLocation(binding), context.getSpMetadata().getEntityID(), sessionhandler);
			// Uses the handler for the default binding, the same binding whose logout URL was
			// chosen above.
			context.getBindingHandlerFactory()
				.getBindingHandler(SPConfig.getInstance().getDefaultBinding())
				.handle(request, response, lreq);
		
		
	}
	
}
