/*
 * Data-access contract for PubOrganParms records. It adds a list save, plus lookup and delete
 * keyed by an organ id and a parameter type, and a String-to-Number map queried for an array of
 * parameter types.
 */
package org.lorvalix.bsp.organization.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.share.organization.bean.PubOrganParms;
import org.lorvalix.next.dao.BaseCURD;

public interface IPubOrganParmsDao extends BaseCURD<PubOrganParms>{
	void save(List<PubOrganParms> organParmss);
	PubOrganParms getOrganParms(String organId, String paramType);


	Map<String, Number> queryParamTypeCount(String[] paramTypes);

	void delete(String organId, String paramType);
}
