/*
 * DAO contract for the rows mapped by WorkCalendar. It adds per-organization queries for years,
 * single dates, date ranges and stepping to next or previous days on top of the generic CRUD it
 * inherits.
 */
package org.lorvalix.bsp.workCalendar.dao;

import java.util.List;

import org.lorvalix.bsp.workCalendar.data.WorkCalendar;
import org.lorvalix.next.dao.BaseCURD;

public interface IWorkCalendarDao extends BaseCURD<WorkCalendar> {

	List getHasYears(String organId);

	/**
	 * Here the date argument comes before organId, unlike the domain method of the same name, so
	 * callers must swap the order.
	 */
	List getList(String solarDate, String organId);

	void delList(String organId, String solarDate);

	WorkCalendar getWorkday(String solarDate, String organId);

	WorkCalendar insertWorkday(WorkCalendar workCalendar);

	int getCountWorkDay(String organId, String startDate, String endDate);

	WorkCalendar getNextWorkDay(String organId, String solarDate);

	WorkCalendar getNextNworkDay(String organId, String solarDate);

	WorkCalendar getPreWorkDay(String organId, String solarDate);

	WorkCalendar getPreNworkDay(String organId, String solarDate);

	List getListForPeriod(String organId, String startDate,String endDate);

	WorkCalendar getNextWorkDayIncludeSelf(String organId, String solarDate);

	/**
	 * workdays is already an int here; the domain parses it from a string before calling.
	 */
	WorkCalendar getWorkDayAfterNWorkDay(String organId, String solarDate,
			int workdays);

	WorkCalendar getWorkDayBeforeNWorkDay(String organId, String solarDate,
			int workdays);
}
