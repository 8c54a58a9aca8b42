/*
 * Data-access contract for OrganType records, adding a list save and a typed list query keyed by a
 * single organ type id.
 */
package org.lorvalix.bsp.organization.dao;

import java.util.List;

import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.next.dao.BaseCURD;

public interface IPubOrganTypeDao extends BaseCURD<OrganType> {
	void save(List<OrganType> organTypes);

	List<OrganType> getChildOrganTypesByOrganTypeId(String organTypeId);
}
