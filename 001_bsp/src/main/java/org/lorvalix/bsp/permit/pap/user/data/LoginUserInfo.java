/*
 * Holds the profile of a logged-in user as a serializable bean that implements UserDetail. It
 * carries identity, account status and expiry strings, admin and enabled flags, IP-policy
 * settings, organisation ids, and the collections of functions, menu paths, data grants and app
 * codes granted to the user. Callers fill it through setters and read it back through getters. No
 * method checks or derives a value from another field, except getCorpOrganId and getDeptOrganId,
 * which return null whatever has been set.
 */
package org.lorvalix.bsp.permit.pap.user.data;

import java.io.Serializable;
import java.util.List;
import java.util.Set;

import org.lorvalix.bsp.security.data.user.UserDetail;

/**
 * 用户登录信息
 */
public class LoginUserInfo implements UserDetail, Serializable{
	
	/**
	 * Fixed serialization id; changing it makes instances serialized under the current value
	 * unreadable when deserialized.
	 */
	private static final long serialVersionUID = 6482973247153069792L;
	/**
	 * 用户Id
	 */
	private String userId;
	/**
	 * 用户类型code
	 */
	private String user_type_code;
	/**
	 * 用户登录的密码
	 */
	private String password;
	/**
	 * 用户姓名
	 */
	private String userName;
	
	/**
	 * 账户状态
	 */
	private String accountStatus;
	/**
	 * 是否是管理员
	 */
	private boolean isAdmin;
	/**
	 * 是否有效
	 */
	private boolean isEnable;
	/**
	 * 账号的锁时间
	 */
	private String lockTime;
	/**
	 * 账号过期时间
	 */
	private String expiredTime;
	/**
	 * 密码过期时间
	 */
	private String pwdTime;
	/**
	 * 是否启用ip访问控制
	 */
	private boolean isUseIp;
	
	/**
	 * IP policy text, stored and returned as given; nothing in this class parses it or ties it to
	 * the isUseIp flag.
	 */
	private String ip_policy_value;
	/**
	 * 最大会话数
	 */
	private int maxSessions = 1;
	/**
	 * 公司ID
	 */
	private String corporationId;
	/**
	 * 部门ID
	 */
	private String departmentId;
	/**
	 * 人员ID
	 */
	private String employeeId;
	/**
	 * 工作组织
	 */
	private String employeeOrganId;
	/**
	 * 当前登陆用户拥有的生效功能
	 */
	private Set<String> functionsList;
	/**
	 * 当前登陆用户已拥有生效的数据权限
	 */
	private List grantDataAuthories;
	
	/**
	 * 菜单路径集合
	 */
	private Set<String> operationsList;
	/**
	 * 用户拥有的AppCode列表
	 */
	private List<String> appcodeList;
	
