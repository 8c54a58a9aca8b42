/*
 * Serializable bean that carries an administrative area's code and name through getters and
 * setters, with no further logic.
 */
package org.lorvalix.bsp.share.location.bean;

import java.io.Serializable;

/**
 * 行政区划视图
 */
public class CantView implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 区划代码
	 */
	private String cantCode;

	/**
	 * 区划名称
	 */
	private String cantName;

	public String getCantCode() {
		return cantCode;
	}

	public void setCantCode(String cantCode) {
		this.cantCode = cantCode;
	}

	public String getCantName() {
		return cantName;
	}

	public void setCantName(String cantName) {
		this.cantName = cantName;
	}
}
