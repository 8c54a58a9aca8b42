/*
 * Declares the read-only view of a logged-in user: identity and name, department, corporation and
 * employee organisation ids, the admin flag, granted operation and function codes, application
 * codes, menu type and positions.
 */
package org.lorvalix.bsp.security.context;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Extends Serializable, so every implementation must be serializable.
 */
public interface BspInfo extends Serializable{
	
	/**
	 * 获取用户ID
	 * @return
	 */
	public abstract String getUserId();
	
	public abstract String getDepartmentOrganId();
	
	public abstract String getCorporationOrganId();
	
	public abstract String getEmployeeStruId();
	
	public abstract String getEmployeeOrganId();
	
	/**
	 * 获取当前用户是否为administrator用户
	 * @return
	 */
	public abstract boolean isAdmin();
	
	/**
	 * 获取用户姓名
	 * @return
	 */
	public abstract String getUserName();
	
	/**
	 * 获取用户分配的所有操作权限
	 * @return
	 */
	public abstract Set<String> getOpercodeList();
	
	/**
	 * 获取用户分配的所有功能权限
	 * @return
	 */
	public abstract Set<String> getFunctionList();
	
	/**
	 * 获取应用代码列表
	 */
	public abstract List<String> getAppcodeList();
	
	/**
	 * 获取菜单类型ID
	 */
	public abstract String getMenuTypeId();
	
	/**
	 * 获取职位
	 */
	public abstract Map<String,String> getPosition();

}
