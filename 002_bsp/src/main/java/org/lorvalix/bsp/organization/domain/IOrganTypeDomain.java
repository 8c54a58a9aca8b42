package org.lorvalix.bsp.organization.domain;

import java.util.List;

/**
 * Lookups by organization type code; implemented by OrganTypeDomain, which answers each query with
 * a single DAO call.
 */
public interface IOrganTypeDomain {
	/**
	 * 查询机构类型在组织结构设置中是否使用
	 * 
	 * @param organType
	 *            机构类型代码
	 * @return 是否使用
	 */
	public boolean IsUseInStruRule(String organType);

	/**
	 * 查询机构类型在组织结构实例中是否使用
	 * 
	 * @param organType
	 *            机构类型代码
	 * @return 是否使用
	 */
	public boolean IsUseInOrgan(String organType);

	/**
	 * 根据上级机构类型找到对应的所有下级机构类型
	 * 
	 * @param parentOrganType
	 *            上级机构类型代码
	 * @return 下级机构类型列表
	 */
	public List getListByParentType(String parentOrganType);
}
