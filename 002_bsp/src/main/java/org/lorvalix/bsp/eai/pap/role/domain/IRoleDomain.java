package org.lorvalix.bsp.eai.pap.role.domain;

import java.util.List;

import org.lorvalix.bsp.eai.pap.role.data.Role;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.transaction.Trans;

/**
 * 角色管理接口。
 */
public interface IRoleDomain {

	/**
	 * 增加角色。
	 * 
	 * @param role
	 *            角色信息。
	 */
	@Trans
	public void insert(Role role);

	/**
	 * 修改角色。
	 * 
	 * @param role
	 *            角色信息。
	 */
	@Trans
	public void update(Role role);

	/**
	 * 删除角色。
	 * 
	 * @param roleIds
	 *            角色id。
	 * @param roleGroupIds
	 *            角色组id。
	 */
	@Trans
	public void delete(String[] roleIds, String[] roleGroupIds);
	
	/**
	 * 获得角色数据。
	 * 
	 * @return 角色数据集。 角色数据集中将根据转入的roleId返回相应role数据，
	 * @param roleId
	 *            角色统一编号。
	 */
	public DataSet get(String roleId);

	/**
	 * 根据子系统编码，获得角色数据。
	 * 
	 * @return 角色数据集。 角色数据集中将根据转入的子系统编码返回相应角色数据。
	 * @param appCodes
	 *            子系统编码。
	 */
	public DataSet getRolesByAppCode(List<String> appCodes);

	/**
	 * 赋权。
	 * 
	 * @param permission
	 *            授权信息。
	 */
	@Trans
	public void grantPermission(Record permission);

	/**
	 * 增加RoleDispatcher。
	 * 
	 * @param roleDispatcher
	 *            角色分发器。
	 */
	public void addRoleDispatcher(IRoleDispatcher roleDispatcher);

}
