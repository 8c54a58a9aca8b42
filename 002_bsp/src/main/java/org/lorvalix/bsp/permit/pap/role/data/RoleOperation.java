package org.lorvalix.bsp.permit.pap.role.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 角色与操作的关联关系
 */
@Table(tableName = "PUB_ROLE_OPERATION", keyFields = { "roleId", "operationCode" })
public class RoleOperation extends StatefulDatabean {

	/**
	 * 角色编码
	 */
	@Column(name = "ROLE_ID")
	private String roleId;
	/**
	 * 操作编码
	 */
	@Column(name = "OPERATION_CODE")
	private String operationCode;

	/**
	 * 角色编码
	 * 
	 * @return roleId 角色编码
	 */
	public String getRoleId() {
		// Holds the ROLE_ID column; together with operationCode it forms the table key.
		return roleId;
	}

	/**
	 * 角色编码
	 * 
	 * @param roleId
	 *            角色编码
	 */
	public void setRoleId(String roleId) {
		// Changing this on a loaded record changes which key row is addressed when it is saved.
		this.roleId = roleId;
	}

	/**
	 * 操作编码
	 * 
	 * @return operationCode 操作编码
	 */
	public String getOperationCode() {
		// Holds the OPERATION_CODE column; a role and operation code pair appears at most once in
		// PUB_ROLE_OPERATION, as both fields are key fields.
		return operationCode;
	}

	/**
	 * 操作编码
	 * 
	 * @param operationCode
	 *            操作编码
	 */
	public void setOperationCode(String operationCode) {
		// Changing this on a loaded record changes which key row is addressed when it is saved.
		this.operationCode = operationCode;
	}
}
