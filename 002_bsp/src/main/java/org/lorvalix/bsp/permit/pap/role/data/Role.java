/*
 * Maps one row of PUB_ROLES to a stateful bean keyed by roleId, with each private field bound by
 * @Column to its column and read or written through a plain getter and setter pair. The accessors
 * do no checking or conversion; roleName alone carries the "require" rule.
 */
package org.lorvalix.bsp.permit.pap.role.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 角色定义。The same PUB_ROLES bean as eai.pap.role.data.Role; it declares its own mapped fields
 * because RecordUtil.getBeanFromDB only fills the fields a class declares itself.
 */
@Table(tableName = "PUB_ROLES", keyFields = "roleId")
public class Role extends StatefulDatabean {

	/**
	 * 角色id。
	 */
	@Column(name = "ROLE_ID")
	private String roleId;

	/**
	 * 角色名。
	 */
	@Rule("require")
	@Column(name = "ROLE_NAME")
	private String roleName;

	/**
	 * 组织关联id。
	 */
	@Column(name = "RELATION_ID")
	private String relationId;

	/**
	 * 角色组id。
	 */
	@Column(name = "ROLE_GROUP_ID")
	private String roleGroupId;

	/**
	 * 描述。
	 */
	@Column(name = "DESCRIPTION")
	private String discription;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getRoleGroupId() {
		return roleGroupId;
	}

	public void setRoleGroupId(String roleGroupId) {
		this.roleGroupId = roleGroupId;
	}

	/**
	 * Returns the value of the DESCRIPTION column, held in the field discription.
	 */
	public String getDiscription() {
		return discription;
	}

	public void setDiscription(String discription) {
		this.discription = discription;
	}

}
