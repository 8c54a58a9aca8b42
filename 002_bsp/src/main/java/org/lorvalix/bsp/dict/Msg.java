/*
 * Fetches localized text from the bsp.dict package bundle, which is loaded once into a shared
 * field. Each call passes a key with default text, and the three-argument form also passes values
 * for placeholders such as {0}.
 */
package org.lorvalix.bsp.dict;

import org.lorvalix.next.i18n.ResourceBundle;

public class Msg {

	final static public ResourceBundle rb = ResourceBundle
			.getPackageBundle("bsp.dict");

	public static java.lang.String getLocaleMsg(java.lang.String key,
			java.lang.String defaultMsg) {
		return rb.getLocaleMsg(key, defaultMsg);
	}

	public static java.lang.String getLocaleMsg(java.lang.String key,
			java.lang.String defaultMsg, Object[] args) {
		return rb.getLocaleMsg(key, defaultMsg, args);
	}
}
