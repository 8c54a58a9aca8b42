package org.lorvalix.bsp.share.workCalendar.provider;

import org.lorvalix.bsp.share.workCalendar.bean.Workday;

/**
 * Workday calendar lookups per organization; dates and years are passed as strings in whatever
 * format the calendar store uses.
 */
public interface IWorkdayProvider {
	
	public String[] getHasYears(String organId);
	
	public Workday[] getList(String organId,String year);
	
	public Workday getWorkday(String organId,String solarDate);
	
	/**
	 * Counts workdays for the organization between the two dates, as computed by the calendar
	 * domain.
	 */
	public int getCountWorkDay(String organId,String startDate,String endDate);
	
	/**
	 * Like getCountWorkDay, but also scoped by the current user's corporation organ id taken from
	 * the session.
	 */
	public int getCountWorkDayInStruType(String organId,String startDate,String endDate) ;
	
	/**
	 * Returns null when no workday falls in the range.
	 */
	public Workday getFirstWorkDay(String organId,String startDate,String endDate);
	
	public Workday getNextWorkDay(String organId,String date);
	
	public Workday getNextNworkDay(String organId,String date);
	
	public Workday getPreWorkDay(String organId,String date);
	
	public Workday getPreNworkDay(String organId,String date);
	
	public Workday[] getListForPeriod(String organId,String start,String end);
	
	public Workday getWorkDayAfterPeriod(String organId,String startDate,String endDate);
	
	/**
	 * @desc 获取对应机构的一个日期，增加n个工作日的一天
	 * @param organId
	 * @param date
	 * @param workdayNumber
	 * @return
	 */
	public Workday getWorkDayAfterNWorkDay(String organId, String date, String workdayNumber);
	
	/**
	 * @desc 获取根机构的一个日期，增加n个工作日的一天
	 * @param date
	 * @param workdayNumber
	 * @return
	 */
	public Workday getWorkDayAfterNWorkDay(String date, String workdayNumber);
	
	/**
	 * @desc 获取对应机构的一个日期，减去n个工作日的一天
	 * @param organId
	 * @param date
	 * @param workdayNumber
	 * @return
	 */
	public Workday getWorkDayBeforeNWorkDay(String organId, String date, String workdayNumber);
	
	/**
	 * @desc 获取根机构的一个日期，减去n个工作日的一天
	 * @param date
	 * @param workdayNumber
	 * @return
	 */
	public Workday getWorkDayBeforeNWorkDay(String date, String workdayNumber);
}
