/*
 * Mutable holder for token text that is exchanged between a callback handler and its caller; the
 * token is null until it is set.
 */
package org.lorvalix.bsp.security.webservice.callback;

import javax.security.auth.callback.Callback;

/**
 * 令牌回调，回调处理器通过它交出或取回安全令牌的内容
 */
public class TokenCallback implements Callback {

	/**
	 * 令牌内容
	 */
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
