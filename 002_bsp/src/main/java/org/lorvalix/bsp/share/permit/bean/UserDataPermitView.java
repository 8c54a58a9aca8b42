/*
 * Serializable holder for one data permission entry: a user id, a data type code and an object
 * value. The getters and setters only read and write these three fields and do no checks.
 */
package org.lorvalix.bsp.share.permit.bean;

import java.io.Serializable;

/**
 * 用户的数据权限视图
 */
public class UserDataPermitView implements Serializable {

	/**
	 * Fixed serial version, so serialized instances stay compatible while the fields stay the
	 * same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 用户Id
	 */
	private String userId;

	/**
	 * 数据类型代码
	 */
	private String dataTypeCode;

	/**
	 * 对象值
	 */
	private String objectValue;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

	public String getObjectValue() {
		return objectValue;
	}

	public void setObjectValue(String objectValue) {
		this.objectValue = objectValue;
	}
}
