package org.lorvalix.bsp.security.utils;

import java.util.Map;

/**
 * 安全配置读取类，读取类路径下的security.properties，由RuntimeConfig完成加载。
 */
public final class SecurityConfig {

	/**
	 * 获取配置项
	 * 
	 * @param key
	 * @return 配置项值，未配置时为null
	 */
	public static String getString(String key) {
		return RuntimeConfig.getString(key);
	}

	/**
	 * 根据前缀获取配置项
	 * 
	 * @param key
	 * @return 以前缀之后的部分为键的配置项
	 */
	public static Map<String, String> getMap(String key) {
		return RuntimeConfig.getMap(key);
	}
}
