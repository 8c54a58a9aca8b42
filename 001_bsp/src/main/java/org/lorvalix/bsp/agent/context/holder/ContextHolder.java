/*
 * Keeps one BspInfo per thread in a static ThreadLocal. After clearBspInfo sets it to null,
 * getBspInfo returns null until the value is set again.
 */
package org.lorvalix.bsp.agent.context.holder;

import org.lorvalix.bsp.security.context.BspInfo;

public class ContextHolder {

	private static ThreadLocal<BspInfo> bspInfoHolder = new ThreadLocal<BspInfo>();

	public static void setBspInfo(BspInfo bspInfo) {
		bspInfoHolder.set(bspInfo);
	}

	public static BspInfo getBspInfo() {
		return bspInfoHolder.get();
	}

	public static void clearBspInfo() {
		bspInfoHolder.set(null);
	}
}
