/*
 * Carries the details of one resource access or operation as an event object. It records who made
 * the request, from which session and client, and which application, module, function and
 * operation was touched. Every field is a String filled through its setter, and nothing is derived
 * or checked inside the class. getEventType returns a fixed string, so every instance is routed
 * the same way whatever its fields hold.
 */
package org.lorvalix.bsp.security.audit.monitor.event;

import org.lorvalix.next.event.Event;

/**
 * 资源访问、操作安全事件
 */
public class AccessOperEvent extends Event {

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
	 * 所属单位Id
	 */
	private String corporationId;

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
	 * 访问地址
	 */
	private String accessUrl;

	/**
	 * 应用名称
	 */
	private String appName;

	/**
	 * 模块名称
	 */
	private String moduleName;

	/**
	 * 功能名称
	 */
	private String functionName;

	/**
	 * 操作编码
	 */
	private String operationCode;

	/**
	 * 操作名称
	 */
	private String operationName;

	/**
	 * 操作类型名称
	 */
	private String operationType;

	/**
	 * 事件代码，见LogType
	 */
	private String eventDiv;

	/**
	 * 事件类型，SecurityMonitor按此类型分派
	 */
	public String getEventType() {
		// The dispatcher matches on this literal rather than on the class, so changing it changes
		// where these events are dispatched. LoginEvent returns a different literal, which keeps
		// the two kinds apart.
		return "lorvalix.security.access";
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

	/**
	 * The user id and the user name are independent fields; setting one never fills the other.
	 */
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
	 * Unlike LoginEvent, this event carries the unit id as well as the unit name.
	 */
	public String getCorporationId() {
		return corporationId;
	}

	public void setCorporationId(String corporationId) {
		this.corporationId = corporationId;
	}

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

	/**
	 * The underscore in cert_id carries into the property name, so bean tools see cert_id and not
	 * certId.
	 */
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

	/**
	 * Times here are plain strings stored as given, so their format is whatever the code that
	 * fills the event chooses.
	 */
	public String getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(String loginTime) {
		this.loginTime = loginTime;
	}

	public String getAccessUrl() {
		return accessUrl;
	}

	public void setAccessUrl(String accessUrl) {
		this.accessUrl = accessUrl;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getFunctionName() {
		return functionName;
	}

	public void setFunctionName(String functionName) {
		this.functionName = functionName;
	}

	public String getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}

	public String getOperationName() {
		return operationName;
	}

	public void setOperationName(String operationName) {
		this.operationName = operationName;
	}

	/**
	 * Despite its name, this holds the operation type's name, while operationCode holds the code.
	 */
	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public String getEventDiv() {
		return eventDiv;
	}

	/**
	 * Nothing ties the value to LogType; any string is accepted.
	 */
	public void setEventDiv(String eventDiv) {
		this.eventDiv = eventDiv;
	}
}
