package org.lorvalix.bsp.permit.pap.confrole.dao;

import java.util.List;

import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.next.dao.BaseCURD;

/**
 * 不相容角色集dao接口，定义对不相容角色集的基本增删改查操作
 * 
 */
public interface IConfRoleSetDao extends BaseCURD<ConfRoleSet> {
    /**
     * 查询不相容角色集中的角色。
     * 
     * @param setId 不相容角色集id
     * @return not null 不相容角色List for matching.
     */
	List<Role> getConflictRoles(String setId);
    /**
     * 查询不相容角色集中的角色ID。
     * 
     * @param setId 不相容角色集id
     * @return not null 不相容角色IDList for matching.
     */
	List<String> getConflictRoleIds(String setId);
	/**
	 * 查询某一部门下所有的不相容角色集
	 * 
	 * @param corporationId 部门id
	 * @return not null 不相容角色集List for matching.
	 */
	List<ConfRoleSet> getConfRoleSetOfCorporation(String corporationId);
}
