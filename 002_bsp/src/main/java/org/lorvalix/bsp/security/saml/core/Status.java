/*
 * Builds the samlp:Status element of a response from an optional status code and an optional
 * status message. The code is written before the message, and either one is left out when null.
 * Response.toXmlString places this element after the assertions.
 */
package org.lorvalix.bsp.security.saml.core;

public class Status {
	private StatusCode statusCode;
	private StatusMessage statusMessage;

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public StatusMessage getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(StatusMessage statusMessage) {
		this.statusMessage = statusMessage;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<samlp:Status xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">\n");
		if (statusCode != null) {
			sb.append(statusCode.toXmlString());
		}
		if (statusMessage != null) {
			sb.append(statusMessage.toXmlString());
		}

		sb.append("</samlp:Status>\n");
		return sb.toString();
	}
}
