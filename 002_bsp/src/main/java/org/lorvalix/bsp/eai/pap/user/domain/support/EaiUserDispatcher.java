/*
 * Sends each user change to a list of target applications through the inherited per-application
 * invoke, one call per application in list order, and returns the last call's reply, or null when
 * the list is empty. The list comes from one of three sources. A new user uses the SSO list handed
 * in with it. An update or delete uses the mappings the EaiUserSsoDomain component holds for the
 * user at call time. A role grant or revoke uses the codes the caller gives. An update first
 * parses the user id out of its XML to run that lookup.
 */
package org.lorvalix.bsp.eai.pap.user.domain.support;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.lorvalix.bsp.eai.pap.compensation.domain.support.AbstractDispatcher;
import org.lorvalix.bsp.eai.pap.user.data.UserSso;
import org.lorvalix.bsp.eai.pap.user.domain.IEaiUserDispatcher;
import org.lorvalix.bsp.eai.pap.user.domain.IUserSsoDomain;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.sca.ScaComponentFactory;
import org.xml.sax.InputSource;

/**
 * 将用户及其角色的变化通知目标应用（操作createUser、updateUser、deleteUser、grantedRole、revokedRole）。
 * 新增用户发往新增时给出的单点映射的应用，其他用户信息发往用户有单点映射（PUB_USER_SSO）的应用，
 * 用户角色发往调用方给出的应用。
 */
public class EaiUserDispatcher extends AbstractDispatcher implements IEaiUserDispatcher {

	private IUserSsoDomain userSsoDomain = (IUserSsoDomain) ScaComponentFactory
			.getService(IUserSsoDomain.class, "EaiUserSsoDomain/EaiUserSsoDomain");

	/**
	 * UserDomainImpl passes the user XML (getXml) and the SSO list the new user is saved with.
	 */
	public String createUser(String userXml, List<UserSso> userSsoList) {
		return invoke(getAppCodes(userSsoList), "createUser", userXml);
	}

	/**
	 * UserDomainImpl passes the user XML (getXml).
	 */
	public String updateUser(String userXml) {
		// A user without any mapping yields an empty list, so nothing is sent and null is
		// returned.
		return invoke(getSsoAppCodes(getUserId(userXml)), "updateUser", userXml);
	}

	public String deleteUser(String userId) {
		return invoke(getSsoAppCodes(userId), "deleteUser", userId);
	}

	/**
	 * UserDomainImpl passes the user role XML and the app codes it was written for.
	 */
	public String grantedRole(String userRoleXml, List<String> appCodeList) {
		return invoke(appCodeList, "grantedRole", userRoleXml);
	}

	public String revokedRole(String userRoleXml, List<String> appCodeList) {
		return invoke(appCodeList, "revokedRole", userRoleXml);
	}

	/**
	 * @return 最后一个应用的返回结果，没有应用时为null
	 */
	private String invoke(List<String> appCodes, String operation, String objectValue) {
		String result = null;
		// Earlier replies are overwritten: for codes [A, B] only B's reply comes back, and a code
		// listed twice is called twice.
		for (String appCode : appCodes) {
			result = invoke(appCode, operation, objectValue);
		}
		return result;
	}

	/**
	 * 用户有单点映射的应用
	 */
	private List<String> getSsoAppCodes(String userId) {
		return getAppCodes(userSsoDomain.query(userId, null));
	}

	/**
	 * 单点映射的应用
	 */
	private List<String> getAppCodes(List<?> userSsoList) {
		List<String> appCodes = new ArrayList<String>();
		for (Object sso : userSsoList) {
			// Each element is cast to UserSso, so the list must hold only those.
			appCodes.add(((UserSso) sso).getAppCode());
		}
		return appCodes;
	}

	/**
	 * 用户XML中的UserID
	 */
	private String getUserId(String userXml) {
		try {
			// The first UserID element anywhere in the document is used; when there is none,
			// item(0) is null and the resulting exception is wrapped in SystemException like a
			// parse error.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(userXml)))
					.getElementsByTagName("UserID").item(0).getTextContent();
		} catch (Exception e) {
			throw new SystemException(e.getMessage(), e);
		}
	}
}
