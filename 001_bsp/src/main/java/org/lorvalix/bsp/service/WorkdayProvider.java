package org.lorvalix.bsp.service;

import org.lorvalix.bsp.share.workCalendar.bean.Workday;
import org.lorvalix.bsp.share.workCalendar.provider.IWorkdayProvider;

/**
 * 获取工作日信息的api
 */
public class WorkdayProvider {
	/**
	 * IWorkdayProvider接口类的实现
	 */
	private static IWorkdayProvider workdayProvider = ProviderFactory.getWorkdayProvider();
	
	/**
	 * 取得工作日数据的年份
	 * 
	 * @param organId
	 *            组织ID,可以是法人机构或子机构
	 * @return 工作日数据的年份
	 */
	public static String[] getHasYears(String organId){

		// 得到年份
		return workdayProvider.getHasYears(organId);
	}
	
	// 根据组织ID和年份取得工作日信息列表
	public Workday[] getList(String organId, String year){

		// 得到工作日对象数组
		return workdayProvider.getList(organId, year);
	}

	/**
	 * 取得某天的工作日对象
	 * 
	 * @param solarDate
	 * @param organId
	 * @return 工作日对象
	 */
	public Workday getWorkday(String solarDate, String organId){

		// 得到指定日期及组织工作日信息
		return workdayProvider.getWorkday(solarDate, organId);
	}
	
	/**
	 * 计算开始日期和结束日期间的工作日数
	 * 
	 * @param organId
	 * @param begin_date 开始日期
	 * @param end_date 结束日期
	 * @return 工作日数
	 */
	public int getCountWorkDay(String organId,String begin_date, String end_date){
		// 得到工作日数量
		return workdayProvider.getCountWorkDay(organId,begin_date,end_date);
	}

	/**
	 * 按组织关系类型计算开始日期和结束日期间的工作日数
	 * 
	 * @param corporationId
	 *            法人机构ID
	 * @param struType
	 *            组织关系类型
	 * @return 工作日数
	 */
	public int getCountWorkDayInStruType(String corporationId,String struType, String begin_date, String end_date){

		// 得到工作日数量
		return workdayProvider.getCountWorkDayInStruType(corporationId,struType,begin_date,end_date);
	}
	
	/**
	 * 取得开始日期和结束日期间的第一个工作日
	 * 
	 * @param organId
	 * @param beginDay
	 *            开始日期
	 * @param endDay
	 *            结束日期
	 * @return 第一个工作日
	 */
	public Workday getFirstWorkDay(String organId,String beginDay,String endDay){
		//返回第一个工作日
		return workdayProvider.getFirstWorkDay(organId, beginDay, endDay);
	}

	/**
	 * 取得下一个工作日
	 * 
	 * @param organId
	 * @param date
	 * @return 下一个工作日对象
	 */
	public Workday getNextWorkDay(String organId,String date){

		// 得到当前日期的下一个工作日对象
		return workdayProvider.getNextWorkDay(organId,date);
	}

	/**
	 * 取得date的下一个非周末的工作日
	 * 
	 * @param organId
	 * @param date
	 * @return 下一个非周末的工作日
	 */
	public Workday getNextNworkDay(String organId,String date){

		// 得到当前日期的下一个非周末的工作日对象
		return workdayProvider.getNextNworkDay(organId,date);
	}
	
	/**
	 * 取得上一个工作日
	 */
	public Workday getPreWorkDay(String organId,String date){

		// 得到当前日期的上一个工作日对象
		return workdayProvider.getPreWorkDay(organId,date);
	}

	/**
	 * 取得date的上一个非周末的工作日
	 * 
	 * @param organId
	 * @param date
	 * @return 上一个非周末的工作日
	 */
	public Workday getPreNworkDay(String organId,String date){

		// 找到上一个非周末的工作日对象
		return workdayProvider.getPreNworkDay(organId,date);
	}
	
	/**
	 * 获得从beginDay至endDay之间的工作日
	 * 
	 * @param organId
	 *            指定的组织Id
	 * @param beginDay
	 *            起始时间
	 * @param endDay
	 *            结束时间
	 * @return 返回从beginDay至endDay之间的工作日
	 */
	public Workday[] getListForPeriod(String organId,String beginDay,String endDay){
	
		//返回从beginDay至endDay之间的工作日
		return workdayProvider.getListForPeriod(organId, beginDay, endDay);
	}
	
	/**
	 * 给定起始时间,取得该时间加上指定时长后的工作日
	 * 
	 * @param organId
	 *            指定的组织Id
	 * @param beginDay
	 *            起始时间
	 * @param period
	 *            时长
	 * @return 时间+时长后的工作日
	 */
	public Workday getWorkDayAfterPeriod(String organId,String beginDay, String period){
		
		//返回period之后第一个工作日
		return workdayProvider.getWorkDayAfterPeriod(organId, beginDay, period);
	}
	
	/**
	 * 根据一个日期和一个天数，取得N个工作日以后的工作日
	 * 
	 * @param organId
	 * @param paramBusinessDate
	 *            系统日期时间
	 * @param n
	 *            n之后的工作日数
	 * @return Workday
	 */
	public Workday getWorkDayAfterNWorkDay(String organId, String paramBusinessDate, String n ){
		
		//返回N个工作日之后的工作日
		return workdayProvider.getWorkDayAfterNWorkDay(organId, paramBusinessDate, n);
	}
	
	/**
	 * 根据一个日期和一个天数，取得N个工作日以前的工作日
	 * 
	 * @param organId
	 * @param paramBusinessDate
	 *            系统日期时间
	 * @param n
	 *            n之前的工作日数
	 * @return Workday
	 */
	public Workday getWorkDayBeforeNWorkDay(String organId, String paramBusinessDate, String n ){
		
		//返回N个工作日之前的工作日
		return workdayProvider.getWorkDayBeforeNWorkDay(organId, paramBusinessDate, n);
	}

}
