/*
 * Read and write access to the account fields that login checks need.
 */
package org.lorvalix.bsp.security.data.user;

/**
 * 认证校验所需的用户信息
 */
public interface UserDetail {

	public String getUserId();

	public String getPassword();

	public String getAccountStatus();

	/**
	 * The lock, expiry and password times are handled as strings, not date types.
	 */
	public String getLockTime();

	public void setLockTime(String lockTime);

	public String getExpiredTime();

	public void setExpiredTime(String expiredTime);

	public String getPwdTime();

	public void setPwdTime(String pwdTime);

	/**
	 * 是否启用IP地址限制
	 */
	public boolean isUseIp();

	/**
	 * This is the address list that IpPolicy.decisionAccessByIp parses.
	 */
	public String getIp_policy_value();
}
