package org.lorvalix.bsp.permit.pap.user.dao;

import java.util.List;

/**
 * 用户数据权限DAO接口	
 */
public interface IUserMapDao {
	/**
	 * 查询用户
	 * @param srcValue 值
	 * @param typeId 
	 */
	List<String> queryUser(String srcValue,String typeId);
}
