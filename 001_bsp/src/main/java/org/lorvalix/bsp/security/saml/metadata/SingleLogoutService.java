/*
 * Carries one single logout endpoint as read from metadata: binding, location, response location,
 * and an index kept as unparsed text. SPMetadata returns the response location when asked for a
 * logout URL.
 */
package org.lorvalix.bsp.security.saml.metadata;

public class SingleLogoutService {
	private String Binding;
	private String Location;
	private String index;
	private String ResponseLocation;
	
	
	
	public String getBinding() {
		return Binding;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	public String getIndex() {
		return index;
	}
	public void setIndex(String index) {
		this.index = index;
	}
	public String getResponseLocation() {
		return ResponseLocation;
	}
	public void setResponseLocation(String responseLocation) {
		ResponseLocation = responseLocation;
	}
	public void setBinding(String binding) {
		Binding = binding;
	}
	

}
