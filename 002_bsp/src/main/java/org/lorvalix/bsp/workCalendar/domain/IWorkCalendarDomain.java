package org.lorvalix.bsp.workCalendar.domain;

import java.util.List;

import org.lorvalix.bsp.workCalendar.data.WorkCalendar;

/**
 * 工作日历领域模型接口。
 * 
 */
public interface IWorkCalendarDomain {

	/**
	 * 得到某个组织机构所有有工作日历的年份。
	 * 
	 * @param organId
	 *            组织机构内码
	 * 
	 * @return
	 */
	List getHasYears(String organId);

	/**
	 * 得到某个组织机构某一年的工作日历。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param year
	 *            年
	 * @return
	 */
	List getList(String organId, String year);

	/**
	 * 批量更新工作日历。
	 * 
	 * @param updStr
	 *            工作日历列表
	 */
	void updateList(List updStr);

	/**
	 * 删除工作日历。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 */
	void delList(String organId, String solarDate);

	/**
	 * 插入工作日历。
	 * 
	 * @param workCalendar
	 *            工作日历
	 * @return
	 */
	WorkCalendar insertWorkday(WorkCalendar workCalendar);

	/**
	 * 设置某个组织机构某几天为休息日。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDates
	 *            公历日期
	 * @return
	 */
	List getWorkCalendar(String organId, List solarDates);

	/**
	 * 批量插入工作日历。
	 * 
	 * @param workCalendars
	 *            工作日列表
	 * @return
	 */
	List insertList(List workCalendars);

	/**
	 * 得到某个组织机构某一天的工作日信息。
	 * 
	 * @param solarDate
	 *            公历日期
	 * @param organId
	 *            组织机构内码
	 * @return
	 */
	WorkCalendar getWorkday(String solarDate, String organId);

	/**
	 * 得到某个组织机构在一段时间里的工作日天数。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param startDate
	 *            开始公历日期
	 * @param endDate
	 *            结束公历日期
	 * @return
	 */
	int getCountWorkDay(String organId, String startDate, String endDate);

	/**
	 * 得到某个组织机构在一段时间里的工作日天数，如果该组织机构没定义该时间段的工作日历，
	 * 则找该组织机构的直接上级组织机构则此类推，如果到根组织机构都没有，则异常。
	 * 
	 * @param rootOrganId
	 *            根组织机构
	 * @param organId
	 *            组织机构内码
	 * @param startDate
	 *            开始公历日期
	 * @param endDate
	 *            结束公历日期
	 * @return
	 */
	int getCountWorkDay(String rootOrganId, String organId, String startDate,
			String endDate);

	/**
	 * 得到某个组织机构在一段时间里的第一个工作日，如果在该段日期内都没有工作日则返回null。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param startDate
	 *            开始公历日期
	 * @param endDate
	 *            结束公历日期
	 * @return
	 */
	WorkCalendar getFirstWorkDay(String organId, String startDate, String endDate);

	/**
	 * 返回某个组织机构的指定日期之后的第一个工作日，不包含当前天。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @return
	 */
	WorkCalendar getNextWorkDay(String organId, String solarDate);

	/**
	 * 返回某个组织机构的指定日期之后的第一个非工作日，不包含当前天。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @return
	 */
	WorkCalendar getNextNworkDay(String organId, String solarDate);

	/**
	 * 返回某个组织机构的指定日期之前的第一个工作日，不包含当前天。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @return
	 */
	WorkCalendar getPreWorkDay(String organId, String solarDate);

	/**
	 * 返回某个组织机构的指定日期之前的第一个非工作日，不包含当前天。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @return
	 */
	WorkCalendar getPreNworkDay(String organId, String solarDate);

	/**
	 * 得到某个组织机构某一段日期内的工作日信息。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param startDate
	 *            开始公历日期
	 * @param endDate
	 *            结束公历日期
	 * @return
	 */
	List getListForPeriod(String organId, String startDate, String endDate);

	/**
	 * 返回某个组织机构的指定日期之后的第n个工作日，如果n为负数则返回向前第n个工作日。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @param workdays
	 *            工作日天数
	 * @return
	 */
	WorkCalendar getWorkDayAfterNWorkDay(String organId, String solarDate,
			String workdays);

	/**
	 * 返回某个组织机构的指定日期之前的第n个工作日，如果n为负数则返回向后n个工作日。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @param workdays
	 *            工作日天数
	 * @return
	 */
	WorkCalendar getWorkDayBeforeNWorkDay(String organId, String solarDate,
			String workdays);

	/**
	 * 返回某个组织机构的指定日期之后的第时间段内的第一个工作日。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @param interval
	 *            时间间隔
	 * @return
	 */
	WorkCalendar getWorkDayAfterPeriod(String organId, String solarDate,
			String interval);

}
