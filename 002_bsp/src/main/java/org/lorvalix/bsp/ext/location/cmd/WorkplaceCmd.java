/*
 * Ajax command handlers for workplace records: they persist through a DAO obtained from the
 * factory and answer through setReturn. Saving gives each new record an id from getNextSeqId(30),
 * saves every submitted record in one call, and returns the new ids. The reference check turns
 * per-id counts from the DAO into a comma-separated list of ids that are still in use.
 */
package org.lorvalix.bsp.ext.location.cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.lorvalix.bsp.ext.location.dao.IWorkplaceDao;
import org.lorvalix.bsp.ext.location.dao.impl.WorkplaceDao;
import org.lorvalix.bsp.ext.location.data.Workplace;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * @ClassName: WorkplaceCmd
 * @Description: 工作位置事件控制类
 */
public class WorkplaceCmd extends BaseAjaxCommand
{
  private IWorkplaceDao dao = DaoFactory.getDao(WorkplaceDao.class);

  public void addWorkplace()
  {
  }

  /**
   * @Title: editWorkplace 
   * @Description:修改工作位置
   */
  public void editWorkplace()
  {
  }

  /**
   * @Title: removeWorkplace 
   * @Description:删除选中的工作位置
   */
  public void removeWorkplace() {
    String[] ids = getParameter("ids");
    this.dao.batchDelete(ids);
  }

  /**
   * @Title: saveWorkplace
   * @Description:保存工作位置信息
   */
  public void saveWorkplace() {
    Record[] rcds = (Record[])getParameter("rcds");
    List<Workplace> areaList = new ArrayList<Workplace>();

    int len = rcds.length;
    List<String> newIdlist = new ArrayList<String>(len);

    for (int i = 0; i < len; i++) {
      Workplace rcd = (Workplace)rcds[i].toBean(Workplace.class);
      // Only state 1 records get a generated id; others keep the id they arrived with, and all
      // records are passed to save whatever their state.
      if (1 == rcd.getState()) {
        String newId = generateId();
        rcd.setWorkplaceId(newId);
        newIdlist.add(newId);
      }
      areaList.add(rcd);
    }
    this.dao.save(areaList);
    String[] newIds = null;
    // newIds stays null when nothing was inserted; otherwise its order matches the order of new
    // records in rcds.
    if (newIdlist.size() > 0) {
      newIds = new String[newIdlist.size()];
      newIdlist.toArray(newIds);
    }
    setReturn("newIds", newIds);
  }

  /**
   * @Title: referencedCant
   * @Description:在删除时需要检查是否被引用，如果存在引用需要提示front，后台以逗号分隔返回errI
   */
  public void referencedCant()
  {
    String[] parameter = getParameter("ids");
    Map<String,Number> result = dao.referencedCant(parameter);
    // A null map sets no errI return at all, while a map with no positive counts returns an empty
    // string.
    if (result == null)
    {
      return;
    }
    StringBuilder sb = new StringBuilder();
    for (String key : result.keySet())
    {
      int count = result.get(key).intValue();
      if (count > 0)
      {
        sb.append(key).append(",");
      }
    }
    if (sb.length() > 0)
    {
      // Drops the trailing comma, so counts {A=2, B=0, C=1} give "A,C"; key order follows the
      // map's iteration order.
      sb.deleteCharAt(sb.length() - 1);
    }
    setReturn("errI", sb.toString());
  }

  /**
   * @Description: 生成长度为30的主键
   * @return String 生成的主键值
   */
  private String generateId() {
    UUIDGenerator gernatorId = new UUIDGenerator();
    return (String)gernatorId.getNextSeqId(30);
  }
}
