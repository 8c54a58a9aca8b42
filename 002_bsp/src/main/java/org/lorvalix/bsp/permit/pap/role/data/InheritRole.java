/*
 * Maps one PUB_ROLE_PRIVS row, pairing a role with another role granted to it.
 */
package org.lorvalix.bsp.permit.pap.role.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;

/**
 * Both fields together form the key, so a role can hold several granted roles, but each pair only
 * once.
 */
@Table(tableName = "PUB_ROLE_PRIVS", keyFields = { "roleId", "grantedRole" })
public class InheritRole {

	@Column(name = "ROLE_ID")
	private String roleId;
	@Column(name = "GRANTED_ROLE")
	private String grantedRole;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getGrantedRole() {
		return grantedRole;
	}

	public void setGrantedRole(String grantedRole) {
		this.grantedRole = grantedRole;
	}

}
