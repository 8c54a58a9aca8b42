/*
 * Base class for SAML protocol requests, holding the ID, destination, issuer and version that
 * subclasses share. Its toXmlString returns null, and AuthnRequest and LogoutRequest each override
 * it to render themselves.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * samlp:Request
 */
public class Request {
	private String ID;
	private String Destination;
	private Issuer issuer;
	private String Version = "2.0";
	
	public String getID() {
		return ID;
	}

	public void setID(String value) {
		this.ID = value;
	}

	public String toXmlString(){
		return null;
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

	public void setIssuer(Issuer value) {
		this.issuer = value;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String value) {
		this.Version = value;
	}
	
}
