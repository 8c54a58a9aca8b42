/*
 * Reads and deletes rows of PUB_USER_SSO, which tie an integrated user id to an application code,
 * an application user id and a certificate, joining PUB_APPS when the application is identified by
 * URI or context. Each lookup binds both arguments as VARCHAR parameters through the inherited
 * executeQuery, uses only the first row returned and gives null when nothing matches. delete
 * instead builds a literal statement and runs it with executeUpdate.
 */
package org.lorvalix.bsp.eai.pap.user.dao.jdbc;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.user.dao.IUserSsoDao;
import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.next.dao.EntityDao;

public class UserSsoJdbcDao extends EntityDao<UserSso> implements IUserSsoDao {


	/**
	 * Runs the inherited afterPropertiesSet as part of construction, so any exception it raises
	 * comes out of this constructor.
	 */
	public UserSsoJdbcDao() throws Exception{
		super();
		this.afterPropertiesSet();	
	}

	/**
	 * Names UserSso as the entity class for the inherited EntityDao operations.
	 */
	public Class getEntityClass() {
		return UserSso.class;
	}

	public void delete(String userId, String appCode) {
		// Values are written into the SQL as quoted literals rather than bound, so each passes
		// through escapeSql first; a null argument reaches StringBuffer.append as null and becomes
		// the text null, giving USER_ID='null'.
		StringBuffer s = new StringBuffer();
		s.append("DELETE FROM PUB_USER_SSO WHERE USER_ID='");
		s.append(escapeSql(userId));
		s.append("' and APP_CODE='");
		s.append(escapeSql(appCode)).append("'");

		executeUpdate(s.toString());
	}

	/**
	 * 转义SQL字符串字面量中的单引号。
	 */
	private static String escapeSql(String value) {
		// Doubles every single quote so the value stays inside its literal, e.g. O'Neil becomes
		// O''Neil; null stays null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * @param userId 用户编码。
	 * @param url URL地址。
	 * @return 应用用户Id。
	 */
	public String getAppUserIdByUserIdAndUrl(String userId, String url) {

		StringBuffer s = new StringBuffer();
		// The join picks the application by its URI column, so a user mapped to several
		// applications yields the mapping whose application has this URI.
		s.append("SELECT APP_USER_ID FROM PUB_USER_SSO G, PUB_APPS A  WHERE G.APP_CODE=A.APP_CODE AND ");
		s.append("G.USER_ID=? AND A.URI=? ");

		int[] types = { java.sql.Types.VARCHAR, java.sql.Types.VARCHAR };
		String[] values = { userId, url };

		List list = executeQuery(s.toString(), types, values);
		// When several rows match, only the first is used; an empty result gives null.
		if (list.size() > 0) {
			Map m = (Map) list.get(0);
			return (String) m.get("APP_USER_ID");

		} else {
			return null;
		}
	}
	
	/**
	 * @param userId 用户编码。
	 * @param appCode 应用编码。
	 * @return 应用用户Id。
	 */
	public String getAppUserIdByUserIdAndAppCode(String userId, String appCode) {
		String sql = "SELECT APP_USER_ID FROM PUB_USER_SSO WHERE USER_ID=? AND APP_CODE=? ";
		int[] types = { java.sql.Types.VARCHAR, java.sql.Types.VARCHAR };
		String[] values = { userId, appCode };
		List list = executeQuery(sql, types, values);
		if (list.size() > 0) {
			Map m = (Map) list.get(0);
			return (String) m.get("APP_USER_ID");

		} else {
			return null;
		}
	}
	
	/**
	 * @param userId 用户编码。
	 * @param appContext 应用名称。
	 * @return userSso。
	 */
	public UserSso getUserSsoByUserIdAndAppContext(String userId, String appContext) {

		// Joins PUB_APPS so the built UserSso also carries APP_NAME, with the application
		// identified by its CONTEXT column.
		String sql = "SELECT USER_ID,CERTIFICATE,apps.APP_CODE,apps.APP_NAME,APP_USER_ID FROM PUB_USER_SSO userSso,PUB_APPS apps WHERE userSso.APP_CODE=apps.APP_CODE AND userSso.USER_ID=? AND apps.CONTEXT=? ";

		int[] types = { java.sql.Types.VARCHAR, java.sql.Types.VARCHAR };
		String[] values = { userId, appContext };

		List list = this.executeQuery(sql, types, values);
		// Only the first matching row is turned into a UserSso; no row gives null.
		if (list.size() > 0) {
			Map m = (Map) list.get(0);
			UserSso sso = new UserSso();
			sso.setUserId((String)m.get("USER_ID"));
			sso.setAppCode((String)m.get("APP_CODE"));
			sso.setAppName((String)m.get("APP_NAME"));
			sso.setAppUserId((String)m.get("APP_USER_ID"));
			sso.setCertificate((String)m.get("CERTIFICATE"));
			return sso;
		} else {
			return null;
		}
	}
	
	/**
	 * @param appUserId 应用用户Id。
	 * @param appCode 应用编码。
	 * @return 用户编码。
	 */
	public String getUserIdByAppCodeAndAppUserId(String appUserId, String appCode) {
		// Reverse lookup from an application's own user id back to the integrated USER_ID; note
		// the argument order is appUserId, then appCode.
		String sql = "SELECT USER_ID FROM PUB_USER_SSO WHERE APP_USER_ID=? AND APP_CODE=? ";
		int[] types = { java.sql.Types.VARCHAR, java.sql.Types.VARCHAR };
		String[] values = { appUserId, appCode };
		List list = executeQuery(sql, types, values);
		if (list.size() > 0) {
			Map m = (Map) list.get(0);
			return (String) m.get("USER_ID");
		} else {
			return null;
		}
	}

}
