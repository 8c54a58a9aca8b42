package org.lorvalix.bsp.eai.pap.role.dao;

import java.util.List;

import org.lorvalix.bsp.eai.pap.role.data.Role;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

/**
 * 角色DAO操作接口类,提供角色的增删改查功能。
 * @see org.lorvalix.bsp.eai.pap.role.data.Role
 * @see org.lorvalix.bsp.eai.pap.role.cmd.RoleCommand
 */
public interface IRoleDao extends BaseCURD<Role>{

	/**
	 * 角色模糊查询
	 * @param pageStart 分页查询的起始记录
	 * @param pageLimit 分页数目
	 * @param appCode 应用代码(精确匹配)
	 * @param relationId 关联组织标识(精确匹配)
	 * @param roleName 角色名称(模糊匹配)
	 * @return DataSet角色列表
	 */
	DataSet query(int pageStart, int pageLimit, String appCode,String relationId, String roleName);

	/**
	 * 删除角色
	 * @param ids 要被删除的角色标识
	 */
	void delete(String[] ids);

	/**
	 * 根据角色ID获取角色详细信息。
	 * @param roleId，角色Id
	 * @return  DataSet角色列表
	 */
	DataSet get(String roleId);

	/**
	 * 根据应用代码获取角色列表
	 * @param appCodes要查询的应用代码
	 * @return DataSet角色列表
	 */
	DataSet getRolesByAppCode(List<String> appCodes);

	/**
	 * 查询用户直接和间接授权的角色。
	 * @param userId 用户ID
	 * @return List角色列表
	 */
	List<Role> getUserAbleRoles(String userId);
	
	/**
	 * 获取所有角色
	 * @return 角色列表
	 */
	DataSet getRoles();
	
}
