/*
 * Stand-in for the web-service engine's EndpointReference (the maker's framework is not available).
 */
package org.lorvalix.ws.addressing;

/**
 * The address a message is sent to.
 */
public class EndpointReference {
	private final String address;

	public EndpointReference(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
