/*
 * Holds the fields of a SAML 2.0 authentication request and turns them into a samlp:AuthnRequest
 * XML document. Callers fill the object through its setters, then call toXmlString. That method
 * reads each value back through the getters, including ID, destination and issuer from Request,
 * and writes them as attributes and child elements in a fixed order.
 */
package org.lorvalix.bsp.security.saml.core;

/**
 * samlp:AuthnRequest
 */
public class AuthnRequest extends Request {
	private String AssertionConsumerServiceURL;
	private boolean forceAuthn;
	private String IssueInstant;
	private String ProtocolBinding;
	private String idpEntityID;
	/**
	 * Read directly by toXmlString as the IsPassive attribute; as a primitive it defaults to
	 * false, so an unset flag is written as IsPassive="false".
	 */
	private boolean isPassive;	
	/**
	 * Optional; while null, toXmlString writes no requested-context child element.
	 */
	private RequestedAuthnContext requestedAuthnContext;	
	
	public RequestedAuthnContext getRequestedAuthnContext() {
		return requestedAuthnContext;
	}

	public void setRequestedAuthnContext(RequestedAuthnContext requestAuthnContext) {
		this.requestedAuthnContext = requestAuthnContext;
	}

	public String getAssertionConsumerServiceURL() {
		return AssertionConsumerServiceURL;
	}

	public void setAssertionConsumerServiceURL(String value) {
		this.AssertionConsumerServiceURL = value;
	}

	public boolean getForceAuthn() {
		return forceAuthn;
	}

	public void setForceAuthn(boolean value) {
		this.forceAuthn = value;
	}

	public String getIssueInstant() {
		return IssueInstant;
	}

	public void setIssueInstant(String value) {
		this.IssueInstant = value;
	}

	public String getProtocolBinding() {
		return ProtocolBinding;
	}

	public void setProtocolBinding(String protocolBinding) {
		ProtocolBinding = protocolBinding;
	}

	public String getIdpEntityID() {
		return idpEntityID;
	}

	public void setIdpEntityID(String idpEntityID) {
		this.idpEntityID = idpEntityID;
	}

	public boolean validate(boolean checkTime) {
		return true;
	}
	
	@Override
	public String toXmlString() {
		StringBuffer xml = new StringBuffer();
		xml.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		// Only ID is optional among the attributes; every other attribute is written on each call,
		// and booleans appear as true or false.
		xml.append("<samlp:AuthnRequest ");
		xml.append("xmlns:samlp=\"urn:oasis:names:tc:SAML:2.0:protocol\" ");
		xml.append("AssertionConsumerServiceURL=\"");xml.append(getAssertionConsumerServiceURL());xml.append("\" ");
		xml.append("Destination=\"");xml.append(getDestination());xml.append("\" ");
		// A null ID drops the whole ID attribute rather than writing an empty one.
		if(getID()!=null){
			xml.append("ID=\"");xml.append(getID());xml.append("\" ");
		}
		xml.append("IdpEntityID=\"");xml.append(getIdpEntityID());xml.append("\" ");
		xml.append("ForceAuthn=\"");xml.append(getForceAuthn());xml.append("\" ");
		xml.append("IssueInstant=\"");xml.append(getIssueInstant());xml.append("\" ");
		xml.append("ProtocolBinding=\"");xml.append(getProtocolBinding());xml.append("\" ");
		xml.append("IsPassive=\"");xml.append(isPassive);xml.append("\" ");
		xml.append("Version=\"");xml.append("2.0");xml.append("\"");
		xml.append(">");
		// Children always come in this order: Issuer first, then RequestedAuthnContext, each only
		// when set and each rendered by its own toXmlString.
		if(getIssuer()!=null){
			xml.append(getIssuer().toXmlString());
		}
		if(getRequestedAuthnContext()!=null){
			xml.append(getRequestedAuthnContext().toXmlString());
		}
		xml.append("</samlp:AuthnRequest>");
		return xml.toString();
	}

	public boolean isPassive() {
		return isPassive;
	}

	public void setPassive(boolean isPassive) {
		this.isPassive = isPassive;
	}

}
