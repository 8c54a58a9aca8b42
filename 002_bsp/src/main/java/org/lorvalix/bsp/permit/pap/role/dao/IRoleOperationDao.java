/*
 * DAO for role operation records, with standard CRUD plus deletion by a set of role ids or by one
 * operation code.
 */
package org.lorvalix.bsp.permit.pap.role.dao;

import org.lorvalix.bsp.permit.pap.role.data.RoleOperation;
import org.lorvalix.next.dao.BaseCURD;

/**
 * @ClassName IRoleOperationDao
 * @Desription 角色操作dao类
 * 
 */
public interface IRoleOperationDao extends BaseCURD<RoleOperation>{
	void deleteByRoleId(String[] roleId);
	
	/**
	 * 删除某组件选定的操作
	 * @param operationCode
	 */
	void deleteByOperationCode(String operationCode);
}
