package org.lorvalix.bsp.service;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Per-user login information, kept in the session and the holder, which is why it must be
 * Serializable.
 */
public interface BspInfo extends Serializable{

	/**
	 * 获取当前登录用户ID
	 * @return
	 */
	public String getUserId();

	/**
	 * 获取当前登录用户名称
	 * @return
	 */
	public String getUserName();

	/**
	 * 获取当前登录用户所属员工组织
	 * @return
	 */
	public String getEmployeeOrganId();

	/**
	 * 获取当前登录用户所属员工组织的组织关系
	 * @return
	 */
	public String getEmployeeStruId();

	/**
	 * 获取当前登录用户所在法人机构ID列表
	 * @return
	 */
	public List<String> getCorporationsOrganId();

	/**
	 * 获取当前登录用户所在法人机构ID
	 * @return
	 */
	public String getCorporationOrganId();

	/**
	 * Position data for the current user, keyed by string.
	 */
	public Map<String,String> getPosition();

	/**
	 * 获取当前登录用户所在组织数据范围
	 * @return
	 */
	public Set<String> getUserOrganDataPermit();

	/**
	 * 获取当前登录用户所在岗位数据范围
	 * @return
	 */
	@Deprecated
	public Set<String> getUserPositionDataPermit();

	/**
	 * 判断当前用户是否有权限进行某操作
	 * @param operCode
	 * @return
	 */
	public boolean hasPermissionByOperCode(String operCode);

	/**
	 * 判断URL是否被授权
	 * @param url
	 * @return
	 */
	public boolean hasPermissionByURL(String url);

	/**
	 * 获取当前登录用户所在法人机构ID
	 * @param organType
	 * @return
	 */
	public List<String> getCorporationOrganIdsByOrganType(String organType);

	/**
	 * 获取当前登录用户所在法人机构ID
	 * @param organId 组织ID
	 * @param struType 组织类型ID
	 * @return
	 */
	public List<String> getCorporationOrganIds(String organId, String struType);

	/**
	 * 获取当前登录用户所在法人机构ID
	 * @param organType
	 * @return
	 */
	public String getCorporationOrganIdByOrganType(String organType);

	/**
	 * 获取当前登录用户的组织关系类型名
	 * @return
	 */
	public String getStruType();

	/**
	 * 获取当前登录用户组织下所有部门列表
	 * @return
	 */
	public List<String> getDepartmentsOrganId();

	/**
	 * 获取当前登录用户所在部门ID
	 * @return
	 */
	public String getDepartmentOrganId();

	/**
	 * 根据岗位ID获取岗位负责人ID
	 * @param positionId 岗位ID
	 * @return
	 */
	public String getPositionCode(String positionId);

}
