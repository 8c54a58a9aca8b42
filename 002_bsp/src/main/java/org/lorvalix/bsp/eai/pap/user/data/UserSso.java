/*
 * One user's account in one application, stored as a row of PUB_USER_SSO. The pair userId and
 * appCode is the key, so neither value alone identifies a row. Only the four column fields reach
 * the table. appName is carried along in memory for display.
 */
package org.lorvalix.bsp.eai.pap.user.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 用户在各应用系统中的账号映射
 */
@Table(tableName = "PUB_USER_SSO", keyFields = { "userId", "appCode" })
public class UserSso extends StatefulDatabean {

	/**
	 * 用户Id
	 */
	@Column(name = "USER_ID")
	private String userId;

	/**
	 * 应用编码
	 */
	@Column(name = "APP_CODE")
	private String appCode;

	/**
	 * 应用系统中的用户Id
	 */
	@Column(name = "APP_USER_ID")
	private String appUserId;

	/**
	 * 凭证
	 */
	@Column(name = "CERTIFICATE")
	private String certificate;

	/**
	 * 应用名称，不存入PUB_USER_SSO
	 */
	@Transient
	private String appName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	// appCode is the value EaiUserDispatcher collects from these rows to pick which applications
	// get a user's create, update and delete notices.
	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppUserId() {
		return appUserId;
	}

	public void setAppUserId(String appUserId) {
		this.appUserId = appUserId;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
