/*
 * Mutable holder for one logout: the session index to end, and the relying party that asked for
 * it, left null when the logout did not come from one.
 */
package org.lorvalix.bsp.security.idp.logout;

public class SLORequest {

	private String sessionIndex;
	private String relayParty;
	public String getRelayParty() {
		return relayParty;
	}
	public void setRelayParty(String relayParty) {
		this.relayParty = relayParty;
	}
	public String getSessionIndex() {
		return sessionIndex;
	}
	public void setSessionIndex(String sessionIndex) {
		this.sessionIndex = sessionIndex;
	}

	
	
	
}
