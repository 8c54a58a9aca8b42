/*
 * Extends Response with logout data: session indexes, a consent value, a version that defaults to
 * 2.0 and an InResponseTo reference. Its getVersion, getInResponseTo and setInResponseTo use this
 * class's own fields and hide Response's same-named ones. XML serialization is inherited unchanged
 * from Response.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * Title: LogoutResponse.java
 * </p>
 * 
 * 功能描述：登出响应协议
 *
 */
public class LogoutResponse extends Response {

	private List<SessionIndex> sessionIndexList = new ArrayList<SessionIndex>();
	private String Version = "2.0";
	private String Consent;
	private String InResponseTo;

	public String getInResponseTo() {
		return InResponseTo;
	}

	public void setInResponseTo(String inResponseTo) {
		InResponseTo = inResponseTo;
	}

	public String getConsent() {
		return Consent;
	}

	public void setConsent(String consent) {
		Consent = consent;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

	public List<SessionIndex> getSessionIndexList() {
		return sessionIndexList;
	}

	public void setSessionIndexList(List<SessionIndex> sessionIndexList) {
		this.sessionIndexList = sessionIndexList;
	}

	public boolean validate(boolean checkAssertions) {
		return true;
	}

}
