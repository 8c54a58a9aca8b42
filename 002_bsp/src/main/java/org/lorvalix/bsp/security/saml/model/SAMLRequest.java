/*
 * Base class for SAML requests, holding one Request that setRequest must supply before any other
 * method is used, since all of them read it. validateRequest checks destination, issuer and
 * version in that order and throws a distinct exception on the first mismatch. getRedirectURL
 * hands off to the inner Encoder, which turns the request into XML, raw-deflates and
 * Base64-encodes it, and appends it with the relay state as URL-encoded query parameters to the
 * request's destination.
 */
package org.lorvalix.bsp.security.saml.model;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.exception.support.ErrorIssuerException;
import org.lorvalix.bsp.security.exception.support.ErrorVersionException;
import org.lorvalix.bsp.security.exception.support.NotPathDestinationException;
import org.lorvalix.bsp.security.saml.core.Request;
import org.lorvalix.bsp.security.saml.util.Credential;
import org.lorvalix.bsp.security.utils.Base64;

/**
 * AuthnRequest，LogoutRequest基类，定义了诸如认证请求Id发生时间，发送目标地址，消息体Id等内容
 */
public class SAMLRequest {
	private static Logger log = Logger.getLogger(SAMLRequest.class);
	private Request request;

	/**
	 * Returns null in this class; subclasses can override it to supply the relay state that
	 * getRedirectURL passes to the encoder.
	 */
	public String getRelayState() {
		return null;
	}

	public String getId() {
		return request.getID();
	}

	public void validateRequest(String expectedDestination, String expectedIssuer) {
		// The request's destination must be non-null here, and it is compared exactly with no URL
		// normalisation.
		if (!request.getDestination().equals(expectedDestination)) {
			throw new NotPathDestinationException("Destination is not valid");
		}
		if (!isIssuerOK(expectedIssuer)) {
			throw new ErrorIssuerException("issuer is not valid");
		}
		if (!request.getVersion().equals("2.0")) {
			throw new ErrorVersionException();
		}
	}

	/**
	 * An absent issuer or an issuer with a null value counts as a mismatch rather than an error.
	 */
	private boolean isIssuerOK(String expectedIssuer) {
		return request.getIssuer() != null
				&& request.getIssuer().getValue() != null
				&& request.getIssuer().getValue().equals(expectedIssuer);
	}

	public String getDestination() {
		return request.getDestination();
	}

	public String getRedirectURL(Credential credential) {
		return new Encoder().buildRedirectURL(credential, getRelayState());
	}

	public Request getRequest() {
		return request;
	}

	public void setRequest(Request request) {
		this.request = request;
	}

	protected class Encoder {
		public String buildRedirectURL(Credential credential, String relayState) {
			String xmlString = request.toXmlString();

			ByteArrayOutputStream deflatedXMLStream = new ByteArrayOutputStream();
			// Compression level 8 with nowrap=true writes raw DEFLATE data with no zlib header or
			// checksum.
			Deflater deflater = new Deflater(8, true);
			DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(deflatedXMLStream, deflater);
			
			try {
				deflaterOutputStream.write(xmlString.getBytes("UTF-8"));
				// finish() flushes the remaining compressed bytes, so toByteArray below sees the
				// complete stream.
				deflaterOutputStream.finish();
			} catch (IOException e) {
				throw new RuntimeException("Unable to deflate message", e);
			}
			
			String redirectGetBase64String = Base64.encodeBytes(deflatedXMLStream.toByteArray(), 8);
			
			//构建重定向URL地址
			StringBuffer redirectURL = new StringBuffer(request.getDestination());
			// The "?" is appended unconditionally, so the destination is expected to carry no
			// query string of its own.
			redirectURL.append("?");
			redirectURL.append("SAMLRequest=").append(urlEncode(redirectGetBase64String));
			redirectURL.append("&").append("RelayState=").append(urlEncode(relayState));
			return redirectURL.toString();
		}

		/**
		 * A null value passes through as null and is not encoded.
		 */
		private String urlEncode(String value) {
			if (value == null) {
				return null;
			}
			try {
				return URLEncoder.encode(value, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("Unable to encode URL parameter", e);
			}
		}
	}
}
