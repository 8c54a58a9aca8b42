/*
 * Stand-in for the framework's Page (the maker's framework is not available).
 */
package org.lorvalix.persistent.util;

import java.util.List;

/**
 * One page of query results.
 */
public class Page {
	private List datas;

	public Page(List datas) {
		this.datas = datas;
	}

	public List getDatas() {
		return datas;
	}
}
