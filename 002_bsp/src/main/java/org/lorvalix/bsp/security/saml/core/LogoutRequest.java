/*
 * Models a SAML logout request on top of Request. It adds session indexes, a reason, an expiry
 * time, an issue instant and the NameID of the subject being logged out. Its destination and
 * issuer accessors override Request's and use this class's own fields. For a LogoutRequest,
 * Request's same-named fields therefore stay unset, even when these values are read or written
 * through a Request reference.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * Title: LogoutRequest.java
 * </p>
 * 
 * 功能描述：登出请求协议
 *
 */
public class LogoutRequest extends Request {

	public LogoutRequest() {
	}

	public LogoutRequest(String tenentId) {
	}

	/**
	 * Starts as an empty list. Callers either add SessionIndex entries to the list returned by the
	 * getter or replace the whole list with setSessionIndexList.
	 */
	private List<SessionIndex> sessionIndexList = new ArrayList<SessionIndex>();

	private String reason;
	private String notOnOrAfter;
	private String IssueInstant;
	private String Destination;
	private Issuer issuer;
	private NameID nameID;

	public List<SessionIndex> getSessionIndexList() {
		return sessionIndexList;
	}

	public void setSessionIndexList(List<SessionIndex> sessionIndexList) {
		this.sessionIndexList = sessionIndexList;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getNotOnOrAfter() {
		return notOnOrAfter;
	}

	public void setNotOnOrAfter(String notOnOrAfter) {
		this.notOnOrAfter = notOnOrAfter;
	}

	public NameID getNameID() {
		return nameID;
	}

	public void setNameID(NameID nameID) {
		this.nameID = nameID;
	}

	public boolean validate(boolean checkAssertions) {
		return checkAssertions;
	}

	@Override
	public String toXmlString() {
		return null;
	}

	public String getIssueInstant() {
		return IssueInstant;
	}

	public void setIssueInstant(String issueInstant) {
		IssueInstant = issueInstant;
	}
	public String getDestination() {
		return Destination;
	}

	public void setDestination(String destination) {
		Destination = destination;
	}

	public Issuer getIssuer() {
		return issuer;
	}

	public void setIssuer(Issuer issuer) {
		this.issuer = issuer;
	}
}
