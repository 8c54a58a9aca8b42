/*
 * Mutable bean carrying the logged-in user's data behind the BspInfo interface; each field has a
 * plain accessor pair, and only the login date adds defaulting logic.
 */
package org.lorvalix.bsp.security.context.impl;

import java.util.List;

import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.util.DateUtil;

/**
 * 登录用户信息接口实现类
 */
public class BspInfoImpl implements BspInfo
{
	private static final long serialVersionUID = 1L;

	/**用户ID*/
	private String userId;

	/**所属部门组织ID*/
	private String departmentOrganId;

	/**所属法人组织的结构ID*/
	private String corporationOrganId;

	/**职员的机构岗位ID*/
	private String employeeStruId;

	/**当前部门组织ID*/
	private String employeeOrganId;

	/**是否为系统管理员*/
	private boolean isAdmin;
	
	/**登录时间*/
	private String loginDate = null;
	
	/**用户名*/
	private String userName;
	
	/**
	 * Returned through getFunctionAuthorities, which callers use as List<Operation>; the setter
	 * stores any list without checking its element types.
	 */
	private List functionAuthorities;
	
	private List<String> appcodeList;
	
	public String getUserId() {
		return this.userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * Falls back to DateUtil.GetToday() for null or empty values, computed on each call, so an
	 * unset date reads as the day of the read rather than the day of the login.
	 */
	public String getLoginDate() {
		return loginDate != null && !"".equals(loginDate)?loginDate:DateUtil.GetToday();
	}

	public void setLoginDate(String loginDate) {
		// Null is replaced with today's date at set time, but an empty string is stored as given;
		// the getter then substitutes the current day for it on every read.
		if(loginDate == null)loginDate = DateUtil.GetToday();
		this.loginDate = loginDate;
	}

	public String getDepartmentOrganId() {
		return departmentOrganId;
	}

	public void setDepartmentOrganId(String departmentOrganId) {
		this.departmentOrganId = departmentOrganId;
	}

	public String getCorporationOrganId() {
		return corporationOrganId;
	}

	public void setCorporationOrganId(String corporationOrganId) {
		this.corporationOrganId = corporationOrganId;
	}

	public String getEmployeeStruId() {
		return employeeStruId;
	}

	public void setEmployeeStruId(String employeeStruId) {
		this.employeeStruId = employeeStruId;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public List getFunctionAuthorities() {
		return functionAuthorities;
	}

	public void setFunctionAuthorities(List functionAuthorities) {
		this.functionAuthorities = functionAuthorities;
	}

	public String getEmployeeOrganId() {
		return employeeOrganId;
	}

	public void setEmployeeOrganId(String employeeOrganId) {
		this.employeeOrganId = employeeOrganId;
	}

	public List<String> getAppcodeList()
	{
	    return this.appcodeList;
	}

	public void setAppcodeList(List<String> appcodeList)
	{
	    this.appcodeList = appcodeList;
	}
}
