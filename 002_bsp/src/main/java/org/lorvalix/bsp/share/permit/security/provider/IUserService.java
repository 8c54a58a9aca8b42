package org.lorvalix.bsp.share.permit.security.provider;

/**
 * 
 * @description 用户Servcie通用化接口
 */
public interface IUserService {

	/**
	 * 创建用户
	 * 
	 * @param 用户信息
	 * @return
	 */
	public String create(String data);

	/**
	 * 修改用户信息
	 * 
	 * @param 用户信息
	 * @return
	 */
	public String update(String data);

	/**
	 * 删除用户信息
	 * 
	 * @param 根据id删除
	 * @return
	 */
	public String delete(String id);
}
