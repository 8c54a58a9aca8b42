/*
 * Holds an optional class reference and an optional declaration reference and renders them inside
 * a saml:AuthnContext element, class reference first. Either one is skipped when null, so with
 * neither set the output is an empty element followed by a newline.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * saml:AuthnContext
 *
 */
public class AuthnContext {
	/**
	 * URI for an unspecified authentication context class; nothing in this class refers to it, so
	 * callers use it when building a class reference.
	 */
	public static final String UNSPECIFIED_AUTHN_CTX = "urn:oasis:names:tc:SAML:2.0:ac:classes:unspecified";
	private AuthnContextClassRef authnContextClassRef;
	private AuthnContextDeclRef authnContextDeclRef;
	
	public AuthnContextDeclRef getAuthnContextDeclRef() {
		return authnContextDeclRef;
	}

	public void setAuthnContextDeclRef(AuthnContextDeclRef authnContextDeclRef) {
		this.authnContextDeclRef = authnContextDeclRef;
	}

	public AuthnContextClassRef getAuthnContextClassRef() {
		return authnContextClassRef;
	}

	public void setAuthnContextClassRef(AuthnContextClassRef authnContextClassRef) {
		this.authnContextClassRef = authnContextClassRef;
	}

	public String toXmlString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<saml:AuthnContext>");
		if(authnContextClassRef!=null){																		// saml:AuthnContextClassRef
			xml.append(authnContextClassRef.toXmlString());
		}
		if(authnContextDeclRef!=null){ 
			xml.append(authnContextDeclRef.toXmlString());
		}
		xml.append("</saml:AuthnContext>\n");
		return xml.toString();
	}

}
