/*
 * Holds a subject's confirmation data (source address, expiry time, answered request and recipient
 * URI) and renders it as a self-closing saml:SubjectConfirmationData element. Address,
 * NotOnOrAfter and InResponseTo are written only when set, in that order.
 */
package org.lorvalix.bsp.security.saml.core;

public class SubjectConfirmationData {
	// 验证此 Subject 的源的 IP 地址。
	private String Address;

	// 验证此 Subject 的在此时间后有效。
	private String NotOnOrAfter;

	// 接受收听者（通常是服务提供商的 Assertion Consumer 服务）的URI（必需属性）
	private String Recipient;

	private String InResponseTo;
	public String getInResponseTo() {
		return InResponseTo;
	}

	public void setInResponseTo(String inResponseTo) {
		InResponseTo = inResponseTo;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getNotOnOrAfter() {
		return NotOnOrAfter;
	}

	public void setNotOnOrAfter(String notOnOrAfter) {
		NotOnOrAfter = notOnOrAfter;
	}

	public String getRecipient() {
		return Recipient;
	}

	public void setRecipient(String recipient) {
		Recipient = recipient;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<saml:SubjectConfirmationData ");
		if (getAddress() != null) {sb.append("Address=\"");sb.append(getAddress());sb.append("\" ");}
		if (getNotOnOrAfter() != null) {sb.append("NotOnOrAfter=\"");sb.append(getNotOnOrAfter());sb.append("\" ");}
		if (getInResponseTo() != null) {sb.append("InResponseTo=\"");sb.append(getInResponseTo());sb.append("\" ");}
		// Recipient is always written last and has no closing space, since "/>" follows directly.
		// With only Recipient set, the output is <saml:SubjectConfirmationData Recipient="..."/>
		// and a newline. An unset Recipient appears as the text null.
		sb.append("Recipient=\"");sb.append(getRecipient());sb.append("\"");
		
		sb.append("/>\n");
		return sb.toString();
		}
}
