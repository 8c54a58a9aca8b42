/*
 * Service layer over IUserSsoDao for user-to-application mappings: it splits composite delete
 * keys, turns a user and application pair into a column map for unpaged queries, batches inserts
 * and updates, and passes id lookups straight through. The DAO is obtained once per instance from
 * DaoFactory. getAppUserIdByUserIdAndAppCode alone substitutes the integrated user id when no
 * mapping exists.
 */
package org.lorvalix.bsp.eai.pap.user.domain.support;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.user.dao.IUserSsoDao;
import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.bsp.eai.pap.user.domain.IUserSsoDomain;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * 用户使用应用系统的实现
 */
public class UserSsoDomainImpl implements IUserSsoDomain {

	/**
	 * Fetched by a class name string rather than a Class literal, so the compiler does not catch a
	 * renamed or moved DAO class.
	 */
	private IUserSsoDao userSsoDao = (IUserSsoDao) DaoFactory
			.getDao("org.lorvalix.bsp.eai.pap.user.dao.jdbc.UserSsoJdbcDao");

	public void delete(String[] ids) {
		// A null array is a no-op; an empty one loops zero times.
		if (ids == null)
			return;

		for (int i = 0; i < ids.length; i++) {

			// 每项格式为"用户标识,应用编码"
			String[] list = ids[i].split(",");
			// For "u01,APP1" userId is u01 and appCode APP1; text after a second comma is ignored,
			// and an entry without a comma throws ArrayIndexOutOfBoundsException on list[1].
			String userId = list[0];
			String appCode = list[1];
			userSsoDao.delete(userId, appCode);

		}
	}

	public DataSet query(ParameterSet param) {

		return userSsoDao.query(param);
	}

	public List query(String userId, String appcode) {

		// Filter map keyed by the column names USER_ID and APP_CODE; null arguments are stored as
		// null values.
		Map map = new HashMap();
		map.put("USER_ID", userId);
		map.put("APP_CODE", appcode);

		return userSsoDao.queryNoPage(map);
	}

	public void save(List<UserSso> insertList, List<UserSso> updateList) {
		// Inserts run before updates, and a null or empty list skips its step; the interface marks
		// this method @Trans.
		if (insertList != null && insertList.size() > 0) {
			userSsoDao.batchInsert(insertList);
		}

		if (updateList != null && updateList.size() > 0) {
			userSsoDao.batchUpdate(updateList);
		}
	}
	
	/**
	 * <li>说明：获取应用目标系统的用户标识
	 * <li>@param userId 用户标识
	 * <li>@param url 空间目标系统的URL
	 * <li>@return 应用用户标识
	 */
	public String getAppUserIdByUserIdAndUrl(String userId, String url){
		return (String)userSsoDao.getAppUserIdByUserIdAndUrl(userId, url);
	}

	/**
	 * <li>说明：通过用户标识获取应用用户标识
	 * <li>@param userId 用户标识
	 * <li>@param appCode 应用编码
	 * <li>@return 应用用户标识
	 */
	public String getAppUserIdByUserIdAndAppCode(String userId, String appCode){
		String appUser = (String)userSsoDao.getAppUserIdByUserIdAndAppCode(userId, appCode);
		// With no mapping for this application the integrated user id itself is returned, so the
		// result is null only when userId is null.
		if(appUser != null){
			return appUser;
		}else{
			return userId;
		}
	}

	/**
	 * <li>说明：通过应用标识与应用返回的用户标识获取集成用户标识
	 * <li>@param appUserId 应用返回的用户标识
	 * <li>@param appCode 应用编码
	 * <li>@return 集成用户标识
	 */
	public String getUserIdByAppUserIdAndAppCode(String appUserId, String appCode){
		
		return (String)userSsoDao.getUserIdByAppCodeAndAppUserId(appUserId, appCode);
	}
}
