/*
 * Holds the result of a successful authentication: the principal's user id and the logged-in
 * user's details. It implements Serializable, so serializing it succeeds only if the LoginUserInfo
 * it holds is serializable too.
 */
package org.lorvalix.bsp.security.authen;

import java.io.Serializable;

import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;

/**
 * 认证结果，认证通过后保存在安全上下文中
 */
public class Authentication implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 用户ID */
	private String principal;

	/** 登录用户信息 */
	private LoginUserInfo loginUser;

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public LoginUserInfo getLoginUser() {
		return loginUser;
	}

	public void setLoginUser(LoginUserInfo loginUser) {
		this.loginUser = loginUser;
	}
}
