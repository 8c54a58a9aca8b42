/*
 * Holds a name identifier's value and format and renders them as a saml:NameID element, always
 * writing the Format attribute.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * saml:NameID
 */
public class NameID {
    /**
     * Defaults to the entity format URI, so the Format attribute has a value unless a caller sets
     * it to null; ENCRYPTED is the other format this class names.
     */
    private String Format = "urn:oasis:names:tc:SAML:2.0:nameid-format:entity";
    private String value;

    public static final String ENCRYPTED = "urn:oasis:names:tc:SAML:2.0:nameid-format:encrypted";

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
        xml.append("<saml:NameID ");
        xml.append("Format=\"");
        xml.append(getFormat());
        xml.append("\">");
        xml.append(value);
        xml.append("</saml:NameID>\n");
        return xml.toString();
    }

}
