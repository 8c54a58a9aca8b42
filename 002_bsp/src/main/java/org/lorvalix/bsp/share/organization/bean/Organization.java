/*
 * Serializable bean for one organization unit: its code, full and short names, parent code,
 * organization type and structure type, each with a plain getter and setter. It also keeps a
 * second parent code, oldParentCode, next to the current one, so a caller can carry the former
 * parent and the new one in the same object. No field is checked or defaulted. toString prints all
 * seven fields in declaration order, and null values print as "null".
 */
package org.lorvalix.bsp.share.organization.bean;

import java.io.Serializable;

/**
 * <p>
 * 组织单位
 */
public class Organization implements Serializable {
	private static final long serialVersionUID = 1L;

	private String organCode;

	private String organName;

	private String shortName;

	private String parentCode;
	
	/**
	 * Kept separately from parentCode; nothing in this class copies one into the other.
	 */
	private String oldParentCode;
	
	private String organType;

	private String struType;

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

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getOrganType() {
		return organType;
	}

	public void setOrganType(String organType) {
		this.organType = organType;
	}

	public String getOldParentCode() {
		return oldParentCode;
	}

	public void setOldParentCode(String oldParentCode) {
		this.oldParentCode = oldParentCode;
	}
	
	public void setStruType(String struType) {
		this.struType = struType;
	}	

	public String getStruType() {
		return struType;
	}

	@Override
	public String toString() {
		// Lists every field, including oldParentCode and struType, so log output shows the full
		// state of the bean.
		return "Organization [organCode=" + organCode + ", organName="
				+ organName + ", shortName=" + shortName + ", parentCode="
				+ parentCode + ", oldParentCode=" + oldParentCode
				+ ", organType=" + organType + ", struType=" + struType + "]";
	}
	
}
