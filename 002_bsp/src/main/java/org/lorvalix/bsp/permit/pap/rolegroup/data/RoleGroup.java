/*
 * Binds one PUB_ROLE_GROUP row to a bean, keyed by roleGroupId only. All three columns are plain
 * strings, and the class enforces nothing about the unit that the corporation field points to.
 */
package org.lorvalix.bsp.permit.pap.rolegroup.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 
 * <pre>
 * 作用:
 * 角色组实体类
 * 
 * 文档名:
 * RoleGroup.java
 * </pre>
 */
@Table(tableName = "PUB_ROLE_GROUP", keyFields = { "roleGroupId" })
public class RoleGroup extends StatefulDatabean {

	// 角色组id
	@Column(name = "ROLE_GROUP_ID")
	private String roleGroupId;

	// 角色组名称
	@Column(name = "ROLE_GROUP_NAME")
	private String roleGroupName;

	// 所属单位，PUB_STRU中单位节点的STRU_ID
	@Column(name = "CORPORATION")
	private String corporation;

	// -------------------get和set方法------------------------------

	public String getRoleGroupId() {
		return roleGroupId;
	}

	public void setRoleGroupId(String roleGroupId) {
		this.roleGroupId = roleGroupId;
	}

	public String getRoleGroupName() {
		return roleGroupName;
	}

	public void setRoleGroupName(String roleGroupName) {
		this.roleGroupName = roleGroupName;
	}

	// Returns the unit's STRU_ID as held in the bean; a group whose corporation was never set
	// returns null rather than a default unit.
	public String getCorporation() {
		return corporation;
	}

	public void setCorporation(String corporation) {
		this.corporation = corporation;
	}
}
