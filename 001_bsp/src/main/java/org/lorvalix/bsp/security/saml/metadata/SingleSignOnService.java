/*
 * Carries one IDP single sign-on endpoint, with its binding and location copied verbatim from the
 * metadata attributes.
 */
package org.lorvalix.bsp.security.saml.metadata;

public class SingleSignOnService {

	private String Binding;
	private String Location;
	
	public String getBinding() {
		return Binding;
	}
	public void setBinding(String binding) {
		Binding = binding;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	
	
}
