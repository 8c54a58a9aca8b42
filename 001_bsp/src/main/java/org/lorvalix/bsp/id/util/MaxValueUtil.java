/*
 * Static facade over a single IIdProvider, and every method forwards its arguments unchanged to
 * that provider. The provider is chosen once, in the static initializer, from
 * BspConstants.bspShareAdapter, ignoring case. For bsp3 or bsp5 it uses an SCA service with a
 * named IPubIdTableProvider entry, and for agent it uses bspIdProvider from ServiceFactory.
 */
package org.lorvalix.bsp.id.util;

import com.inspur.hsf.config.ServiceFactory;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.id.domain.IPubIdTableProvider;
import org.lorvalix.bsp.share.id.provider.IIdProvider;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.sca.ScaComponentFactory;

@Deprecated
public class MaxValueUtil {
	
	/**
	 * Assigned only in the static block. If the flag matches none of bsp3, bsp5 or agent, it stays
	 * null and every forwarding method throws NullPointerException.
	 */
	private static IIdProvider pubIdTableProvider;
	
	static
	{
		String flag=BspConstants.bspShareAdapter;
		// Only this first test needs the null check. The later tests call equalsIgnoreCase on the
		// literal, which returns false for a null flag.
		if(flag!=null&&"bsp3".equalsIgnoreCase(flag))
			pubIdTableProvider=(IPubIdTableProvider)ScaComponentFactory.getService(IPubIdTableProvider.class, "bsp3PubIdTableProvider/bsp3PubIdTableProvider");
		else if("bsp5".equalsIgnoreCase(flag))
			pubIdTableProvider=(IPubIdTableProvider)ScaComponentFactory.getService(IPubIdTableProvider.class, "pubIdTableProvider/pubIdTableProvider");
		else if("agent".equalsIgnoreCase(flag))
			pubIdTableProvider=(IIdProvider) ServiceFactory.getService("bspIdProvider");
			
	}

	/**
	 * 此方法用于获取int类型的最大值
	 * @param string 标识
	 */
	public static int nextIntValue(String string) {
		return pubIdTableProvider.nextIntValue(string);
	}

	/**
	 * 此方法用于获取long类型最大值
	 * @param string 标识
	 */
	public static long nextLongValue(String string) {
		return pubIdTableProvider.nextLongValue(string);
	}

	/**
	 * 此方法用于获取String类型的最大值
	 * @param string 标识
	 */
	public static String nextStringValue(String string) {
		return pubIdTableProvider.nextStringValue(string);
	}
	
	/**
	 * 此方法结合部门机构主键id获取String类型的最大值,依次是：标识，部门机构主键id
	 * @param string
	 * @param organId
	 */
	public static String nextStringValueByOrganId(String string, String organId) {
		return pubIdTableProvider.nextStringValueByOrganId(string, organId);
	}
	

	/**
	 * 批量获取int类型最大值
	 * @param string 标识
	 * @param length 所需个数
	 */
	public static int[] nextIntValues(String string, int length) {
		// The batch length is passed through unchecked, so zero or negative counts are handled
		// entirely by the provider.
		return pubIdTableProvider.nextIntValues(string,length);
	}

	/**
	 * 批量获取Long类型最大值
	 * @param string 标识
	 * @param length 所需个数
	 */
	public static long[] nextLongValues(String string, int length) {
		return pubIdTableProvider.nextLongValues(string,length);
	}

	/**
	 * 批量获取String类型最大值
	 * @param string 标识
	 * @param length 所需个数
	 */
	public static String[] nextStringValues(String string, int length) {
		return pubIdTableProvider.nextStringValues(string,length);
	}
	
	/**
	 * 结合机构主键id批量获取String类型最大值
	 * @param string
	 *            标识
	 * @param organId
	 *            机构主键id
	 * @param length
	 *            所需个数
	 */
	public static String[] nextStringValueByOrganIds(String string,String organId, int length) {
		return pubIdTableProvider.nextStringValueByOrganIds(string, organId,
				length);
	}

	/**
	 * The keys and contents of each returned map are decided by the provider.
	 */
	public static List<Map<String, String>> getAllIds() {
		return pubIdTableProvider.getAllIds();
	}

}
