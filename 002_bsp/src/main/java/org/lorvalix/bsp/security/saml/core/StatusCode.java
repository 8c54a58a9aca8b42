/*
 * Represents a status code value that can hold one nested StatusCode, so codes form a chain that
 * is rendered recursively.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * 
 * <p>
 * Title: StatusCode.java
 * </p>
 * 
 * 功能描述：响应状态码
 *
 */
public class StatusCode {
	private String Value;
	private StatusCode statusCode;

	public StatusCode getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(StatusCode statusCode) {
		this.statusCode = statusCode;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<samlp:StatusCode ");
		sb.append("Value=\"");
		sb.append(Value);
		sb.append("\" ");
		// Without a nested code the element is self-closing. Otherwise it is opened, the nested
		// code's markup is written inside by recursion, and it is closed. A chain of two codes
		// therefore yields two nested elements.
		if (statusCode == null) {
			sb.append("xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" />\n");
		} else {
			sb.append("xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\">\n");
			sb.append(statusCode.toXmlString());
			sb.append("</samlp:StatusCode>\n");
		}
		return sb.toString();
	}

}
