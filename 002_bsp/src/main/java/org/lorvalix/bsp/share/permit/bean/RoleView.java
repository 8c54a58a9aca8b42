/*
 * Serializable bean for one role: its ID, its name and the name of the organization it belongs to.
 * Equality and hash code depend only on roleId, so views from different queries with the same role
 * ID count as one.
 */
package org.lorvalix.bsp.share.permit.bean;

import java.io.Serializable;

/**
 * 角色视图
 */
public class RoleView implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 角色Id
	 */
	private String roleId;

	/**
	 * 角色名称
	 */
	private String roleName;

	/**
	 * 角色所属组织名称
	 */
	private String relationName;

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

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	/**
	 * 以roleId判断是否为同一角色，调用方用contains去重
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof RoleView)) {
			return false;
		}
		String other = ((RoleView) obj).roleId;
		// Two views whose roleId is null are equal to each other but not to any view with an ID.
		return roleId == null ? other == null : roleId.equals(other);
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal views always have equal hash codes.
		return roleId == null ? 0 : roleId.hashCode();
	}
}
