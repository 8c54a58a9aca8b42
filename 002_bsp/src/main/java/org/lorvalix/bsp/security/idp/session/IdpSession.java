/*
 * Serializable IdP session made of an id and a per-session secret byte array.
 */
package org.lorvalix.bsp.security.idp.session;

import java.io.Serializable;

import org.lorvalix.bsp.security.session.Session;

/**
 * IdP单点登录会话，其标识作为SAML断言的SessionIndex发给各服务提供方
 */
public class IdpSession implements Session, Serializable {

	private static final long serialVersionUID = 2127368012475902871L;

	/** 会话标识 */
	private final String sessionID;

	/** 会话密钥，用于对会话cookie签名 */
	private final byte[] sessionSecret;

	/**
	 * The secret array is stored as given and returned as is by getSessionSecret.
	 */
	public IdpSession(String sessionID, byte[] sessionSecret) {
		this.sessionID = sessionID;
		this.sessionSecret = sessionSecret;
	}

	public String getSessionID() {
		return sessionID;
	}

	public byte[] getSessionSecret() {
		return sessionSecret;
	}
}
