package org.lorvalix.bsp.share.organization.bean;

/** 
* @ClassName: OrganGlobalParameter 所属包：用于共享服务相关参数 
*　公共参数池
*/
public class OrganGlobalParameter {
	
	/**
	 * Same codes as Parameters; OrganType compares the first character of its code against
	 * CORPORATION, DEPARTMENT, POST and EMPLOYEE.
	 */
	public final static   String DEFAULT_TYPE = "00";	// 缺省组织结构树编码
	
	public final static   String ALL_TYPE = "0";	// 所有组织结构树编码
	
	public final static   String CORPORATION = "1";	// 法人
	
	public final static   String DEPARTMENT = "2";	// 部门
	
	public final static   String WAREHOUSE = "4";	// 仓库
	
	public final static   String POST = "6";	// 岗位
	
	public final static   String EMPLOYEE = "8";	// 员工
	
	
}
