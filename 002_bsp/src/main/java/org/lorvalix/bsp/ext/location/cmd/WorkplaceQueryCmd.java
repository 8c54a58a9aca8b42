/*
 * Answers the workplace query by passing the request's own parameter set straight to the workplace
 * DAO. Whatever filters the client sends are applied unchanged, and the DAO's DataSet is returned
 * as it is.
 */
package org.lorvalix.bsp.ext.location.cmd;

import org.lorvalix.bsp.ext.location.dao.IWorkplaceDao;
import org.lorvalix.bsp.ext.location.dao.impl.WorkplaceDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * @ClassName: WorkplaceQueryCmd
 * @Description: 工作位置查询事件控制类
 */
public class WorkplaceQueryCmd extends BaseQueryCommand
{
  private IWorkplaceDao dao = DaoFactory.getDao(WorkplaceDao.class);

  /**
   * 查询所有的工作位置数据信息
   *         
   * @return DataSet 工作位置信息集
   */
  public DataSet execute()
  {
    ParameterSet parameterSet = getParameterSet();
    return this.dao.query(parameterSet);
  }
}
