package org.lorvalix.bsp.util;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 获取消息资源的方法类；
 */
public class Msg {

	  /**
	   * 定义框架模块资源的消息包。
	   */	
	public static final ResourceBundle rb = ResourceBundle.getPackageBundle("bsp.util" );

	  /**
	   * 根据ID和缺省值，返回消息内容。
	   * @param id String   消息ID
	   * @param name String 缺省值
	   * @return String
	   */
	public static String getLocaleMsg(String id, String name) {
		  return rb.getLocaleMsg( id, name );
	}
	    
	  /**
	   * 根据ID、缺省值和参数，返回消息内容。
	   * @param id String     消息ID
	   * @param name String   缺省值
	   * @param params Object[]   参数
	   * @return String 消息内容
	   */
	public static String getLocaleMsg(String id, String name, Object[] params) {
		  return rb.getLocaleMsg( id, name, params );
	}

}
