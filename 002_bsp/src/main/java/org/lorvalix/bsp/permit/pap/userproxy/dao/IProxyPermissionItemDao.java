/*
 * Declares storage operations for proxy permission items beyond basic CRUD: deletes by permission,
 * role or item type, reading role items, and grouping proxied operation codes by their function
 * code.
 */
package org.lorvalix.bsp.permit.pap.userproxy.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.userproxy.data.ProxyPermissionItem;
import org.lorvalix.next.dao.BaseCURD;

public abstract interface IProxyPermissionItemDao extends BaseCURD<ProxyPermissionItem> {
	public abstract void deleteByProxyPermissionIds(String[] proxyPermissionIds);

	public abstract List<ProxyPermissionItem> queryProxyPermissionItem(
			String proxyPermissionId);

	public abstract void deleteByRole(String[] roleIds);

	public abstract Map<String, String[]> getProxyedOpr2fun(String proxyPermissionId);

	public abstract void deleteProxyPermitItem(String itemType,
			String proxyPermissionId, String[] operationCodes);

	// 删除代理角色
	void deleteProxyRole(String proxyPermissionId);
}
