/*
 * Declares a workplace DAO type with only the inherited BaseCURD operations.
 */
package org.lorvalix.bsp.ext.location.dao.impl;

import org.lorvalix.bsp.ext.location.data.Workplace;
import org.lorvalix.next.dao.BaseCURD;

public abstract interface IWorkplaceDao extends BaseCURD<Workplace>
{
}
