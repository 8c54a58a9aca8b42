/*
 * Immutable holder for the raw XML of a SOAP reply.
 */
package org.lorvalix.bsp.security.idp.logout;

/**
 * SOAP应答的信封
 */
public class Envelope {

	/** 信封的XML */
	private final String xml;

	public Envelope(String xml) {
		this.xml = xml;
	}

	public String getXml() {
		return xml;
	}
}
