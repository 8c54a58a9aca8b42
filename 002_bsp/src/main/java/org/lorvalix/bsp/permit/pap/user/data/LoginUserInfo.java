package org.lorvalix.bsp.permit.pap.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.security.data.user.UserDetail;

/**
 * 登录用户信息
 *	类名		LoginUserInfo
 */
@SuppressWarnings("unchecked")
public class LoginUserInfo implements UserDetail, Serializable {

    /**
     * Instances are serializable, so a change to this UID breaks reading objects that were already
     * serialized.
     */
    private static final long	serialVersionUID	= 6482973247153069792L;

    //********************************** 字段定义 ******************************************

    /**
     * 用户 ID
     */
    private String				userId;

    /**
     * 用户类型
     */
    private String				user_type_code;
    
    /**
     * 密码
     */
    private String				password;

    /**
     * 用户名称
     */
    private String				userName;

    /**
     * 用户帐号状态
     */
    private String				accountStatus;

    /**
     * 管理员用户
     */
    private boolean				isAdmin;

    /**
     * 用户是否可用
     */
    private boolean				isEnable;

    /**
     * 锁定时间
     */
    private String				lockTime;

    /**
     * 失效时间
     */
    private String				expiredTime;

    /**
     * 密码最后修改日期
     */
    private String				pwdTime;

    /**
     * 是否限制IP登录
     */
    private boolean				isUseIp;

    /**
     * ip限制策略
     */
    private String				ip_policy_value;

    /**
     * 最大登录数
     */
    private int					maxSessions;

    /**
     * 所属组织
     */
    private String				corporationId;
    
    /**
     * 所属部门Id
     */
    private String 				departmentId;
    
    /**
     * 所属员工Id
     */
    private String 				employeeId;
    
    /**
     * 所属员工所在组织机构
     */
    private String				employeeOrganId;

    /**
     * 该用户被授予的功能权限列表
     */
    private List				grantFunctionAuthories;

    /**
     * 该用户被授予的数据权限列表
     */
    private List				grantDataAuthories;

    /**
     * 用户所被授予的功能权限集合的操作项代码列表
     */
    private List<String>			operationCodeList;
    
    /**
     * 应用代码列表
     */
    private List<String>			appcodeList;
    
    /**
     * 密码修改时间的提示语
     */
    private  String 			pwdUpdateTimeMsg = "";
    
    /**
     * 获取 用户账户状态
     */
    public String getAccountStatus() {
        return accountStatus;
    }

    /**
     * 获取 用户帐号
     *
     */
    public String getUserId() {
        return userId;
    }

    /**
     * 获取 用户名称
     *
     */
    public String getUserName() {
        return userName;
    }

    /**
     * 获取 管理员用户标识
     */
    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * 设置 管理员用户标识
     */
    public void setAdminUser(boolean isAdmin) {
        this.isAdmin = isAdmin;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * @param userName
     *            the userName to set
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * @param accountStatus
     *            the accountStatus to set
     */
    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * @return the lockTime
     */
    public String getLockTime() {
        return lockTime;
    }

    /**
     * @param lockTime
     *            the lockTime to set
     */
    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    /**
     * The time fields here are plain strings, and this class does not parse or check their format.
     */
    public String getExpiredTime() {
        return expiredTime;
    }

    public String getPwdTime() {
		return pwdTime;
	}
	public void setPwdTime(String pwdTime) {
		this.pwdTime = pwdTime;
	}
	/**
     * @param expiredTime
     *            the expiredTime to set
     */
    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * This underscore-style name is kept as it stands, because bean-property binding goes by the
     * accessor name.
     */
    public String getUser_type_code() {
        return user_type_code;
    }

    public void setUser_type_code(String user_type_code) {
        this.user_type_code = user_type_code;
    }

    /**
     * The field is a boolean here, while UserPolicy and UserView keep the same flag as a string.
     */
    public boolean isUseIp() {
        return isUseIp;
    }

    /**
     * The setter is named setIsUseIp while the getter is isUseIp, so bean introspection may not
     * pair the two as one property.
     */
    public void setIsUseIp(boolean isUseIp) {
        this.isUseIp = isUseIp;
    }

    /**
     * @return the ip_policy_value
     */
    public String getIp_policy_value() {
        return ip_policy_value;
    }

    /**
     * @param ip_policy_value
     *            the ip_policy_value to set
     */
    public void setIp_policy_value(String ip_policy_value) {
        this.ip_policy_value = ip_policy_value;
    }

    /**
     * @return the corporationId
     */
    public String getCorporationId() {
        return corporationId;
    }

    /**
     * @param corporationId
     *            the corporationId to set
     */
    public void setCorporationId(String corporationId) {
        this.corporationId = corporationId;
    }

    /**
	 * @return the departmentId
	 */
	public String getDepartmentId() {
		return departmentId;
	}

	/**
	 * @param departmentId the departmentId to set
	 */
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	
	/**
	 * @return the employeeId
	 */
	public String getEmployeeId() {
		return employeeId;
	}

	/**
	 * @param employeeId the employeeId to set
	 */
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}

