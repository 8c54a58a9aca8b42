/*
 * Models the authentication context that a requester asks for: a list of class references, a list
 * of declaration references and a comparison setting. UNSPECIFIED_AUTHN_CTX is a ready constant
 * for the unspecified context class.
 */
package org.lorvalix.bsp.security.saml.core;

import java.util.ArrayList;
import java.util.List;

public class RequestedAuthnContext {
	public static final String UNSPECIFIED_AUTHN_CTX = "urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified";
	/**
	 * Both reference lists start empty, so their getters return null only if a setter stores null.
	 */
	private List<AuthnContextClassRef> authnContextClassRefList = new ArrayList<AuthnContextClassRef>();
	private List<AuthnContextDeclRef> authnContextDeclRefList = new ArrayList<AuthnContextDeclRef>();
	/**
	 * Has no default value and stays null until setComparison is called.
	 */
	private AuthnContextComparisonTypeEnumeration comparison;

	public List<AuthnContextClassRef> getAuthnContextClassRefList() {
		return authnContextClassRefList;
	}

	public AuthnContextComparisonTypeEnumeration getComparison() {
		return comparison;
	}

	public void setComparison(AuthnContextComparisonTypeEnumeration comparison) {
		this.comparison = comparison;
	}

	public void setAuthnContextClassRefList(
			List<AuthnContextClassRef> authnContextClassRefList) {
		this.authnContextClassRefList = authnContextClassRefList;
	}

	public List<AuthnContextDeclRef> getAuthnContextDeclRefList() {
		return authnContextDeclRefList;
	}

	public void setAuthnContextDeclRefList(
			List<AuthnContextDeclRef> authnContextDeclRefList) {
		this.authnContextDeclRefList = authnContextDeclRefList;
	}

	public String toXmlString() {
		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}
}
