package org.lorvalix.bsp.security.authen;

import org.lorvalix.bsp.security.authen.token.AuthenticationToken;

/**
 * 认证器接口。
 * 用于根据登录参数进行用户登录认证。
 */
public interface AuthenticationProvider {
	
	/**
	 * 用于根据登录凭证信息进行用户登录认证
	 * @param authentication
	 * @return
	 * @throws AuthenticationException
	 */
	public Authentication authenticate(AuthenticationToken authentication);
	
	/**
	 * 判断当前的AuthenticationProvider是不是支持指定的认证凭证。
	 * @param authentication
	 * @return
	 */
	public boolean supports(Class authentication);
}
