package org.lorvalix.bsp.share;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 提供国际化信息的管理
 *
 */
public class Msg {
	
	 public final static ResourceBundle rb = ResourceBundle.getPackageBundle("bsp.share");
	 
	 /**
	  * 返回国际化信息
	  * @param 引用名称
	  * @param 默认信息
	  * @return
	  */
	 public static String getLocaleMsg(String name, String defaultValue){
		 return rb.getLocaleMsg(name, defaultValue);
	 }
	 
	 /**
	  * 返回国际化信息
	  * @param 引用名称
	  * @param 默认信息
	  * @param 替换变量
	  * @return
	  */
	 public static String getLocaleMsg(String name,String defaultValue,Object[] objs){
		 return rb.getLocaleMsg(name,defaultValue,objs);
	 }
}
