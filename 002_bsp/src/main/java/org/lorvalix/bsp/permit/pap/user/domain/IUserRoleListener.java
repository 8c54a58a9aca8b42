package org.lorvalix.bsp.permit.pap.user.domain;

import java.util.EventListener;

/**
 * Callback fired after roles are assigned to a user; extends EventListener so it fits standard
 * listener registries.
 */
public interface IUserRoleListener extends EventListener {
	
	/**
	 * 方法说明：添加用户角色关系监听者<br> 
	 * @param userId 新增角色的用户id
	 * @param newRoleIds 新增用户角色关系
	 * @return
	 */
	public String updateUserRole(String userId,String[] newRoleIds);
}
