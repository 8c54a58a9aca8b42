/*
 * Contract for a check run against a user's stored details and the presented credential.
 */
package org.lorvalix.bsp.security.data.user;

import org.lorvalix.bsp.security.authen.token.AuthenticationToken;

/**
 * 用户认证校验接口，校验不通过时抛出AuthenticationException
 */
public interface UserChecker {

	public void check(UserDetail user, AuthenticationToken authentication);
}
