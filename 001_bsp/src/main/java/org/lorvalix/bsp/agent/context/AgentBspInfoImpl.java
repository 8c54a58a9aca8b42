/*
 * Holds one user's login context as a mutable bean that implements BspInfo. AgentBspInfoBuilder
 * fills it through the setters, and readers go through the interface getters. Several values have
 * two getters backed by the same field: operation codes, department id and corporation id.
 */
package org.lorvalix.bsp.agent.context;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lorvalix.bsp.security.context.BspInfo;

public class AgentBspInfoImpl implements BspInfo {
	private String userId;
	private String employeeOrganId;
	private String employeeStruId;
	/**
	 * Stays false unless setAdmin is called.
	 */
	private boolean isAdmin;
	private String userName;
	private String menuTypeId;
	private String corporationId;
	private String deptId;
	/**
	 * getOpercodeList and getOperationCodes both return this field. The setter stores the given
	 * set reference itself, so later changes the caller makes to that set show through here.
	 */
	private Set<String> operationCodes;
	private Set<String> functionCodes;
	private List<String> appCodes;

	@Override
	public String getUserId() {
		return userId;
	}

	/**
	 * Returns deptId, the same value getDeptId returns and setDeptId assigns.
	 */
	@Override
	public String getDepartmentOrganId() {
		return deptId;
	}

	/**
	 * Returns corporationId, the same value getCorporationId returns; the builder fills it from
	 * the provider's corporation organ id.
	 */
	@Override
	public String getCorporationOrganId() {
		return corporationId;
	}

	@Override
	public String getEmployeeStruId() {
		return employeeStruId;
	}

	@Override
	public String getEmployeeOrganId() {
		return employeeOrganId;
	}

	@Override
	public boolean isAdmin() {
		return isAdmin;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	@Override
	public Set<String> getOpercodeList() {
		return operationCodes;
	}

	@Override
	public Set<String> getFunctionList() {
		return functionCodes;
	}

	@Override
	public List<String> getAppcodeList() {
		return appCodes;
	}

	@Override
	public String getMenuTypeId() {
		return menuTypeId;
	}

	/**
	 * Always returns null, because no position data is held, so callers must handle a null map.
	 */
	@Override
	public Map<String, String> getPosition() {
		return null;
	}

	public Set<String> getOperationCodes() {
		return operationCodes;
	}

	public void setOperationCodes(Set<String> operationCodes) {
		this.operationCodes = operationCodes;
	}

	public Set<String> getFunctionCodes() {
		return functionCodes;
	}

	public void setFunctionCodes(Set<String> functionCodes) {
		this.functionCodes = functionCodes;
	}

	public List<String> getAppCodes() {
		return appCodes;
	}

	public void setAppCodes(List<String> appCodes) {
		this.appCodes = appCodes;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setEmployeeOrganId(String employeeOrganId) {
		this.employeeOrganId = employeeOrganId;
	}

	public void setEmployeeStruId(String employeeStruId) {
		this.employeeStruId = employeeStruId;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setMenuTypeId(String menuTypeId) {
		this.menuTypeId = menuTypeId;
	}

	public String getCorporationId() {
		return corporationId;
	}

	public void setCorporationId(String corporationId) {
		this.corporationId = corporationId;
	}

	public String getDeptId() {
		return deptId;
	}

	public void setDeptId(String deptId) {
		this.deptId = deptId;
	}
}
