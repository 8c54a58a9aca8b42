/*
 * Extends LoginContext with the RelayState and AuthnRequest received from the service provider.
 * The request is needed to answer after login.
 */
package org.lorvalix.bsp.security.idp.authen;

import org.lorvalix.bsp.security.saml.core.AuthnRequest;

/**
 * SAML 2.0单点登录的登录上下文：保存服务提供方的认证请求和RelayState
 */
public class Saml2LoginContext extends LoginContext {

	private final String relayState;

	private final AuthnRequest request;

	/**
	 * Both added values are final, so they are set once here.
	 */
	public Saml2LoginContext(String relyingPartyId, String relayState, AuthnRequest request) {
		super(relyingPartyId);
		this.relayState = relayState;
		this.request = request;
	}

	public String getRelayState() {
		return relayState;
	}

	public AuthnRequest getRequest() {
		return request;
	}
}
