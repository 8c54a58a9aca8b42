/*
 * Data-access contract for PubStruRule records: a list save plus raw-List lookups taking two type
 * strings, for targets or sources, or a single type string.
 */
package org.lorvalix.bsp.organization.dao;

import java.util.List;

import org.lorvalix.bsp.organization.data.PubStruRule;
import org.lorvalix.next.dao.BaseCURD;

public interface IPubStruRuleDao extends BaseCURD<PubStruRule>{
	void save(List<PubStruRule> struRules);
	List getTargetList(String struType, String strutype2);

	List getSrcList(String srcType, String srcType2);

	List getByType(String t);
}
