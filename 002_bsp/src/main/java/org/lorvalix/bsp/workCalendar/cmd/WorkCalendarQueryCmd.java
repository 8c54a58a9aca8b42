/*
 * Lists the years that have a work calendar for the logged-in user's company organisation, one
 * record per year with the year, organisation id and organisation name. An organisation id that is
 * missing or empty falls back to "1". An id with no matching organisation raises a SystemException
 * with a localised message.
 */
package org.lorvalix.bsp.workCalendar.cmd;

import java.util.List;

import org.lorvalix.bsp.organization.dao.OrganDao;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.workCalendar.Msg;
import org.lorvalix.bsp.workCalendar.domain.IWorkCalendarDomain;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 业务日历查询Cmd
 *
 */
public class WorkCalendarQueryCmd extends BaseQueryCommand {
	
	/**
	 * 工作日历domain
	 */
     private IWorkCalendarDomain workCalendarDomain=(IWorkCalendarDomain)ScaComponentFactory
     .getService(IWorkCalendarDomain.class, "WorkCalendarDomain/WorkCalendarDomain");
     
     /**
      * Used only to read the organisation's name for the result records.
      */
     private OrganDao organDao = (OrganDao) DaoFactory
		.getDao("org.lorvalix.bsp.organization.dao.OrganDao");
	
   /**
    * Looks up the organisation before the year list so a missing organisation stops the query with
    * an exception instead of returning rows without a name.
    */
   public DataSet execute() {
		//返回结果集
		DataSet dataSet = new DataSet();
		//取得登录用户所属公司机构
		String organId = GetBspInfo.getBspInfo().getCorporationOrganId();
		
		if (organId == null|| organId.equals("")) {
			organId = "1";//未取到所属公司时使用默认机构
		} 
		Organ oran = null;
		if(organId == null|| organId.equals("")){
	        throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.031","数据异常"),
	                Msg.getLocaleMsg("BSP.WORKDAY.032","登录用户不存在所属公司，不能查询机构日历信息"));
		}else{
			oran = organDao.getOrgan(organId);
			if(oran==null){
		        throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.031","数据异常"),
		                Msg.getLocaleMsg("BSP.WORKDAY.032","登录用户不存在所属公司，不能查询机构日历信息"));
			}
		}
		// Each element of the year list is a string placed into solarDate; an empty list gives an
		// empty DataSet.
		List list =workCalendarDomain.getHasYears(organId);
		for(int i = 0; i < list.size(); i++){
			String solarDate = (String) list.get(i);
			Record record = new Record();
			record.set("solarDate", solarDate);
			record.set("organName", oran.getOrganName());
			record.set("organId", organId);
			dataSet.add(record);
		}
		return dataSet;	
		
	}
	
}
