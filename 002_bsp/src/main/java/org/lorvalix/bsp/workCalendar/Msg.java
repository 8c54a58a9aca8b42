/*
 * Gives the work-calendar code static access to one resource bundle for the "bsp.workday" package:
 * keyed message lookup with a caller-supplied default, optionally with parameters, and the
 * bundle's locale.
 */
package org.lorvalix.bsp.workCalendar;

import java.util.Locale;

import org.lorvalix.next.i18n.ResourceBundle;

public class Msg {
	/**
	 * 国际化资源文件
	 */
	public final static ResourceBundle rb = ResourceBundle.getPackageBundle("bsp.workday");
	
	public static String getLocaleMsg(String resKey,String defaultValue){
		
		return rb.getLocaleMsg(resKey, defaultValue);
	}
	
	public static String getLocaleMsg(String resKey, String defaultValue, Object[] paramValues){
		
		return rb.getLocaleMsg(resKey, defaultValue, paramValues);
	}
	
	public static Locale getLocale(){
		return rb.getLocale();
	}
}
