/*
 * Gives every caller the same UserSessionCache, which is created when this class is loaded.
 */
package org.lorvalix.bsp.security.ui;

/**
 * 用户会话登记表的工厂，整个应用共用一个登记表
 */
public class UserSessionCacheFactory {

	private static final IUserSession userSessionCache = new UserSessionCache();

	public static IUserSession getUserSessionCache() {
		return userSessionCache;
	}
}
