/*
 * Wraps an AuthnRequest together with the RelayState sent by the front end, registering the same
 * request with the SAMLRequest base so the inherited validation and redirect-URL encoding work on
 * it. buildAuthnRequest fills a fresh AuthnRequest with a generated ID, the current time, issuer,
 * binding, destination and ACS URL, validates it, and wraps it. Because getRelayState is
 * overridden here, the redirect URL built by the base class carries this stored RelayState.
 */
package org.lorvalix.bsp.security.saml.model;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.security.exception.support.BuildAuthRequestErrorException;
import org.lorvalix.bsp.security.saml.core.AuthnRequest;
import org.lorvalix.bsp.security.utils.SAMLUtil;
import org.lorvalix.bsp.util.DateUtil;

/**
 *
 * SAML AuthnRequest的包装类。
 */
public class SAMLAuthRequest extends SAMLRequest {

    /**
     * log.
     */
    private static final Logger log = Logger.getLogger(SAMLAuthRequest.class);
    /**
     * org.lorvalix.bsp.security.saml.core.AuthnRequest 的实例。
     */
    private final AuthnRequest request;
    /**
     * 前段请求登录的 RelayState。
     */
    private final String relayState;

    /**
     * 获取封装的AuthnRequest。
     * @return 获取到的 AuthnRequest
     */
    public AuthnRequest getAuthnRequest() {
        return request;
    }

    /**
     * 获取前段请求登录的 RelayState。
     */
    public String getRelayState() {
        return this.relayState;
    }

    /**
     * 获取 ACSURL。
     * @return acs url
     */
    public String getACS() {
        return request.getAssertionConsumerServiceURL();
    }

    public String getDestination() {
        return request.getDestination();
    }

    /**
     * 强制登录标识（从这封装了强制登录的标识）。
     * @return 获取是否强制重新登录（忽略掉IdP上保存状态的登录）
     */
    public boolean isForceAuthn() {
        return request.getForceAuthn();
    }

    /**
     * 获取封装的AuthnRequest的发送者。
     * @return 发送者的id
     */
    public String getIssue() {
        // Dereferences the Issuer directly, so the request must carry one; requests from
        // buildAuthnRequest always do.
        return request.getIssuer().getValue();
    }

    /**
     * 获取AuthnRequest发送的时间。
     * @return 时间
     */
    public String getIssueInstant() {
        return request.getIssueInstant();
    }

    public String getProtocalBinding() {
        return request.getProtocolBinding();
    }

    /**
     * 构造器，将 AuthnRequest 构造为SAMLAuthRequest。
     * @param request AuthnRequest的实例
     * @param relayState 前端请求url中的RelayState
     */
    public SAMLAuthRequest(AuthnRequest request, String relayState, String userCaptcha) {
        // The base class field and this typed field refer to the same AuthnRequest; the base one
        // must be set here because the inherited getId, validateRequest and Encoder read only that
        // field.
        super.setRequest(request);
        this.request = request;
        this.relayState = relayState;
        super.setUserCaptcha(userCaptcha);
    }

    public SAMLAuthRequest(AuthnRequest request, String relayState) {
        this(request, relayState, null);
    }
    /**
     * SAMLAuthRequest的构造实用方法。
     * @param ssoServiceLocation
     *            目的地
     * @param spEntityId
     *            IssuerId
     * @param protocolBinding
     *            发送的方法
     * @param relayState
     *            前端请求url中的RelayState
     * @param assertionConsumerUrl
     *            确定到 ACS端的url
     * @param idpEntityID
     *            需要请求指定的IdPid。
     * @return SAMLAuthRequest实例
     */
    public static SAMLAuthRequest buildAuthnRequest(String ssoServiceLocation, String spEntityId,
            String protocolBinding, String relayState, String assertionConsumerUrl,
            String idpEntityID, String userCaptcha) {

        AuthnRequest authnRequest = null;
        try {
            authnRequest = new AuthnRequest();
            authnRequest.setIssuer(SAMLUtil.createIssuer(spEntityId));
            authnRequest.setID(SAMLUtil.generateUUID());
            // Requests built here never force re-authentication, so the IdP may reuse an existing
            // login session.
            authnRequest.setForceAuthn(Boolean.FALSE);
            authnRequest.setIssueInstant(DateUtil.getCurrentDateTime());
            authnRequest.setProtocolBinding(protocolBinding);
            authnRequest.setDestination(ssoServiceLocation);
            authnRequest.setAssertionConsumerServiceURL(assertionConsumerUrl);
            // Validation runs before the IdP entity ID is set, so that value is not part of what
            // validate(true) checks.
            authnRequest.validate(true);
            authnRequest.setIdpEntityID(idpEntityID);
        } catch (Exception e) {
            throw new BuildAuthRequestErrorException("Creating AuthnRequest Object error", e);
        }
        return new SAMLAuthRequest(authnRequest, relayState, userCaptcha);

    }

}
