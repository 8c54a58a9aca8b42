/*
 * Country DAO that relies entirely on EntityDao's generic operations and supplies only Country as
 * the mapped entity class.
 */
package org.lorvalix.bsp.ext.location.dao.impl;

import org.lorvalix.bsp.ext.location.dao.ICountryDao;
import org.lorvalix.bsp.ext.location.data.Country;
import org.lorvalix.next.dao.EntityDao;

/**
 * @ClassName: CountryDao
 * @Description: 国家区划管理Dao类
 */
public class CountryDao extends EntityDao<Country> implements ICountryDao
{
  @Override
  protected Class<Country> getEntityClass()
  {
    return Country.class;
  }
}
