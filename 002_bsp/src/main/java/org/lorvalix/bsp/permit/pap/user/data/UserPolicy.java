package org.lorvalix.bsp.permit.pap.user.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;

/**
 * 用户策略信息
 *	类名		UserPolicy.java
 */
@Table(tableName = "PUB_USER_POLICY", keyFields = { "userId" })
public class UserPolicy {

    //***************************** 字段定义 *************************************

    /**
     * 用户id
     */
    @Column(name = "USER_ID")
    private String		userId;

    /**
     * 	是否启用IP策略
     */
    @Column(name = "IS_USE_IP")
    private String	    isUseIP;

    /**
     * IP策略
     */
    @Column(name = "IP_POLICY_VALUE")
    private String		ipPolicyValue;

    /**
     * 最大用户并发数
     */
    @Column(name = "MAX_SESSION_NUMBER")
    private int			maxSessionNumber;

//***************************** 字段定义 结束 *********************************

//***************************** getter/setter *********************************

    /**
     * @return the userId
     */
    public String getUserId() {
        // This is the only key field in PUB_USER_POLICY, so each user has at most one policy row.
        return userId;
    }

    /**
     * @param userId
     *            the userId to set
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

	/**
	 * @return the isUseIP
	 */
	public String getIsUseIP() {
		return isUseIP;
	}

	/**
	 * @param isUseIP the isUseIP to set
	 */
	public void setIsUseIP(String isUseIP) {
		this.isUseIP = isUseIP;
	}

	/**
	 * @return the ipPolicyValue
	 */
	public String getIpPolicyValue() {
		return ipPolicyValue;
	}

	/**
	 * @param ipPolicyValue the ipPolicyValue to set
	 */
	public void setIpPolicyValue(String ipPolicyValue) {
		this.ipPolicyValue = ipPolicyValue;
	}

	/**
	 * @return the maxSessionNumber
	 */
	public int getMaxSessionNumber() {
		// An unset value defaults to 0. UserView defaults the same setting to 1.
		return maxSessionNumber;
	}

	/**
	 * @param maxSessionNumber the maxSessionNumber to set
	 */
	public void setMaxSessionNumber(int maxSessionNumber) {
		this.maxSessionNumber = maxSessionNumber;
	}

//***************************** getter/setter 结束 *********************************
}
