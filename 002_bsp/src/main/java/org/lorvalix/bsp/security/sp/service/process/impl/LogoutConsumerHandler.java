/*
 * Handles the IdP's answer to a logout request. POST uses SAMLLogoutResponse.fromHttpPost, while
 * GET decodes the SAMLResponse parameter with SAMLUtil.decodeMessage and parses it with
 * ResponseParser. The issuer then selects the IdP metadata, and the response is validated against
 * that IdP's logout response location for the default binding. Finally the browser is redirected
 * to the relay state or to a fixed login page URL.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.saml.core.LogoutResponse;
import org.lorvalix.bsp.security.saml.metadata.Metadata;
import org.lorvalix.bsp.security.saml.model.SAMLLogoutResponse;
import org.lorvalix.bsp.security.saml.xml.ResponseParser;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.sp.component.RelayState;
import org.lorvalix.bsp.security.sp.service.DoLogout;
import org.lorvalix.bsp.security.sp.service.RequestContext;
import org.lorvalix.bsp.security.sp.service.process.ILogout;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.util.SPConfig;
import org.lorvalix.bsp.security.utils.SAMLUtil;

/**
 * 
 *
 * 登出响应处理器
 *
 */
public class LogoutConsumerHandler implements ServiceHandler {
	private static final Logger log=Logger.getLogger(LogoutConsumerHandler.class);
	/**
	 * Passed together with iLogout to DoLogout.dologout.
	 */
	private SPSessionHandler sessionhandler;
	private ILogout iLogout;
	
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
	
	public boolean mustLogin() {
		return true;
	}

	public void processRequest(RequestContext context) throws IOException {
		log.debug(this);
		HttpServletRequest request=context.getRequest();

		SAMLLogoutResponse lresp=null;
		if(request.getMethod().equalsIgnoreCase("post")){
			lresp=SAMLLogoutResponse.fromHttpPost(request);
		}
		if(request.getMethod().equalsIgnoreCase("get")){
			String samlResponse=request.getParameter("SAMLResponse");
			String decodedstringResponse=null;
			decodedstringResponse=SAMLUtil.decodeMessage(samlResponse);
			LogoutResponse logoutResponse=new ResponseParser().logoutResponseParse(decodedstringResponse);
			lresp=new SAMLLogoutResponse(logoutResponse);
		}
		// The issuer of the response, not the context's default IdP, decides which metadata is
		// used.
		String idpentryID=lresp.getIssuer();
		
		Metadata idpMetadata=context.getIdpMetadata().getMetadata(idpentryID);

		// An issuer unknown to the IdP metadata aborts with a RuntimeException naming it.
		if(idpMetadata==null)
		{
			throw new RuntimeException("Not Contains "
					+ idpentryID);
		}
		String defaultbinding=SPConfig.getInstance().getDefaultBinding();
		// No validator is passed; the expected location is the issuer's single logout response URL
		// for the default binding.
		lresp.validateResponse(null,idpMetadata.getSingleLogoutServiceResponseLocation(defaultbinding), true);
		// The status code is compared with the SAML 2.0 Success URI. Any other value calls
		// DoLogout.dologout with the session handler and iLogout.
		if(!"urn:oasis:names:tc:SAML:2.0:status:Success".equals(lresp.getStatus().getStatusCode().getValue())){
			DoLogout.dologout(context, sessionhandler,iLogout,true);
		}
		RelayState relayState = null;
		// GET reads the relay state with false and POST with true.
		if (request.getMethod().equalsIgnoreCase("get"))
			relayState = RelayState.fromRedirectRequest(request, false);
		else if (request.getMethod().equalsIgnoreCase("post"))
			relayState = RelayState.fromPostRequest(request, true);
		String realyState = relayState.getRelayState();
		// With no relay state the redirect goes to a fixed login page URL.
		if(realyState==null)
		 realyState = "http://localhost:8080/sp/jsp/login.jsp";
		context.getResponse().sendRedirect(realyState);
	}
}
