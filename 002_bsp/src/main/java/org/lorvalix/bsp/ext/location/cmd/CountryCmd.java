/*
 * Ajax command handlers for country records: they read request parameters, persist through a DAO
 * obtained from the factory, and answer through setReturn. Saving splits submitted records by
 * state into updates and inserts, applies the updates first, then rejects every insert in the
 * batch if any submitted country code already exists.
 */
package org.lorvalix.bsp.ext.location.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.ext.location.dao.ICountryDao;
import org.lorvalix.bsp.ext.location.dao.impl.CountryDao;
import org.lorvalix.bsp.ext.location.data.Country;
import org.lorvalix.bsp.id.Msg;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * @ClassName: CountryCmd
 * @Description: 国家区划事件控制类
 */
public class CountryCmd extends BaseAjaxCommand
{
  private ICountryDao dao = DaoFactory.getDao(CountryDao.class);

  /**
   * 删除时检查是否存在被引用，当前始终返回空的errI列表
   */
  public void checkReferenced()
  {
    String[] ids = getParameter("ids");
    // The errI return is always an empty JSON array, so callers never see a referenced id.
    setReturn("errI", "[]");
  }

  /**
   * 国家区划批量保存，根据数据的state判断是新增还是修改操作
   */
  public void saveCountry()
  {
    Record[] rcds = (Record[])getParameter("rcds");
    List<Country> areaList = new ArrayList<Country>();
    List<Country> existedRcdList = new ArrayList<Country>();
    List<Country> insertedRcdList = new ArrayList<Country>();
    List<Country> updatedRcdList = new ArrayList<Country>();

    if (rcds != null) {
      for (int i = 0; i < rcds.length; i++) {
        Country rcd = (Country)rcds[i].toBean(Country.class);
        // State 1 marks a new row and state 3 a modified one; records with any other state are
        // skipped.
        if (rcd.getState() == 1)
          insertedRcdList.add(rcd);
        else if (rcd.getState() == 3)
          updatedRcdList.add(rcd);
      }
    }
    if (updatedRcdList.size() > 0) {
      // Updates are written before any insert is checked, so they are sent even when the duplicate
      // check below throws.
      this.dao.batchUpdate(updatedRcdList);
    }
    for (int i = 0; i < insertedRcdList.size(); i++) {
      Country country = insertedRcdList.get(i);
      String countryCode = country.getCountryCode();
      // Each new record is looked up by its country code; a found record means that code is
      // already taken.
      Country existCountry = (Country)this.dao.get(countryCode);
      if (existCountry == null)
        areaList.add(insertedRcdList.get(i));
      else
        existedRcdList.add(existCountry);
    }
    if (existedRcdList.size() > 0) {
      String codes = "";
      for (int i = 0; i < existedRcdList.size(); i++) {
        codes = codes + existedRcdList.get(i).getCountryCode();
        codes = codes + ";";
      }
      // Codes are joined with trailing semicolons, so CN and US give "CN;US;", and throwing here
      // means save is never called for this batch.
      throw new RuntimeException(Msg.getLocaleMsg("BSP.EXT.LOCATION.006", "国家代码:") + 
        codes + Msg.getLocaleMsg("BSP.EXT.LOCATION.002", "已存在，请重新输入！"));
    }
    this.dao.save(areaList);
  }

  /**
   * 删除选中国家区划列表数据
   */
  public void removeCountry() {
    String[] ids = getParameter("ids");
    this.dao.batchDelete(ids);
  }
}
