/*
 * Declares the single entry point that turns a submitted authentication token into an
 * Authentication result.
 */
package org.lorvalix.bsp.security.authen;

import org.lorvalix.bsp.security.authen.token.AuthenticationToken;

public interface AuthenticationManager {
	/**
	 * 根据用户身份凭证制定相应的认证策略。
	 * @param authentication
	 * @return
	 * @throws AuthenticationException
	 */
	public Authentication authenticate(AuthenticationToken authentication);
}
