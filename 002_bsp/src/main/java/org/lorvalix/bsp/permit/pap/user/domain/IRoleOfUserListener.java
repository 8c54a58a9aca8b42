/*
 * Callback receiving ids of users whose role assignments changed, to refresh their permission
 * data.
 */
package org.lorvalix.bsp.permit.pap.user.domain;

/**
 * 业务说明：等用户分到角色或用户授权角色时，取得最新的权限数据<br>
 */
public interface IRoleOfUserListener {
	public void updateUserRole(String userIds);
}
