package org.lorvalix.bsp.security.authen.account;

/**
 * Thrown if an account to be authenticated is locked and should not be allowed
 * to authenticate.
 */
public class LockedException extends AccountStatusExcepton {

	public LockedException(String msg) {
		super(msg);
	}
}
