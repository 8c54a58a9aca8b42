/*
 * Serves work-calendar records and answers working-day questions for an organization. The insert,
 * update, delete and list methods pass straight through to the WorkCalendarDao held in a field.
 * Most date lookups first call getOrganIdHasWorkDay, which walks up the organization tree to the
 * nearest organization with records for the year. The DAO query then runs against that
 * organization. Dates are passed as strings whose first four characters must be the year, and any
 * failure surfaces as a SystemException or BusinessException carrying a localized message.
 */
package org.lorvalix.bsp.workCalendar.domain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.share.organization.OrganFactory;
import org.lorvalix.bsp.share.organization.bean.OrganGlobalParameter;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.workCalendar.Msg;
import org.lorvalix.bsp.workCalendar.dao.WorkCalendarDao;
import org.lorvalix.bsp.workCalendar.data.WorkCalendar;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;

public class WorkCalendarDomain implements IWorkCalendarDomain {

	/**
	 * The DAO is fetched by class name from DaoFactory when the domain object is built, and every
	 * calendar read and write in this class goes through it.
	 */
	private WorkCalendarDao workCalendarDao = (WorkCalendarDao) DaoFactory
			.getDao("org.lorvalix.bsp.workCalendar.dao.WorkCalendarDao");
	private StruDao struDao = (StruDao) DaoFactory
	.getDao("org.lorvalix.bsp.organization.dao.StruDao");
	private static Log log = LogFactory.getLog(WorkCalendarDomain.class);
	/**
	 * 得到某个组织机构所有有工作日历的年份。
	 * 
	 * @param organId
	 *            组织机构内码
	 * 
	 * @return
	 */
	public List getHasYears(String organId) {
		return workCalendarDao.getHasYears(organId);
	}

	/**
	 * 得到某个组织机构某一年的工作日历。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param year
	 *            年
	 * @return
	 */
	
	public List getList(String organId, String year) {
		// The DAO takes the year first and the organization second, the reverse of this method's
		// parameter order.
		return workCalendarDao.getList(year, organId);
	}

	/**
	 * 批量更新工作日历。
	 * 
	 * @param updStr
	 *            工作日历列表
	 */
	
	public void updateList(List updStr) {
		workCalendarDao.batchUpdate(updStr);
	}

	/**
	 * 删除工作日历。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 */
	
	public void delList(String organId, String solarDate) {
		workCalendarDao.delList(organId, solarDate);
	}

	/**
	 * 插入工作日历。
	 * 
	 * @param workCalendar
	 *            工作日历
	 * @return
	 */
	
	public WorkCalendar insertWorkday(WorkCalendar workCalendar) {
		// The duplicate check is keyed by solar date plus organization; when a record already
		// exists nothing is inserted and the date is put into the exception message.
		if (workCalendarDao.getWorkday(workCalendar.getSolarDate(),
				workCalendar.getOrganId()) != null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.021","该单位{0}年工作日历已存在！",new Object[]{workCalendar.getSolarDate()}));
		}else{
			return workCalendarDao.insertWorkday(workCalendar);
		}
	}

	/**
	 * 设置某个组织机构某几天为休息日。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDates
	 *            公历日期
	 * @return
	 */
	
	public List getWorkCalendar(String organId, List solarDates) {
		// Each fetched record is flagged as a rest day ("0") in memory only; nothing is written
		// here, so storing the change is left to the caller. Every listed date is expected to
		// already have a record for the organization.
		List workCalendars = new ArrayList();
		for (int i = 0; i < solarDates.size(); i++) {
			String solarDate = (String) solarDates.get(i);
			WorkCalendar workCalendar = workCalendarDao.getWorkday(
					solarDate, organId);
			workCalendar.setIsWorkday("0");
			workCalendars.add(workCalendar);
		}
		return workCalendars;
	}

	/**
	 * 批量插入工作日历。
	 * 
	 * @param workCalendars
	 *            工作日列表
	 * @return
	 */
	
	public List insertList(List workCalendars) {
		// Each record goes through insertWorkday, so the duplicate check applies to every item.
		// The first duplicate stops the loop, and earlier items have already been passed to the
		// DAO. The input list is returned rather than the objects the DAO returns.
		for (int k = 0; k < workCalendars.size(); k++) {
			insertWorkday((WorkCalendar) workCalendars.get(k));
		}
		return workCalendars;
	}

	/**
	 * 得到某个组织机构某一天的工作日信息。
	 * 
	 * @param solarDate
	 *            公历日期
	 * @param organId
	 *            组织机构内码
	 * @return
	 */
	
	public WorkCalendar getWorkday(String solarDate, String organId) {
		return workCalendarDao.getWorkday(solarDate, organId);
	}

