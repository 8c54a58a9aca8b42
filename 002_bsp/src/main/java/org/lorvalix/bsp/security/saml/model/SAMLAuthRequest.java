/*
 * Builds an AuthnRequest for an identity provider and wraps it together with a relay state.
 * buildAuthnRequest fills and validates the request. The constructor then hands it to SAMLRequest,
 * so the inherited id, destination check and redirect encoding all work on the same object.
 */
package org.lorvalix.bsp.security.saml.model;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.exception.support.BuildAuthRequestErrorException;
import org.lorvalix.bsp.security.saml.core.AuthnRequest;
import org.lorvalix.bsp.security.utils.SAMLUtil;
import org.lorvalix.bsp.util.DateUtil;

/**
 * 用以登陆认证请求的格式，包括的范围有请求id,服务提供方，请求主体，身份验证策略判定等，
 * 具体作用是啦啊身份提供方对用户的身份进行验证
 * 
 *
 */
public class SAMLAuthRequest extends SAMLRequest {

	private static final Logger log = Logger.getLogger(SAMLAuthRequest.class);
	private final AuthnRequest request;
	private final String relayState;
	
	public AuthnRequest getAuthnRequest() {
		return request;
	}

	public String getRelayState() {
		return relayState;
	}

	public String getACS() {
		return request.getAssertionConsumerServiceURL();
	}

	public String getDestination() {
		return request.getDestination();
	}
	
	public boolean isForceAuthn(){
		
		return request.getForceAuthn();
	}
	
	public String getIssue(){
		return request.getIssuer().getValue();
	}
	
	public String getIssueInstant(){
		return request.getIssueInstant();
	}
	
	public String getProtocalBinding(){
		return request.getProtocolBinding();
	}
	
	/**
	 * setRequest is required so the base class methods see this request; getRelayState overrides
	 * the base null and supplies this relayState to the redirect URL.
	 */
	public SAMLAuthRequest(AuthnRequest request, String relayState) {
		super.setRequest(request);
		this.request = request;
		this.relayState = relayState;
	}

	
	/**
	 * AuthnRequest 实例生成
	 * 
	 * */
	public static SAMLAuthRequest buildAuthnRequest(String destination,String issuer,String protocolBinding,String relayState,String acsUrl,String idpEntityID){
		
		AuthnRequest request = null;
		
		try {
			request =  new AuthnRequest();
			request.setIssuer(SAMLUtil.createIssuer(issuer));
			request.setID(SAMLUtil.generateUUID());
			request.setForceAuthn(false);
			request.setIssueInstant(DateUtil.getCurrentDateTime());
			request.setProtocolBinding(protocolBinding);
			request.setDestination(destination);
			request.setAssertionConsumerServiceURL(acsUrl);
			
			// Validation runs before the IdP entity ID is set, so that field is not part of it.
			// Any failure in the block, including from validate, is rethrown as
			// BuildAuthRequestErrorException.
			request.validate(true);
			request.setIdpEntityID(idpEntityID);
		} catch (Exception e) {
			throw new BuildAuthRequestErrorException("Creating AuthnRequest Object error", e);
		}
		
		return new SAMLAuthRequest(request, relayState);
	}
}
