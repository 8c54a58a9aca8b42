/*
 * SPException subtype signalling that a logout request arrived after its end time.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 注销请求已过期异常
 */
@SuppressWarnings("serial")
public class AfterEndTimeException extends SPException {

	public AfterEndTimeException(String message) {
		super(message);
	}

}
