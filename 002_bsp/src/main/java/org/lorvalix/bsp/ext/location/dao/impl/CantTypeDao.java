/*
 * Division type DAO that adds nothing to EntityDao beyond naming CantType as the entity class it
 * maps.
 */
package org.lorvalix.bsp.ext.location.dao.impl;

import org.lorvalix.bsp.ext.location.dao.ICantTypeDao;
import org.lorvalix.bsp.ext.location.data.CantType;
import org.lorvalix.next.dao.EntityDao;

/**
 * @ClassName: CantTypeDao
 * @Description: 分类方式Dao类
 */
public class CantTypeDao extends EntityDao<CantType> implements ICantTypeDao
{
  @Override
  public Class<CantType> getEntityClass()
  {
    return CantType.class;
  }
}
