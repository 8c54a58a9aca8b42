/*
 * Table-mapped bean for PUB_USERS, keyed by userId. Each field maps to the column in its @Column:
 * account identity, password, status, admin flag, and several time stamps, all held as strings.
 */
package org.lorvalix.bsp.eai.pap.user.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 用户
 */
@Table(tableName = "PUB_USERS", keyFields = { "userId" })
public class User extends StatefulDatabean {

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
	 * 用户类型Id
	 */
	@Column(name = "USER_TYPE_CODE")
	private String userTypeId;

	/**
	 * 密码
	 */
	@Column(name = "PASSWORD")
	private String passWord;

	/**
	 * 账户状态
	 */
	@Column(name = "ACCOUNT_STATUS")
	private String accountStatus;

	/**
	 * 是否为管理员
	 */
	@Column(name = "IS_SYS")
	private String isSys;

	/**
	 * 创建时间
	 */
	@Column(name = "CREATE_TIME")
	private String createTime;

	/**
	 * 锁定时间
	 */
	@Column(name = "LOCK_TIME")
	private String lockTime;

	/**
	 * 过期时间
	 */
	@Column(name = "EXPIRED_TIME")
	private String expiredTime;

	/**
	 * 密码失效时间
	 */
	@Column(name = "PWD_UPT_TIME")
	private String pwdUptTime;

	/**
	 * 密码设置时间
	 */
	@Column(name = "PWD_TIME")
	private String pwdTime;

	public String getUserId() {
		return userId;
	}

	// userId is the only key field, so changing it points the bean at another row.
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	// This property is named userTypeId but maps to column USER_TYPE_CODE, so code that works with
	// columns must use that name.
	public String getUserTypeId() {
		return userTypeId;
	}

	public void setUserTypeId(String userTypeId) {
		this.userTypeId = userTypeId;
	}

	// Property passWord maps to column PASSWORD. The value is whatever was set; this class does
	// not transform it.
	public String getPassWord() {
		return passWord;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	// The status is a plain string; the values it may hold are decided outside this class.
	public String getAccountStatus() {
		return accountStatus;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}

	// The admin flag is a string, not a boolean.
	public String getIsSys() {
		return isSys;
	}

	public void setIsSys(String isSys) {
		this.isSys = isSys;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	// Like the other times here, the lock time is a string in whatever format its writer uses.
	public String getLockTime() {
		return lockTime;
	}

	public void setLockTime(String lockTime) {
		this.lockTime = lockTime;
	}

	public String getExpiredTime() {
		return expiredTime;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	// Property pwdUptTime maps to column PWD_UPT_TIME and is separate from pwdTime below, which
	// maps to PWD_TIME.
	public String getPwdUptTime() {
		return pwdUptTime;
	}

	public void setPwdUptTime(String pwdUptTime) {
		this.pwdUptTime = pwdUptTime;
	}

	// The password set time maps to column PWD_TIME.
	public String getPwdTime() {
		return pwdTime;
	}

	public void setPwdTime(String pwdTime) {
		this.pwdTime = pwdTime;
	}
}
