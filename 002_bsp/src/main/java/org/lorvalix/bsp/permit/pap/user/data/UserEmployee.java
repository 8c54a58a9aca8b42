/*
 * Records where one user sits in the organisation. The table is PUB_USER_EMPLOYEE with userId as
 * the whole key, so a user has at most one placement row. The corporation, department and employee
 * ids are stored as plain strings and are not checked against the structure here.
 */
package org.lorvalix.bsp.permit.pap.user.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 用户安置。Bean for PUB_USER_EMPLOYEE, keyed by userId: one placement row per user.
 */
@Table(tableName = "PUB_USER_EMPLOYEE", keyFields = { "userId" })
public class UserEmployee extends StatefulDatabean {

	/**
	 * 用户Id
	 */
	@Column(name = "USER_ID")
	private String userId;

	/**
	 * 所属单位Id
	 */
	@Column(name = "CORPORATION_ID")
	private String corporationId;

	/**
	 * 所属部门Id
	 */
	@Column(name = "DEPARTMENT_ID")
	private String departmentId;

	/**
	 * 雇员Id（人员的结构节点Id）
	 */
	@Column(name = "EMPLOYEE_ID")
	private String employeeId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getCorporationId() {
		return corporationId;
	}

	public void setCorporationId(String corporationId) {
		this.corporationId = corporationId;
	}

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	// This is a structure node id, which is separate from the user id that keys the row.
	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}
}
