/*
 * Holds state for one single sign-on authentication while the user logs in. This state is the
 * relying party id, the handler URL to return to, and a lazily fixed authentication time.
 */
package org.lorvalix.bsp.security.idp.authen;

import org.lorvalix.bsp.security.saml.core.AuthnContext;
import org.lorvalix.bsp.util.DateUtil;

/**
 * 登录上下文：一次单点登录中需要用户认证的信息，在用户登录前后之间保存在会话中
 */
public class LoginContext {

	/** 请求认证的服务提供方实体ID */
	private final String relyingPartyId;

	/** 认证完成后继续处理请求的协议处理器地址 */
	private String profileHandlerURL;

	/** 认证时间 */
	private String authenticationInstant;

	public LoginContext(String relyingPartyId) {
		this.relyingPartyId = relyingPartyId;
	}

	public String getRelyingPartyId() {
		return relyingPartyId;
	}

	public void setProfileHandlerURL(String profileHandlerURL) {
		this.profileHandlerURL = profileHandlerURL;
	}

	/**
	 * 认证方式：表单登录不区分认证方式，为unspecified
	 * 
	 * @return 认证方式
	 */
	public String getAuthenticationMethod() {
		// This is always the unspecified context, whatever credential was used.
		return AuthnContext.UNSPECIFIED_AUTHN_CTX;
	}

	/**
	 * 认证时间：第一次读取时（认证完成后构建断言时）记录的当前时间
	 * 
	 * @return 认证时间
	 */
	public String getAuthenticationInstant() {
		// The first call records the current time and later calls return that same value, so every
		// assertion built from this context shares one instant.
		if (authenticationInstant == null) {
			authenticationInstant = DateUtil.getCurrentDateTime();
		}
		return authenticationInstant;
	}
}