	/**
	 * 得到某个组织机构在一段时间里的工作日天数，如果该组织机构没定义该时间段的工作日历，
	 * 则找该组织机构的直接上级组织机构则此类推，如果到根组织机构都没有，则异常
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
	
	public int getCountWorkDay(String rootOrganId, String organId, String startDate, String endDate) {
		if (rootOrganId == null) {
			// A null root falls back to "00", the same root the other lookups in this class
			// hard-code.
			rootOrganId = "00";//默认根组织机构
		}
		// The year is the first four characters of startDate, so a range that crosses a year
		// boundary is still counted against the organization resolved for the start year only.
		String hasWorkDayOrganId = getOrganIdHasWorkDay(rootOrganId, organId,startDate.substring(0, 4));//找到指定年有工作日的组织机构
		if (hasWorkDayOrganId == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.022","没有定义该年的工作日历"));
		} else {
			return workCalendarDao.getCountWorkDay(hasWorkDayOrganId, startDate, endDate);
		}
	}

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
	
	public int getCountWorkDay(String organId, String startDate, String endDate) {
		// This is the same flow as the overload above, with the root fixed to "00".
		String hasWorkDayOrganId = getOrganIdHasWorkDay("00", organId,startDate.substring(0, 4));//找到指定年有工作日的组织机构
		if (hasWorkDayOrganId == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.022","没有定义该年的工作日历"));
		} else {
			return workCalendarDao.getCountWorkDay(hasWorkDayOrganId, startDate, endDate);
		}
	}

	/**
	 * 得到具体哪个组织机构在指定年定义了工作日历
	 * 
	 * @param rootOrganId
	 *            根组织机构
	 * @param organId
	 *            组织机构内码
	 * @param year
	 *            公历日期的年
	 * @return
	 */
	
	public String getOrganIdHasWorkDay(String rootOrganId, String organId,String year) {
		// The lookup recurses upward until it finds an organization with records for the year.
		// Example: department D sits under C, which sits under top T, and only C has records for
		// the year. D fails the check, the call moves to D's parent C, and C is returned. If even
		// T has none, the top-organization check yields null and the callers turn that into
		// BSP.WORKDAY.022.
		if (!hasWorkDay(organId, year)) {
			StruView[] struView = OrganFactory.getIOrganProvider()
					.getListByOrganId(organId,rootOrganId);
			if (struView == null) {
				throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.023", "组织内码为【{0}】的组织不存在", new Object[]{organId}));
			} else {
				// This compares against the top organization of the tree that contains organId,
				// not against rootOrganId.
				if (organId.equals(getTopOrgan(organId))) {//如果是顶级组织了
					return null;
				} else {
					// Only the first structure view's parent is followed, even when the
					// organization appears in several views.
					return this.getOrganIdHasWorkDay(rootOrganId,struView[0].getParentId(), year);
				}
			}
		}
		return organId;
	}

	/**
	 * 某个组织机构在一年里是否定义了工作日历
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param year
	 *            公历日期的年
	 * @return
	 */
	
	public boolean hasWorkDay(String organId, String year) {
		// A single record in the year is enough to count the year as defined.
		List workDayList = this.getList(organId, year);
		if (workDayList == null || workDayList.size() == 0) {
			return false;
		}
		return true;
	}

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
	
