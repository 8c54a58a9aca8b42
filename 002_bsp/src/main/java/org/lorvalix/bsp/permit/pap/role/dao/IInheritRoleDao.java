/*
 * DAO for role inheritance records, with standard CRUD plus bulk deletion by role ids.
 */
package org.lorvalix.bsp.permit.pap.role.dao;

import org.lorvalix.bsp.permit.pap.role.data.InheritRole;
import org.lorvalix.next.dao.BaseCURD;

/**
 * @ClassName IInheritRoleDao
 * @Desription 继承角色dao类
 *
 */
public interface IInheritRoleDao extends BaseCURD<InheritRole> {
	void delInheritRolesByRoleId(String[] roleId);
	 
}
