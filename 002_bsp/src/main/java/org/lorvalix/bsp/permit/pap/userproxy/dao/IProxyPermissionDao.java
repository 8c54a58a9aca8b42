package org.lorvalix.bsp.permit.pap.userproxy.dao;

import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermission;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

/**
 * 代理权限客户端需要使用的方法接口
 */

public abstract interface IProxyPermissionDao extends
		BaseCURD<ProxyPermission> {

	// 根据代理权限id查询代理的操作
	public DataSet getUserProxyedOperations(String proxyPermissionId);

	// 获取某个用户创建的代理权限
	public DataSet getUserCreatedProxyPermission(String userId);

}
