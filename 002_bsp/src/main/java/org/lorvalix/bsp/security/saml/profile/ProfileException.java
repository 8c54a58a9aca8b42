/*
 * Checked exception for errors while handling a SAML profile request.
 */
package org.lorvalix.bsp.security.saml.profile;

/**
 * 处理SAML协议请求时的异常
 */
public class ProfileException extends Exception {

	private static final long serialVersionUID = -5384917367262137823L;

	public ProfileException(String message) {
		super(message);
	}
}
