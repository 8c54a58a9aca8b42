/*
 * Stand-in for the framework's DaoFactory (the maker's framework is not available).
 */
package org.lorvalix.next.dao;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives one instance of each DAO class, made with its no-argument constructor on first use.
 */
public class DaoFactory {
	private static final Map<String, Object> daos = new HashMap<String, Object>();

	public static <T> T getDao(Class<T> daoClass) {
		return getDao(daoClass.getName());
	}

	public static synchronized <T> T getDao(String className) {
		Object dao = daos.get(className);
		if (dao == null) {
			try {
				dao = Class.forName(className).newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot make the DAO " + className, e);
			}
			daos.put(className, dao);
		}
		return (T) dao;
	}
}
