/*
 * Holds one user account as a mutable, serializable bean of string fields (identity, password,
 * account status, time stamps, organization, IP restriction, session limit) plus a role-id list
 * and a data-permission list. Callers fill it through the setters or grantedRole and read it back
 * through the getters. Two methods render it as text: toString writes a one-line summary with the
 * password masked, and toXml builds a fixed XML document whose values pass through escapeXml. No
 * method checks field values, so codes, times and flags are stored exactly as given.
 */
package org.lorvalix.bsp.permit.pap.user.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 	用户视图实体类
 */
public class UserView implements Serializable {

    /**
     * Fixed at 1L, so serialized instances stay readable after the class changes; altering it
     * makes previously serialized objects fail to deserialize.
     */
    private static final long						serialVersionUID		= 1L;

    //******************************** 字段定义 ****************************************

    /**
     * 用户Id
     */
    private String									userId;								// 用户Id

    /**
     * 用户名称
     */
    private String									userName;							// 用户名称

    /**
     * 密码
     */
    private String									passWord;							// 密码


    /**
     * 账户状态<br>
     * <dt>1:正常<br>
     * <dt>2：锁定<br>
     * <dt>3:暂停<br>
     * <dt>4：失效
     */
     private String									accountStatus;						// 账户状态
     
    /**
     * 是否为管理员
     */
    private String									isSys;								// 是否为管理员

    /**
     * 用户创建时间
     */
    private String									createTime;							// 用户创建时间

    /**
     * 用户锁定时间
     */
    private String									lockTime;							// 用户锁定时间

    /**
     * 密码失效时间
     */
    private String									pwdUptTime;							// 密码失效时间
    
    /**
     * 密码设置时间
     */
    private String									pwdTime;							// 密码设置时间
   
    /**
     * 用户类型Id
     */
    private String									userTypeId;							// 用户类型Id
   
    /**
     * 所属组织ID
     */
    private String 									corporationId;						// 所属组织ID
    
    /**
     * 所属部门ID
     */
    private String 									departmentId;						// 所属部门ID
       
    /**
     * 雇员Id
     */
    private String									employeeId;							// 雇员Id

    /**
     * 雇员名称
     */
    private String									employeeName;						// 雇员名称

    /**
     * 过期时间
     */
    private String									expiredTime;						//过期时间

    /**
     * 旧雇员Id
     */
    private String									oldEmployeeId;						// 旧雇员Id
   
    /**
     * 旧密码
     */
    private String									oldPassWord;

    /**
     * 被授予的角色列表
     */
    private List<String>								grantedRolesList		= new ArrayList<String>();

    /**
     * 数据权限列表
     */
    private List<UserDataPermit> userDataPermitList = new ArrayList<UserDataPermit>();
    
    /**
     * 旧账号锁定状态：
     * <dt>1:正常<br>
     * <dt>2：锁定<br>
     * <dt>3:暂停<br>
     * <dt>4：失效
     */  
    private String oldAccountStatus;
    
    /**
     * 现账号锁定状态：
     * <dt>1:正常<br>
     * <dt>2：锁定<br>
     * <dt>3:暂停<br>
     * <dt>4：失效
     */ 
    private String nowAccountStatus;
    
    /**
     * Starts as "0" and keeps that value until setIsUseIP is called, unlike the other string
     * fields, which start as null.
     */
    private String 				isUseIP				= "0"; 					// 用户启用的登录IP限制
    private String 				ipPolicyValue; 					// 用户设定的IP限制表达式

    /**
     * Starts at 1 unless setMaxSessionNumber replaces it; the setter accepts any int, including
     * zero or negative values.
     */
    private int 					maxSessionNumber 	= 1; 					// 用户最大并发数
    
    /**
     * Read by toXml but not printed by toString.
     */
    private String corporationName;
    
    private String departmentName;
   
    /**
     * Leaves every field null except isUseIP ("0"), maxSessionNumber (1) and the two lists, which
     * start empty.
     */
    public UserView() {

    }
   
    /**
     * 设置 被授予的角色列表
     * 	说明 设置被授予角色的Id列表
     */
    public void grantedRole(String roleId) {
        // Appends without checking for duplicates, so calling it twice with "r1" leaves ["r1",
        // "r1"]; if setGrantedRolesList stored null, this call throws NullPointerException.
        grantedRolesList.add(roleId);
    }

    /**
     * 获取 所属组织名称
     */
	public String getCorporationName() {
		return corporationName;
	}

	/**
	 * 设置 所属组织名称
	 */
	public void setCorporationName(String corporationName) {
		this.corporationName = corporationName;
	}

	/**
	 * 获取 所属部门名称
	 */
	public String getDepartmentName() {
		return departmentName;
	}

	/**
	 * 设置 所属部门名称
	 */
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	/**
	 * 获取 被授予的角色列表
     */
	public List<String> getGrantedRolesList() {
		// Returns the stored list itself, not a copy, so a caller that adds or removes entries
		// changes this object's roles.
		return grantedRolesList;
	}
	
	/**
	 * 获取 用户启用的登录IP限制
	 */
	public String getIsUseIP() {
		return isUseIP;
	}

