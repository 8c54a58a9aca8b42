package org.lorvalix.bsp.permit.pap.role.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.share.permit.bean.RoleView;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.transaction.Trans;

/**
 * <p>
 * 文件名： IRoleDomain.java
 * </p>
 * <p>
 * 描述： 角色
 * </p>
 */
public interface IRoleDomain {

	/**
	 * 根据组织机构编号、角色类型查询角色信息，角色类型为-1查询全部角色
	 * 
	 * @param parameters 条件
	 * @return 角色dataSet
	 */
	public DataSet queryRole(ParameterSet parameters);

	/**
	 * 查询系统角色
	 * 
	 * @return 系统角色集合
	 */
	@Trans
	public DataSet querySysRole();

	/**
	 * Runs under the transaction annotation like the other writing and system queries; queryRole
	 * and the inheritance lookups carry no such annotation.
	 */
	@Trans
	public DataSet getRole(ParameterSet parameters);

	/**
	 * 插入角色
	 * 
	 * @param role 角色实体
	 */
	@Trans
	public void insert(Record role);

	/**
	 * 更新角色
	 * 
	 * @param role 角色实体
	 */
	@Trans
	public void update(Record role);

	/**
	 * 删除角色
	 * 
	 * @param roleIds 角色编码集合
	 */
	@Trans
	public void deleteRoles(String[] roleIds);


	/**
	 * 获取角色直接继承的结束角色
	 * 
	 * @param roleId 上级角色ID
	 * @return 结束角色集合
	 */
	public List<Role> getDirectInheritedRoles(String roleId);

	/**
	 * 获取角色继承的结束角色
	 * 
	 * @param roleId 上级角色ID
	 * @return 结束角色集合
	 */
	public List<Role> getInheritedRoles(String roleId);

	/**
	 * 判断角色集合中的角色是否具有继承关系
	 * 
	 * @param roles 角色集合
	 * @return true: 有继承关系，false:无继承关系
	 */
	public boolean hasInheritance(List<Role> roles);

	/**
	 * 判断角色Id是否与角色id集合具有继承关系
	 * 
	 * @param roleId  角色id
	 * @param roleIds 角色id集合
	 * @return true: 有继承关系，false:无继承关系
	 */
	public boolean checkInheritance(String roleId, List<String> roleIds);

	/**
	 * 判断角色集合是否具有继承关系
	 * 
	 * @param roleIds 角色Id集合
	 * @return true: 有继承关系，false:无继承关系
	 */
	public boolean hasInheritanceByIds(List<String> roleIds);

	/**
	 * 获取角色所属组织机构编码
	 * 
	 * @param role 角色对象
	 * @return String 组织机构编码
	 */
	public String getCorportationOfRole(Role role);

	/**
	 * 为角色授权，可同时授予角色功能和数据权限
	 * 
	 * @param secRoleId  需要被授权的角色id
	 * @param opIds      需要被授权的资源操作id
	 * @param menuIds    需要被移除授权的资源功能id
	 * @param opCodes    需要被移除授权的资源操作id
	 * @param types      需要被移除授权的资源类型
	 * @param ids        需要被移除授权的资源类型下的具体id
	 */
	public void grantPermission(String secRoleId, List<String> opIds, List<String> menuIds,
			List<String> opCodes, List<String> types, List<String> ids);

	/**
	 * 为角色删除授权，可同时删除角色功能和数据权限
	 * 
	 * @param secRoleId  需要被删除的角色id
	 * @param opIds      需要被删除的资源操作id
	 * @param menuIds    需要被删除授权的资源功能id
	 * @param opCodes    需要被删除授权的资源操作id
	 * @param types      需要被删除授权的资源类型
	 * @param ids        需要被删除授权的资源类型下的具体id
	 */
	public void deletePermission(String secRoleId, List<String> opIds, List<String> menuIds,
			List<String> opCodes, List<String> types, List<String> ids);

	/**
	 * 根据角色组查询角色
	 * 
	 * @param roleGroupId
	 * @param struId
	 */
	public DataSet getRoleByRoleGroup(String roleGroupId, String struId);

	/**
	 * 根据组织结构查询组织结构下的角色
	 * 
	 * @param struId
	 */
	public List<Role> getRoleByStruId(String struId);

	/**
	 * 校验要删除的角色
	 * 
	 * @param roleIds
	 * @return 不能删除的角色id
	 */
	public List<String> validateDelete(String[] roleIds);

	/**
	 * 获取人员角色
	 * 
	 * @param userId
	 */
	public DataSet getRolesByUserId(String userId, int pageIndex, int pageSize);

	/**
	 * 授权人员角色
	 * 
	 * @param userId
	 * @param roles
	 */
	public void batchAuthorized(final String userId, final Record[] roles);

	/**
	 * 删除人员角色
	 * 
	 * @param userId
	 * @param roleId
	 */
	public void deleteAuthorizeds(String userId, String roleId);

	/**
	 * 批量删除人员角色
	 * 
	 * @param userId
	 * @param roleIds
	 */
	public void batchDeleteAuthorizeds(String userId, String[] roleIds);

	/**
	 * 获取角色列表根据组织机构id及角色名称
	 * 
	 * @param struId   组织机构id
	 * @param roleName 角色名称
	 */
	public List<RoleView>  getRoleListByStruIdAndRoleName(String struId, String roleName); 
}
