/*
 * Data-access contract for PubStruVersion records: the BaseCURD operations plus a bulk list save.
 */
package org.lorvalix.bsp.organization.dao;

import java.util.List;

import org.lorvalix.next.dao.BaseCURD;

public interface IPubStruVersionDao extends BaseCURD<PubStruVersion>{
	void save(List<PubStruVersion> struVersions);
}
