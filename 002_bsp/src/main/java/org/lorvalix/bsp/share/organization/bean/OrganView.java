/*
 * Serializable bean for one organization: its ID, code, names, type, in-use flag and order. Two
 * views are equal when their organId values are equal, whatever their other fields, so duplicates
 * can be found with contains or a hash-based set.
 */
package org.lorvalix.bsp.share.organization.bean;

import java.io.Serializable;

/**
 * 组织视图
 */
public class OrganView implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 组织内码
	 */
	private String organId;

	/**
	 * 组织编码
	 */
	private String organCode;

	/**
	 * 组织名称
	 */
	private String organName;

	/**
	 * 简称
	 */
	private String shortName;

	/**
	 * 组织类型
	 */
	private String organType;

	/**
	 * 是否有效
	 */
	private String inUse;

	/**
	 * 在组织结构中的顺序
	 */
	private Integer struOrder;

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getOrganCode() {
		return organCode;
	}

	public void setOrganCode(String organCode) {
		this.organCode = organCode;
	}

	public String getOrganName() {
		return organName;
	}

	public void setOrganName(String organName) {
		this.organName = organName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getOrganType() {
		return organType;
	}

	public void setOrganType(String organType) {
		this.organType = organType;
	}

	public String getInUse() {
		return inUse;
	}

	public void setInUse(String inUse) {
		this.inUse = inUse;
	}

	public Integer getStruOrder() {
		return struOrder;
	}

	public void setStruOrder(Integer struOrder) {
		this.struOrder = struOrder;
	}

	/**
	 * 以organId判断是否为同一组织，调用方用contains去重
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof OrganView)) {
			return false;
		}
		String other = ((OrganView) obj).organId;
		// Two views whose organId is null are equal to each other but not to any view with an ID.
		return organId == null ? other == null : organId.equals(other);
	}

	@Override
	public int hashCode() {
		// Uses the same field as equals, so equal views always have equal hash codes and behave
		// correctly in hash-based collections.
		return organId == null ? 0 : organId.hashCode();
	}
}
