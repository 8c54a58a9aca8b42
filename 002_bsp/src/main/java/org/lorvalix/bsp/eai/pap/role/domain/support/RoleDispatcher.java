/*
 * Sends role changes and grants to a target application. Each method passes a fixed operation name
 * and its first argument to the inherited invoke, which also records failed calls for later retry.
 */
package org.lorvalix.bsp.eai.pap.role.domain.support;

import org.lorvalix.bsp.eai.pap.compensation.domain.support.AbstractDispatcher;
import org.lorvalix.bsp.eai.pap.role.domain.IRoleDispatcher;

/**
 * 将角色及其授权的变化通知目标应用（操作createRole、updateRole、deleteRole、grantPermission、deletePermission）
 */
public class RoleDispatcher extends AbstractDispatcher implements IRoleDispatcher {

	/**
	 * RoleDomainImpl passes the XML (for delete the role id) first and the app code second.
	 */
	public String create(String roleXml, String appCode) {
		// Returns invoke's result unchanged: null for app code -1, otherwise the target's reply or
		// the failure text.
		return invoke(appCode, "createRole", roleXml);
	}

	public String update(String roleXml, String appCode) {
		return invoke(appCode, "updateRole", roleXml);
	}

	/**
	 * For deletion only the role id is sent, not XML.
	 */
	public String delete(String roleId, String appCode) {
		return invoke(appCode, "deleteRole", roleId);
	}

	/**
	 * Grants and revocations both send permission XML and differ only in the operation name.
	 */
	public String grantPermission(String permissionXml, String appCode) {
		return invoke(appCode, "grantPermission", permissionXml);
	}

	public String deletePermission(String permissionXml, String appCode) {
		return invoke(appCode, "deletePermission", permissionXml);
	}
}
