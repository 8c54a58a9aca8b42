/*
 * Keeps the string form of a context object, with null stored as an empty string. Equality depends
 * on that string alone. The constructor calls the hook doPopulateAdditionalInformation, which is
 * empty here; a subclass override runs before the subclass's own field initializers.
 */
package org.lorvalix.bsp.security.ui;

import java.io.Serializable;

/**
 * 认证细节抽象类
 * 
 */
public class AuthenticationDetails implements Serializable {

	private String context;
	
	public AuthenticationDetails(final Object context) {
		this.context = context == null ? "" : context.toString();
		this.doPopulateAdditionalInformation(context);
	}
	
	/**
	 * Always throws, so every subclass must go through the one-argument constructor.
	 */
	protected AuthenticationDetails() {
		throw new IllegalArgumentException("Cannot use default constructor");
	}
	
	protected void doPopulateAdditionalInformation(Object context) {
	}
	
	/**
	 * Any AuthenticationDetails, subclasses included, with the same context string counts as
	 * equal; extra subclass state is ignored.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof AuthenticationDetails) {
			AuthenticationDetails rhs = (AuthenticationDetails) obj;
			if (context == null && rhs.getContext() != null) {
				return false;
			}
			if (context != null && rhs.getContext() == null) {
				return false;
			}
			if (context != null) {
				if (!context.equals(rhs.getContext())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public String getContext() {
		return context;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString() + ": ");
		sb.append("Context: " + this.getContext());
		return sb.toString();
	}
	
}
