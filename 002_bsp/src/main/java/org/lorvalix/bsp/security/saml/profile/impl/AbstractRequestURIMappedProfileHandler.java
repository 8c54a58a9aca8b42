/*
 * Base class for identity-provider profile handlers that are mapped to a request path. Subclasses
 * pick the endpoint that will receive the answer. populateRequestContext stores that endpoint in
 * the SSORequestContext, and buildResponse later reads it to fill in the confirmation Recipient,
 * so populateRequestContext must run first for the Recipient to be set. isTrust accepts a service
 * provider only when MetadataManagerFactory finds it. buildResponse returns a Success response
 * carrying one assertion, or, when there is no principal name, records an UnknownPrincipal status
 * on the context and throws.
 */
package org.lorvalix.bsp.security.saml.profile.impl;

import java.util.List;

import org.lorvalix.bsp.security.saml.core.Assertion;
import org.lorvalix.bsp.security.saml.core.Audience;
import org.lorvalix.bsp.security.saml.core.AudienceRestriction;
import org.lorvalix.bsp.security.saml.core.AuthnStatement;
import org.lorvalix.bsp.security.saml.core.Conditions;
import org.lorvalix.bsp.security.saml.core.Endpoint;
import org.lorvalix.bsp.security.saml.core.NameID;
import org.lorvalix.bsp.security.saml.core.Response;
import org.lorvalix.bsp.security.saml.core.Status;
import org.lorvalix.bsp.security.saml.core.StatusCode;
import org.lorvalix.bsp.security.saml.core.Subject;
import org.lorvalix.bsp.security.saml.core.SubjectConfirmation;
import org.lorvalix.bsp.security.saml.core.SubjectConfirmationData;
import org.lorvalix.bsp.security.saml.metadata.IdpMetadata;
import org.lorvalix.bsp.security.saml.metadata.MetadataManagerFactory;
import org.lorvalix.bsp.security.saml.profile.ProfileException;
import org.lorvalix.bsp.security.saml.profile.ProfileHandler;
import org.lorvalix.bsp.security.utils.DatatypeHelper;
import org.lorvalix.bsp.security.utils.SAMLUtil;
import org.lorvalix.bsp.util.DateUtil;

/**
 * IdP协议处理器的基类（按请求路径映射）：判断服务提供方是否可信，选取对端端点，构建SAML响应
 */
public abstract class AbstractRequestURIMappedProfileHandler implements ProfileHandler {

	/** 断言的有效期（毫秒） */
	private static final long ASSERTION_LIFETIME = 300000;

	/** 身份提供方的元数据 */
	protected final IdpMetadata idpMetadata;

	/**
	 * Stores the identity-provider metadata for subclasses, which read it through the protected
	 * field.
	 */
	public AbstractRequestURIMappedProfileHandler(IdpMetadata metadata) {
		this.idpMetadata = metadata;
	}

	/**
	 * 选取接收响应的对端端点
	 * 
	 * @param context
	 *            请求上下文
	 * @return 端点，没有时为null
	 * @throws ProfileException
	 */
	protected abstract Endpoint selectEndpoint(SSORequestContext context) throws ProfileException;

	/**
	 * 服务提供方是否在元数据中
	 * 
	 * @param relyingPartyId
	 *            服务提供方实体ID
	 * @return 是否可信
	 */
	protected boolean isTrust(String relyingPartyId) {
		// Trust means only that the lookup by entity ID returns an entry; a null result means the
		// party is not trusted.
		return MetadataManagerFactory.getSpByRelayParty(relyingPartyId) != null;
	}

	/**
	 * 补充请求上下文：对端端点
	 * 
	 * @param context
	 *            请求上下文
	 * @throws ProfileException
	 */
	protected void populateRequestContext(SSORequestContext context) throws ProfileException {
		// Whatever selectEndpoint returns is stored, including null; buildResponse then leaves the
		// Recipient out.
		context.setPeerEntityEndpoint(selectEndpoint(context));
	}

