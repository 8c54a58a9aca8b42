/*
 * Gives each audit event type code a readable description, covering authentication results,
 * authorization results, account lock and unlock, and logout. The static block fills the map once
 * when the class loads, and getDescription only reads it.
 */
package org.lorvalix.bsp.security.audit.monitor.event;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.security.Msg;
import org.lorvalix.next.i18n.ResourceBundle;

public class LogType {
	public static final String LOG_FAILED = "AUTHENTICATION_FAILED";
	public static final String LOG_SUCCESS = "AUTHENTICATION_SUCCESS";
	public static final String LOCK_ACCOUNT = "LOCK_ACCOUNT";
	public static final String UNLOCK_ACCOUNT = "UNLOCK_ACCOUNT";
	public static final String LOGOUT = "LOGOUT";
	public static final String AUTHORIZATION_FAILED = "AUTHORIZATION_FAILED";
	public static final String AUTHORIZATION_SUCCESS = "AUTHORIZATION_SUCCESS";
	/**
	 * Keys are the same code strings as the constants above.
	 */
	private static Map<String, String> map = new HashMap();

	static {
		ResourceBundle.getPackageBundle(LogType.class);
		// Each text is resolved through Msg once, with a Chinese default, and the stored string is
		// what every later lookup returns.
		map.put("AUTHENTICATION_FAILED", Msg.getLocaleMsg("BSP.SECURITY.002", "认证失败"));
		map.put("AUTHENTICATION_SUCCESS", Msg.getLocaleMsg("BSP.SECURITY.003", "认证成功"));
		map.put("AUTHORIZATION_FAILED", Msg.getLocaleMsg("BSP.SECURITY.004", "企图越权访问"));
		map.put("AUTHORIZATION_SUCCESS", Msg.getLocaleMsg("BSP.SECURITY.005", "经授权访问"));
		map.put("LOCK_ACCOUNT", Msg.getLocaleMsg("BSP.SECURITY.006", "账号锁定"));
		map.put("UNLOCK_ACCOUNT", Msg.getLocaleMsg("BSP.SECURITY.007", "取消账号锁定"));
		map.put("LOGOUT", Msg.getLocaleMsg("BSP.SECURITY.008", "退出系统"));
	}

	/**
	 * Returns null for a null type or a code not put in the map.
	 */
	public static String getDescription(String type) {
		return map.get(type);
	}
}
