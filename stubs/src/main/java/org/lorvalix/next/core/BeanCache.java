/*
 * Stand-in for the framework's BeanCache (the maker's framework is not available).
 */
package org.lorvalix.next.core;

import java.beans.BeanInfo;

/**
 * Holder of bean introspection data.
 */
public class BeanCache {

	/**
	 * The introspection data of one bean class.
	 */
	public static class BeanData {
		public BeanInfo beanInfo;

		public BeanData() {
		}
	}
}
