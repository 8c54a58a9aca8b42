package org.lorvalix.bsp.id;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * @see 国际化资源处理工具类
 */
public class Msg {

	/** 国际化资源文件 */
	public static final ResourceBundle rb = ResourceBundle.getPackageBundle("bsp.id");

	/**
	 * Looks up key in the "bsp.id" package bundle, returning defaultMsg when the key has no entry.
	 */
	public static String getLocaleMsg(String key, String defaultMsg) {
		return rb.getLocaleMsg(key, defaultMsg);
	}

	/**
	 * 获取国际化资源的值
	 * 
	 * @param key
	 * @param defaultMsg
	 * @param args
	 *            参数数组
	 * @return
	 */
	public static String getLocaleMsg(String key, String defaultMsg, Object[] args) {
		// Same lookup with args filled into the message's placeholders.
		return rb.getLocaleMsg(key, defaultMsg, args);
	}

}
