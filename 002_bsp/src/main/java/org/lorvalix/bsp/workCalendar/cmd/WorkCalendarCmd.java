/*
 * Ajax commands that maintain an organisation's yearly work calendar through the work-calendar
 * domain service and DAO. insert builds a full year of daily records, each marked as a workday or
 * not by weekends and fixed holiday dates. update rewrites the months that contain the submitted
 * non-work days, and delete removes calendars by year and organisation.
 */
package org.lorvalix.bsp.workCalendar.cmd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.workCalendar.dao.WorkCalendarDao;
import org.lorvalix.bsp.workCalendar.data.Lunar;
import org.lorvalix.bsp.workCalendar.data.WorkCalendar;
import org.lorvalix.bsp.workCalendar.domain.IWorkCalendarDomain;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 业务日历Cmd
 *
 */
public class WorkCalendarCmd extends BaseAjaxCommand{
	/**
	 * 业务日历domain
	 */
	private IWorkCalendarDomain workCalendarDomain=(IWorkCalendarDomain)ScaComponentFactory
	.getService(IWorkCalendarDomain.class, "WorkCalendarDomain/WorkCalendarDomain");
	/**
	 * Dao
	 */
	private WorkCalendarDao workCalendarDao = (WorkCalendarDao) DaoFactory
		.getDao("org.lorvalix.bsp.workCalendar.dao.WorkCalendarDao");
	/**
	 * 更新非工作日
	 */
	public void update(){
		//获取request
		HttpServletRequest request = getRequest();
		// NONEWORK arrives as one comma-separated string of yyyyMMdd dates; repeated dates are
		// dropped before use.
		ParameterSet parameters = getParameterSet();
		//获取机构ID、年份、非工作日
		String organId = (String) parameters.getParameter("organId");
		String year = (String) parameters.getParameter("year");		
		String[] arrayHoliday = ((String) parameters.getParameter("NONEWORK"))
		.split(",");
		List listHoliday = new ArrayList();
		for(int i=0;i<arrayHoliday.length;i++){
			if(!listHoliday.contains(arrayHoliday[i]))//防止日期重复
		    {
			  listHoliday.add(arrayHoliday[i]);
		    }
		}

		List list = new ArrayList();
		//根据界面上选中的非工作日获取需要更新的日历
		list = workCalendarDomain.getWorkCalendar(organId, listHoliday);
		//得到该机构全年的日历
		List listAll;
		List listUpdate = new ArrayList();
		listAll = workCalendarDomain.getList(organId, year);
		//将选中日期所在月份的日期先全部设为工作日
		for (int i = 0; i < listHoliday.size(); i++) {
			// The first six characters give the yyyyMM month, for example "20240101" gives
			// "202401".
			String strDate = listHoliday.get(i).toString().substring(0, 6);
			// Every day of that month in the full-year list is reset to a workday ("1"); a month
			// with several submitted dates is added once per date.
			for (int j = 0; j < listAll.size(); j++) {
				WorkCalendar workCalendar = (WorkCalendar) listAll.get(j);
				if (workCalendar.getSolarDate().startsWith(strDate)) {
					workCalendar.setIsWorkday("1");
					listUpdate.add(workCalendar);
				}
			}
		}
		//更新这些月份的工作日安排
			workCalendarDomain.updateList(listUpdate);
		//更新选中的非工作日
		    workCalendarDomain.updateList(list);
		// Passes the deduplicated dates, year and organisation back to the request.
		request.setAttribute("strHoliday", listHoliday);
		request.setAttribute("year", year);
		request.setAttribute("organId",organId);
	};
	/**
	 * 插入年份记录，生成全年工作日
	 */
	public void insert(){
		//法定节日
		String[] strNonWorkInt = new String[]{
				"0101","0501","1001","1002","1003","1004","1005","1006","1007"
				};
		//获取提交的记录
		Record[] records = (Record[]) getParameter("records");
		String organId ="";
		String isUsed = "1";
		//插入全年工作日历
		for(int i = 0; i < records.length; i++){
			
			// Only records whose state is 1 generate a calendar; solarDate holds a four-digit year
			// here.
			if(records[i].getState() == 1){			
			    String solarDate = (String)records[i].get("solarDate");
				organId = (String)records[i].get("organId");
				//将法定假日组装成一组完整的时间
				List listNonWorkDay = new ArrayList();

				// Prefixes each fixed MMdd holiday with the year, for example "2024" and "0501"
				// give "20240501".
				for(int j=0;j<strNonWorkInt.length;j++)
				{
					StringBuffer sb = new StringBuffer();
					sb.append(solarDate)
				    .append(strNonWorkInt[j]);
					listNonWorkDay.add(sb.toString());
				}
				
			    //保存全年每天的日历
				List list = new ArrayList();
				for(int j=0;j<12;j++)
				{
					Calendar cal =Calendar.getInstance();
				    cal.set(Integer.parseInt(solarDate),j,1);
				    int maxday =cal.getActualMaximum(Calendar.DAY_OF_MONTH);//获取本月最大天数
				    // Converts the 1st's Calendar weekday to Monday 1 to Sunday 7: Sunday gives 0
				    // after subtracting 1 and becomes 7.
				    int weekofday =cal.get(Calendar.DAY_OF_WEEK)-1;//获取本天是星期几，星期从周日开始
				    if(weekofday ==0)
				    {
				    	weekofday =7;
				    }
				    for( int k=0;k<maxday;k++)
					{
				    	WorkCalendar workCalendar = new WorkCalendar();
				    	String str_id ="1";
				    	StringBuffer sb = new StringBuffer();
						sb.append(solarDate);
						// Zero-pads month and day so str_date is yyyyMMdd, for example month index
						// 2 and k 4 give "20240305".
						if(j<9)
						{
							sb.append("0")
							.append(j+1);
						}else
						{
							sb.append(j+1);
						}
						if(k<9)
						{
							sb.append("0")
							.append(k+1);
						}else
						{
							sb.append(k+1);
						}
				    	String str_date = sb.toString();
				    	Lunar lun = new Lunar();
						String str_l = lun.getLunar(Integer.parseInt(solarDate),j+1,k+1);
						for(int l=0;l<listNonWorkDay.size();l++)
						{
							if(str_date.equals((String)listNonWorkDay.get(l)))
							{
								str_id ="0";	
							}
						}
						// Saturdays (6) and Sundays (7) are non-work days as well as the fixed
						// holidays.
						if(weekofday ==7||weekofday ==6)
						{
							str_id ="0";
						}
						workCalendar.setWeek(weekofday);
						workCalendar.setIsWorkday(str_id);
						workCalendar.setLunarDate(str_l);
						workCalendar.setNote("");
						workCalendar.setOrganId(organId);
						workCalendar.setSolarDate(str_date);
						list.add(workCalendar);
						// The weekday advances one per day and wraps from 8 back to 1, so only
						// each month's first day needs a Calendar lookup.
						weekofday =weekofday+1;
						if(weekofday ==8)//超过星期日时从星期一重新计数
						{
							weekofday =1;
						}
				    }

				}
		
				workCalendarDomain.insertList(list);
			}				
		}
		
	}
	
	/**
	 * 删除业务日历
	 */
	public void delete() {

		//获取选择的需要删除的记录
		String[] records = (String[]) getParameter("records");
		// Each entry is "year,organId"; the loop runs to length-1, so the final entry is not
		// processed.
		int intLen = records.length-1;
		for(int i=0;i<intLen;i++)
		{
			String[] strEachRecord =  records[i].split(",");
			String organId = strEachRecord[1];
			String year = strEachRecord[0];
			//删除日历
			workCalendarDao.delList(organId, year);
		}
	}


}
