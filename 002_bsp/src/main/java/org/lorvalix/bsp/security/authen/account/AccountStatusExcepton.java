package org.lorvalix.bsp.security.authen.account;

import org.lorvalix.bsp.security.exception.AuthenticationException;

/**
 * Superclass for all exceptions related to an Account's status
 * being in someway invalid.
 */
public class AccountStatusExcepton extends AuthenticationException {

	public AccountStatusExcepton(String msg) {
		super(msg);
	}
}
