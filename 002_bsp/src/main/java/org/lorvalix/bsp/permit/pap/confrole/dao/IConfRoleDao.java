/*
 * Member DAO: standard CRUD plus deleting all members of the given sets.
 */
package org.lorvalix.bsp.permit.pap.confrole.dao;

import org.lorvalix.next.dao.BaseCURD;

/**
 * 对ConfRole相关CRUD,查询操作。
 * 
 */
public interface IConfRoleDao extends BaseCURD<ConfRole> {
	public void deleteBySets(String[] setIds);
}
