/*
 * Answers a JSON request with either a user mapping or an access decision, dispatching on
 * serviceName in getServiceContent. Both DAOs are fetched by class name once, when the class
 * loads, and every call shares them.
 */
package org.lorvalix.bsp.share.socket;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lorvalix.bsp.eai.pap.user.dao.IUserSsoDao;
import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDao;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.next.dao.DaoFactory;

public class SocketServiceFactory {
	private static IUserSsoDao userSsoDao = (IUserSsoDao) DaoFactory
			.getDao("org.lorvalix.bsp.eai.pap.user.dao.jdbc.UserSsoJdbcDao");
	private static IUserDao userDao = (IUserDao) DaoFactory
			.getDao("org.lorvalix.bsp.permit.pap.user.dao.jdbc.UserJdbcDao");

	private static String getUserMapping(String userId, String appContext) {
		UserSso userSso = null;
		if (userId != null && appContext != null) {
			userSso = userSsoDao.getUserSsoByUserIdAndAppContext(userId, appContext);
		}
		if (userSso != null) {
			// When a record is found, its appUserId and certificate are joined by a comma;
			// otherwise, including when either key is null, the userId comes back unchanged.
			return userSso.getAppUserId() + "," + userSso.getCertificate();
		} else {
			return userId;
		}

	}

	private static String getDecisionResult(String appContext, String userId, String url) {
		// 决策结果
		String decision = "deny";
		// 用户有资源访问权限时，允许访问
		if (url == null || "".equals(url)) {
			return "deny";
		}
		// 得到用户拥有的权限
		List permits = userDao.getUserPermission(userId, null);
		// 判断资源有无权限控制
		String[] urlArr = url.split(appContext);
		if (urlArr.length > 1) {
			List opers = GetUser.getOperationDomain().getSuitableOperations(
					urlArr[1].substring(1));
			if (opers.size() > 0) {
				// The result is permit when any matching operation's code equals any permission's
				// code. The break leaves only the inner loop, and later passes never reset the
				// decision.
				for (int i = 0; i < opers.size(); i++) {
					Operation oper = (Operation) opers.get(i);
					for (int j = 0; j < permits.size(); j++) {
						Operation perm = (Operation) permits.get(j);
						if (oper.getOperationCode().equals(perm.getOperationCode())) {
							decision = "permit";
							break;
						}
					}
				}
			} else {
				// A URL that matches no operation falls back to the configured combining
				// algorithm, and only the value "permit" allows it.
				String combiningAlgorithm = SecurityConfig
						.getString("authorization.rule_combining_algorithm");
				if (combiningAlgorithm.equals("permit")) {
					decision = "permit";
				}
			}
		} else {
			decision = "permit";
		}

		return decision;
	}

	public static String getServiceContent(String request) {
		String result = null;
		try {
			// serviceName, userId and appContext are required, plus url for any service other than
			// userMapping. A missing key or malformed JSON raises JSONException, and the result is
			// null.
			JSONObject jsonObject = new JSONObject(request);
			String serviceName = jsonObject.getString("serviceName");
			String userId = jsonObject.getString("userId");
			String appContext = jsonObject.getString("appContext");
			if (serviceName.equals("userMapping")) {
				result = getUserMapping(userId, appContext);
			} else {
				String url = jsonObject.getString("url");
				result = getDecisionResult(appContext, userId, url);
			}
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}

}
