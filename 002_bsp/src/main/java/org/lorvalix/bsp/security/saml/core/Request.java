/*
 * Base model for SAML protocol requests. It holds the request ID, destination, issuer and a
 * version that defaults to 2.0.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * 
 * <p>
 * Title: Request.java
 * </p>
 * 
 * 功能描述：请求协议模型
 *
 */
public class Request {
	private String ID;
	private String Destination;
	private String Version = "2.0";
	private Issuer issuer;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	/**
	 * Produces no markup here and returns null. Subclasses such as LogoutRequest override it.
	 */
	public String toXmlString() {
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

	public void setIssuer(Issuer issuer) {
		this.issuer = issuer;
	}

	public String getVersion() {
		return Version;
	}

	public void setVersion(String version) {
		Version = version;
	}

}
