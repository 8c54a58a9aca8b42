/*
 * DAO for role target records, which link a role to a user id. It adds assignment, withdrawal,
 * lookup and deletion by role and target pair, deletion by user ids, and queries from a role to
 * its users or from a user to role ids.
 */
package org.lorvalix.bsp.permit.pap.role.dao;

import java.util.List;

import org.lorvalix.bsp.permit.pap.role.data.RoleTarget;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

/**
 * @ClassName IRoleTargetDao
 * @Desription 角色目标dao类
 *
 */
public interface IRoleTargetDao extends BaseCURD<RoleTarget> {
	public void deleteByUserIds(String[] userIds);
	public List getUserInfoByRoleId(String roleId);
	
	/**
	 * 为用户分派角色
	 * @param roleTarget
	 */
	public void assignUserToRole(RoleTarget roleTarget);
	
	/**
	 * 取消被授权人的权限
	 * @param roleId
	 * @param targetId
	 */
	public void withdrawPermission(String roleId , String targetId);
	
	public RoleTarget getRoleTarget(String roleId , String targetId);
	
	public void deleteByRoleIdAndUserId(String roleId , String targetId);
	
	public List<String> getRoleByUserId(String targetId);
	
	public DataSet getUsersByRoleId(String roleId);
}
