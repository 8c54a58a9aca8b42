/*
 * Serializable value object carrying a user's id and name plus the employee organ id, organ name
 * and structure id, set and read through plain getters and setters.
 */
package org.lorvalix.bsp.share.permit.bean;

import java.io.Serializable;

/**
 * 用户信息。
 * 
 */
public class UserInfo implements Serializable {
	
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible with this class as long as
	 * the value stays the same.
	 */
	private static final long serialVersionUID = 1L;
	private String userId;
	private String userName;// 用户名称
	
	private String employeeOrganId;
	private String employeeOrganName;
	private String employeeStruId;
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getEmployeeOrganId() {
		return employeeOrganId;
	}
	public void setEmployeeOrganId(String employeeOrganId) {
		this.employeeOrganId = employeeOrganId;
	}
	public String getEmployeeOrganName() {
		return employeeOrganName;
	}
	public void setEmployeeOrganName(String employeeOrganName) {
		this.employeeOrganName = employeeOrganName;
	}
	public String getEmployeeStruId() {
		return employeeStruId;
	}
	public void setEmployeeStruId(String employeeStruId) {
		this.employeeStruId = employeeStruId;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("userId=" + this.userId).append(",employeeOrganId=" + this.employeeOrganId);
		sb.append(",employeeStruId=" + this.employeeStruId);
		return sb.toString();
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

}
