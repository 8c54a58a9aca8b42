package org.lorvalix.bsp.organization.data;

/** 
* @ClassName: Parameters 
* 全局静态类 系统全局变量集中放在这个类中
*　公共参数池
*/
public final class Parameters {
	
	/**
	 * Organ type codes below are matched against the first character of an organ type code, so
	 * each must stay one character long.
	 */
	public final static   String DEFAULT_TYPE = "00";	// 缺省组织结构树编码
	
	public final static   String ALL_TYPE = "0";	// 所有组织结构树编码
	
	public final static   String LEGAL_ENTITY = "1";	// 法人
	
	public final static   String DEPARTMENT = "2";	// 部门
	
	public final static   String WAREHOUSE = "4";	// 仓库
	
	public final static   String POST = "6";	// 岗位
	
	public final static   String EMPLOYEE = "8";	// 员工
	
	
}
