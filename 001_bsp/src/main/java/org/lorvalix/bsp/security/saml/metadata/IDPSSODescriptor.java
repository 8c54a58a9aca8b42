/*
 * Holds the IdP side of an entity's SSO metadata. It stores whether signed authentication requests
 * are wanted, the supported protocol, the lists of sign-on, logout and artifact resolution
 * endpoints, and the name ID formats. Metadata walks these endpoint lists to look up locations by
 * binding. Each list starts empty and its getter returns the live list, so a parser can fill it
 * with add calls instead of the setters.
 */
package org.lorvalix.bsp.security.saml.metadata;

import java.util.ArrayList;
import java.util.List;

public class IDPSSODescriptor {
	private boolean WantAuthnRequestsSigned;
	/**
	 * Defaults to the SAML 2.0 protocol namespace until setProtocolSupportEnumeration replaces it.
	 */
	private String protocolSupportEnumeration = "urn:oasis:names:tc:SAML:2.0:protocol";
	/**
	 * Starting empty lets the lookup loops in Metadata run with no entries and return their
	 * no-match result. A list set to null makes those loops throw NullPointerException.
	 */
	private List<SingleSignOnService> singleSignOnServiceList = new ArrayList<SingleSignOnService>();
	private List<SingleLogoutService> singleLogoutServiceList = new ArrayList<SingleLogoutService>();
	private List<NameIDFormat> nameIDFormatList = new ArrayList<NameIDFormat>();
	private List<ArtifactResolutionService> artifactResolutionServiceList = new ArrayList<ArtifactResolutionService>();
	
	public IDPSSODescriptor(){
		// Signed authentication requests count as not wanted until
		// setWantAuthnRequestsSigned(true) is called.
		WantAuthnRequestsSigned = false;
	}
	
	public boolean getWantAuthnRequestsSigned()
	{
		return WantAuthnRequestsSigned;
	}
	public List<ArtifactResolutionService> getArtifactResolutionServiceList() {
		return artifactResolutionServiceList;
	}

	public void setArtifactResolutionServiceList(
			List<ArtifactResolutionService> artifactResolutionServiceList) {
		this.artifactResolutionServiceList = artifactResolutionServiceList;
	}

	public void setWantAuthnRequestsSigned(boolean newWantSigned){
		this.WantAuthnRequestsSigned = newWantSigned;
	}
	public List<SingleSignOnService> getSingleSignOnServiceList() {
		return singleSignOnServiceList;
	}
	public void setSingleSignOnServiceList(
			List<SingleSignOnService> singleSignOnServiceList) {
		this.singleSignOnServiceList = singleSignOnServiceList;
	}
	public String getProtocolSupportEnumeration() {
		return protocolSupportEnumeration;
	}
	public void setProtocolSupportEnumeration(String protocolSupportEnumeration) {
		this.protocolSupportEnumeration = protocolSupportEnumeration;
	}
	public List<NameIDFormat> getNameIDFormatList() {
		return nameIDFormatList;
	}
	public void setNameIDFormatList(List<NameIDFormat> nameIDFormatList) {
		this.nameIDFormatList = nameIDFormatList;
	}
	public List<SingleLogoutService> getSingleLogoutServiceList() {
		return singleLogoutServiceList;
	}
	public void setSingleLogoutServiceList(
			List<SingleLogoutService> singleLogoutServiceList) {
		this.singleLogoutServiceList = singleLogoutServiceList;
	}

}
