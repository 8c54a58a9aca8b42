/*
 * Holds one text value and writes it out as a saml:AuthnContextClassRef element.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * saml:AuthnContextClassRef
 */
public class AuthnContextClassRef {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toXmlString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<saml:AuthnContextClassRef>");
		// The value is appended exactly as given, and a null value appears as the text null.
		xml.append(value);
		xml.append("</saml:AuthnContextClassRef>");
		return xml.toString();
	}

}
