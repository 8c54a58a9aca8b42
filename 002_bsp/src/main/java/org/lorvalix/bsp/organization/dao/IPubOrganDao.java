package org.lorvalix.bsp.organization.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.share.organization.bean.OrganView;
import org.lorvalix.next.dao.BaseCURD;

/**
 * DAO for organ records (the entity behind 岗位 and 结构 nodes), on top of the generic BaseCURD
 * operations for Organ.
 */
public interface IPubOrganDao extends BaseCURD<Organ>{
	void save(List<Organ> organs);
	/**
	 * Returns the matching records rather than a boolean, so callers treat an empty list as "code
	 * not in use".
	 */
	List isExistOrganCode(String organCode);
	/**
	 * Returns the Organ as stored, so callers should keep using the returned object instead of the
	 * argument.
	 */
	Organ insertOrgan(Organ organ);

	void delOrgan(String organId);

	Organ getOrgan(String organId);

	/**
	 * The convert flag is passed as a String here, while getAllEmployees takes a boolean.
	 */
	List getListByOrganId(String organId,String convert) ;

	List getListByOrganTypeId(String organTypeId);

	/***
	 * 扩展岗位属性
	 *
	 * @param organId
	 * @return List
	 */
	List getEmployeeUnderlingOrganList(String organId);

	/********************************查询下属信息start**************************************************/

	/**
	 * 查询下属信息
	 *
	 * @param struId
	 * @param includeSelf
	 * @return
	 */
	List findUnderling(String struId, boolean includeSelf);

	/*********************************查询下属信息end**************************************************/

	/********************************批处理start**************************************************/

	/**
	 * 批量查询岗位信息
	 *
	 * @param organIds
	 * @return
	 */
	List<OrganView> batchQueryOrganByOrganIds(String[] organIds);

	/********************************批处理end**************************************************/

	/********************************查询有相关角色的员工start**************************************************/

	/**
	 * 查询下属员工，并且员工岗位具有指定角色
	 *
	 * @param struId    结构节点id
	 * @param roleId    角色id
	 * @param struType  结构类型
	 * @param includeSub 是否包括下级
	 * @param includeSelf
	 * @return
	 */
	List<OrganView> getUnderlingEmployeeByOrganIdAndRoleId(String struId,
                                                           String roleId, String struType, boolean includeSub,
                                                           boolean includeSelf);

	/********************************查询有相关角色的员工end**************************************************/

	/**
	 * 根据岗位ID查询对应的岗位编码
	 *
	 * @param struId
	 * @return
	 */
	String getOrganCodeByOrganId(String struId);

	/**
	 * Looks up by code rather than id; one organ code is expected to resolve to a single Organ.
	 */
	Organ getOrganByOrganCode(String organCode);

	/**
	 * Returns a raw Map keyed by column, scoped by struType because one organ can sit in several
	 * structure types.
	 */
	Map getOrganByOrganId(String organId,String struType);
}
