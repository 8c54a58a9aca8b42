/*
 * SPException subtype for a message whose Issuer is not accepted.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 请求的发送者(Issuer)不合法异常
 */
@SuppressWarnings("serial")
public class ErrorIssuerException extends SPException {

	public ErrorIssuerException(String message) {
		super(message);
	}

}
