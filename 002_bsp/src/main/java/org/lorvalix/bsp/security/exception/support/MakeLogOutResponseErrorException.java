/*
 * SPException subtype for a failure while building a logout response. The cause is kept.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 构造注销响应(LogoutResponse)失败异常
 */
@SuppressWarnings("serial")
public class MakeLogOutResponseErrorException extends SPException {

	public MakeLogOutResponseErrorException(String message, Throwable cause) {
		super(message, cause);
	}

}
