/*
 * Plain holder for a SAML endpoint's location, binding identifier and separate response location,
 * with getters and setters and no serialization or validation.
 */
package org.lorvalix.bsp.security.saml.core;

public class Endpoint {
  
  private String Location;

  private String Binding;

  private String ResponseLocation;
  
public String getResponseLocation() {
	return ResponseLocation;
}

public void setResponseLocation(String responseLocation) {
	ResponseLocation = responseLocation;
}

public String getLocation() {
	return Location;
}

public void setLocation(String location) {
	Location = location;
}

public String getBinding() {
	return Binding;
}

public void setBinding(String binding) {
	Binding = binding;
}
}
