/*
 * OrganExt DAO that inherits all its behaviour from EntityDao and only names OrganExt as its
 * entity class.
 */
package org.lorvalix.bsp.ext.location.dao.impl;

import org.lorvalix.bsp.ext.location.dao.IOrganExtDao;
import org.lorvalix.bsp.ext.location.data.OrganExt;
import org.lorvalix.next.dao.EntityDao;

public class OrganExtDao extends EntityDao<OrganExt> implements IOrganExtDao
{
  @Override
  protected Class getEntityClass()
  {
    return OrganExt.class;
  }
}
