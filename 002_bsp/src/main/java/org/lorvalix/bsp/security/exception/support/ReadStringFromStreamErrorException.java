/*
 * Exception for a failure while reading a request stream into a string. It adds no fields, and its
 * four constructors pass message and cause unchanged to SOAPServiceException.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SOAPServiceException;

@SuppressWarnings("serial")
/**
 * 读取请求流发生错误异常
 *
 */
public class ReadStringFromStreamErrorException extends SOAPServiceException {

	public ReadStringFromStreamErrorException() {
		super();
	}

	public ReadStringFromStreamErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public ReadStringFromStreamErrorException(String message) {
		super(message);
	}

	public ReadStringFromStreamErrorException(Throwable cause) {
		super(cause);
	}

}