	/**
	 * 构建SAML响应：一个断言，主体为上下文中的主体名称，受众为服务提供方，包含给定的语句
	 * 
	 * @param context
	 *            请求上下文
	 * @param subjectConfirmationMethod
	 *            主体确认方式
	 * @param statements
	 *            断言中的认证语句
	 * @return 响应
	 * @throws ProfileException
	 *             没有主体名称时；上下文的失败状态已设置
	 */
	protected Response buildResponse(SSORequestContext context, String subjectConfirmationMethod, List statements)
			throws ProfileException {
		// Checked before anything is built. The failure status nests UnknownPrincipal under a
		// top-level Responder code, and it is stored on the context before the throw so the caller
		// can answer with it.
		if (DatatypeHelper.isEmpty(context.getPrincipalName())) {
			StatusCode unknownPrincipal = new StatusCode();
			unknownPrincipal.setValue("urn:oasis:names:tc:SAML:2.0:status:UnknownPrincipal");
			Status status = SAMLUtil.createStatus("urn:oasis:names:tc:SAML:2.0:status:Responder");
			status.getStatusCode().setStatusCode(unknownPrincipal);
			context.setFailureStatus(status);
			throw new ProfileException("No principal name for the relying party " + context.getPeerEntityId());
		}
		// One issueInstant is shared by the assertion, the response and Conditions NotBefore. The
		// expiry comes from DateUtil.plus with ASSERTION_LIFETIME, which is 300000 ms, that is
		// five minutes.
		String issueInstant = DateUtil.getCurrentDateTime();
		String notOnOrAfter = DateUtil.plus(ASSERTION_LIFETIME);

		NameID nameID = new NameID();
		nameID.setValue(context.getPrincipalName());
		SubjectConfirmationData confirmationData = new SubjectConfirmationData();
		// Binds the client's remote address into the confirmation data, with the same expiry as
		// the Conditions.
		confirmationData.setAddress(context.getServletRequest().getRemoteAddr());
		confirmationData.setNotOnOrAfter(notOnOrAfter);
		Endpoint endpoint = context.getPeerEntityEndpoint();
		// When no endpoint was selected, Recipient is left unset.
		if (endpoint != null) {
			confirmationData.setRecipient(endpoint.getLocation());
		}
		SubjectConfirmation confirmation = new SubjectConfirmation();
		confirmation.setMethod(subjectConfirmationMethod);
		confirmation.setSubjectConfirmationData(confirmationData);
		Subject subject = new Subject();
		subject.setNameID(nameID);
		subject.getSubjectConfirmationList().add(confirmation);

		Audience audience = new Audience();
		// The audience is the peer entity ID, so the assertion is restricted to the service
		// provider in this exchange.
		audience.setValue(context.getPeerEntityId());
		AudienceRestriction audienceRestriction = new AudienceRestriction();
		audienceRestriction.getAudienceList().add(audience);
		Conditions conditions = new Conditions();
		conditions.setNotBefore(issueInstant);
		conditions.setNotOnOrAfter(notOnOrAfter);
		conditions.getAudienceRestrictionList().add(audienceRestriction);

		Assertion assertion = new Assertion();
		// The assertion and the response each get their own generated ID.
		assertion.setID(SAMLUtil.generateUUID());
		assertion.setIssueInstant(issueInstant);
		assertion.setIssuer(SAMLUtil.createIssuer(context.getLocalEntityId()));
		assertion.setSubject(subject);
		assertion.setConditions(conditions);
		// Every element is cast to AuthnStatement, so an element of any other type throws
		// ClassCastException. An empty list gives an assertion with no statements.
		for (Object statement : statements) {
			assertion.getAuthnStatementList().add((AuthnStatement) statement);
		}

		Response response = new Response();
		response.setID(SAMLUtil.generateUUID());
		// Ties the answer to the incoming AuthnRequest. The inbound message must already be set on
		// the context, or this throws NullPointerException.
		response.setInResponseTo(context.getInboundSAMLMessage().getID());
		response.setIssueInstant(issueInstant);
		response.setIssuer(SAMLUtil.createIssuer(context.getLocalEntityId()));
		response.setStatus(SAMLUtil.createStatus("urn:oasis:names:tc:SAML:2.0:status:Success"));
		response.getAssertionList().add(assertion);
		return response;
	}
}
