package org.lorvalix.bsp.permit.pap.role.dao;

import java.util.List;

import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

/**
 * @ClassName IRoleDao
 * @Desription 角色班子dao类
 *
 */
public interface IRoleDao extends BaseCURD<Role>{
	/**
	 * 得到角色直接继承过来的角色
	 * @param roleId
	 * @return
	 */
	public List<Role> getDirectInheritedRoles(String roleId);
	
	/**
	 * 得到角色直接继承过来的角色Id列表
	 * @param roleId
	 * @return
	 */
	public List<String> getDirectInheritedRoleIds(String roleId);
	/**
	 * 获取角色继承过来的角色（继承链上出现的角色）
	 * @param roleId
	 * @return
	 */
	public List<Role> getInheritedRoles(String roleId);
	
	/**
	 * 获取角色继承过来的角色id列表（继承链上出现的角色Id列表）
	 * @param roleId
	 * @return
	 */
	public List<String> getInheritedRoleIds(String roleId);
	/**
	 * Returns the roles the user may use.
	 */
	public List<Role> getUserAbleRoles(String userId);
	/**
	 * 得到被授权人（或代理人）被授予或委托的角色
	 * @param userId
	 * @return
	 */
	public List<Role> getUserProxyAbleRoles(String userId);
	/**
	 * 得到许可定义
	 * @param roleId
	 * @return
	 */
	
	public DataSet getRolePermition(String roleId);
	/**
	 * Removes all operation rows of a single role.
	 */
	void deleteRoleOperationByRoleId(String roleId);
	/**
	 * 得到角色的所有子角色
	 * @param roleId
	 * @return
	 */
	public List<Role> getAllChildRole(String roleId);
	/**
	 * Returns the ids of all child roles of the role.
	 */
	public List<String> getAllChildRoleId(String roleId);
	public DataSet getRolesByRoleGroup(String roleGroupId, String roleName);
	/**
	 * Takes several role group ids and returns the role ids of those groups as one array.
	 */
	public String[] getRolesByRoleGrup(String[] roleGroupId);
	
	/**
	 * 获取机构的角色信息，包括班子下的角色
	 * @param struId
	 * @param containGroup 是否包括班子的
	 * @return
	 */
	public List getRoleDataBeanWithCorporation(String struId , boolean containGroup);
	
	public Role getRoleByRoleId(String roleId);
	
	
	/**
	 * Returns one page of the user's roles, starting at pageStart with at most pageLimit rows.
	 */
	public DataSet getRolesByUserId(String userId,int pageStart,int pageLimit);

	
	/**
	 * containGroup chooses whether roles of role groups are included.
	 */
	public List getRoleOfRoleGroupWithCorporation(String struId , boolean containGroup);
	
	public List getRoleListByStruIdAndRoleName(String struId , String roleName);
	
}
