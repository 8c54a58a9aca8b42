package org.lorvalix.bsp.organization.dao;

import java.util.List;

import org.lorvalix.bsp.organization.data.StruExt;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.next.dao.BaseCURD;

/**
 * DAO for structure extensions, each tied to a node and typed by extType.
 */
public interface IStruExtDao extends BaseCURD<StruExt>{
	public void save(List<StruExt> struExts);

	/**
	 * Returns the StruExt as stored, so callers should use the returned object.
	 */
	public StruExt updateStruExt(StruExt struExt);

	/**
	 * Returns the inserted StruExt as stored, so callers should use the returned object.
	 */
	public StruExt insertStruExt(StruExt struExt) ;

	/**
	 * Deletes by the extension's own id, not by node id. Use delAllStruExtByStru to clear the
	 * extensions that point at a node.
	 */
	public void deleteStruExt(String struExtId) ;

	/**
	 * Returns all extensions of one node without filtering by type. getByStruIdAndType adds the
	 * type filter.
	 */
	public List getStruExt(String struId);
	
	/**
	 * 根据扩展类型和目标id查询结构类型扩展实体
	 * 
	 * @param extType
	 *            扩展类型
	 * @param targetId
	 *            目标id
	 * @return
	 */
	List getStruExtByTypeAndTargetId(String extType, String targetId);
	
	/**
	 * 根据结构id，删除所有和当前结构相关的extType为attach并且引用relId为当前结构的扩展
	 * 
	 * @param stru
	 */
	void delAllStruExtByStru(StruView stru);
	
	/*****************************************业务逻辑******************************************************************************************/
	
	/**
	 * 根据结构id和扩展类型查询该结构下符合该扩展类型下的所有结构扩展
	 * 
	 * @param struId
	 *            结构id
	 * @param extType
	 *            扩展类型
	 * @return
	 */
	List getByStruIdAndType(String struId, String extType);

	/**
	 * 查询所有结构扩展，并组合岗位名称
	 * 
	 * @param struId
	 *            结构id
	 * @return 结构扩展+岗位名称
	 */
	List getStruExtWithOrganInfoByStruId(String struId);
}
