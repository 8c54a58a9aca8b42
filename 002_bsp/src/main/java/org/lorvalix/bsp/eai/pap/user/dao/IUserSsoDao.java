package org.lorvalix.bsp.eai.pap.user.dao;

import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.next.dao.BaseCURD;

public interface IUserSsoDao extends BaseCURD<UserSso> {
	/**
	 * Removes the single mapping identified by both userId and appCode; other applications'
	 * mappings for the same user are kept.
	 */
	void delete(String userId, String appCode);

	/**
	 * <li>说明：获取应用用户
	 * <li>@param userId 用户标识
	 * <li>@param url URL地址
	 * <li>@return 应用用户
	 */

	String getAppUserIdByUserIdAndUrl(String userId, String url);

	/**
	 * <li>说明：通过用户标识获取应用用户标识
	 * <li>@param userId 用户标识
	 * <li>@param appCode 应用编码
	 * <li>@return 应用用户
	 */
	String getAppUserIdByUserIdAndAppCode(String userId, String appCode);

	/**
	 * <li>说明：通过用户标识获取某应用统一用户
	 * <li>@param userId 用户标识
	 * <li>@param appContext 应用名称
	 */
	UserSso getUserSsoByUserIdAndAppContext(String userId, String appContext);

	/**
	 * <li>说明：通过应用的AppUserID与AppCode获取UserID
	 * <li>@param appUserId 应用用户标识
	 * <li>@param appCode 应用编码
	 * <li>@return 用户标识
	 */
	String getUserIdByAppCodeAndAppUserId(String appUserId, String appCode);

}
