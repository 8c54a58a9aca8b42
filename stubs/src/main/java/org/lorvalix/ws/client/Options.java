/*
 * Stand-in for the web-service engine's client Options (the maker's framework is not available).
 */
package org.lorvalix.ws.client;

import org.lorvalix.ws.addressing.EndpointReference;

/**
 * The settings of a call: where it goes, its SOAP action, and the user it is made for.
 */
public class Options {
	private EndpointReference to;

	private String action;

	private String userName;

	public EndpointReference getTo() {
		return to;
	}

	public void setTo(EndpointReference to) {
		this.to = to;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
