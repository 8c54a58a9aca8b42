/*
 * Single-method callback keyed by user id, shaped like IProxyPermissionListener.
 */
package org.lorvalix.bsp.permit.pap.userproxy.domain;

/**
 * 功能:<b>用于修改操作权限后更新缓存</b>
 */
public interface IUserProxyListener {

	public void updateProxy(String userId);
}
