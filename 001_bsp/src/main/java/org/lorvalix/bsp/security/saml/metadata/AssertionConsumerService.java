/*
 * Holds the binding, location, index and default flag of one md:AssertionConsumerService metadata
 * entry.
 */
package org.lorvalix.bsp.security.saml.metadata;

/**
 * md:AssertionConsumerService
 */
public class AssertionConsumerService {

	private String Binding;
	private String Location;
	private Integer index;
	/**
	 * isDefault is a primitive and reads false until set, while index is an Integer and stays
	 * null.
	 */
	private boolean isDefault;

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

	public void setIndex(Integer index) {
		this.index = index;
	}

	public void setIsDefault(boolean isDefault) {
		this.isDefault = isDefault;
	}

}
