/*
 * Stand-in for the framework's CurrentDate (the maker's framework is not available).
 */
package org.lorvalix.next.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The current date and time as text.
 */
public class CurrentDate {

	/**
	 * @return the current time as "yyyy-MM-dd HH:mm:ss"
	 */
	public static String getDateTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
