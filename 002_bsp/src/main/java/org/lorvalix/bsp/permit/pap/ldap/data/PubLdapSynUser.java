/*
 * Holds a user record in PUB_LDAP_SYN_USERS, keyed by userId alone, with each field mapped to one
 * column through its Column annotation. The accessors only read and write fields, so any checks on
 * these values happen elsewhere.
 */
package org.lorvalix.bsp.permit.pap.ldap.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 待同步的LDAP用户
 */
@Table(tableName = "PUB_LDAP_SYN_USERS", keyFields = { "userId" })
public class PubLdapSynUser extends StatefulDatabean {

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
	 * 密码
	 */
	@Column(name = "PASSWORD")
	private String password;

	/**
	 * 手机
	 */
	@Column(name = "MOBILE")
	private String mobile;

	/**
	 * 电子邮件
	 */
	@Column(name = "EMAIL")
	private String email;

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

	// Returns the password value exactly as it was set or loaded; nothing here hashes or masks it.
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
