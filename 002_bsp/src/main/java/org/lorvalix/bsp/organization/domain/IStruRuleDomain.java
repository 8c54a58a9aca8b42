package org.lorvalix.bsp.organization.domain;

import java.util.List;

import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.share.organization.bean.OrganType;

/**
 * Rules that decide which organization type may be placed under which, within one structure type.
 */
public interface IStruRuleDomain {

	/**
	 * 判断组织机构规则是否合法
	 * 
	 * @param srcType
	 * @param targetType
	 * @param struType
	 */
	public void checkIsLegal(OrganType srcType, OrganType targetType,
			PubStruType struType);

	/**
	 * 取出可创建下级机构的机构类型列表
	 * 
	 * @param organType
	 * @return
	 */
	public List getTargetList(String organType, PubStruType struType);

	/**
	 * 取出可创建上级机构的机构类型列表
	 * 
	 * @param organType
	 * @return
	 */
	public List getSrcList(String organType, PubStruType struType);
}
