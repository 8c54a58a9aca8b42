/*
 * Holds the text content of one md:NameIDFormat metadata element.
 */
package org.lorvalix.bsp.security.saml.metadata;

/**
 * md:NameIDFormat
 */
public class NameIDFormat {

	private String content;

	public void setContent(String content) {
		this.content = content;
	}

}
