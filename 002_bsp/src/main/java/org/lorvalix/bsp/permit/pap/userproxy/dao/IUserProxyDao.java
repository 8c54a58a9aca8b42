package org.lorvalix.bsp.permit.pap.userproxy.dao;

import java.util.List;

import org.lorvalix.bsp.permit.pap.userproxy.data.UserProxy;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

/**
 * 用户代理客户端需要使用的方法接口
 *
 */
public abstract interface IUserProxyDao extends BaseCURD<UserProxy> {

	/*
	 * 查询被指定代理的用户的权限
	 */
	List<UserProxy> getProxyedPermission(String userId);
	
	/*
	 * 查询某用户指定/被指定的代理权限
	 */
	DataSet queryUserProxy(String userId);
	
	/*
	 * 按用户、代理人和代理类型删除代理关系
	 */
	public void deleteUserProxy(String userId,String proxyUserId,String proxyType);
	
	/*
	 * 按用户和代理类型删除代理关系
	 */
	public void deleteUserProxy(String userId,String proxyType);
	
	/*
	 * 根据被代理人id批量删除代理关系
	 */
	void batchDeleteByProxyUserId(String[] proxyUserIds);
	
	/*
	 * 根据指定代理人id批量删除代理关系
	 */
	void batchDeleteByUserId(String[] userIds);

	/**
	 * @Description  查询被指定者信息
	 *
	 * @param proxyUserId 被指定者用户id
	 *
	 * @return List 被指定者信息
	 */
	List queryBeAgentUsers(String proxyUserId);
}
