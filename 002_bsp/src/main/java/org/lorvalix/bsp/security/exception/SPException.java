/*
 * Unchecked base exception for service-provider-side errors, with the standard four constructors.
 */
package org.lorvalix.bsp.security.exception;

/**
 * SP处理异常，SP端各类异常的父类
 */
@SuppressWarnings("serial")
public class SPException extends RuntimeException {

	public SPException() {
		super();
	}

	public SPException(String message, Throwable cause) {
		super(message, cause);
	}

	public SPException(String message) {
		super(message);
	}

	public SPException(Throwable cause) {
		super(cause);
	}

}
