/*
 * Keeps one online session as a PUB_ONLINE row keyed by session id, so each session has at most
 * one row and a user with two sessions has two rows. Seven fields go to and from their columns
 * through Column annotations. The unit name is Transient, so it is never saved and holds a value
 * only when a caller sets it.
 */
package org.lorvalix.bsp.security.audit.online.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 在线用户会话
 */
@Table(tableName = "PUB_ONLINE", keyFields = { "sessionId" })
public class Online extends StatefulDatabean {

	/**
	 * 会话Id
	 */
	@Column(name = "SESSION_ID")
	private String sessionId;

	/**
	 * 用户Id
	 */
	@Column(name = "USER_ID")
	private String userId;

	/**
	 * 用户名称
	 */
	@Column(name = "USER_NAME")
	private String userName;

	/**
	 * 所属单位Id
	 */
	@Column(name = "CORPORATION_ID")
	private String corporationId;

	/**
	 * 登录时间
	 */
	@Column(name = "LOGIN_TIME")
	private String loginTime;

	/**
	 * 退出时间
	 */
	@Column(name = "LOGOUT_TIME")
	private String logoutTime;

	/**
	 * 客户端地址
	 */
	@Column(name = "REMOTEADDR")
	private String remoteAddr;

	/**
	 * 所属单位名称，查询时由PUB_ORGAN取得
	 */
	@Transient
	private String corporationName;

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCorporationId() {
		return corporationId;
	}

	public void setCorporationId(String corporationId) {
		this.corporationId = corporationId;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(String logoutTime) {
		this.logoutTime = logoutTime;
	}

	// Filled from the REMOTEADDR column; the property name and the column are spelled differently.
	public String getRemoteAddr() {
		return remoteAddr;
	}

	public void setRemoteAddr(String remoteAddr) {
		this.remoteAddr = remoteAddr;
	}

	// This field has no column of its own, so saving the bean drops it, and it holds a value only
	// after a caller sets it.
	public String getCorporationName() {
		return corporationName;
	}

	public void setCorporationName(String corporationName) {
		this.corporationName = corporationName;
	}
}
