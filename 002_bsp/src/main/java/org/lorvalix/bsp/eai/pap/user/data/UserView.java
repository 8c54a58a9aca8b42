/*
 * Extends the permit user view with the user's UserSso mappings, so one object carries the user
 * and its accounts in other applications.
 */
package org.lorvalix.bsp.eai.pap.user.data;

import java.util.List;

/**
 * 	用户视图实体类（应用集成），附带用户在各应用系统中的账号映射
 */
public class UserView extends org.lorvalix.bsp.permit.pap.user.data.UserView {

	private static final long serialVersionUID = 1L;

	/**
	 * 用户在各应用系统中的账号映射列表
	 */
	private List<UserSso> userSsoList;

	/**
	 * 获取 应用账号映射列表
	 */
	public List<UserSso> getUserSsoList() {
		return userSsoList;
	}

	/**
	 * 设置 应用账号映射列表
	 */
	@SuppressWarnings("rawtypes")
	public void setUserSsoList(List userSsoList) {
		// The parameter is a raw List, so element types are not checked here, and the given list
		// reference is stored as is.
		this.userSsoList = userSsoList;
	}
}
