/*
 * Holds an issuer's value and optional format and renders them as a saml:Issuer element that
 * declares the assertion namespace.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * saml:Issuer
 */
public class Issuer {
    private String Format;
    private String value;

    /**
     * Entity name-format URI that callers can pass to setFormat.
     */
    public static final String ENTITY = "urn:oasis:names:tc:SAML:2.0:nameid-format:entity";

    public String getFormat() {
        return Format;
    }

    public void setFormat(String value) {
        this.Format = value;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toXmlString() {
        StringBuffer xml = new StringBuffer();
        xml.append("<saml:Issuer ");
        xml.append("xmlns:saml=\"urn:oasis:names:tc:SAML:2.0:assertion\" ");
        // The Format attribute is left out entirely when no format is set, while the value is
        // always written between the tags.
        if (Format != null) {
            xml.append("Format=\"");
            xml.append(getFormat());
            xml.append("\"");
        }
        xml.append(">");
        xml.append(getValue());
        xml.append("</saml:Issuer>\n");
        return xml.toString();
    }

}
