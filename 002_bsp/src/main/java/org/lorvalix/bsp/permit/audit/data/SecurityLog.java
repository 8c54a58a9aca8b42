/*
 * One security audit entry in PUB_SECURITY_AUDIT_LOG, keyed by logId. It records who acted (user
 * id and name, unit and department), from which client and server address, what was done (log
 * type, URL, operation code) and when. Every field is a String. The row stores its own copy of the
 * user's name, unit and department. Later changes to the user leave an existing entry unchanged
 * unless it is itself updated.
 */
package org.lorvalix.bsp.permit.audit.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 安全审计日志
 */
@Table(tableName = "PUB_SECURITY_AUDIT_LOG", keyFields = { "logId" })
public class SecurityLog extends StatefulDatabean {

	/**
	 * 日志Id
	 */
	@Column(name = "LOG_ID")
	private String logId;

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
	 * 所属部门Id
	 */
	@Column(name = "DEPARTMENT_ID")
	private String departmentId;

	/**
	 * 服务器地址
	 */
	@Column(name = "SERVER_IP")
	private String serverIp;

	/**
	 * 客户端地址
	 */
	@Column(name = "LOGIN_IP")
	private String loginIp;

	/**
	 * 日志类型
	 */
	@Column(name = "LOG_TYPE")
	private String logType;

	/**
	 * 记录时间
	 */
	@Column(name = "LOG_TIME")
	private String logTime;

	/**
	 * 访问地址
	 */
	@Column(name = "URL")
	private String url;

	/**
	 * 操作编码
	 */
	@Column(name = "OPERATION_CODE")
	private String operationCode;

	// The only key field, so each entry needs a distinct id before it is saved.
	public String getLogId() {
		return logId;
	}

	public void setLogId(String logId) {
		this.logId = logId;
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

	public String getDepartmentId() {
		return departmentId;
	}

	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	public String getServerIp() {
		return serverIp;
	}

	public void setServerIp(String serverIp) {
		this.serverIp = serverIp;
	}

	public String getLoginIp() {
		return loginIp;
	}

	public void setLoginIp(String loginIp) {
		this.loginIp = loginIp;
	}

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	// logTime is text, not a date. Comparing two entries compares strings, which sorts them by
	// time only when all writers use one fixed-width format running from year down to second.
	public String getLogTime() {
		return logTime;
	}

	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// The operation code is stored as text alongside the URL. Filtering by operation matches this
	// column, not the URL.
	public String getOperationCode() {
		return operationCode;
	}

	public void setOperationCode(String operationCode) {
		this.operationCode = operationCode;
	}
}
