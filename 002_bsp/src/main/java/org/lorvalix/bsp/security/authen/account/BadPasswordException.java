/*
 * Authentication failure raised when the presented password differs from the user's stored
 * password.
 */
package org.lorvalix.bsp.security.authen.account;

import org.lorvalix.bsp.security.exception.AuthenticationException;

/**
 * 密码错误异常
 */
public class BadPasswordException extends AuthenticationException {
	private static final long serialVersionUID = 1L;

	public BadPasswordException(String msg) {
		super(msg);
	}
}
