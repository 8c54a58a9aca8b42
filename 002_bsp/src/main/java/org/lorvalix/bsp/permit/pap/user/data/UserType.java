/*
 * Holds one PUB_USER_TYPE lookup row, a code and its name, with the code as the only key.
 */
package org.lorvalix.bsp.permit.pap.user.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 用户类型。Bean for PUB_USER_TYPE, keyed by userTypeCode.
 */
@Table(tableName = "PUB_USER_TYPE", keyFields = { "userTypeCode" })
public class UserType extends StatefulDatabean {

	/**
	 * 用户类型编码
	 */
	@Column(name = "USER_TYPE_CODE")
	private String userTypeCode;

	/**
	 * 用户类型名称
	 */
	@Column(name = "USER_TYPE_NAME")
	private String userTypeName;

	// Shares its column name, USER_TYPE_CODE, with the user type column on PUB_USERS.
	public String getUserTypeCode() {
		return userTypeCode;
	}

	public void setUserTypeCode(String userTypeCode) {
		this.userTypeCode = userTypeCode;
	}

	public String getUserTypeName() {
		return userTypeName;
	}

	public void setUserTypeName(String userTypeName) {
		this.userTypeName = userTypeName;
	}
}
