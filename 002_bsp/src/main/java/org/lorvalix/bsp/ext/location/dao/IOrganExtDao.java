/*
 * Declares a DAO for OrganExt entities with only the inherited BaseCURD operations.
 */
package org.lorvalix.bsp.ext.location.dao;

import org.lorvalix.bsp.ext.location.data.OrganExt;
import org.lorvalix.next.dao.BaseCURD;

public abstract interface IOrganExtDao extends BaseCURD<OrganExt>
{
}
