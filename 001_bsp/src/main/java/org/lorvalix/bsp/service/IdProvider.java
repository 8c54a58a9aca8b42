package org.lorvalix.bsp.service;

import org.lorvalix.bsp.share.id.provider.IIdProvider;

/**
 * 获取ID值编号的api
 */
public class IdProvider {
	
	/**
	 * IIdProvider接口类的实现
	 */
	private static IIdProvider pubIdTableProvider = ProviderFactory
			.getIdProvider();
	
	/**
	 * 根据业务请求键值获取对应的int类型编号<br>
	 * 如果业务请求键值在序列ID表中不存在，则需要添加新业务键，对应ID值为1<br>
	 * 如果存在业务请求键，并且ID值为要发放的编号<br>
	 * 注意：编号不能为负数
	 * 
	 * @param pkey
	 *            业务请求键，不能为NULL
	 * @return 对应的ID值,int类型编号
	 */
	public static int nextIntValue(String pkey) {

		// 得到数据
		return pubIdTableProvider.nextIntValue(pkey);
	}

	/**
	 * 根据业务请求键值获取对应的Long类型编号<br>
	 * 如果业务请求键值在序列ID表中不存在，则需要添加新业务键，对应ID值为1<br>
	 * 如果存在业务请求键，并且ID值为要发放的编号<br>
	 * 注意：编号不能为负数
	 * 
	 * @param pkey
	 *            业务请求键，不能为NULL
	 * @return 对应的ID值,Long类型编号
	 */
	public static long nextLongValue(String pkey) {

		// 得到数据
		return pubIdTableProvider.nextLongValue(pkey);
	}

	/**
	 * 根据业务请求键值获取对应的String类型编号<br>
	 * 如果业务请求键值在序列ID表中不存在，则需要添加新业务键，对应ID值为1<br>
	 * 如果存在业务请求键，并且ID值为要发放的编号<br>
	 * 注意：编号不能为负数
	 * 
	 * @param pkey
	 *            业务请求键，不能为NULL
	 * @return 对应的ID值,String类型编号
	 */
	public static String nextStringValue(String pkey) {

		// 得到数据
		return pubIdTableProvider.nextStringValue(pkey);
	}

	/**
	 * 根据业务键请求值和组织ID(如：员工组织ID)来获取对应的编号。如果请求键没有存在，则会在ID表中添加相应的行。<br>
	 * 注意：1.传入的organId必须在组织存在<br>
	 *2.根据组织ID，获取对应的起始ID值<br>
	 *
	 * @param pkey
	 *            业务键请求值，不能为NULL
	 * @param organId
	 *            组织ID，如：员工组织ID
	 * @return 对应的ID值
	 */
	public static String nextStringValueByOrganId(String pkey, String organId) {

		// 得到数据
		return pubIdTableProvider
				.nextStringValueByOrganId(pkey, organId);
	}

	/**
	 * 根据业务请求键值获取对应的int类型编号组，即一组int类型编号<br>
	 * 如果业务请求键值在序列ID表中不存在，则需要添加新业务键，对应ID值为1<br>
	 * 如果存在业务请求键，并且ID值为要发放的编号<br>
	 * 注意：编号不能为负数<br>
	 * 注意：count不能为负数
	 * 
	 * @param pkey
	 *            业务请求键，不能为NULL
	 * @param count
	 *            需要获得的编号的数量
	 * @return 对应的指定数量的int型编号组
	 */
	public static int[] nextIntValues(String pkey, int count) {
		// Passes the count through unchanged; per the Javadoc it must not be negative.
		return pubIdTableProvider.nextIntValues(pkey, count);
	}

	/**
	 * 根据业务请求键值获取对应的Long类型编号组，即一组Long类型编号<br>
	 * 如果业务请求键值在序列ID表中不存在，则需要添加新业务键，对应ID值为1<br>
	 * 如果存在业务请求键，并且ID值为要发放的编号<br>
	 * 注意：编号不能为负数<br>
	 * 注意：count不能为负数
	 * 
	 * @param pkey
	 *            业务请求键，不能为NULL
	 * @param count
	 *            需要获得的编号的数量
	 * @return 对应的指定数量的Long型编号组
	 */
	public static long[] nextLongValues(String pkey, int count) {
		return pubIdTableProvider.nextLongValues(pkey, count);
	}

	/**
	 * 根据业务请求键值获取对应的String类型编号组，即一组String类型编号<br>
	 * 如果业务请求键值在序列ID表中不存在，则需要添加新业务键，对应ID值为1<br>
	 * 如果存在业务请求键，并且ID值为要发放的编号<br>
	 * 注意：编号不能为负数<br>
	 * 注意：count不能为负数
	 * 
	 * @param pkey
	 *            业务请求键，不能为NULL
	 * @param count
	 *            需要获得的编号的数量
	 * @return 对应的指定数量的String型编号组
	 */
	public static String[] nextStringValues(String pkey, int count) {
		return pubIdTableProvider.nextStringValues(pkey, count);
	}

	/**
	 * 根据业务键请求值、组织ID(如：员工组织ID)和请求数量来获取对应的编号。如果请求键没有存在，则会在ID表中添加相应的行。<br>
	 * 注意：1.传入的organId必须在组织存在<br>
	 *2.根据组织ID，获取对应的起始ID值<br>
	 *
	 * @param pkey
	 *            业务键请求值，不能为NULL
	 * @param organId
	 *            组织ID，如：员工组织ID
	 * @param count
	 *            需要获得的编号的数量
	 * @return 对应的指定数量的编号组
	 */
	public static String[] nextStringValueByOrganId(String pkey,
			String organId, int count) {

		// 得到数据
		return pubIdTableProvider.nextStringValueByOrganIds(pkey, organId,
				count);
	}
}
