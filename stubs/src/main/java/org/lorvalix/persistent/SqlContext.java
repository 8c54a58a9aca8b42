/*
 * Stand-in for the framework's SqlContext (the maker's framework is not available).
 */
package org.lorvalix.persistent;

import java.util.HashMap;
import java.util.Map;

/**
 * Context of the current thread's SQL work (user, session, request), set per request.
 */
public class SqlContext {
	private static final ThreadLocal<Map<String, String>> context = new ThreadLocal<Map<String, String>>() {
		protected Map<String, String> initialValue() {
			return new HashMap<String, String>();
		}
	};

	public static void put(String key, String value) {
		context.get().put(key, value);
	}
}
