/*
 * Models a SAML 2.0 protocol Response and serializes it into a complete XML document string.
 * Callers set the destination, issue instant and optional ID, InResponseTo, issuer, assertions and
 * status, then call toXmlString. It writes the XML declaration and the samlp element with its
 * namespace and attributes. It then appends the issuer, each assertion in list order and the
 * status, each produced by that object's own toXmlString.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * Title: Response.java
 * </p>
 * 
 * 功能描述：响应协议模型
 *
 */
public class Response {
	private String Destination;
	private String IssueInstant;	
	private String Version = "2.0";
	private Status status;
	private Issuer issuer;
	private String ID;
	private String InResponseTo;

	/**
	 * Starts empty so toXmlString can test isEmpty directly; the setter must not be given null.
	 */
	private List<Assertion> assertionList = new ArrayList<Assertion>();
	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public List<Assertion> getAssertionList() {
		return assertionList;
	}
	
	public void setAssertionList(List<Assertion> assertionList) {
		this.assertionList = assertionList;
	}
	
	public String getDestination() {
		return Destination;
	}

	public String getIssueInstant() {
		return IssueInstant;
	}

	public String getVersion() {
		return Version;
	}

	public void setIssueInstant(String issueInstant) {
		IssueInstant = issueInstant;
	}

	public Issuer getIssuer() {
		return issuer;
	}

	public void setIssuer(Issuer issuer) {
		this.issuer = issuer;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append("<samlp:Response ");
		// 添加协议命名空间
		sb.append("xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ");
		// 添加目的地
		sb.append("Destination=\"");
		// Destination and IssueInstant are always emitted, so both should be set before
		// serializing; an unset one is appended as the text null.
		sb.append(getDestination());
		sb.append("\" ");
		// 添加断言时间
		sb.append("IssueInstant=\"");
		sb.append(getIssueInstant());
		sb.append("\" ");

		// ID and InResponseTo appear only when non-null, so a response that answers no request
		// simply omits InResponseTo.
		if (getID() != null) {
			sb.append("ID=\"");
			sb.append(getID());
			sb.append("\" ");
		}
		if (getInResponseTo() != null) {
			sb.append("InResponseTo=\"");
			sb.append(getInResponseTo());
			sb.append("\" ");
		}
		// The start tag is closed here. The children then follow in the fixed order issuer,
		// assertions, status, and each one is skipped when it is null or empty.
		sb.append("Version=\"2.0\"");
		sb.append(">\n");
		// 添加签发者
		if(getIssuer()!=null){
			sb.append(getIssuer().toXmlString());
		}
		// 添加断言
		if (!assertionList.isEmpty()) {
			for (int i = 0; i < assertionList.size(); i++) {
				sb.append(assertionList.get(i).toXmlString());
			}
		}
		// 添加认证状态
		if (getStatus() != null) {
			sb.append(getStatus().toXmlString());
		}

		sb.append("</samlp:Response>");
		return sb.toString();
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public void setDestination(String destination) {
		Destination = destination;
	}

	public String getInResponseTo() {
		return InResponseTo;
	}

	public void setInResponseTo(String inResponseTo) {
		InResponseTo = inResponseTo;
	}

	
}
