package org.lorvalix.bsp.security.author;

import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.exception.AccessDeniedException;

/**
 * <code>AbstractSecurityInterceptor</code>中做访问权限校验时,调用的是该类中<code>decide</code>方法.
 * 
 */
public interface AccessDecisionManager {

	/**
	 * 判断Authentication 是否有权访问object
	 * 
	 * @param authentication
	 *            登录用户认证信息
	 * @param object
	 *          object是FilterInvocation的一个实例.
	 */
	void decide(Authentication authentication, Object object)
			throws AccessDeniedException;

	/**
	 * Indicates whether the <code>AccessDecisionManager</code> implementation is
	 * able to provide access control decisions for the indicated secured object
	 * type.
	 * 
	 * @param clazz
	 *            the class that is being queried
	 * 
	 * @return <code>true</code> if the implementation can process the
	 *         indicated class
	 */
	boolean supports(Class clazz);
}
