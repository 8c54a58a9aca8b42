/*
 * Answers a back-channel logout: it reads a SAML logout request from the raw request body and
 * finds the stored assertion by the IdP session index. It then validates the request and clears
 * that IdP session from SPSessionHandler. The status starts as Success and becomes NoSupportedIDP
 * or AuthnFailed on the failure paths inside the try, carrying the exception message. The logout
 * response is then written back as UTF-8 text/xml with status 200.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.model.SAMLAssertion;
import org.lorvalix.bsp.security.saml.model.SAMLLogoutRequest;
import org.lorvalix.bsp.security.saml.model.SAMLLogoutResponse;
import org.lorvalix.bsp.security.saml.util.Credential;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.sp.service.RequestContext;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.util.IOUtils;
import org.lorvalix.bsp.security.sp.util.SPConfig;

/**
 * 
 *
 * SOAP登出处理器，处理请求消息体中的SOAP登出请求
 * 
 */

public class LogoutSOAPHandler implements ServiceHandler {

	private static final Logger log=Logger.getLogger(LogoutSOAPHandler.class);

	private SPSessionHandler sessionHandler;

	public SPSessionHandler getSessionHandler() {
		return sessionHandler;
	}

	public void setSessionHandler(SPSessionHandler sessionHandler) {
		this.sessionHandler = sessionHandler;
	}

	public boolean mustLogin() {
		return false;
	}

	private SAMLLogoutRequest getSAMLObjectFromRequest(HttpServletRequest request) throws IOException
	{
		// Reads the whole body into a string and parses it directly as a LogoutRequest.
		String requestXml=IOUtils.toString(request.getInputStream());
		return new SAMLLogoutRequest(new LogoutRequest(requestXml));
	}

	public void processRequest(RequestContext context) throws IOException {
		String flag="urn:oasis:names:tc:SAML:2.0:status:Success";
		String msg="";
		SAMLLogoutRequest lreq=null;
		try{
			 lreq=getSAMLObjectFromRequest(context.getRequest());
			String sessionIndex=lreq.getSessionindex();
			// Without a session index nothing is looked up or cleared, and the status stays
			// Success.
			if(sessionIndex!=null){
				SAMLAssertion assertion=sessionHandler.getByIdpsession(sessionIndex);
				String idpentityID=null;
				if(assertion!=null)
					idpentityID=assertion.getIssuerValue();
				// An unknown session index, or a stored assertion without an issuer, yields
				// NoSupportedIDP.
				if(idpentityID==null)
				{
					flag="urn:oasis:names:tc:SAML:2.0:status:NoSupportedIDP";
				}
				else{
					try{
						String binding=SPConfig.getInstance().getDefaultBinding();
						// The check uses this SP's logout URL for the default binding and the
						// issuer of the stored assertion; the IdP session is cleaned only after it
						// passes.
						lreq.validateRequest(
								context.getSpMetadata().getSingleLogoutServiceLocation(binding), idpentityID);
						sessionHandler.cleanByIDPSession(sessionIndex);

					}catch(Exception e)
					{
						flag="urn:oasis:names:tc:SAML:2.0:status:AuthnFailed";
						msg=e.getMessage();
					}
				}
			}

		}
		catch(Throwable e)
		{
			// Any failure, including an unreadable body, becomes AuthnFailed; when parsing failed,
			// lreq is still null here.
			flag="urn:oasis:names:tc:SAML:2.0:status:AuthnFailed";
			msg=e.getMessage();
		}

		SAMLLogoutResponse lresp=SAMLLogoutResponse.buildLogoutResponse(lreq, flag, msg,
				context.getSpMetadata().getEntityID(),null);
		returnResponse(context.getResponse(), lresp, null);
			}


	private void returnResponse(HttpServletResponse response,
			SAMLLogoutResponse lresp, Credential credential) throws IOException {
		// Content length is set from the UTF-8 byte count, so multi-byte characters are counted in
		// bytes, not in chars.
		byte[] bytes=lresp.getLogoutResponse().toXmlString().getBytes("UTF-8");

		response.setContentLength(bytes.length);
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/xml");
		response.setStatus(HttpServletResponse.SC_OK);
		response.getOutputStream().write(bytes);
	}
}
