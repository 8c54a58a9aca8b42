/*
 * Normalises a user ID according to bsp.userId_case_sensitive, which is read on every call. "true"
 * keeps the ID as given, "false" upper-cases it, and any other value throws SystemException.
 */
package org.lorvalix.bsp.util;

import org.lorvalix.next.core.SystemException;

/**
 * 框架中一些全局配置信息读取工具方法类，框架应用尽量使用工具类读取全局配置信息
 */
public class GlobalUtil {

	private static String user_case_sensitive=null;
	public static String user_case_sensitive(String userId){
		user_case_sensitive=BspConfig.getString("bsp.userId_case_sensitive");
		if(user_case_sensitive.equals("true")) return userId; 
		if(user_case_sensitive.equals("false")) return userId.toUpperCase();
		throw new SystemException(Msg.getLocaleMsg("BSP.UTIL.002","错误，请检查bsp.userId_case_sensitive的配置信息。"));
	}
}
