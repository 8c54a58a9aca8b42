/*
 * Hands out generated key values by passing every static call to one IPubIdTableProvider that is
 * chosen when the class loads. The static initializer picks the bsp3 provider only when
 * BspConstants.bspShareAdapter equals "bsp3", and picks the default provider otherwise. The choice
 * then holds for every caller.
 */
package org.lorvalix.bsp.id.util;

import org.lorvalix.bsp.id.domain.IPubIdTableProvider;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 主键工具类
 */
public class MaxValueUtil {

	/**
	 * Set only by the static initializer; each method below reads it directly.
	 */
	private static IPubIdTableProvider pubIdTableProvider;
	static {
		String bspShareAdapter = BspConstants.bspShareAdapter;
		// Any value other than "bsp3", including null, selects the default provider.
		if (null != bspShareAdapter && "bsp3".equals(bspShareAdapter)) {
			pubIdTableProvider = (IPubIdTableProvider) ScaComponentFactory
					.getService(IPubIdTableProvider.class,	"bsp3PubIdTableProvider/bsp3PubIdTableProvider");
		} else {
			pubIdTableProvider = (IPubIdTableProvider) ScaComponentFactory
					.getService(IPubIdTableProvider.class,	"pubIdTableProvider/pubIdTableProvider");

		}
	} 

	public static int nextIntValue(String key) {
		return pubIdTableProvider.nextIntValue(key);
	}
	
	public static long nextLongValue(String key) {
		return pubIdTableProvider.nextLongValue(key);
	}
	
	public static String nextStringValue(String key) {
		return pubIdTableProvider.nextStringValue(key);
	}
	
	public static String nextStringValueByOrganId(String key,String organId) {
		return pubIdTableProvider.nextStringValueByOrganId(key, organId);
	}
	
	/**
	 * count is passed on unchanged, so this class does no check for zero or negative counts.
	 */
	public static int[] nextIntValues(String key,int count) {
		return pubIdTableProvider.nextIntValues(key, count);
	}
	
	public static long[] nextLongValues(String key,int count) {
		return pubIdTableProvider.nextLongValues(key, count);
	}
	
	public static String[] nextStringValues(String key,int count) {
		return pubIdTableProvider.nextStringValues(key, count);
	}
	
	public static String[] nextStringValueByOrganIds(String table,String organId,int count) {
		return pubIdTableProvider.nextStringValueByOrganIds(table, organId, count);
	}
}
