/*
 * SPException subtype for a message whose Destination is not accepted.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 请求的目的地(Destination)不合法异常
 */
@SuppressWarnings("serial")
public class NotPathDestinationException extends SPException {

	public NotPathDestinationException(String message) {
		super(message);
	}

}
