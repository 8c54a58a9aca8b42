package org.lorvalix.bsp.eai.pap.user.domain;

import java.util.List;

import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

public interface IUserSsoDomain {

	/**
	 * Inserts and updates run in a single transaction, so they commit together or not at all.
	 */
	@Trans
	public void save(List<UserSso> insertList, List<UserSso> updateList);

	/**
	 * Each id is expected as "userId,appCode"; all deletions share one transaction.
	 */
	@Trans
	public void delete(String[] ids);

	public DataSet query(ParameterSet param);

	public List query(String userId, String appcode);
	
	/**
	 * <li>说明：获取应用目标系统的用户标识
	 * <li>@param userId 用户标识
	 * <li>@param url 空间目标系统的URL
	 * <li>@return 应用用户标识
	 */
	public String getAppUserIdByUserIdAndUrl(String userId, String url);

	/**
	 * <li>说明：通过用户标识获取应用用户标识
	 * <li>@param userId 用户标识
	 * <li>@param appCode 应用编码
	 * <li>@return 应用用户标识
	 */
	public String getAppUserIdByUserIdAndAppCode(String userId, String appCode);

	/**
	 * <li>说明：通过应用标识与应用返回的用户标识获取集成用户标识
	 * <li>@param appUserId 应用返回的用户标识
	 * <li>@param appCode 应用编码
	 * <li>@return 集成用户标识
	 */
	public String getUserIdByAppUserIdAndAppCode(String appUserId, String appCode);
	
}