	/**
     * @param isAdmin
     *            the isAdmin to set
     */
    public void setAdmin(boolean isAdmin) {
        // This does the same thing as setAdminUser. Both setters write the isAdmin field.
        this.isAdmin = isAdmin;
    }

    /**
     * @return the isEnable
     */
    public boolean isEnable() {
        return isEnable;
    }

    /**
     * @param isEnable
     *            the isEnable to set
     */
    public void setEnable(boolean isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        // The password stays in memory and travels with any serialized copy of this object.
        return password;
    }

    /**
     * @param password
     *            the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return the grantFunctionAuthories
     */
    public List getGrantFunctionAuthories() {
        return grantFunctionAuthories;
    }

    /**
     * @param grantFunctionAuthories
     *            the grantFunctionAuthories to set
     */
    public void setGrantFunctionAuthories(List grantFunctionAuthories) {
        this.grantFunctionAuthories = grantFunctionAuthories;
    }

    /**
     * @return the grantDataAuthories
     */
    public List getGrantDataAuthories() {
        return grantDataAuthories;
    }

    /**
     * @param grantDataAuthories
     *            the grantDataAuthories to set
     */
    public void setGrantDataAuthories(List grantDataAuthories) {
        this.grantDataAuthories = grantDataAuthories;
    }

    /**
     * @return the maxSessions
     */
    public int getMaxSessions() {
        return maxSessions;
    }

    /**
     * @param maxSessions
     *            the maxSessions to set
     */
    public void setMaxSessions(int maxSessions) {
        this.maxSessions = maxSessions;
    }

    /**
     * 获取员工所在的组织机构
     */
	public String getEmployeeOrganId() {
		return employeeOrganId;
	}

	/**
     * 设置员工所在的组织机构
     */
	public void setEmployeeOrganId(String employeeOrganId) {
		this.employeeOrganId = employeeOrganId;
	}

	/**
	 * 获取 用户所被授予的功能权限集合的操作项代码列表
	 */
	@SuppressWarnings("rawtypes")
	public List<String> getOperationCodeList() {
		// The list is built once on first call and then cached. If grantFunctionAuthories is set
		// later, the cached codes do not change.
		if(operationCodeList == null) {
			operationCodeList = new ArrayList<String>();
			// grantFunctionAuthories must be non-null here, or this loop throws
			// NullPointerException.
			for(int i=0; i<grantFunctionAuthories.size(); i++) {
				// Every element must be an Operation, or this cast throws ClassCastException.
				// Duplicate operations give duplicate codes.
				Operation operation = (Operation) grantFunctionAuthories.get(i);
				operationCodeList.add(operation.getOperationCode());
			}
		}		
		return operationCodeList;
	}

	/**
	 * @return the pwdUpdateTimeMsg
	 */
	public String getPwdUpdateTimeMsg() {
		// This starts as an empty string rather than null.
		return pwdUpdateTimeMsg;
	}

	/**
	 * @param pwdUpdateTimeMsg the pwdUpdateTimeMsg to set
	 */
	public void setPwdUpdateTimeMsg(String pwdUpdateTimeMsg) {
		this.pwdUpdateTimeMsg = pwdUpdateTimeMsg;
	}

	/**
	 * @return the appcodeList
	 */
	public List<String> getAppcodeList() {
		return appcodeList;
	}

	/**
	 * @param appcodeList the appcodeList to set
	 */
	public void setAppcodeList(List<String> appcodeList) {
		this.appcodeList = appcodeList;
	}
	
}
