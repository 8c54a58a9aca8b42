/*
 * Data-access contract for PubStruType records: the generic BaseCURD operations, a list save, and
 * a query returning typed StruTypeView rows.
 */
package org.lorvalix.bsp.organization.dao;

import java.util.List;

import org.lorvalix.bsp.organization.data.PubStruType;
import org.lorvalix.bsp.organization.data.StruTypeView;
import org.lorvalix.next.dao.BaseCURD;

public interface IPubStruTypeDao extends BaseCURD<PubStruType>{
	void save(List<PubStruType> struTypes);

	/***
	 * 根据结构类型信息并且关联根岗位的名称一起对结构类型信息进行查询
	 *
	 * @return List&lt;StruTypeView&gt;
	 */
	List<StruTypeView> getAllWithRootName();
}
