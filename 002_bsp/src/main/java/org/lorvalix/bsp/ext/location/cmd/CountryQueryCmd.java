/*
 * Answers the country query with the country rows whose IN_USE column equals "1". It builds its
 * own filter and reads no parameters from the request.
 */
package org.lorvalix.bsp.ext.location.cmd;

import org.lorvalix.bsp.ext.location.dao.ICountryDao;
import org.lorvalix.bsp.ext.location.dao.impl.CountryDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * @ClassName: CountryQueryCmd
 * @Description: 国家区划查询事件控制类
 */
public class CountryQueryCmd extends BaseQueryCommand
{
  private ICountryDao dao = DaoFactory.getDao(CountryDao.class);

  /**
   * 查询所有有效的国家数据记录
   *         
   * @return DataSet 国家区划信息集
   */
  public DataSet execute() {
    Object o = null;
    ParameterSet paramSet = new ParameterSet();
    // This is the only filter, IN_USE equal to "1"; no other request criteria reach the query.
    paramSet.setParameter("IN_USE@=", "1");
    return this.dao.query(paramSet);
  }
}
