package org.lorvalix.bsp.share;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * Static holder for the "bsp.share" package resource bundle. Every lookup in this package goes
 * through the single shared bundle instance.
 */
public class Msg {
    /**
     * Resource Bundle
     */
	public static final ResourceBundle rb = ResourceBundle.getPackageBundle("bsp.share");

    /**
     * 从包资源文件中取出指定key的值
     * @param key
     * @param defaultMsg
     * @return
     */
    public static String getLocaleMsg(String key, String defaultMsg){
    	// Delegates to the bundle. The defaultMsg argument is what the bundle is given to return
    	// when the key cannot be resolved.
    	return rb.getLocaleMsg(key,defaultMsg);
    }

    /**
     * 从包资源文件中取出指定key的值，支持格式化输出
     * @param key
     * @param defaultMsg
     * @param args
     * @return
     */
    public static String getLocaleMsg(String key, String defaultMsg, Object [] args){
    	// Same lookup as the two-argument form, but args is also passed so the bundle can fill
    	// placeholders in the resolved message.
    	return rb.getLocaleMsg(key,defaultMsg,args);
    }
}
