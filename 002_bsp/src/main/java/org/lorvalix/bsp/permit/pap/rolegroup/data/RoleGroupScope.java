/*
 * Maps one row of PUB_ROLE_GROUP_SCOPE, pairing a role group ID with one scope value.
 * RoleGroupDomainImpl creates one such row for each comma-separated entry of a group's
 * useCorporation field.
 */
package org.lorvalix.bsp.permit.pap.rolegroup.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 
 * <pre>
 * 作用:
 * 角色组管理范围对应实体类
 * 
 * 文档名:
 * RoleGroupScope.java
 * </pre>
 */
@Table(tableName = "PUB_ROLE_GROUP_SCOPE", keyFields = { "roleGroupId" })
public class RoleGroupScope extends StatefulDatabean {

	// Declared as the table's key field in the @Table annotation above.
	@Column(name = "ROLE_GROUP_ID")
	private String roleGroupId;

	@Column(name = "SCOPE_VALUE")
	private String scopeValue;

	// -------------------get和set方法------------------------------

	public String getRoleGroupId() {
		return roleGroupId;
	}

	public void setRoleGroupId(String roleGroupId) {
		this.roleGroupId = roleGroupId;
	}

	public String getScopeValue() {
		return scopeValue;
	}

	public void setScopeValue(String scopeValue) {
		this.scopeValue = scopeValue;
	}
}
