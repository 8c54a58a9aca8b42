/*
 * Holds what parsing an SP descriptor element yields: two signing flags, a protocol string and
 * three service lists that the parser fills by adding to the lists the getters return.
 */
package org.lorvalix.bsp.security.saml.metadata;

import java.util.ArrayList;
import java.util.List;

public class SPSSODescriptor {

	/**
	 * Defaults to false; the parser sets it true only for the exact attribute text "true".
	 */
	private boolean AuthnRequestsSigned;

	private boolean WantAssertionsSigned;

	private String protocolSupportEnumeration;

	/**
	 * The lists start empty and non-null so the parser can add to them directly. A setter swaps in
	 * a new list, after which references taken earlier from the getter no longer reach this
	 * descriptor.
	 */
	private List<ArtifactResolutionService> artifactResolutionServiceList = new ArrayList<ArtifactResolutionService>();

	private List<SingleLogoutService> singleLogoutServiceList = new ArrayList<SingleLogoutService>();

	private List<AssertionConsumerService> assertionConsumerServiceList = new ArrayList<AssertionConsumerService>();

	public boolean getAuthnRequestsSigned() {
		return AuthnRequestsSigned;
	}

	public void setAuthnRequestsSigned(boolean authnRequestsSigned) {
		AuthnRequestsSigned = authnRequestsSigned;
	}

	public boolean getWantAssertionsSigned() {
		return WantAssertionsSigned;
	}

	public String getProtocolSupportEnumeration() {
		return protocolSupportEnumeration;
	}

	public void setProtocolSupportEnumeration(String protocolSupportEnumeration) {
		this.protocolSupportEnumeration = protocolSupportEnumeration;
	}

	public void setWantAssertionsSigned(boolean wantAssertionsSigned) {
		WantAssertionsSigned = wantAssertionsSigned;
	}

	public List<SingleLogoutService> getSingleLogoutServiceList() {
		return singleLogoutServiceList;
	}

	public void setSingleLogoutServiceList(
			List<SingleLogoutService> singleLogoutServiceList) {
		this.singleLogoutServiceList = singleLogoutServiceList;
	}

	public List<ArtifactResolutionService> getArtifactResolutionServiceList() {
		return artifactResolutionServiceList;
	}

	public void setArtifactResolutionServiceList(
			List<ArtifactResolutionService> artifactResolutionServiceList) {
		this.artifactResolutionServiceList = artifactResolutionServiceList;
	}

	public List<AssertionConsumerService> getAssertionConsumerServiceList() {
		return assertionConsumerServiceList;
	}

	public void setAssertionConsumerServiceList(
			List<AssertionConsumerService> assertionConsumerServiceList) {
		this.assertionConsumerServiceList = assertionConsumerServiceList;
	}


}
