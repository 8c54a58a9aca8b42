/*
 * Data-access contract for PubOrganParmsType records: the generic BaseCURD operations plus saving
 * a whole list in one call.
 */
package org.lorvalix.bsp.organization.dao;

import java.util.List;

import org.lorvalix.bsp.organization.data.PubOrganParmsType;
import org.lorvalix.next.dao.BaseCURD;

public interface IPubOrganParmsTypeDao extends BaseCURD<PubOrganParmsType>{
	void save(List<PubOrganParmsType> organParmsTypes);
}
