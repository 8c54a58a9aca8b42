/*
 * Unchecked exception raised when a session cannot be created.
 */
package org.lorvalix.bsp.security.exception;

/**
 * 会话创建异常
 */
public class SessionException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SessionException(String msg) {
		super(msg);
	}
}
