/*
 * Carries the details of one login or logout as an event object. It holds the session, request,
 * user and organisation, the certificate id, the server and client addresses, and the login and
 * logout times. All fields are Strings filled by setters, and the class derives nothing from them.
 * getEventType returns a fixed literal that differs from the access event's, which keeps the two
 * kinds apart when events are dispatched.
 */
package org.lorvalix.bsp.security.audit.monitor.event;

import org.lorvalix.next.event.Event;

/**
 * 登录、退出安全事件
 */
public class LoginEvent extends Event {

	/**
	 * 会话Id
	 */
	private String sessionId;

	/**
	 * 请求Id
	 */
	private String requestId;

	/**
	 * 用户Id
	 */
	private String userId;

	/**
	 * 用户名称
	 */
	private String userName;

	/**
	 * 任职机构Id
	 */
	private String organId;

	/**
	 * 所属部门名称
	 */
	private String departmentName;

	/**
	 * 所属单位名称
	 */
	private String corporationName;

	/**
	 * 证书标识
	 */
	private String cert_id;

	/**
	 * 服务器地址
	 */
	private String server;

	/**
	 * 客户端地址
	 */
	private String client;

	/**
	 * 登录时间
	 */
	private String loginTime;

	/**
	 * 退出时间
	 */
	private String logoutTime;

	/**
	 * 访问地址
	 */
	private String accessUrl;

	/**
	 * 事件代码，见LogType
	 */
	private String eventDiv;

	/**
	 * 事件类型，SecurityMonitor按此类型分派
	 */
	public String getEventType() {
		// Login and logout share this one type, so a handler must tell them apart by the event
		// code or the logout time rather than by this value.
		return "lorvalix.security.login";
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getRequestId() {
		return requestId;
	}

	public void setRequestId(String requestId) {
		this.requestId = requestId;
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

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	/**
	 * Only the department and unit names are carried here, with no unit id, unlike the access
	 * event.
	 */
	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public String getCorporationName() {
		return corporationName;
	}

	public void setCorporationName(String corporationName) {
		this.corporationName = corporationName;
	}

	public String getCert_id() {
		return cert_id;
	}

	public void setCert_id(String cert_id) {
		this.cert_id = cert_id;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * Null until setLogoutTime is called; nothing here fills it from loginTime or from the clock.
	 */
	public String getLogoutTime() {
		return logoutTime;
	}

	public void setLogoutTime(String logoutTime) {
		this.logoutTime = logoutTime;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public String getEventDiv() {
		return eventDiv;
	}

	public void setEventDiv(String eventDiv) {
		this.eventDiv = eventDiv;
	}
}
