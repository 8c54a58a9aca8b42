/*
 * Signals during authentication that no matching user exists; because it extends
 * AuthenticationException, handlers of that type catch it too.
 */
package org.lorvalix.bsp.security.authen.account;

import org.lorvalix.bsp.security.exception.AuthenticationException;

/**
 * 用户不存在异常
 */
public class UserNotFoundException extends AuthenticationException {
	private static final long serialVersionUID = 1L;

	public UserNotFoundException(String msg) {
		super(msg);
	}
}
