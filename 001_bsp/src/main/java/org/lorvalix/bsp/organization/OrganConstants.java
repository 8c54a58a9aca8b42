package org.lorvalix.bsp.organization;

/** 组织常量类 
 *
 */
public class OrganConstants {
	
	/**
	 * 人员
	 */
	public static final String EMPLOYEE = "8";
	
	/**
	 * 部门
	 */
	public static final String DEPARTMENT = "2";
	
	/**
	 * 岗位
	 */
	public static final String POSITION = "6";
	
	/**
	 * 法人机构
	 */
	public static final String LEGAL_ENTITY = "1";
	
	/**
	 * 默认机构树
	 */
	public static final String DEFAULT_STRU_TYPE = "00";
	
	/**
	 * 全部的机构树类型
	 */
	public static final String ALL_ORGAN_TYPE = "0";

}
