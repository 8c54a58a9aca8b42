/*
 * Holds one text value and writes it out as a saml:AuthnContextDeclRef element.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * saml:AuthnContextDeclRef
 */
public class AuthnContextDeclRef {
	private String value;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toXmlString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<saml:AuthnContextDeclRef>");
		// The value is appended exactly as given, and a null value appears as the text null.
		xml.append(value);
		xml.append("</saml:AuthnContextDeclRef>");
		return xml.toString();
	}

}
