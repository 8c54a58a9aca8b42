/*
 * Holds the resource bundle for the bsp.permit package and looks up localized messages by key. It
 * passes a fallback message, and in the second form substitution parameters, through to the
 * bundle.
 */
package org.lorvalix.bsp.permit;

import org.lorvalix.next.i18n.ResourceBundle;

/**
 * Msg
 * 
 */
public class Msg {

	public static final ResourceBundle rb = ResourceBundle
			.getPackageBundle("bsp.permit");

	public static String getLocaleMsg(String key, String defMsg) {
		return rb.getLocaleMsg(key, defMsg);
	}

	public static String getLocaleMsg(String key, String defMsg, Object[] param) {
		return rb.getLocaleMsg(key, defMsg, param);
	}

}