	/**
	 * Starts non-null, unlike the other String fields, so a caller that never sets it reads an
	 * empty string instead of null.
	 */
	private String pwdUpdateTimeMsg="";
	public String getAccountStatus() {
		return accountStatus;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * Writes the same isAdmin field as setAdmin, so either setter changes what isAdmin returns and
	 * the last call wins.
	 */
	public void setAdminUser(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setAccountStatus(String accountStatus) {
		this.accountStatus = accountStatus;
	}
	
	public String getLockTime() {
		return lockTime;
	}

	public void setLockTime(String lockTime) {
		this.lockTime = lockTime;
	}

	public String getExpiredTime() {
		return expiredTime;
	}
	
	public String getPwdTime() {
		return pwdTime;
	}
	
	public void setPwdTime(String pwdTime) {
		this.pwdTime = pwdTime;
	}

	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	public String getUser_type_code() {
		return user_type_code;
	}

	public void setUser_type_code(String user_type_code) {
		this.user_type_code = user_type_code;
	}
	public boolean isUseIp() {
		return isUseIp;
	}

	public void setIsUseIp(boolean isUseIp) {
		this.isUseIp = isUseIp;
	}

	public String getIp_policy_value() {
		return ip_policy_value;
	}

	public void setIp_policy_value(String ip_policy_value) {
		this.ip_policy_value = ip_policy_value;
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

	public String getEmployeeId() {
		return employeeId;
	}

	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	public void setAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	public boolean isEnable() {
		return isEnable;
	}

	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Raw List, so the element type is not fixed here and callers must cast what they read out;
	 * null until the setter is called.
	 */
	public List getGrantDataAuthories() {
		return grantDataAuthories;
	}

	/**
	 * Stores the caller's list reference itself, not a copy, so later changes the caller makes to
	 * that list show up in this object.
	 */
	public void setGrantDataAuthories(List grantDataAuthories) {
		this.grantDataAuthories = grantDataAuthories;
	}

	/**
	 * Returns null no matter what has been set; corporationId is reachable only through
	 * getCorporationId.
	 */
	public String getCorpOrganId() {
		return null;
	}

	/**
	 * Returns null no matter what has been set; departmentId is reachable only through
	 * getDepartmentId.
	 */
	public String getDeptOrganId() {
		return null;
	}
	/**
	 * 获取最大允许同时登陆次数
	 * 
	 * @return 最大允许同时登陆次数
	 */
	public int getMaxSessions() {
		// Returns 1 unless setMaxSessions was called, because the field starts at 1; the setter
		// stores any int, including zero or negatives.
		return maxSessions;
	}

	/**
	 * 设置最大允许同时登陆次数
	 * @param maxSessions 最大允许同时登陆次数
	 */
	public void setMaxSessions(int maxSessions) {
		this.maxSessions = maxSessions;
	}

	public String getEmployeeOrganId() {
		return employeeOrganId;
	}

	public void setEmployeeOrganId(String employeeOrganId) {
		this.employeeOrganId = employeeOrganId;
	}

	/**
	 * Hands out the stored set itself, so adding to it changes this user's menu paths; null until
	 * setOperationsList is called.
	 */
	public Set<String> getOperationsList() {
		return operationsList;
	}

	public String getPwdUpdateTimeMsg() {
		return pwdUpdateTimeMsg;
	}

	public void setPwdUpdateTimeMsg(String pwdUpdateTimeMsg) {
		this.pwdUpdateTimeMsg = pwdUpdateTimeMsg;
	}

	public List<String> getAppcodeList() {
		return appcodeList;
	}

	public void setAppcodeList(List<String> appcodeList) {
		this.appcodeList = appcodeList;
	}

	/**
	 * Returns the stored set itself, not a copy, so changes made through it change this user's
	 * functions; null until setFunctionsList is called.
	 */
	public Set<String> getFunctionsList() {
		return functionsList;
	}

	public void setFunctionsList(Set<String> functionsList) {
		this.functionsList = functionsList;
	}

	public void setOperationsList(Set<String> operationsList) {
		this.operationsList = operationsList;
	}

	@Override
	public String toString() {
		// Concatenates every instance field into one string; null fields print as "null" and
		// collections print through their own toString.
		return "LoginUserInfo [userId=" + userId + ", user_type_code="
				+ user_type_code + ", password=" + password + ", userName="
				+ userName + ", accountStatus=" + accountStatus
				+ ", isAdmin=" + isAdmin + ", isEnable=" + isEnable
				+ ", lockTime=" + lockTime + ", expiredTime=" + expiredTime
				+ ", pwdTime=" + pwdTime + ", isUseIp=" + isUseIp
				+ ", ip_policy_value=" + ip_policy_value + ", maxSessions="
				+ maxSessions + ", corporationId=" + corporationId
				+ ", departmentId=" + departmentId + ", employeeId="
				+ employeeId + ", employeeOrganId=" + employeeOrganId
				+ ", functionsList=" + functionsList + ", grantDataAuthories="
				+ grantDataAuthories + ", operationsList=" + operationsList
				+ ", appcodeList=" + appcodeList + ", pwdUpdateTimeMsg="
				+ pwdUpdateTimeMsg + "]";
	}

}
