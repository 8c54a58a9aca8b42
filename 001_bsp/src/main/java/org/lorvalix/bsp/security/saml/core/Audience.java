/*
 * Holds one audience string and renders it as a samlp:Audience element.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * samlp:Audience
 *
 */
public class Audience {
	/**
	 * toXmlString writes only value; AudienceURI is kept for callers and never appears in the
	 * output.
	 */
	private String AudienceURI;
	private String value;
	
	public String getAudienceURI() {
        return AudienceURI;
    }

    public void setAudienceURI(String value) {
        this.AudienceURI = value;
    }

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toXmlString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<samlp:Audience>");
		xml.append(value);
		xml.append("</samlp:Audience>\n");
		return xml.toString();
	}
	
}