	/**
	 * 设置 用户启用的登录IP限制
	 */
	public void setIsUseIP(String isUseIP) {
		this.isUseIP = isUseIP;
	}

	/**
	 * 获取用户设定的IP限制表达式
	 */
	public String getIpPolicyValue() {
		return ipPolicyValue;
	}

	/**
	 * 设置用户设定的IP限制表达式
	 */
	public void setIpPolicyValue(String ipPolicyValue) {
		this.ipPolicyValue = ipPolicyValue;
	}

	/**
	 * 获取 用户最大并发数
	 */
	public int getMaxSessionNumber() {
		return maxSessionNumber;
	}

	/**
	 * 设置 用户最大并发数
	 */
	public void setMaxSessionNumber(int maxSessionNumber) {
		this.maxSessionNumber = maxSessionNumber;
	}

	/**
	 * 设置 被授予角色的Id列表
	 */
	@SuppressWarnings("rawtypes")
	public void setGrantedRolesList(List grantedRolesList) {
		// Takes a raw List and keeps that same reference without checking that its elements are
		// Strings or that the list is non-null; later changes the caller makes to the list show up
		// here.
		this.grantedRolesList = grantedRolesList;
	}

	/**
     * 获取 用户Id
     */
    public String getUserId() {
		return userId;
	}

	/**
	 * 设置 用户Id
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取 用户名称
	 */
	public String getUserName() {
        return userName;
    }

    /**
     * 设置 用户名称
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * 获取 用户密码
     */
    public String getPassWord() {
        return passWord;
    }

    /**
     * 设置 用户密码
     */
    public void setPassWord(String passWord) {
    
        this.passWord = passWord;
    }

    /**
     * 获取账户状态
     */
    public String getAccountStatus() {
        return accountStatus;
    }

    /**
     * 设置 账户状态<br>
     * <dt>1:正常<br>
     * <dt>2：锁定<br>
     * <dt>3:暂停<br>
     * <dt>4：失效
     */
    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    /**
     * 是否为管理员
     */
    public String getIsSys() {
        return isSys;
    }

    /**
     * 设置 是否为管理员
     */
    public void setIsSys(String isSys) {
        this.isSys = isSys;
    }

    /**
     * 获取 创建时间
     */
    public String getCreateTime() {
		return createTime;
	}

	/**
     * 设置创建时间
     */
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	/**
     * 获取 锁定时间
     */
    public String getLockTime() {
        return lockTime;
    }

    /**
     * 设置 锁定时间
     */
    public void setLockTime(String lockTime) {
        this.lockTime = lockTime;
    }

    /**
     * 获取用户类型Id
     */
    public String getUserTypeId() {
        return userTypeId;
    }

    /**
     * 设置 用户类型Id
     */
    public void setUserTypeId(String userTypeId) {
        this.userTypeId = userTypeId;
    }

    /**
     * 获取 员工Id
     */
    public String getEmployeeId() {
        return employeeId;
    }

    /**
     * 设置 员工Id
     */
    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * 获取 员工名称
     */
    public String getEmployeeName() {
		return employeeName;
	}

