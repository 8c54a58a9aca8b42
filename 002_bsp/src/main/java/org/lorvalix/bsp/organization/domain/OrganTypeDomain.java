/*
 * Answers whether an organization type code is referenced, first by structure rules and then by
 * organ records, and lists the child types of a parent type, each with a single DAO query.
 */
package org.lorvalix.bsp.organization.domain;

import java.util.List;

import org.lorvalix.bsp.organization.dao.OrganDao;
import org.lorvalix.bsp.organization.dao.OrganTypeDao;
import org.lorvalix.bsp.organization.dao.PubStruRuleDao;
import org.lorvalix.next.dao.DaoFactory;

public class OrganTypeDomain implements IOrganTypeDomain {
	private PubStruRuleDao struRuleDao;
	private OrganDao organDao;
	private OrganTypeDao organTypeDao;

	/**
	 * Each DAO is fetched from DaoFactory by its class name when the object is built, so all three
	 * fields are set before any method runs.
	 */
	public OrganTypeDomain() {
		struRuleDao = (PubStruRuleDao) DaoFactory
				.getDao("org.lorvalix.bsp.organization.dao.PubStruRuleDao");
		organDao = (OrganDao) DaoFactory
				.getDao("org.lorvalix.bsp.organization.dao.OrganDao");
		organTypeDao = (OrganTypeDao) DaoFactory
				.getDao("org.lorvalix.bsp.organization.dao.OrganTypeDao");

	}

	/**
	 * 查询机构类型在组织结构设置中是否使用
	 * 
	 * @param organType
	 *            机构类型代码
	 * @return 是否使用
	 */
	public boolean IsUseInStruRule(String organType) {
		List list = struRuleDao.getByType(organType);
		// A null result and an empty list both count as not used; only a non-empty list gives
		// true.
		if (list != null && list.size() > 0)
			return true;
		return false;
	}

	/**
	 * 查询机构类型在组织结构实例中是否使用
	 * 
	 * @param organType
	 *            机构类型代码
	 * @return 是否使用
	 */
	public boolean IsUseInOrgan(String organType) {
		List list = organDao.getListByOrganTypeId(organType);
		if (list != null && list.size() > 0)
			return true;
		return false;
	}

	/**
	 * 根据上级机构类型找到对应的所有下级机构类型
	 * 
	 * @param parentOrganType
	 *            上级机构类型代码
	 * @return 下级机构类型列表
	 */
	public List getListByParentType(String parentOrganType) {
		return organTypeDao.getChildOrganTypesByOrganTypeId(parentOrganType);
	}
}
