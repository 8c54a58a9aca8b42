/*
 * Exception for when the handler configured in SPConfiguration cannot process a request to a URL
 * that SPConfiguration intercepts. The four constructors add nothing and pass message and cause to
 * SPException.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

@SuppressWarnings("serial")
/**
 * 使用SPConfiguration配置的处理器无法处理SPConfiguration配置的拦截URL请求时抛出的异常
 *
 */
public class SPHandlerProcessRequstException extends
		SPException {

	public SPHandlerProcessRequstException() {
		super();
	}

	public SPHandlerProcessRequstException(String message, Throwable cause) {
		super(message, cause);
	}

	public SPHandlerProcessRequstException(String message) {
		super(message);
	}

	public SPHandlerProcessRequstException(Throwable cause) {
		super(cause);
	}

}
