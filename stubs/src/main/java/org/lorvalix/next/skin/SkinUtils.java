/*
 * Stand-in for the framework's SkinUtils (the maker's framework is not available).
 */
package org.lorvalix.next.skin;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Where the pages' skin lives: the web application's folder skins/default.
 */
public class SkinUtils {

	/**
	 * @return the address of the skin's image folder for the request, without a trailing "/",
	 *         e.g. /bsp/skins/default/images
	 */
	public static String getImagePath(ServletRequest request) {
		return ((HttpServletRequest) request).getContextPath() + "/skins/default/images";
	}
}
