/*
 * Models a SAML NameID as a format URI, defaulting to the entity format, plus a value, rendered by
 * toXmlString as one saml:NameID element ending in a newline. Only the value goes through
 * escapeXml; the format is written as stored.
 */
package org.lorvalix.bsp.security.saml.core;

public class NameID {
	private String Format = "urn:oasis:names:tc:SAML:2.0:nameid-format:entity";

	private String value;

	public static final String ENCRYPTED = "urn:oasis:names:tc:SAML:2.0:nameid-format:encrypted";

	public String getFormat() {
		return Format;
	}

	public void setFormat(String format) {
		Format = format;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<saml:NameID ");
		sb.append("Format=\"");
		sb.append(getFormat());
		sb.append("\">");
		sb.append(escapeXml(value));
		sb.append("</saml:NameID>\n");
		return sb.toString();
	}

	/**
	 * Replaces the five XML special characters with entity references, so a<b&c becomes
	 * a&lt;b&amp;c; null returns null, which StringBuffer.append writes as the text null.
	 */
	private static String escapeXml(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': out.append("&amp;"); break;
			case '<': out.append("&lt;"); break;
			case '>': out.append("&gt;"); break;
			case '"': out.append("&quot;"); break;
			case '\'': out.append("&apos;"); break;
			default: out.append(c);
			}
		}
		return out.toString();
	}
}
