/*
 * Pairs a confirmation method, defaulting to the bearer method, with optional confirmation data.
 * It renders a saml:SubjectConfirmation element that wraps that data.
 */
package org.lorvalix.bsp.security.saml.core;

public class SubjectConfirmation {
	// 属性
	private String Method="urn:oasis:names:tc:SAML:2.0:cm:bearer";
	// subject的验证信息
	private SubjectConfirmationData subjectConfirmationData;

	public String getMethod() {
		return Method;
	}

	public SubjectConfirmationData getSubjectConfirmationData() {
		return subjectConfirmationData;
	}

	public void setSubjectConfirmationData(
			SubjectConfirmationData subjectConfirmationData) {
		this.subjectConfirmationData = subjectConfirmationData;
	}

	public void setMethod(String method) {
		Method = method;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<saml:SubjectConfirmation ");
		sb.append("Method=\"");
		sb.append(getMethod());
		sb.append("\">");
		
		// With no data, the element has nothing between its tags. Its closing tag is not followed
		// by a newline.
		if(subjectConfirmationData!=null){
			sb.append(subjectConfirmationData.toXmlString());
		}
		
		sb.append("</saml:SubjectConfirmation>");
		return sb.toString();
		}
}
