/*
 * Holds a subject's locality address and renders it as a self-closing saml:SubjectLocality element
 * with that single Address attribute.
 */
package org.lorvalix.bsp.security.saml.core;

public class SubjectLocality {
	private String Address;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<saml:SubjectLocality ");
		sb.append("Address=\"");sb.append(Address);sb.append("\"");	
		sb.append("/>\n");
		return sb.toString();
		}
}
