/*
 * Workplace DAO contract that adds one method returning reference counts keyed by division code.
 */
package org.lorvalix.bsp.ext.location.dao;

import java.util.Map;

import org.lorvalix.bsp.ext.location.data.Workplace;
import org.lorvalix.next.dao.BaseCURD;

public abstract interface IWorkplaceDao extends BaseCURD<Workplace>
{
  public abstract Map<String, Number> referencedCant(String[] paramArrayOfString);
}
