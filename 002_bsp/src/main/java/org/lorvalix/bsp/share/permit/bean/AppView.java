/*
 * Serializable bean that carries an application system's code and name through getters and
 * setters, with no other logic.
 */
package org.lorvalix.bsp.share.permit.bean;

import java.io.Serializable;

/**
 * 应用系统视图
 */
public class AppView implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 应用编码
	 */
	private String appCode;

	/**
	 * 应用名称
	 */
	private String appName;

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}
}
