/*
 * Service contract for delegating permissions from one user to another. A ProxyPermission header
 * with its ProxyPermissionItem rows defines what is delegated, and a UserProxy row links a user, a
 * proxy user and a proxy type to that permission id. The write methods are marked @Trans, and the
 * read methods return beans, DataSets or the positional map list from getFunctionTreeOfProxy.
 */
package org.lorvalix.bsp.permit.pap.userproxy.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.userproxy.dao.IProxyPermissionDao;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IProxyPermissionItemDao;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao;
import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermission;
import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermissionItem;
import org.lorvalix.bsp.permit.pap.userproxy.data.UserProxy;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.transaction.Trans;

public interface IProxy {

	public IUserProxyDao getUserProxyDao() ;

	public IProxyPermissionDao getProxyPermissionDao() ;
	
	@Trans
	public void addUserProxy(UserProxy p);

	@Trans
	public void removeProxyPermission(String[] proxyPermissionId);

	@Trans
	public void addProxyPermission(ProxyPermission permit,List<ProxyPermissionItem> proxyPermissionItemList);
	
	/**
	 * Every argument is optional. The role items named by roleIds are removed before the new item
	 * list is inserted, so the same call can replace roles.
	 */
	@Trans
	public void updateProxyPermission(ProxyPermission permit,List<ProxyPermissionItem> proxyPermissionItemList,String[] roleIds);

	public IProxyPermissionItemDao getProxyPermissionItemDao() ;

	public List<UserProxy> getProxyedUsers(String userId);

	/**
	 * 获取代理权限对应的功能树数据
	 * @param proxyPermissionId
	 * @return List:0 操作与功能的对应;1 功能与模块的对应;2 模块与应用的对应; 无代理权限条目时返回null
	 */
	public Object getFunctionTreeOfProxy(String proxyPermissionId);

	/**
	 * Expects a Record carrying proxyPermission, optional roleProxyPermissionItem, and code lists
	 * that are expanded into operation items.
	 */
	@Trans
	public void addProxyPermission(Record record);
	
	/**
	 * Throws when a partial delegation between the two users already exists.
	 */
	@Trans
	public void addProxyPermissionAndProxy(String userId, String proxyUserId, String proxyPermissionName, String[] proxyPermissionItemContents);

	@Trans
	public void updateProxyPermission(Record record);

	/**
	 * 根据代理权限ID 获取代理角色
	 * 
	 * @param proxyPermissionId
	 * @return 含proxyRole(逗号分隔的角色)的DataSet
	 */
	public DataSet getProxyRole(String proxyPermissionId);

	/**
	 * 获取某用户创建的所有代理权限对象
	 * @param userId 系统用户ID
	 * @return DataSet 某用户创建的所有代理权限对象
	 */
	public DataSet getUserCreatedProxyPermission(String userId);
	
	/**
	 * 获取某用户被授予代理权限的列表
	 * @param userId: 用户Id：实际上指被代理人ID 
	 * @return
	 */
	public List<UserProxy> getProxyedPermission(String userId) ;

	/**
	 * Returns the session user's delegations, each stamped with key userid.
	 */
	public DataSet queryUserProxy() ;

	/**
	 * 删除当前用户的指定委托.
	 * @param proxyUserIds
	 * @param proxyPermissionIds
	 */
	@Trans
	public void deleteUserProxy(String[] proxyUserIds,String[] proxyPermissionIds);
	/**
	 * 删除用户的委托及其代理权限
	 * @param userId
	 * @param proxyUserId
	 * @param proxyType
	 */
	@Trans
	public void deleteUserProxyAndPermission(String userId, String proxyUserId, String proxyType);

}
