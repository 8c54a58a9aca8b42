/*
 * Authentication failure raised when the client address is refused by the user's IP policy.
 */
package org.lorvalix.bsp.security.authen.account;

import org.lorvalix.bsp.security.exception.AuthenticationException;

/**
 * IP地址认证失败异常
 */
public class IpAddressAuthenticationException extends AuthenticationException {

	public IpAddressAuthenticationException(String msg) {
		super(msg);
	}
}
