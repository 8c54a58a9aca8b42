/*
 * Holds a single Scope string for an attribute value, with no other state or rendering.
 */
package org.lorvalix.bsp.security.saml.core;

public class AttributeValue {
	private String Scope;

	public String getScope() {
		return Scope;
	}

	public void setScope(String value) {
		this.Scope = value;
	}

}
