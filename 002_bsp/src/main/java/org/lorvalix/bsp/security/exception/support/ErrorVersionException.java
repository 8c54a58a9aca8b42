/*
 * SPException subtype for a wrong SAML version. It carries no message.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * SAML版本不正确异常
 */
@SuppressWarnings("serial")
public class ErrorVersionException extends SPException {

	public ErrorVersionException() {
		super();
	}

}
