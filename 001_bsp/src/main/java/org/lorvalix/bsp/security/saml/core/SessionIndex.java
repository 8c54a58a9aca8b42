/*
 * Holds a single session index string behind a getter and setter, with no other behaviour.
 */
package org.lorvalix.bsp.security.saml.core;

public class SessionIndex {
	
	private String sessionIndex;

	public String getSessionIndex() {
		return sessionIndex;
	}

	public void setSessionIndex(String sessionIndex) {
		this.sessionIndex = sessionIndex;
	}
	
}
