/*
 * SPException subtype for an assertion that has no Issuer.
 */
package org.lorvalix.bsp.security.exception.support;

import org.lorvalix.bsp.security.exception.SPException;

/**
 * 断言缺少签发者(Issuer)异常
 */
@SuppressWarnings("serial")
public class NoIssuerException extends SPException {

	public NoIssuerException(String message) {
		super(message);
	}

}
