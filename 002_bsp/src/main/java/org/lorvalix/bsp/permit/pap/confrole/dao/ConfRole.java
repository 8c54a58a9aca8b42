/*
 * Maps one member row of PUB_CONF_ROLES. The pair of set id and role id is its key, and the role's
 * name is read through the declared join to PUB_ROLES.
 */
package org.lorvalix.bsp.permit.pap.confrole.dao;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 角色集的成员Bean（不相容角色关系实体）。
 * 
 */
@Table(tableName = "PUB_CONF_ROLES", keyFields = { "setId", "roleId" }, relations = { "PUB_ROLES.ROLE_ID=PUB_CONF_ROLES.ROLE_ID" })
public class ConfRole extends StatefulDatabean {
	// 角色集编号
	@Column(name = "SET_ID")
	private String setId;
	// 角色编号
	@Column(name = "ROLE_ID")
	private String roleId;

	// 引用角色实体的角色名称
	@Column(name = "ROLE_NAME", foreignTable = "PUB_ROLES", reference = true)
	private String roleName;

	public String getSetId() {
		return setId;
	}

	public void setSetId(String setId) {
		this.setId = setId;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	// roleName comes from PUB_ROLES through that join and is marked as a reference, not as a
	// column of PUB_CONF_ROLES.
	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
}
