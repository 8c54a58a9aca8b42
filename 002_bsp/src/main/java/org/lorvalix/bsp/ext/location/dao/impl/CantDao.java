/*
 * Reads and counts administrative division rows in PUB_CANT. The reference checks share an inner
 * CommonCountDao, which runs its generated SQL through this DAO's executeQuery. The first three
 * lookups bind the code as a VARCHAR parameter, while getDirectUnderling builds its SQL text
 * directly. Each lookup returns only rows with IN_USE '1', and getDirectUnderling also adds the
 * parent's name unless the parent is CN.
 */
package org.lorvalix.bsp.ext.location.dao.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.ext.location.dao.ICantDao;
import org.lorvalix.bsp.ext.location.data.Cant;
import org.lorvalix.bsp.share.location.bean.CantView;
import org.lorvalix.next.dao.EntityDao;

/**
 * @ClassName: CantDao
 * @Description: 区划管理Dao类
 */
public class CantDao extends EntityDao<Cant> implements ICantDao
{
  /**
   * The anonymous subclass supplies CommonCountDao.query by delegating to CantDao's executeQuery,
   * so the count SQL runs through this DAO.
   */
  private CommonCountDao countDao = new CommonCountDao(){
    @Override
    protected List<Map<String, Object>> query(String sql)
    {
      return CantDao.this.executeQuery(sql);
    }
  };
  
  @Override
  protected Class<Cant> getEntityClass()
  {
    return Cant.class;
  }

  /**
   * 根据检查是否有引用分类方式
   */
  @Override
  public Map<String, Number> referencedCantType(String[] cantcode)
  {
    String[] col = new String[]{"CANT_CODE"};
    // The values are matched against CANT_TYPE and grouped by it, giving one row count per type
    // that has rows. Types with no rows are absent from the map, and if nothing matches at all the
    // result is null.
    return this.countDao.count("CANT_TYPE", col, "PUB_CANT", cantcode);
  }

  /**
   * 根据检查是否有引用国家
   */
  @Override
  public Map<String, Number> referencedCountry(String[] cantcode)
  {
    String[] col = new String[]{"CANT_CODE"};
    // The same count keyed by COUNTRY_CODE: how many division rows point at each given country
    // code.
    return this.countDao.count("COUNTRY_CODE", col, "PUB_CANT", cantcode);
  }

  /**
   * 根据检查是否有引用上级区划
   */
  @Override
  public Map<String, Number> referencedSupercodeCant(String[] cantcode)
  {
    String[] col = new String[]{"CANT_CODE"};
    // The same count keyed by SUPER_CODE. A nonzero entry means the division still has child rows
    // in PUB_CANT, whether they are in use or not.
    return this.countDao.count("SUPER_CODE", col, "PUB_CANT", cantcode);
  }

  /**
   * 查询下级区划信息
   */
  @Override
  public List<CantView> getUnderlingCantByCantCode(String cantcode)
    {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT CANT_CODE,CANT_NAME,SHORT_NAME,SUPER_CODE,COUNTRY_CODE ");
    sql.append("FROM PUB_CANT WHERE SUPER_CODE=? AND IN_USE='1'");
    int[] types = {java.sql.Types.VARCHAR};
    // cantcode is bound to SUPER_CODE=?, so only direct children come back, not deeper levels.
    List<Map<String,Object>> maps = executeQuery(sql.toString(), types, new String[]{cantcode});
    List<CantView> cantList = new ArrayList<CantView>();
    if (maps.size() > 0)
    {
      for (Map<String,Object> map : maps)
      {
        // Each view carries only the code and the name.
        CantView cant = new CantView();
        cant.setCantCode((String)map.get("CANT_CODE"));
        cant.setCantName((String)map.get("CANT_NAME"));
        cantList.add(cant);
      }
    }
    // An empty list, not null, is returned when there are no children in use.
    return cantList;
  }
  
  /**
   * 根据区域代码查看区域信息
   */
  @Override
  public CantView getCantByCantCode(String cantcode)
  {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT CANT_CODE,CANT_NAME,SHORT_NAME,SUPER_CODE,COUNTRY_CODE ");
    sql.append("FROM PUB_CANT WHERE CANT_CODE=? AND IN_USE='1'");
    int[] types = {java.sql.Types.VARCHAR};
    List<Map<String,Object>> maps = executeQuery(sql.toString(), types, new String[]{cantcode});
    CantView cant = null;
    // Returns null when the code is absent or not in use; otherwise the first row fills in the
    // code and name.
    if (maps.size() > 0)
    {
      cant = new CantView();
      Map<String,Object> map = (Map<String,Object>)maps.get(0);
      cant.setCantCode((String)map.get("CANT_CODE"));
      cant.setCantName((String)map.get("CANT_NAME"));
    }
    return cant;
  }
  
