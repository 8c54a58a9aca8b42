/*
 * Holds one text value and writes it out as a samlp:StatusMessage element.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * samlp:StatusMessage
 */
public class StatusMessage {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toXmlString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<samlp:StatusMessage>");
		xml.append(value);
		// The closing tag is followed by a newline, so whatever is appended next starts on a new
		// line.
		xml.append("</samlp:StatusMessage>\n");
		return xml.toString();
	}

}
