/*
 * Table-mapped bean for PUB_ROLE_EXT that links a role to an application. The key is the pair
 * roleId and appCode, so one role can have one row per application.
 */
package org.lorvalix.bsp.eai.pap.role.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 角色与应用的关联（角色扩展信息）
 */
@Table(tableName = "PUB_ROLE_EXT", keyFields = { "roleId", "appCode" })
public class RoleExt extends StatefulDatabean {

	/**
	 * 角色Id
	 */
	@Column(name = "ROLE_ID")
	private String roleId;

	/**
	 * 应用编码
	 */
	@Column(name = "APP_CODE")
	private String appCode;

	// roleId is the first part of the composite key.
	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}
}