  /**
   * 通过区划代码和分类方式查询上级区划信息
   */
  @Override
  public void getUpperCantByCantCodeAndCantType(String cantcode, String cantType,Cant cant)
  {
    StringBuffer sql = new StringBuffer("SELECT CANT_CODE,CANT_NAME,CANT_TYPE FROM PUB_CANT ");
    // The subquery finds the parent code of cantcode, and the outer query reads that parent only
    // if it is in use.
    sql.append("WHERE CANT_CODE=(SELECT SUPER_CODE FROM PUB_CANT WHERE CANT_CODE=?) AND IN_USE='1'");
    int[] types = {java.sql.Types.VARCHAR};
    List<Map<String,Object>> maps = executeQuery(sql.toString(), types, new String[]{cantcode});
    // If there is no parent in use, the search ends here and cant is left unchanged.
    if (maps.size() > 0)
    {
      Map<String,Object> map = (Map<String,Object>)maps.get(0);
      String upperCantType = (String)map.get("CANT_TYPE");
      String upperCantListcode = (String)map.get("CANT_CODE");
      // When the parent's type matches, its code and name are written into the caller's Cant;
      // otherwise the search climbs again from the parent. Example: for district D under city C
      // under province P, asking for P's type first checks C, then recurses from C and stops at P.
      if (upperCantType != null && upperCantType.equals(cantType))
      {
        cant.setCantCode(upperCantListcode);
        cant.setCantName((String)map.get("CANT_NAME"));
      }
      else
      {
        getUpperCantByCantCodeAndCantType(upperCantListcode, cantType, cant);
      }
    }
  }

/**
 *  获取节点下的所有子区域
 * @param cantCode 目标区域的编码
 * @return 子区域，可能返回空的集合而不是null值
 */


  public List<Cant> getDirectUnderling(String cantCode)
  {
    StringBuffer sql = new StringBuffer();
    sql.append("SELECT A.CANT_CODE,A.CANT_NAME,A.SHORT_NAME,A.CANT_TYPE,A.SUPER_CODE,A.COUNTRY_CODE,A.IN_USE,A.CANT_NOTE ");
    // For CN the parent-name join is skipped, so SUPER_NAME is absent from the rows and superName
    // stays null.
    if (cantCode != null && "CN".equals(cantCode)) {
      sql.append("FROM PUB_CANT A WHERE A.SUPER_CODE='").append(cantCode).append("'");
    } else {
      // escape single quotes so the code stays inside the SQL literal
      String safeCode = cantCode == null ? null : cantCode.replace("'", "''");
      // B is joined as the parent row to supply its name as SUPER_NAME. If that parent is missing
      // or not in use, the join returns no rows at all.
      sql.append(",B.CANT_NAME AS SUPER_NAME FROM PUB_CANT A,PUB_CANT B ").append("WHERE A.SUPER_CODE='").append(safeCode).append("' AND B.CANT_CODE='").append(safeCode).append("' AND B.IN_USE='1' ");
    }
    // Both branches end here, so every returned child is in use and the rows are ordered by
    // CANT_CODE.
    sql.append("AND A.IN_USE='1' ORDER BY CANT_CODE");

    List<Map<String, Object>> maps = executeQuery(sql.toString());
    List<Cant> records = new ArrayList();
    // Each row is copied field by field into a new Cant.
    for (Map<String, Object> rcd : maps) {
      Cant rcdBean = new Cant();
      rcdBean.setCantCode((String)rcd.get("CANT_CODE"));
      rcdBean.setCantName((String)rcd.get("CANT_NAME"));
      rcdBean.setShortName((String)rcd.get("SHORT_NAME"));
      rcdBean.setCantType((String)rcd.get("CANT_TYPE"));
      rcdBean.setCountryCode((String)rcd.get("COUNTRY_CODE"));
      rcdBean.setSuperCode((String)rcd.get("SUPER_CODE"));
      rcdBean.setInuse((String)rcd.get("IN_USE"));
      rcdBean.setCantNote((String)rcd.get("CANT_NOTE"));
      rcdBean.setSuperName((String)rcd.get("SUPER_NAME"));
      records.add(rcdBean);
    }

    return records;
  }
}
