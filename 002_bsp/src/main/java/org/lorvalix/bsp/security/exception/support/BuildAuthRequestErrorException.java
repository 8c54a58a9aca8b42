/*
 * SPException subtype for a failure while building an authentication request. The cause is kept.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 构造认证请求(AuthnRequest)失败异常
 */
@SuppressWarnings("serial")
public class BuildAuthRequestErrorException extends SPException {

	public BuildAuthRequestErrorException(String message, Throwable cause) {
		super(message, cause);
	}

}
