/*
 * Workplace DAO that adds one count: how many PUB_WORKPLACE rows reference each given division
 * code. The count runs through an inner CommonCountDao that sends its SQL through this DAO.
 */
package org.lorvalix.bsp.ext.location.dao.impl;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.ext.location.data.Workplace;
import org.lorvalix.next.dao.EntityDao;

/**
 * @ClassName: WorkplaceDao
 * @Description: 工作位置Dao类
 */
public class WorkplaceDao extends EntityDao<Workplace> implements org.lorvalix.bsp.ext.location.dao.IWorkplaceDao
{
	private CommonCountDao countDao = new CommonCountDao(){
		@Override
		protected List<Map<String, Object>> query(String sql) {
			return WorkplaceDao.this.executeQuery(sql);
		}
		
	};
	
  @Override
  protected Class<Workplace> getEntityClass()
  {
    return Workplace.class;
  }

  /**
   * 按区划代码统计引用该区划的工作位置数量
   */
  public Map<String, Number> referencedCant(String[] workplaceid)
  {
	String[] idColumn = new String[]{"WORKPLACE_ID"};
    // The given values are matched against CANT_CODE, so a result such as {C1=3} means three
    // workplace rows use division C1.
    return countDao.count("CANT_CODE",idColumn,"PUB_WORKPLACE", workplaceid);
  }
}
