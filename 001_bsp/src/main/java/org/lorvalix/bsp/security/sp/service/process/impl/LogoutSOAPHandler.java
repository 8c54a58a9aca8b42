/*
 * Answers an IDP-initiated logout sent over a SOAP back channel. It reads the raw request body as
 * LogoutRequest XML and clears the SP sessions tied to its session index through the session
 * handler. It then always writes a LogoutResponse wrapped in a SOAP envelope with HTTP 200.
 * Failures do not propagate; they become an AuthnFailed status with the error text as the consent
 * value. mustLogin returns false.
 */
package org.lorvalix.bsp.security.sp.service.process.impl;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.saml.core.LogoutRequest;
import org.lorvalix.bsp.security.saml.model.SAMLLogoutRequest;
import org.lorvalix.bsp.security.saml.model.SAMLLogoutResponse;
import org.lorvalix.bsp.security.saml.util.Credential;
import org.lorvalix.bsp.security.session.SPSessionHandler;
import org.lorvalix.bsp.security.sp.service.RequestContext;
import org.lorvalix.bsp.security.sp.service.process.ServiceHandler;
import org.lorvalix.bsp.security.sp.util.IOUtils;

/**
 * 
 * <p>Title: LogoutSOAPHandler</p>
 * <p>Description: OpenESaml的HandleLogout的实现，这是一个SOAP的请求</p>
 */
public class LogoutSOAPHandler implements ServiceHandler {
	private static final Log logger = LogFactory
			.getLog(LogoutSOAPHandler.class);

	private SPSessionHandler sessionHandler;

	/**
	 * Opening part of the SOAP envelope; the response XML is placed between this and the closing
	 * part.
	 */
	private static final String START_SOAP_ENVELOPE = "<soapenv:Envelope "
			+ "xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soapenv:Header/><soapenv:Body>";

	private static final String END_SOAP_ENVELOPE = "</soapenv:Body>"
			+ "</soapenv:Envelope>";

	public SPSessionHandler getSessionHandler() {
		return sessionHandler;
	}

	public void setSessionHandler(SPSessionHandler sessionHandler) {
		this.sessionHandler = sessionHandler;
	}

	public boolean mustLogin() {
		return false;
	}

	private SAMLLogoutRequest getSAMLObjectFromRequest(HttpServletRequest request)
			throws IOException {

		InputStream is = request.getInputStream();

		// The whole request body is read as one string and parsed as the LogoutRequest.
		String xml = IOUtils.toString(is);

		SAMLLogoutRequest logoutrequest = new SAMLLogoutRequest(
				new LogoutRequest(xml));

		return logoutrequest;
	}

	public void processRequest(RequestContext requestContext) throws IOException {

		// The status starts as success and is changed to AuthnFailed on any failure below.
		String statusCode = "urn:oasis:names:tc:SAML:2.0:status:Success";

		String consent = "";

		// This stays null if reading or parsing the body fails, and null is then passed to
		// buildLogoutResponse.
		SAMLLogoutRequest logoutrequest = null;
		try {
			logoutrequest = getSAMLObjectFromRequest(requestContext
					.getRequest());

			String idpsessionId = logoutrequest.getSessionindex();

			// Without a session index, nothing is cleared, and the reply carries AuthnFailed with
			// an explanatory message.
			if (idpsessionId == null) {
				consent = "LogoutRequest必须包含一个SessionIndex!";
				statusCode = "urn:oasis:names:tc:SAML:2.0:status:AuthnFailed";
			} else {
				try {
					//根据SessionIndex清除session
					sessionHandler.cleanByIDPSession(idpsessionId);

				} catch (Exception e) {

					// A cleanup failure is reported to the IDP with the exception message instead
					// of being rethrown.
					statusCode = "urn:oasis:names:tc:SAML:2.0:status:AuthnFailed";
					consent = e.getMessage();

					if (logger.isErrorEnabled())
						logger.error(">>Invalidate SP Session Fail!!!");
				}
			}
		} catch (Throwable e) {
			// Catching Throwable also covers errors from reading or parsing the body, so a
			// response is still written.
			statusCode = "urn:oasis:names:tc:SAML:2.0:status:AuthnFailed";
			consent = e.getMessage();

		}

		// The response is issued under this SP's entity ID, and no credential is passed.
		SAMLLogoutResponse bspLogoutResponse = SAMLLogoutResponse
				.buildLogoutResponse(logoutrequest, statusCode, consent,
						requestContext.getSpMetadata().getEntityID(), null);

		returnResponse(requestContext.getResponse(), bspLogoutResponse, null);

	}

	private void returnResponse(HttpServletResponse response,
			SAMLLogoutResponse logoutResponse, Credential credential)
			throws IOException {

		byte[] b = buildLogoutResponseSOAPXml(
				logoutResponse.getLogoutResponse().toXmlString()).getBytes(
				"UTF-8");

		response.setContentLength(b.length);
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/xml");
		response.setStatus(HttpServletResponse.SC_OK);
		response.getOutputStream().write(b);

	}

	private String buildLogoutResponseSOAPXml(String soapBodyXml) {
		StringBuffer sb = new StringBuffer();

		sb.append(START_SOAP_ENVELOPE);

		// If the soap body xml is an xml document, cutting the xml version
		// declaration
		int indexOfXmlHead = -1;
		// Drops the XML declaration by cutting everything through the first "?>". For "<?xml
		// version=\"1.0\"?><Resp/>", the "?>" is found at index 19, so the text from index 21
		// onward, "<Resp/>", is kept.
		if ((indexOfXmlHead = soapBodyXml.indexOf("?>")) != -1) {
			String soapBodyXmlWithoutXmlVersion = soapBodyXml
					.substring(indexOfXmlHead + 2);
			sb.append(soapBodyXmlWithoutXmlVersion);
		} else {
			// Text with no "?>" is placed in the body unchanged.
			sb.append(soapBodyXml);
		}

		sb.append(END_SOAP_ENVELOPE);

		return sb.toString();
	}

}
