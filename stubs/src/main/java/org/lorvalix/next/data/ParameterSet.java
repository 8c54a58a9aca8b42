/*
 * Stand-in for the framework's ParameterSet (the maker's framework is not available).
 */
package org.lorvalix.next.data;

import java.util.HashMap;

/**
 * The parameter bag of a command: plain keys, query conditions as "COLUMN@op", paging
 * ("start", "limit") and sorting ("sort", "dir").
 */
public class ParameterSet extends HashMap<String, Object> {
	private static final long serialVersionUID = 1L;

	public ParameterSet() {
	}

	public Object getParameter(String key) {
		return get(key);
	}

	public void setParameter(String key, Object value) {
		put(key, value);
	}

	public int getPageStart() {
		return toInt(get("start"), 0);
	}

	/**
	 * @return the page size; 0 or less means no paging
	 */
	public int getPageLimit() {
		return toInt(get("limit"), 0);
	}

	public void setSortField(String field) {
		put("sort", field);
	}

	public void setSortDir(String dir) {
		put("dir", dir);
	}

	private static int toInt(Object value, int def) {
		if (value == null || "".equals(value.toString().trim()))
			return def;
		if (value instanceof Number)
			return ((Number) value).intValue();
		return (int) Double.parseDouble(value.toString().trim());
	}
}
