package org.lorvalix.bsp.permit.pap.user.domain;

import java.util.Map;

/**
 * 用户事件监听类<br>
 * 
 */
public interface IUserListenter {
	
	/**
	 * 方法说明：删除用户<br>
	 * @param userIds
	 */
	public void delete(String[] userIds);

	/**
	 * 方法说明：修改用户<br>
	 * @param paramMap
	 */
	public void update(Map paramMap);

	/**
	 * 方法说明：添加用户<br>
	 * @param m
	 */
	public void create(Map m);

	
}
