package org.lorvalix.bsp.security;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * 国际化支持类
 */
public class Msg {


    /**
     * Loaded once when the class initialises; every message lookup shares this bundle.
     */
    public static final ResourceBundle rb = ResourceBundle.getPackageBundle("bsp.security");

    /**
    * 获取国际化消息
    * @param  code 国际化资源文件配置的messageCode
    * @param  defaultMsg 缺省值
    * @return 消息
    */
    public static String getLocaleMsg(String code, String defaultMsg){
    	return rb.getLocaleMsg(code, defaultMsg);
    }
    /**
     * 获取国际化消息
     * @param  code 国际化资源文件配置的messageCode
     * @param  defaultMsg 缺省值
     * @param  params 消息参数
     * @return 消息
     */
    public static String getLocaleMsg(String code, String defaultMsg, Object[] params){
    	// params fill numbered placeholders such as {0} in the resolved message.
    	return rb.getLocaleMsg(code, defaultMsg, params);
    }

}
