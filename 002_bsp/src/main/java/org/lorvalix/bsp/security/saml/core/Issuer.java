/*
 * Carries an issuer value and an optional format, and renders them as a saml:Issuer element that
 * declares the assertion namespace.
 */
package org.lorvalix.bsp.security.saml.core;

public class Issuer {
private String Format;
private String value;
public static final String ENTITY =  "urn:oasis:names:tc:SAML:2.0:nameid-format:entity";
public String getFormat() {
	return Format;
}
public void setFormat(String format) {
	this.Format = format;
}
public String getValue() {
	return value;
}
public void setValue(String value) {
	this.value = value;
}

public String toXmlString() {
	StringBuffer sb = new StringBuffer();
	sb.append("<saml:Issuer ");
	sb.append("xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ");
	// The Format attribute is left out entirely when no format was set. The value is written as
	// element text, followed by a newline.
	if(Format!=null){
		sb.append("Format=\"");sb.append(getFormat());sb.append("\"");
	}
	sb.append(">");
	sb.append(getValue());
	sb.append("</saml:Issuer>\n");
	return sb.toString();
	}
}
