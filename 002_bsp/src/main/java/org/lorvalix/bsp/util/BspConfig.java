/*
 * Loads one properties resource into a static Properties object when the class initializes.
 * getString returns the raw values and getList splits comma lists.
 */
package org.lorvalix.bsp.util;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.lorvalix.next.core.SystemException;

/**
 * BSP全局配置读取类。配置文件为类路径下的bspconfig.properties，类加载时读取一次。
 */
public class BspConfig {

	private static final String LOCATION = "bspconfig.properties";

	private static Properties properties = new Properties();

	static {
		try (InputStream in = BspConfig.class.getClassLoader().getResourceAsStream(LOCATION)) {
			// A missing resource becomes FileNotFoundException, so it gets the same wrapping as a
			// read error. The thrown exception fails class initialization, and every later use of
			// BspConfig then fails as well.
			if (in == null) {
				throw new FileNotFoundException(LOCATION);
			}
			properties.load(in);
		} catch (IOException e) {
			throw new SystemException("Load propeties error: " + LOCATION, e);
		}
	}

	/**
	 * 获取配置项
	 * 
	 * @param key
	 * @return 配置项值，未配置时为null
	 */
	public static String getString(String key) {
		return properties.getProperty(key);
	}

	/**
	 * 获取列表配置项，配置值以逗号分隔
	 * 
	 * @param key
	 * @return 配置项值列表，未配置时为空列表
	 */
	public static List<String> getList(String key) {
		List<String> list = new ArrayList<String>();
		String value = properties.getProperty(key);
		if (value != null) {
			// For example, the value "a, ,b " gives [a, b]: each item is trimmed and blank items
			// are dropped.
			for (String item : value.split(",")) {
				if (item.trim().length() > 0) {
					list.add(item.trim());
				}
			}
		}
		return list;
	}
}
