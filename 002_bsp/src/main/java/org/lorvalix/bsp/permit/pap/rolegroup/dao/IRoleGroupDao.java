/*
 * Declares data access for role groups: basic CRUD from the base interface, plus a filtered list
 * query, the organs in a group's scope, and the groups scoped to one organization.
 */
package org.lorvalix.bsp.permit.pap.rolegroup.dao;

import java.util.List;

import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.permit.pap.rolegroup.data.RoleGroup;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * 角色组信息dao接口
 * 
 */
public interface IRoleGroupDao extends BaseCURD<RoleGroup> {

	/**
	 * 自定义查询
	 * @param pset
	 * @return
	 */
	public DataSet queryCustom(ParameterSet pset);
	
	/**
	 * Returns the organs whose structure entries appear as scope values of the given role group.
	 */
	public List<Organ> getRoleGroupScopeOrgan(String roleGroupId);
	
	/**
	 * 根据组织ID查询所属组织的角色组
	 * @param corporation
	 * @return
	 */
	public DataSet queryForTree(String corporation);

}
