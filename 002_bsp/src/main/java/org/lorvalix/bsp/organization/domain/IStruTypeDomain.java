package org.lorvalix.bsp.organization.domain;

import java.util.List;

import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.sca.transaction.Trans;

/**
 * Maintains structure types; every change is transactional, so a batch that fails part way leaves
 * no partial state.
 */
public interface IStruTypeDomain {

	/**
	 * 创建抽象组织结构
	 * 
	 * @param struType
	 * @return
	 */
	@Trans
	public PubStruType createForStruType(PubStruType struType);

	/**
	 * 删除组织结构类别
	 * 1.将视角下的结构实例设置为默认废弃
	 * 2.同时将该视角设置为废弃            
	 * @param strus
	 */
	@Trans
	public void deleteStruType(String[] strus);

	/**
	 * 保存组织结构类别信息
	 * 
	 * @param insertList
	 *            插入数据集合
	 * @param updateList
	 *            更新数据集合
	 */
	@Trans
	public void save(List<PubStruType> insertList, List<PubStruType> updateList);
}