	/**
	 * 设置 员工名称
	 */
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}

	/**
	 * 获取 数据权限列表
     */
	public List<UserDataPermit> getUserDataPermitList() {
		// Returns the live list, so edits by the caller change this object's permissions.
		return userDataPermitList;
	}

	/**
	 * 设置 数据权限列表
	 */
	public void setUserDataPermitList(List<UserDataPermit> userDataPermitList) {
		// Stores the given reference as is; null is accepted and replaces the initial empty list.
		this.userDataPermitList = userDataPermitList;
	}

	/**
	 * The password is masked in this output. The IP, session, role and permission fields are
	 * left out.
	 */
	@Override
	public String toString() {
		// Builds one line such as " [ userId=u1, userName=tom, passWord=******, accountStatus=1,
		// ...]"; a null field prints as "null".
		StringBuffer buffer = new StringBuffer();
		buffer.append(" [ userId=" + userId);
		buffer.append(", userName=" + userName);
		// A null password becomes a null String, which concatenation prints as "null"; any other
		// password, whatever its length, prints as exactly six asterisks, so its length is not
		// shown.
		buffer.append(", passWord=" + (passWord == null ? null : "******"));
		buffer.append(", accountStatus=" + accountStatus);
		buffer.append(", isSys=" + isSys);
		buffer.append(", createTime=" + createTime);
		buffer.append(", lockTime=" + lockTime);
		buffer.append(", pwdUptTime=" + pwdUptTime);
		buffer.append(", pwdTime=" + pwdTime);
		buffer.append(", userTypeId=" + userTypeId);
		buffer.append(", corporationId=" + corporationId);
		buffer.append(", departmentId=" + departmentId);
		buffer.append(", employeeId=" + employeeId);
		buffer.append(", employeeName=" + employeeName);
		// corporationName, departmentName, expiredTime, the old and now account status fields,
		// oldEmployeeId and oldPassWord are not printed.
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * 获取 密码修改时间
	 */
	public String getPwdUptTime() {
		return pwdUptTime;
	}

	/**
	 * 设置 密码修改时间
	 */
	public void setPwdUptTime(String pwdUptTime) {
		this.pwdUptTime = pwdUptTime;
	}

	/**
	 * @return the pwdTime
	 */
	public String getPwdTime() {
		return pwdTime;
	}

	/**
	 * @param pwdTime the pwdTime to set
	 */
	public void setPwdTime(String pwdTime) {
		this.pwdTime = pwdTime;
	}
	
	/**
	 * 获取用户所属组织机构Id
	 */
	public String getCorporationId() {
		return corporationId;
	}

	/**
	 * 设置 用户所属组织机构Id
	 */
	public void setCorporationId(String corporationId) {
		this.corporationId = corporationId;
	}
	/**
	 * 获取 用户所属部门Id
	 */
	public String getDepartmentId() {
		return departmentId;
	}

	/**
	 * 设置 用户所属部门Id
	 */
	public void setDepartmentId(String departmentId) {
		this.departmentId = departmentId;
	}

	/**
	 * @return the expiredTime
	 */
	public String getExpiredTime() {
		return expiredTime;
	}

	/**
	 * @param expiredTime the expiredTime to set
	 */
	public void setExpiredTime(String expiredTime) {
		this.expiredTime = expiredTime;
	}

	/**
	 * @return the oldEmployeeId
	 */
	public String getOldEmployeeId() {
		return oldEmployeeId;
	}

	/**
	 * @param oldEmployeeId the oldEmployeeId to set
	 */
	public void setOldEmployeeId(String oldEmployeeId) {
		this.oldEmployeeId = oldEmployeeId;
	}

	/**
	 * @return the oldPassWord
	 */
	public String getOldPassWord() {
		return oldPassWord;
	}

	/**
	 * @param oldPassWord the oldPassWord to set
	 */
	public void setOldPassWord(String oldPassWord) {
		this.oldPassWord = oldPassWord;
	}
	
	/**
	 * Values are XML-escaped before they go in. Null values are written as "null".
	 */
	public String toXml() {
		StringBuffer buffer = new StringBuffer();
		// The declaration names UTF-8, but the method returns a Java String, so whoever writes it
		// out as bytes must use UTF-8 to match.
		buffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		buffer.append("<userInfo>");
		buffer.append("<user>");
		buffer.append("<userId>");
		buffer.append(escapeXml(getUserId()));
		buffer.append("</userId>");
		buffer.append("<userName>");
		buffer.append(escapeXml(getUserName()));
		buffer.append("</userName>");
		buffer.append("<passWord>");
		// Unlike toString, the password goes into the XML unmasked, only escaped.
		buffer.append(escapeXml(getPassWord()));
		buffer.append("</passWord>");
		// The element is named userType while its value comes from userTypeId.
		buffer.append("<userType>");
		buffer.append(escapeXml(getUserTypeId()));
		buffer.append("</userType>");
		buffer.append("<accountStatus>");
		buffer.append(escapeXml(getAccountStatus()));
		buffer.append("</accountStatus>");
		buffer.append("<employeeId>");
		buffer.append(escapeXml(getEmployeeId()));
		buffer.append("</employeeId>");
		buffer.append("<departmentId>");
		buffer.append(escapeXml(getDepartmentId()));
		buffer.append("</departmentId>");
		buffer.append("<departmentName>");
		buffer.append(escapeXml(getDepartmentName()));
		buffer.append("</departmentName>");
		// The tag is spelled coporationId; anything that parses this XML must use that exact name,
		// so renaming it changes the output format.
		buffer.append("<coporationId>");
		buffer.append(escapeXml(getCorporationId()));
		buffer.append("</coporationId>");
		buffer.append("<corporationName>");
		buffer.append(escapeXml(getCorporationName()));
		buffer.append("</corporationName>");
		// Roles, data permissions, time stamps, isSys, IP settings and the session limit are not
		// part of the XML.
		buffer.append("</user>");
		buffer.append("</userInfo>");
		return buffer.toString();
	}

	/**
	 * Replaces the five XML special characters, doing the ampersand first so that entities added
	 * by the later replacements are not escaped a second time; "a<b&c" becomes "a&lt;b&amp;c",
	 * whereas doing the ampersand last would yield "a&amp;lt;b&amp;c".
	 */
	private static String escapeXml(String value) {
		if (value == null) {
			// A null value yields the literal text "null", which reads the same as a real value
			// "null".
			return "null";
		}
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&apos;");
	}

	/**
	 * Holds an account status copied or set apart from accountStatus; toString and toXml never
	 * read it or nowAccountStatus.
	 */
	public String getOldAccountStatus() {
		return oldAccountStatus;
	}

	public void setOldAccountStatus(String oldAccountStatus) {
		this.oldAccountStatus = oldAccountStatus;
	}

	public String getNowAccountStatus() {
		return nowAccountStatus;
	}

	public void setNowAccountStatus(String nowAccountStatus) {
		this.nowAccountStatus = nowAccountStatus;
	}
}
