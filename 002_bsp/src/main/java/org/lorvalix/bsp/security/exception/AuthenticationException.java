/*
 * Unchecked exception for a failed login, optionally wrapping a cause.
 */
package org.lorvalix.bsp.security.exception;

/**
 * 认证失败异常，各类认证失败异常的父类
 */
public class AuthenticationException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public AuthenticationException(String msg) {
		super(msg);
	}

	public AuthenticationException(String msg, Throwable t) {
		super(msg, t);
	}
}
