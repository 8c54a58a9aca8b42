/*
 * Handles the logout response that the IdP sends back. It reads the response from a POST body or
 * from the SAMLResponse query parameter of a GET, then finds the issuer's metadata. It checks the
 * response against that IdP's single logout response location for the configured default binding.
 * Only a Success status ends the local session, through DoLogout, using the injected session
 * handler and ILogout. Both setters should therefore be called before processRequest. The browser
 * is then redirected to the relay state.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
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
 * 处理IDP返回的LogoutResponse的信息
 *
 */
public class LogoutConsumerHandler implements ServiceHandler {

	private static final Log log = LogFactory.getLog(LogoutSOAPHandler.class);

	//SP SESSION的处理类
	private SPSessionHandler sessionhandler;
	
	//SP 需要实现的登出接口定义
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

	public void setILogout(ILogout ilogout) {
		this.iLogout = ilogout;
	}

	/**
	 * Returns true, the opposite of LogoutHandler, which lets logout start without a login.
	 */
	public boolean mustLogin() {
		return true;
	}

	/**
	 *从HTTPServletRequest获得相关的logoutresponse的实例化类，
	 */
	public void processRequest(RequestContext requestContext)
			throws IOException {
		HttpServletRequest request = requestContext.getRequest();
		SAMLLogoutResponse samlLogoutResponse = null;
		
		// The method match ignores case. For POST, SAMLLogoutResponse decodes the form itself. For
		// GET, the encoded parameter is decoded to XML here and parsed into a LogoutResponse.
		if (request.getMethod().equalsIgnoreCase("post"))
		{
			samlLogoutResponse = SAMLLogoutResponse.fromHttpPost(request);
		}
		if (request.getMethod().equalsIgnoreCase("get"))		{
			String encodeRes = request.getParameter("SAMLResponse");
			String xml = null;
			xml = SAMLUtil.decodeMessage(encodeRes);
			LogoutResponse logoutResponse = new ResponseParser()
					.logoutResponseParse(xml);
			samlLogoutResponse = new SAMLLogoutResponse(logoutResponse);
		}
	 

		// The issuer decides which IdP metadata entry is used. An unknown issuer throws a
		// RuntimeException before any session state is touched.
		String issuer = samlLogoutResponse.getIssuer();
		Metadata metadata = requestContext.getIdpMetadata()
				.getMetadata(issuer);

		if (metadata == null)
			throw new RuntimeException("Not Contains " + issuer);

		samlLogoutResponse.validateResponse(null, metadata
				.getSingleLogoutServiceResponseLocation(SPConfig
						.getInstance().getDefaultBinding()), true);

		String statusCode = samlLogoutResponse.getStatus().getStatusCode().getValue();

		// Only this exact status URI triggers the local logout. Any other status still reaches the
		// redirect below, so the session stays in place.
		if ("urn:oasis:names:tc:SAML:2.0:status:Success".equals(statusCode)) {

			DoLogout.dologout(requestContext, sessionhandler, iLogout, true);
		}
		
		// The relay state is read the same way the response arrived: from the query string for
		// GET, and from the form for POST.
		RelayState relayState = null;
		if (request.getMethod().equalsIgnoreCase("get")) 		{
		     relayState = RelayState.fromRedirectRequest(request, false);
	    } else if (request.getMethod().equalsIgnoreCase("post")) 		{
		     relayState = RelayState.fromPostRequest(request, true);
	    }
		 
			    String srelayState  =relayState.getRelayState();
			   // When no relay state came back, the user is sent to a fixed login page instead.
			   if(srelayState==null){
				   srelayState ="http://localhost:8080/sp/jsp/login.jsp";
			   }
			    
		requestContext.getResponse().sendRedirect(
						srelayState);

	}

}
