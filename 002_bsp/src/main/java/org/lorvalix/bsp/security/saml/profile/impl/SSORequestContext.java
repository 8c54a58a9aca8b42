/*
 * Mutable holder for the data of one single sign-on exchange, passed from step to step. The
 * handler base class reads the principal name, the peer and local entity IDs, the inbound request
 * and the servlet request from it. It writes the selected peer endpoint and, on failure, the
 * failure status back into it. The class only stores and returns values and does no checking or
 * synchronization of its own.
 */
package org.lorvalix.bsp.security.saml.profile.impl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.bsp.security.idp.authen.Saml2LoginContext;
import org.lorvalix.bsp.security.saml.core.AuthnRequest;
import org.lorvalix.bsp.security.saml.core.Endpoint;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.core.Status;

/**
 * 一次IdP单点登录交互的上下文：入站请求、出站响应、双方实体及登录信息
 */
public class SSORequestContext {

	/**
	 * Login information for this exchange; it is only stored and returned here.
	 */
	private Saml2LoginContext loginContext;

	/**
	 * buildResponse reads the client's remote address from this request.
	 */
	private HttpServletRequest servletRequest;

	private HttpServletResponse servletResponse;

	/** 入站消息的传输（HTTP请求） */
	private HttpServletRequest inboundMessageTransport;

	/** 出站消息的传输（HTTP响应） */
	private HttpServletResponse outboundMessageTransport;

	private String inboundSAMLProtocol;

	/**
	 * The incoming authentication request; its ID becomes the response's InResponseTo.
	 */
	private AuthnRequest inboundSAMLMessage;

	/** 入站消息的发送方，即服务提供方实体ID */
	private String inboundMessageIssuer;

	/**
	 * The response to send; getOutboundMessage returns the same object.
	 */
	private Response outboundSAMLMessage;

	private String outboundSAMLMessageId;

	private String outboundSAMLMessageIssueInstant;

	/** 对端（服务提供方）实体ID */
	private String peerEntityId;

	/** 本端（身份提供方）实体ID */
	private String localEntityId;

	/** 对端接收响应的端点 */
	private Endpoint peerEntityEndpoint;

	/**
	 * Relay state kept for the exchange; it is only stored and returned here.
	 */
	private String relayState;

	/** 断言的主体名称 */
	private String principalName;

	/** 构建响应失败时应答的状态 */
	private Status failureStatus;

	public Saml2LoginContext getLoginContext() {
		return loginContext;
	}

	public void setLoginContext(Saml2LoginContext loginContext) {
		this.loginContext = loginContext;
	}

	public HttpServletRequest getServletRequest() {
		return servletRequest;
	}

	public void setServletRequest(HttpServletRequest servletRequest) {
		this.servletRequest = servletRequest;
	}

	public HttpServletResponse getServletResponse() {
		return servletResponse;
	}

	public void setServletResponse(HttpServletResponse servletResponse) {
		this.servletResponse = servletResponse;
	}

	public void setInboundMessageTransport(HttpServletRequest inboundMessageTransport) {
		this.inboundMessageTransport = inboundMessageTransport;
	}

	public HttpServletResponse getOutboundMessageTransport() {
		return outboundMessageTransport;
	}

	public void setOutboundMessageTransport(HttpServletResponse outboundMessageTransport) {
		this.outboundMessageTransport = outboundMessageTransport;
	}

	public void setInboundSAMLProtocol(String inboundSAMLProtocol) {
		this.inboundSAMLProtocol = inboundSAMLProtocol;
	}

	public AuthnRequest getInboundSAMLMessage() {
		return inboundSAMLMessage;
	}

	public void setInboundSAMLMessage(AuthnRequest inboundSAMLMessage) {
		this.inboundSAMLMessage = inboundSAMLMessage;
	}

	public String getInboundMessageIssuer() {
		return inboundMessageIssuer;
	}

	public void setInboundMessageIssuer(String inboundMessageIssuer) {
		this.inboundMessageIssuer = inboundMessageIssuer;
	}

	/**
	 * 出站消息：HTTP绑定下即出站的SAML消息
	 * 
	 * @return 出站消息
	 */
	public Object getOutboundMessage() {
		// Returns the same field as getOutboundSAMLMessage, typed as Object.
		return outboundSAMLMessage;
	}

	public Response getOutboundSAMLMessage() {
		return outboundSAMLMessage;
	}

	public void setOutboundSAMLMessage(Response outboundSAMLMessage) {
		this.outboundSAMLMessage = outboundSAMLMessage;
	}

	public void setOutboundSAMLMessageId(String outboundSAMLMessageId) {
		this.outboundSAMLMessageId = outboundSAMLMessageId;
	}

	public void setOutboundSAMLMessageIssueInstant(String outboundSAMLMessageIssueInstant) {
		this.outboundSAMLMessageIssueInstant = outboundSAMLMessageIssueInstant;
	}

	public String getPeerEntityId() {
		return peerEntityId;
	}

	/**
	 * Also used by buildResponse as the assertion's audience and in its error message.
	 */
	public void setPeerEntityId(String peerEntityId) {
		this.peerEntityId = peerEntityId;
	}

	public String getLocalEntityId() {
		return localEntityId;
	}

	public void setLocalEntityId(String localEntityId) {
		this.localEntityId = localEntityId;
	}

	public Endpoint getPeerEntityEndpoint() {
		return peerEntityEndpoint;
	}

	/**
	 * Set by populateRequestContext from the subclass's endpoint choice, which may be null.
	 */
	public void setPeerEntityEndpoint(Endpoint peerEntityEndpoint) {
		this.peerEntityEndpoint = peerEntityEndpoint;
	}

	public String getRelayState() {
		return relayState;
	}

	public void setRelayState(String relayState) {
		this.relayState = relayState;
	}

	public String getPrincipalName() {
		return principalName;
	}

	/**
	 * Must be non-empty before buildResponse is called, or buildResponse fails with
	 * UnknownPrincipal.
	 */
	public void setPrincipalName(String principalName) {
		this.principalName = principalName;
	}

	public Status getFailureStatus() {
		return failureStatus;
	}

	/**
	 * buildResponse sets this just before it throws for a missing principal name.
	 */
	public void setFailureStatus(Status failureStatus) {
		this.failureStatus = failureStatus;
	}
}
