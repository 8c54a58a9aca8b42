/*
 * Declares data access for administrative divisions. The three referenced methods return counts
 * keyed by a code column, which CantDao builds through CommonCountDao. The lookups walk parents
 * and children through SUPER_CODE. getUpperCantByCantCodeAndCantType returns nothing and writes
 * its result into the Cant passed in.
 */
package org.lorvalix.bsp.ext.location.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.ext.location.data.Cant;
import org.lorvalix.bsp.share.location.bean.CantView;
import org.lorvalix.next.dao.BaseCURD;

/**
 * @ClassName: ICantDao
 * @Description: 区划管理Dao接口类
 */
public abstract interface ICantDao extends BaseCURD<Cant>
{
  public abstract Map<String, Number> referencedCountry(String[] parameter);

  public abstract Map<String, Number> referencedCantType(String[] parameter);

  public abstract Map<String, Number> referencedSupercodeCant(String[] parameter);

  public abstract List<CantView> getUnderlingCantByCantCode(String cantCode);

  public abstract CantView getCantByCantCode(String cantCode);

  public abstract void getUpperCantByCantCodeAndCantType(String cantListCode, String cantType, Cant cant);
  
  public abstract List<Cant> getDirectUnderling(String cantCode);
}
