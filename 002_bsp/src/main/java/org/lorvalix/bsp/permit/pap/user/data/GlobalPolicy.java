package org.lorvalix.bsp.permit.pap.user.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 
 *	描述 	全局策略信息
 *	类名		GlobalPolicy
 */
@Table(tableName = "PUB_GLOBAL_POLICY", keyFields = { "pwdMinLength" })
public class GlobalPolicy extends StatefulDatabean {

    //********************************** 字段定义 ******************************************

    /**
     * 	密码最小长度
     */
    @Column(name = "PWD_MIN_LENGTH")
    private int						pwdMinLength;
    
    /**
     * 	密码最大长度
     */
    @Column(name = "PWD_MAX_LENGTH")
    private int						pwdMaxLength;
    
    /**
     * 	是否包含大写字母
     */
    @Column(name = "IS_UPCASE")
    private String isUPCase;
    
    /**
     * 	是否包含小写字母
     */
    @Column(name = "IS_LOWERCASE")
    private String isLowerCase;
    
    /**
     * 	是否包含阿拉伯数字
     */
    @Column(name = "IS_NUM")
    private String isNum;
    
    /**
     * 	是否包含特殊字符
     */
    @Column(name = "IS_SPECIALCHAR")
    private String isSperialChar;
    
    /**
     * 	是否允许重复字符
     */
    @Column(name = "IS_REPEAT")
    private String isPepeat;
    
    /**
     * 	密码最长有效期（天）
     */
    @Column(name = "PWD_LIFE_TIME")
    private int						pwdLifeTime;
    
    /**
     * 	登录尝试次数（次）
     */
    @Column(name = "LOGIN_ATTEMPTS")
    private int						loginAttempts;
    
    /**
     * 	账户锁定时长（分钟）
     */
    @Column(name = "PWD_LOCK_TIME")
    private int						pwdLockTime;
    
    /**
     * 	密码宽限期（天）
     */
    @Column(name = "PWD_GRACE_TIME")
    private int						pwdGraceTime;

    //********************************** 字段定义结束 ******************************************

    //********************************** getter/setter ******************************************

	/**
	 * @return the pwdMinLength
	 */
	public int getPwdMinLength() {
		// This is the table's only key field, so two policy rows with the same minimum length
		// count as the same record to the DAO layer.
		return pwdMinLength;
	}

	/**
	 * @param pwdMinLength the pwdMinLength to set
	 */
	public void setPwdMinLength(int pwdMinLength) {
		// Changing this value changes the row key, so an update matches rows by the new value
		// rather than the old one.
		this.pwdMinLength = pwdMinLength;
	}

	/**
	 * @return the pwdMaxLength
	 */
	public int getPwdMaxLength() {
		return pwdMaxLength;
	}

	/**
	 * @param pwdMaxLength the pwdMaxLength to set
	 */
	public void setPwdMaxLength(int pwdMaxLength) {
		this.pwdMaxLength = pwdMaxLength;
	}

	/**
	 * @return the isUPCase
	 */
	public String getIsUPCase() {
		// The flag fields are strings and are stored as the mapped column values. Nothing here
		// checks them or limits their values.
		return isUPCase;
	}

	/**
	 * @param isUPCase the isUPCase to set
	 */
	public void setIsUPCase(String isUPCase) {
		this.isUPCase = isUPCase;
	}

	/**
	 * @return the isLowerCase
	 */
	public String getIsLowerCase() {
		return isLowerCase;
	}

	/**
	 * @param isLowerCase the isLowerCase to set
	 */
	public void setIsLowerCase(String isLowerCase) {
		this.isLowerCase = isLowerCase;
	}

	/**
	 * @return the isNum
	 */
	public String getIsNum() {
		return isNum;
	}

	/**
	 * @param isNum the isNum to set
	 */
	public void setIsNum(String isNum) {
		this.isNum = isNum;
	}

	/**
	 * @return the isSperialChar
	 */
	public String getIsSperialChar() {
		return isSperialChar;
	}

	/**
	 * @param isSperialChar the isSperialChar to set
	 */
	public void setIsSperialChar(String isSperialChar) {
		this.isSperialChar = isSperialChar;
	}

	/**
	 * @return the isPepeat
	 */
	public String getIsPepeat() {
		return isPepeat;
	}

	/**
	 * @param isPepeat the isPepeat to set
	 */
	public void setIsPepeat(String isPepeat) {
		this.isPepeat = isPepeat;
	}

	/**
	 * @return the pwdLifeTime
	 */
	public int getPwdLifeTime() {
		// This is measured in days. An int left unset reads as 0, and this class gives that zero
		// no special meaning.
		return pwdLifeTime;
	}

	/**
	 * @param pwdLifeTime the pwdLifeTime to set
	 */
	public void setPwdLifeTime(int pwdLifeTime) {
		this.pwdLifeTime = pwdLifeTime;
	}

	/**
	 * @return the loginAttempts
	 */
	public int getLoginAttempts() {
		// This is a count of attempts. A row without a value leaves it at the int default of 0.
		return loginAttempts;
	}

	/**
	 * @param loginAttempts the loginAttempts to set
	 */
	public void setLoginAttempts(int loginAttempts) {
		this.loginAttempts = loginAttempts;
	}

	/**
	 * @return the pwdLockTime
	 */
	public int getPwdLockTime() {
		// This is measured in minutes, while the lifetime and grace periods are measured in days.
		return pwdLockTime;
	}

	/**
	 * @param pwdLockTime the pwdLockTime to set
	 */
	public void setPwdLockTime(int pwdLockTime) {
		this.pwdLockTime = pwdLockTime;
	}

	/**
	 * @return the pwdGraceTime
	 */
	public int getPwdGraceTime() {
		return pwdGraceTime;
	}

	/**
	 * @param pwdGraceTime the pwdGraceTime to set
	 */
	public void setPwdGraceTime(int pwdGraceTime) {
		this.pwdGraceTime = pwdGraceTime;
	}

	//********************************** getter/setter 结束 ******************************************
}
