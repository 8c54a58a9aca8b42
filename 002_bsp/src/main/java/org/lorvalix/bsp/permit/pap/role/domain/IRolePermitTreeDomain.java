/*
 * Two queries, each taking a ParameterSet and returning a DataSet: data-permission tree data and a
 * role's permitted menu data.
 */
package org.lorvalix.bsp.permit.pap.role.domain;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

public interface IRolePermitTreeDomain {

	/**
	 * 获取数据权限树信息，用于角色授权
	 * 
	 * @param param
	 */
	public DataSet getTreeData(ParameterSet param);

	/**
	 * 获取角色具有权限的功能信息
	 * 
	 * @param param
	 */
	public DataSet getMenuPermitTreeData(ParameterSet param);

}
