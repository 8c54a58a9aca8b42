/*
 * Stand-in for the framework's ResourceBundle (the maker's framework is not available).
 * No bundle files ship with the program, so every message is the default text the caller gives.
 */
package org.lorvalix.next.i18n;

import java.text.MessageFormat;
import java.util.Locale;

/**
 * The messages of one package, looked up by key with a default text.
 */
public class ResourceBundle {

	/**
	 * @param name the bundle name, e.g. "bsp.org"
	 */
	public static ResourceBundle getPackageBundle(String name) {
		return new ResourceBundle();
	}

	/**
	 * @return the bundle of the class's package
	 */
	public static ResourceBundle getPackageBundle(Class c) {
		return getPackageBundle(c.getPackage().getName());
	}

	/**
	 * @return the message of the key; the default text, as there are no bundle files
	 */
	public String getLocaleMsg(String key, String defaultValue) {
		return defaultValue;
	}

	/**
	 * @return the message of the key with its {0}... placeholders filled from args
	 */
	public String getLocaleMsg(String key, String defaultValue, Object[] args) {
		return args == null ? defaultValue : MessageFormat.format(defaultValue, args);
	}

	/**
	 * @return the locale of the messages: the default texts are simplified Chinese
	 */
	public Locale getLocale() {
		return Locale.SIMPLIFIED_CHINESE;
	}
}
