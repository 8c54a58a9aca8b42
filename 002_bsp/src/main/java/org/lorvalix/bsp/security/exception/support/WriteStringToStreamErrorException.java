/*
 * Exception for a failure while writing data to the request stream. It declares no fields, and
 * each constructor hands its message and cause straight to SOAPServiceException.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SOAPServiceException;

@SuppressWarnings("serial")
/**
 * 往请求流写入数据发生错误异常
 * 
 * 
 */
public class WriteStringToStreamErrorException extends SOAPServiceException {

	public WriteStringToStreamErrorException() {
		super();
	}

	public WriteStringToStreamErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public WriteStringToStreamErrorException(String message) {
		super(message);
	}

	public WriteStringToStreamErrorException(Throwable cause) {
		super(cause);
	}

}
