package org.lorvalix.bsp.permit.pap.rolegroup.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.rolegroup.data.RoleGroupScope;
import org.lorvalix.next.dao.BaseCURD;

/**
 * 角色组范围Dao接口
 * 
 */
public interface IRoleGroupScopeDao extends BaseCURD<RoleGroupScope> {

	/**
	 * 根据角色组ID删除角色组数据范围
	 * 
	 * @param roleGroupId
	 */
	public void deleteByRoleGroupId(String roleGroupId);

	/**
	 * 查询角色组范围表中的所有角色组ID
	 * 
	 * @return List<String>
	 */
	public List<String> getAllRoleGroupId();

	/**
	 * 查询角色组所赋权机构数
	 * 
	 * @param roleGroupIds
	 *            传入的对应大量的角色组ID
	 * @return Map<String, Number> 以roleGroupId为key 分别对应机构数赋权机构数的对应map
	 */
	public Map<String, Number> queryRoleGroupCount(String[] roleGroupIds);

}
