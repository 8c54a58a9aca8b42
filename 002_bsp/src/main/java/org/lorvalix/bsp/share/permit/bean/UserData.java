/*
 * Serializable bean that carries one user's ID, name and password, together with the codes of the
 * post, department and unit organizations the user belongs to. It holds no logic: every field
 * starts as null and is read and written only through its getter and setter. No check ties the
 * three organization codes to one another or to the user.
 */
package org.lorvalix.bsp.share.permit.bean;

import java.io.Serializable;

/**
 * 外部系统推送的用户数据，组织以编码给出
 */
public class UserData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户Id
	 */
	private String userId;

	/**
	 * 用户名称
	 */
	private String userName;

	/**
	 * 密码（明文）
	 */
	private String password;

	/**
	 * 任职岗位的组织编码
	 */
	private String employeeCode;

	/**
	 * 所属部门的组织编码
	 */
	private String departmentCode;

	/**
	 * 所属单位的组织编码
	 */
	private String corporationCode;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getEmployeeCode() {
		return employeeCode;
	}

	public void setEmployeeCode(String employeeCode) {
		this.employeeCode = employeeCode;
	}

	public String getDepartmentCode() {
		return departmentCode;
	}

	public void setDepartmentCode(String departmentCode) {
		this.departmentCode = departmentCode;
	}

	public String getCorporationCode() {
		return corporationCode;
	}

	public void setCorporationCode(String corporationCode) {
		this.corporationCode = corporationCode;
	}
}
