/*
 * Unchecked exception for SOAP service failures. The four constructors mirror those of
 * RuntimeException.
 */
package org.lorvalix.bsp.security.exception;

/**
 * SOAP服务异常
 */
@SuppressWarnings("serial")
public class SOAPServiceException extends RuntimeException {

	public SOAPServiceException() {
		super();
	}

	public SOAPServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	public SOAPServiceException(String message) {
		super(message);
	}

	public SOAPServiceException(Throwable cause) {
		super(cause);
	}

}
