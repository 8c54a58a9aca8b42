/*
 * Serves the edit page for one organization's yearly work calendar. It reads organId, solarDate
 * and organName from the request and loads that year's entries through the domain service. It
 * gathers the non-workday dates, then forwards to the calendar edit JSP with those dates and
 * today's year, month and day as attributes.
 */
package org.lorvalix.bsp.workCalendar.cmd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.bsp.workCalendar.data.WorkCalendar;
import org.lorvalix.bsp.workCalendar.domain.IWorkCalendarDomain;
import org.lorvalix.next.web.cmd.BaseDispatcherCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 真实的获取工作日的信息
 *
 */
public class WorkdayCmd extends BaseDispatcherCommand {

	/**
	 * Looked up once per command instance from ScaComponentFactory, by interface and service name.
	 */
	private IWorkCalendarDomain workCalendarDomain = (IWorkCalendarDomain) ScaComponentFactory.getService(IWorkCalendarDomain.class, "WorkCalendarDomain/WorkCalendarDomain");
	public void getList() {
		HttpServletRequest request = this.getRequest();
		HttpServletResponse response = this.getResponse();
		String organId = request.getParameter("organId");
		String solarDate = request.getParameter("solarDate");
		String organName = request.getParameter("organName");

		List workdayList = workCalendarDomain.getList(organId, solarDate);
		List strHoliday = new ArrayList(); // 节日
		for (int i = 0; i < workdayList.size(); i++) {
			WorkCalendar wcTemp = (WorkCalendar) workdayList.get(i);
			// A date goes into strHoliday only when its isWorkday is exactly the string "0"; any
			// other value, null included, is treated as a workday.
			if ("0".equals(wcTemp.getIsWorkday())) {
				strHoliday.add(wcTemp.getSolarDate());
			}
		}
		// Characters 0-4, 4-6 and 6-8 of today's string become year, month and day, so GetToday
		// must return at least eight characters in that order.
		String curYear = DateUtil.GetToday().substring(0, 4);
		String curMonth = DateUtil.GetToday().substring(4, 6);
		String curDay = DateUtil.GetToday().substring(6, 8);
		request.setAttribute("cur_year", curYear);
		request.setAttribute("cur_month", curMonth);
		request.setAttribute("cur_day", curDay);
		request.setAttribute("year", solarDate);
		request.setAttribute("organId", organId);
		request.setAttribute("strHoliday", strHoliday);
		request.setAttribute("organName", organName);
		RequestDispatcher requestDispatcher = this.getServletContext().getRequestDispatcher("/jsp/bsp/workCalendar/workcalendar_edit.jsp");
		try {
			// Forward failures are only printed, so the method still returns normally.
			requestDispatcher.forward(request, response);
		} catch (ServletException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
