/*
 * Adapts the work-calendar domain service to the workday provider interface by copying each
 * WorkCalendar record field by field into a Workday bean: solar date, organ id, workday flag,
 * lunar date, week and note. Most methods are one domain call plus this copy, returning null when
 * the domain returns null. The N-workday offset methods add a fallback: when the given organ has
 * no matching calendar entry, they move to the parent organ under the default structure type and
 * retry until the root of that organ's tree is reached. The organ-scoped offset variants first
 * read the organ from the organ DAO and throw SystemException when the organ exists but is not of
 * a corporation type, or when no calendar is found anywhere up the chain.
 */
package org.lorvalix.bsp.share.workCalendar.provider;

import java.util.List;

import org.lorvalix.bsp.organization.dao.IPubOrganDao;
import org.lorvalix.bsp.organization.dao.StruDao;
import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.share.Msg;
import org.lorvalix.bsp.share.organization.OrganFactory;
import org.lorvalix.bsp.share.organization.bean.OrganGlobalParameter;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.share.workCalendar.bean.Workday;
import org.lorvalix.bsp.workCalendar.data.WorkCalendar;
import org.lorvalix.bsp.workCalendar.domain.IWorkCalendarDomain;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.sca.ScaComponentFactory;

public class WorkdayProviderImpl implements IWorkdayProvider{
	
