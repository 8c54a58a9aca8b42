/*
 * Authentication exception thrown when an access check finds no authenticated user in the security
 * context; both constructors pass their arguments straight to the parent.
 */
package org.lorvalix.bsp.security.author;

import org.lorvalix.bsp.security.exception.AuthenticationException;

/**
 * 用户权限信息缺少异常
 * 
 */
public class AuthenticationCredentialsNotFoundException extends
AuthenticationException {
	private static final long serialVersionUID = 1L;
	
	public AuthenticationCredentialsNotFoundException(String msg) {
        super(msg);
    }

    public AuthenticationCredentialsNotFoundException(String msg, Throwable t) {
        super(msg, t);
    }
}
