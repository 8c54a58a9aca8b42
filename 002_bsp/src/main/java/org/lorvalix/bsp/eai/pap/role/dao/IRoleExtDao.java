package org.lorvalix.bsp.eai.pap.role.dao;

import org.lorvalix.bsp.eai.pap.role.data.RoleExt;
import org.lorvalix.next.dao.BaseCURD;

/**
 * 角色扩展表DAO操作接口
 *
 */
public interface IRoleExtDao extends BaseCURD<RoleExt>{
	
	/**
	 * 根据角色id删除角色-应用关联关系
	 * @param ids
	 */
	void delete(String[] ids);
}
