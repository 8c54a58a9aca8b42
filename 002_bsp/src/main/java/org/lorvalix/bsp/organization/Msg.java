package org.lorvalix.bsp.organization;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 本地化消息工具类
 *
 */
public class Msg {
	
	/**
	 * 本地化资源包
	 */
	public static final ResourceBundle rb = ResourceBundle.getPackageBundle("bsp.org");
	
	/**
	 * 根据资源ID获取对应本地化语言的内容。
	 * 
	 * @param mid 资源ID
	 * @param defaultContent 默认的资源内容
	 * @return
	 */
	public static String getLocaleMsg(String mid, String defaultContent) {
		return rb.getLocaleMsg(mid, defaultContent);
	}
	
	/**
	 * 根据资源ID获取对应本地化语言的内容。此方法通常用于类似"位置{0}为空"类内容，需要前台传输参数进行替换的情形。
	 * 
	 * @param mid 资源ID
	 * @param defaultContent 默认的资源内容
	 * @param args 要替换的值
	 * @return
	 */
	public static String getLocaleMsg(String mid, String defaultContent, Object[] args) {
		return rb.getLocaleMsg(mid, defaultContent, args);
	}
}