	public WorkCalendar getFirstWorkDay(String organId, String startDate,String endDate) {
		// This is a plain string comparison, so it matches chronological order only when both
		// dates use the same fixed-width, year-first form such as yyyyMMdd.
		if (startDate.compareTo(endDate) > 0) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.024","开始日期应在结束日期之前"));
		}
		String hasWorkDayOrganId = getOrganIdHasWorkDay("00", organId,startDate.substring(0, 4));//找到指定年有工作日的组织机构
		if (hasWorkDayOrganId == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.022","没有定义该年的工作日历"));
		} else {
			WorkCalendar wCanlendar = workCalendarDao.getNextWorkDayIncludeSelf(hasWorkDayOrganId, startDate);
			// The DAO answer is accepted only if its date is not after endDate; a null answer or a
			// later date both give null.
			if (wCanlendar == null || wCanlendar.getSolarDate().compareTo(endDate) > 0) {
				return null;
			} else {
				return wCanlendar;
			}
		}
	}

	/**
	 * 返回某个组织机构的指定日期之后的第一个工作日，不包含当前天。
	 * 该组织机构没定义该年的工作日历时向上级组织机构找，到根组织机构都找不到就异常
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @return
	 */
	
	public WorkCalendar getNextWorkDay(String organId, String solarDate) {
		// The organization is resolved for the year of solarDate. The DAO call then runs against
		// that resolved organization, not necessarily the one passed in.
		String hasWorkDayOrganId = getOrganIdHasWorkDay("00", organId,solarDate.substring(0, 4));//找到指定年有工作日的组织机构
		if (hasWorkDayOrganId == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.022","没有定义该年的工作日历"));
		} else {
			return workCalendarDao.getNextWorkDay(hasWorkDayOrganId, solarDate);
		}
	}

	/**
	 * 返回某个组织机构的指定日期之后的第一个非工作日，不包含当前天。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @return
	 */
	
	public WorkCalendar getNextNworkDay(String organId, String solarDate) {
		// This resolves the organization the same way as getNextWorkDay before asking for the next
		// non-working day.
		String hasWorkDayOrganId = getOrganIdHasWorkDay("00", organId,solarDate.substring(0, 4));//找到指定年有工作日的组织机构
		if (hasWorkDayOrganId == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.022","没有定义该年的工作日历"));
		} else {
			return workCalendarDao.getNextNworkDay(hasWorkDayOrganId, solarDate);
		}
	}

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
	
	public WorkCalendar getWorkDayAfterNWorkDay(String organId, String solarDate,
			String workdays) {
		int workday = 0;
		try {
			// A null or non-numeric count fails parseInt and becomes a SystemException. This
			// method queries organId directly, without walking up the organization tree.
			workday = Integer.parseInt(workdays);
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.029","工作日天数不是有效的时间格式！"));
		}
		WorkCalendar wc = workCalendarDao.getWorkDayAfterNWorkDay(organId,
				solarDate, workday);
		return wc;
	}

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
	
	public WorkCalendar getWorkDayBeforeNWorkDay(String organId, String solarDate,
			String workdays) {
		int workday = 0;
		try {
			// This parses the count the same way as getWorkDayAfterNWorkDay and also skips the
			// upward tree search.
			workday = Integer.parseInt(workdays);
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.029","工作日天数不是有效的时间格式！"));
		}
		return workCalendarDao.getWorkDayBeforeNWorkDay(organId, solarDate,
				workday);
	}

	/**
	 * 返回某个组织机构的指定日期之前的第一个工作日，不包含当前天。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @return
	 */
	
	public WorkCalendar getPreWorkDay(String organId, String solarDate) {
		String hasWorkDayOrganId = getOrganIdHasWorkDay("00", organId,solarDate.substring(0, 4));//找到指定年有工作日的组织机构
		if (hasWorkDayOrganId == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.022","没有定义该年的工作日历"));
		} else {
			return workCalendarDao.getPreWorkDay(hasWorkDayOrganId, solarDate);
		}
	}

	/**
	 * 返回某个组织机构的指定日期之前的第一个非工作日，不包含当前天。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @return
	 */
	
	public WorkCalendar getPreNworkDay(String organId, String solarDate) {
		String hasWorkDayOrganId = getOrganIdHasWorkDay("00", organId,solarDate.substring(0, 4));//找到指定年有工作日的组织机构
		if (hasWorkDayOrganId == null) {
			throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.022","没有定义该年的工作日历"));
		} else {
			return workCalendarDao.getPreNworkDay(hasWorkDayOrganId, solarDate);
		}
	}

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
	
	public List getListForPeriod(String organId, String startDate,
			String endDate) {
		return workCalendarDao.getListForPeriod(organId, startDate, endDate);
	}

	/**
	 * 返回某个组织机构的指定日期之后的第时间段内的第一个工作日。
	 * 
	 * @param organId
	 *            组织机构内码
	 * @param solarDate
	 *            公历日期
	 * @param interval
	 *            时间间隔,单位为天
	 * @return
	 */
	
	public WorkCalendar getWorkDayAfterPeriod(String organId, String solarDate,
			String interval) {
		if (organId == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.WORKDAY.025", "组织内码不能为空！"));
		}
		if (solarDate == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.WORKDAY.026", "开始日期不能为空！"));
		}
		if (interval == null) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.WORKDAY.027", "时间间隔不能为空！"));
		}
		// SimpleDateFormat is lenient by default, so an out-of-range field rolls over instead of
		// failing the parse.
		SimpleDateFormat sf = new SimpleDateFormat("yyyyMMdd");
		String date = "";
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(sf.parse(solarDate));
			// The interval is in calendar days and may be negative. For example, 3 days from day
			// 30 of a 31-day month gives day 2 of the next month.
			calendar.add(Calendar.DATE, Integer.parseInt(interval));
			date = sf.format(calendar.getTime());
		} catch (Exception e) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.WORKDAY.028", "开始日期或者时间间隔不是有效的时间格式！"));
		}
		// The shifted date is queried on organId itself, and no upward tree search is done here.
		return workCalendarDao.getNextWorkDayIncludeSelf(organId, date);
	}


	/**
	 * Returns the organId of the top node of the default-type structure tree that contains
	 * organId. The path is taken from the last default-type view in the list. Each top node's
	 * struId is then looked for inside that path.
	 */
	private  String getTopOrgan(String organId) {
		StruView[] struView = OrganFactory.getIOrganProvider().getListByOrganId(organId);	
		StruView[] topView = OrganFactory.getIOrganProvider().getAllTop(OrganGlobalParameter.DEFAULT_TYPE);
		String path = null;
		if (struView != null && struView.length > 0) {
			for(int i=0;i<struView.length;i++){
				if(OrganGlobalParameter.DEFAULT_TYPE.equals(struView[i].getStruType())){
					path = struView[i].getStruPath();
				}
			}
		}
		for (int j=0;j< topView.length;j++){
			// A match needs a '#' directly before the top node's struId. For example, the path
			// "#A#B#C" matches top struId "A".
			if(path.matches("^.*#"+topView[j].getStruId()+"#?.*$")){
				return topView[j].getOrganId();
			}
		}
		// This is reached when no top node of the default type appears in the organization's path.
		throw new SystemException(Msg.getLocaleMsg("BSP.WORKDAY.030","无法定位组织机构{0}所在的组织树的根节点",new Object[]{organId}));
	}
}