	/**
	 * Resolved through the SCA component factory when the provider is constructed; every calendar
	 * query in this class goes through this one instance.
	 */
	private IWorkCalendarDomain workCalendarDomain = (IWorkCalendarDomain) ScaComponentFactory.getService(IWorkCalendarDomain.class, "WorkCalendarDomain/WorkCalendarDomain");
	private StruDao struDao = (StruDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.StruDao");
	/**
	 * Read only by the organ-scoped offset methods, to get the organ's type before searching its
	 * calendar.
	 */
	private IPubOrganDao organDao=(IPubOrganDao)ScaComponentFactory.getService(IPubOrganDao.class, "OrganDao/OrganDao");
	
	@Override
	public String[] getHasYears(String organId) {
		List<String> list = workCalendarDomain.getHasYears(organId);
		// The array is sized from the list, so an empty result gives an empty array rather than
		// null.
		return list.toArray(new String[list.size()]);
	}

	@Override
	public Workday[] getList(String organId, String year) {
		List<WorkCalendar> list = workCalendarDomain.getList(organId, year);
		// The array has the list's length and is filled index by index, so the domain's ordering
		// is kept.
		Workday[] workdays = new Workday[list.size()];
		for(int i=0;i<list.size();i++){
			WorkCalendar workCalendar = list.get(i);
			Workday workday = new Workday();
			workday.setSolarDate(workCalendar.getSolarDate());
			workday.setOrganId(workCalendar.getOrganId());
			workday.setIsWorkday(workCalendar.getIsWorkday());
			workday.setLunarDate(workCalendar.getLunarDate());
			workday.setWeek(workCalendar.getWeek());
			workday.setNote(workCalendar.getNote());
			workdays[i] = workday;
		}
		return workdays;
	}

	@Override
	public Workday getWorkday(String organId, String solarDate) {
		// The domain method takes the date first and the organ second, the reverse of this
		// method's own parameters.
		WorkCalendar workCalendar = workCalendarDomain.getWorkday(solarDate, organId);
		// No calendar row for that organ and date yields null instead of an empty Workday.
		if(workCalendar == null) return null;
		Workday workday = new Workday();
		workday.setSolarDate(workCalendar.getSolarDate());
		workday.setOrganId(workCalendar.getOrganId());
		workday.setIsWorkday(workCalendar.getIsWorkday());
		workday.setLunarDate(workCalendar.getLunarDate());
		workday.setWeek(workCalendar.getWeek());
		workday.setNote(workCalendar.getNote());
		return workday;
	}

	@Override
	public int getCountWorkDay(String organId, String startDate, String endDate) {
		return workCalendarDomain.getCountWorkDay(organId, startDate, endDate);
	}
	
	@Override
	public int getCountWorkDayInStruType(String organId, String startDate, String endDate) {
		// The corporation organ id of the current BSP context is passed to the domain as an extra
		// scope argument next to the caller's organ id.
		String strutype = GetBspInfo.getBspInfo().getCorporationOrganId();
		return workCalendarDomain.getCountWorkDay(organId, strutype, startDate, endDate);
	}

	@Override
	public Workday getFirstWorkDay(String organId, String startDate,
			String endDate) {
		// Null means the domain found no workday between the two dates for this organ.
		WorkCalendar workCalendar = workCalendarDomain.getFirstWorkDay(organId, startDate, endDate);
		if(workCalendar == null) return null;
		Workday workday = new Workday();
		workday.setSolarDate(workCalendar.getSolarDate());
		workday.setOrganId(workCalendar.getOrganId());
		workday.setIsWorkday(workCalendar.getIsWorkday());
		workday.setLunarDate(workCalendar.getLunarDate());
		workday.setWeek(workCalendar.getWeek());
		workday.setNote(workCalendar.getNote());
		return workday;
	}

	@Override
	public Workday getNextWorkDay(String organId, String date) {
		WorkCalendar workCalendar = workCalendarDomain.getNextWorkDay(organId, date);
		if(workCalendar == null) return null;
		Workday workday = new Workday();
		workday.setSolarDate(workCalendar.getSolarDate());
		workday.setOrganId(workCalendar.getOrganId());
		workday.setIsWorkday(workCalendar.getIsWorkday());
		workday.setLunarDate(workCalendar.getLunarDate());
		workday.setWeek(workCalendar.getWeek());
		workday.setNote(workCalendar.getNote());
		return workday;
	}

	@Override
	public Workday getNextNworkDay(String organId, String date) {
		WorkCalendar workCalendar = workCalendarDomain.getNextNworkDay(organId, date);
		if(workCalendar == null) return null;
		Workday workday = new Workday();
		workday.setSolarDate(workCalendar.getSolarDate());
		workday.setOrganId(workCalendar.getOrganId());
		workday.setIsWorkday(workCalendar.getIsWorkday());
		workday.setLunarDate(workCalendar.getLunarDate());
		workday.setWeek(workCalendar.getWeek());
		workday.setNote(workCalendar.getNote());
		return workday;
	}

	@Override
	public Workday getPreWorkDay(String organId, String date) {
		WorkCalendar workCalendar = workCalendarDomain.getPreWorkDay(organId, date);
		if(workCalendar == null) return null;
		Workday workday = new Workday();
		workday.setSolarDate(workCalendar.getSolarDate());
		workday.setOrganId(workCalendar.getOrganId());
		workday.setIsWorkday(workCalendar.getIsWorkday());
		workday.setLunarDate(workCalendar.getLunarDate());
		workday.setWeek(workCalendar.getWeek());
		workday.setNote(workCalendar.getNote());
		return workday;
	}

	@Override
	public Workday getPreNworkDay(String organId, String date) {
		WorkCalendar workCalendar = workCalendarDomain.getPreNworkDay(organId, date);
		if(workCalendar == null) return null;
		Workday workday = new Workday();
		workday.setSolarDate(workCalendar.getSolarDate());
		workday.setOrganId(workCalendar.getOrganId());
		workday.setIsWorkday(workCalendar.getIsWorkday());
		workday.setLunarDate(workCalendar.getLunarDate());
		workday.setWeek(workCalendar.getWeek());
		workday.setNote(workCalendar.getNote());
		return workday;
	}

	@Override
	public Workday[] getListForPeriod(String organId, String start, String end) {
		List<WorkCalendar> list = workCalendarDomain.getListForPeriod(organId, start, end);
		// Same copy as getList, over the entries the domain returns for the start to end period.
		Workday[] workdays = new Workday[list.size()];
		for(int i=0;i<list.size();i++){
			WorkCalendar workCalendar = list.get(i);
			Workday workday = new Workday();
			workday.setSolarDate(workCalendar.getSolarDate());
			workday.setOrganId(workCalendar.getOrganId());
			workday.setIsWorkday(workCalendar.getIsWorkday());
			workday.setLunarDate(workCalendar.getLunarDate());
			workday.setWeek(workCalendar.getWeek());
			workday.setNote(workCalendar.getNote());
			workdays[i] = workday;
		}
		return workdays;
	}

	/**
	 * @desc 返回日历中指定时间段之后的工作日
	 */
	@Override
	public Workday getWorkDayAfterPeriod(String organId, String startDate,
			String endDate) {
		// The domain resolves which workday follows the period; a null result is passed back as
		// null.
		WorkCalendar workCalendar = workCalendarDomain.getWorkDayAfterPeriod(organId, startDate, endDate);
		if(workCalendar == null) return null;
		Workday workday = new Workday();
		workday.setSolarDate(workCalendar.getSolarDate());
		workday.setOrganId(workCalendar.getOrganId());
		workday.setIsWorkday(workCalendar.getIsWorkday());
		workday.setLunarDate(workCalendar.getLunarDate());
		workday.setWeek(workCalendar.getWeek());
		workday.setNote(workCalendar.getNote());
		return workday;
	}
	
	/**
	 * @desc 获取对应机构的一个日期，增加n个工作日的一天,如果找不到则递归寻找父级机构的工作日历
	 * @param organId
	 * @param date
	 * @param workdayNumber
	 * @return
	 */
	public Workday getWorkDayAfterNWorkDay(String organId, String date, String workdayNumber) {
		// Unlike the context-based overload, this variant checks the organ before any calendar
		// lookup.
		Organ organ = organDao.getOrgan(organId);
		// Organs missing from the DAO are let through, as are organs whose type starts with the
		// corporation prefix; any other organ, for example a department, fails at once without a
		// calendar query.
		if(organ == null || organ.getOrganType().startsWith(OrganGlobalParameter.CORPORATION)) {
			Workday workday = null;
			workday = getWorkDayAfterNWorkDayRecursion(organId, date, workdayNumber);
			
			if(workday == null) {
				// A null here means neither this organ nor any ancestor up to its tree root had a
				// matching calendar entry.
				throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.021", "没有为organId为{0}的组织机构配置工作日历", new Object[]{organId}));
			}
			
			return workday;
		} else {
			// Non-corporation organs get the same message key and text as a missing calendar.
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.021", "没有为organId为{0}的组织机构配置工作日历", new Object[]{organId}));
		}
		
	}
	
	/**
	 * @desc 获取根机构的一个日期，增加n个工作日的一天
	 * @param date
	 * @param workdayNumber
	 * @return
	 */
	public Workday getWorkDayAfterNWorkDay(String date, String workdayNumber) {
		// Starts from the corporation organ of the current BSP context and skips the organ-type
		// check, so a null result is returned to the caller rather than thrown.
		String strutype = GetBspInfo.getBspInfo().getCorporationOrganId();	
		return getWorkDayAfterNWorkDayRecursion(strutype, date, workdayNumber);
	}
	
	/**
	 * @desc 获取对应机构的一个日期，减去n个工作日的一天
	 * @param organId
	 * @param date
	 * @param workdayNumber
	 * @return
	 */
	public Workday getWorkDayBeforeNWorkDay(String organId, String date, String workdayNumber) {
		Organ organ = organDao.getOrgan(organId);
		if(organ == null || organ.getOrganType().startsWith(OrganGlobalParameter.CORPORATION)) {
			Workday workday = null;
			// The ancestor walk may return a Workday whose organId is an ancestor's, not the
			// requested organ.
			workday = getWorkDayBeforeNWorkDayRecursion(organId, date, workdayNumber);
			
			if(workday == null) {
				throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.021", "没有为organId为{0}的组织机构配置工作日历", new Object[]{organId}));
			}
			
			return workday;
		} else {
			throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.021", "没有为organId为{0}的组织机构配置工作日历", new Object[]{organId}));
		}
	}
	
	/**
	 * @desc 获取根机构的一个日期，减去n个工作日的一天
	 * @param date
	 * @param workdayNumber
	 * @return
	 */
	public Workday getWorkDayBeforeNWorkDay(String date, String workdayNumber) {
		// As in the after-N overload, no organ check is done and null is returned when nothing is
		// found.
		String strutype = GetBspInfo.getBspInfo().getCorporationOrganId();
		return getWorkDayBeforeNWorkDayRecursion(strutype, date, workdayNumber);
	}
	
	private Workday getWorkDayBeforeNWorkDayRecursion(String organId, String date, String workdayNumber) {
		// The offset count stays a string and is handed to the domain unchanged.
		WorkCalendar workCalendar = workCalendarDomain.getWorkDayBeforeNWorkDay(organId, date, workdayNumber);
		if(workCalendar == null) {
			//本级找不到即到上一级找
			if(organId.equals(getTopOrgan(organId))) return null;
			// 获取父级组织机构ID
			String parentOrgan = OrganFactory.getIOrganProvider().getListByOrganId(organId, OrganGlobalParameter.DEFAULT_TYPE)[0].getParentId();
			return getWorkDayBeforeNWorkDayRecursion(parentOrgan, date, workdayNumber);
		}
		
		Workday workday = new Workday();
		workday.setSolarDate(workCalendar.getSolarDate());
		workday.setOrganId(workCalendar.getOrganId());
		workday.setIsWorkday(workCalendar.getIsWorkday());
		workday.setLunarDate(workCalendar.getLunarDate());
		workday.setWeek(workCalendar.getWeek());
		workday.setNote(workCalendar.getNote());
		
		return workday;
	}
	
	private Workday getWorkDayAfterNWorkDayRecursion(String organId, String date, String workdayNumber) {
		// Mirror of the before-N recursion, calling the domain's after-N query at each level.
		WorkCalendar workCalendar = workCalendarDomain.getWorkDayAfterNWorkDay(organId, date, workdayNumber);
		if(workCalendar == null) {
			//本级找不到即到上一级找
			if(organId.equals(getTopOrgan(organId))) return null;
			// 获取父级组织机构ID
			String parentOrgan = OrganFactory.getIOrganProvider().getListByOrganId(organId, OrganGlobalParameter.DEFAULT_TYPE)[0].getParentId();
			return getWorkDayAfterNWorkDayRecursion(parentOrgan, date, workdayNumber);
		}
		
		Workday workday = new Workday();
		workday.setSolarDate(workCalendar.getSolarDate());
		workday.setOrganId(workCalendar.getOrganId());
		workday.setIsWorkday(workCalendar.getIsWorkday());
		workday.setLunarDate(workCalendar.getLunarDate());
		workday.setWeek(workCalendar.getWeek());
		workday.setNote(workCalendar.getNote());
		
		return workday;
	}
	
	/**
	 * @desc 获取参数所在组织树的根节点ID,如果找不到则抛错
	 * @param organId
	 * @return
	 */
	private String getTopOrgan(String organId) {
		// Lists the organ's structure views across all structure types; only the default-type one
		// is used below.
		StruView[] parentOrgan = OrganFactory.getIOrganProvider().getListByOrganId(organId);
		// Roots of every tree of the default structure type; the organ's path is tested against
		// each of them.
		StruView[] topOrgans = OrganFactory.getIOrganProvider().getAllTop(OrganGlobalParameter.DEFAULT_TYPE);
		
		// 获取当前组织机构的本级组织树结构信息
		String struPath = null;
		if(parentOrgan!=null && parentOrgan.length>0){
			for(int i=0; i<parentOrgan.length; i++){
				// If several views of the default type exist, the path of the last one wins.
				if(OrganGlobalParameter.DEFAULT_TYPE.equals(parentOrgan[i].getStruType())){
					struPath = parentOrgan[i].getStruPath();
				}
			}
		}
		
		for(int i=0;i<topOrgans.length;i++) {
			// The structure path is a '#'-separated chain of structure ids; a root owns this organ
			// when its id appears after a '#'. Example: path "#100#205#" and a root with struId
			// 100 gives the pattern "^.*#100#?.*$", which matches, so that root's organId is
			// returned.
			if(struPath.matches("^.*#" + topOrgans[i].getStruId() + "#?.*$")) {
				return topOrgans[i].getOrganId();
			}
		}
		
		// Reached when no default-type root appears in the organ's path, which aborts the caller's
		// whole ancestor search.
		throw new SystemException(Msg.getLocaleMsg("BSP.SHARE.022", "无法定位组织机构{0}所在的组织树的根节点", new Object[]{organId}));
	}
}
