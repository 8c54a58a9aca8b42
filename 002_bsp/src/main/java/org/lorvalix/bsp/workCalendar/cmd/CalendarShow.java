/*
 * Builds the HTML for a work calendar that shows one month and the month after it side by side.
 * Each day cell holds a checkbox named NONEWORK whose value is the date written as yyyyMMdd.
 * getShow writes a caption row with the month names, then calls one of the two getMonth overloads
 * for each month; the flag given to the constructor picks which overload is used. Each getMonth
 * walks the days with a Calendar and lays out Monday-first week rows. When the Msg locale is
 * simplified Chinese, each week's date row is followed by a row of lunar dates.
 */
package org.lorvalix.bsp.workCalendar.cmd;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.lorvalix.bsp.workCalendar.Msg;
import org.lorvalix.bsp.workCalendar.data.Lunar;

public class CalendarShow {
	
	/**
	 * 中文1-12月字符串变量
	 */
	private static final String[] strChineseMonth = new String[]{
		Msg.getLocaleMsg("BSP.WORKDAY.001","一"),
		Msg.getLocaleMsg("BSP.WORKDAY.002","二"),
		Msg.getLocaleMsg("BSP.WORKDAY.003","三"),
		Msg.getLocaleMsg("BSP.WORKDAY.004","四"),
		Msg.getLocaleMsg("BSP.WORKDAY.005","五"),
		Msg.getLocaleMsg("BSP.WORKDAY.006","六"),
		Msg.getLocaleMsg("BSP.WORKDAY.007","七") ,
		Msg.getLocaleMsg("BSP.WORKDAY.008","八"),
		Msg.getLocaleMsg("BSP.WORKDAY.009","九"),
		Msg.getLocaleMsg("BSP.WORKDAY.010","十"),
		Msg.getLocaleMsg("BSP.WORKDAY.011","十一"),
		Msg.getLocaleMsg("BSP.WORKDAY.012","十二")};
	
	
	/**
	 * 数字月份
	 */
	private static final String[] str2month = new String[]{
		"01","02","03","04","05","06","07","08","09","10","11","12"};
	/**
	 * 数字天份
	 */
	private static final String[] str2day = new String[]{
		"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	
	/**
	 * "0" picks the overload that highlights a selected date and checks only listed dates; any
	 * other value picks the overload that also pre-checks every Saturday and Sunday.
	 */
	private String flag = "0";
	public CalendarShow()
	{
		
	}
	
	public CalendarShow(String flag)
	{
		this.flag = flag;
	}
	
	
	/**
	 * 
	 * @param IntYear 年份
	 * @param intMonth 月份
	 * @param list 非工作日
	 * @return HTML月份字符串
	 */
	private String getMonth(int IntYear,int intMonth,List list,int selectyear,int selectday,int selectmonth){
		// Used when flag is "0". intMonth and selectmonth are both 0-based here, and list may be
		// null or empty. Week rows are built in d (day numbers) and l (lunar dates) and flushed
		// into sb on each Sunday.
		StringBuffer sb = new StringBuffer();//返回字符串
		StringBuffer d = new StringBuffer();//日期字符串
		StringBuffer l = new StringBuffer();//农历字符串
		
		sb.append("<tr  bgcolor=#f5fafa align=center  style=font-size:12px;text-decoration: none;color :#ffffff; >")
		.append("<td height=20 width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.013","一"))
		.append("</td><td width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.014","二"))
		.append("</td><td width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.015","三"))
		.append("</td><td width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.016","四"))
		.append("</td><td width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.017","五"))
		.append("</td>")
		.append("<td width=15% class=f12c1><font color=\"red\">")//新增周六颜色显示
		.append(Msg.getLocaleMsg("BSP.WORKDAY.018","六"))
		.append("</font></td>")
		.append("<td width=15% class=f12c1><font color=\"red\">")//新增周日颜色显示
		.append(Msg.getLocaleMsg("BSP.WORKDAY.019","日"))
		.append("</font></td></font></tr>");//日历表头：周一至周日
	    Calendar cal =Calendar.getInstance();//获取实例
	    // Calendar months are 0-based, so intMonth 0 is January; the same index selects from
	    // str2month below.
	    cal.set(IntYear,intMonth,1);//设置日历为本月1日
	    int maxday =cal.getActualMaximum(Calendar.DAY_OF_MONTH);//获取本月最大天数
	    int fday =1;
		// roll moves the day forward without changing the month, and the loop stops at maxday, so
		// the day never wraps back to the 1st.
		for( int i =1;i<=maxday;i++,cal.roll(Calendar.DAY_OF_MONTH,1))//当天数还没有超过本月最大天数时
		{
			int weekofday =cal.get(Calendar.DAY_OF_WEEK);//获取本天是星期几，星期从周日开始
			// Maps Calendar's Sunday=1..Saturday=7 onto Monday=1..Sunday=7; for example, Wednesday
			// (4) becomes 3.
			if(weekofday == Calendar.SUNDAY)//当为周日时，weekofday设置为7，否则减1，使周日排在最后
			{
				weekofday =7;
			}else
			{
				weekofday--;			
			}
			// fday is 1 only for the first day, so the month's first row opens even when it does
			// not start on a Monday.
			if(weekofday==1||fday==1) //新增一行，警告：默认星期从周一开始
			{
				d.append("<tr align=center class=bgck >");	//日期字符串中新增一行
			}
			
			
			// On the first day only, blank cells pad the row up to that weekday; a month starting
			// on Thursday (4) gets three empty cells.
			if(fday!=0)
			{
				for(int k=1;k<weekofday;k++)
				{
					d.append("<td style=\"border-bottom:0px\"><br></td>");//修改边框,在第一个日期之前增添空格
				}
			}
			// str_id stays "1" unless the date is in the list; then it becomes "0" and the
			// checkbox is rendered checked.
			String str_id ="1";
			String ck = "";
			// The zero-padded tables give a fixed-width key, e.g. year 2024, intMonth 1, day 5
			// gives "20240205", which must match the list entries exactly.
			String str_date = String.valueOf(IntYear)+str2month[intMonth]+str2day[i-1] ;
			if(list!=null&&list.size()>0)
			{
				for(int j=0;j<list.size();j++)
				{
					if(str_date.equals((String)list.get(j)))
					{
						ck =" checked";
						str_id = "0";
					}
				}
				
			}
			d.append("<td style=\"border-bottom:0px\"  style=font-size:12px; id=\"")//新增日期单元格
			.append(str_id)
			.append("\">");
			// The jump target is coloured red first; getShow has already turned selectmonth into a
			// 0-based value so it can compare with intMonth.
			if(IntYear==selectyear&&i==selectday&&intMonth==selectmonth){//如果是所要跳的日期
				d.append("<font color=red>");
				d.append(String.valueOf(i));
				d.append("</font>");
			}else{
				if(str_id.equals("0")){//如果是选中的日期
					d.append("<font color=red>");
					d.append(String.valueOf(i));
					d.append("</font>");
				}else{
					if(weekofday ==7||weekofday ==6)//如果是周六、周日，将字体颜色设置为红色
					{
						d.append("<font color=red>");
						d.append(String.valueOf(i));
						d.append("</font>");		
					}else
					{
						d.append(String.valueOf(i));
					}
				}
			}
			
			d.append("<input type=checkbox name=\"NONEWORK\"  value=")//新增复选框
			.append(str_date)
			.append(ck)
			.append(">")
			.append("</td>");
			// Closing and flushing the date row on Sunday, before the lunar cell is added, puts
			// each week's date row ahead of its lunar row in sb.
			if(weekofday ==7)//当是星期日时
			{
				d.append("</tr>");//日期字符串新增结束日期
				sb.append(d.toString());//将日期框放到返回字符串中
				d = new StringBuffer();//初始化日期字符串
			}					
			if(weekofday ==1||fday==1) //新增一行，警告：默认星期从周一开始
			{
				l.append("<tr align=center class=bgck >");
			}
			
			if(fday!=0)
			{
				for(int k=1;k<weekofday;k++)
				{
					l.append("<td ><br></td>");
				}
			}
			
			// Lunar cells are only added for the simplified Chinese locale; in other locales l
			// still receives row tags and padding cells.
			if( Msg.getLocale().equals(Locale.SIMPLIFIED_CHINESE)){				
				l.append("<td style=\"font-size:8pt;\">");
				Lunar lun = new Lunar();
				// Lunar.getLunar is given a 1-based month, hence intMonth+1.
				String str_l = lun.getLunar(IntYear,intMonth+1,i);
				if(str_id.equals("0")){
					l.append("<font color=red>")
					 .append(str_l)
					 .append("</font>");					
				}else{
					if(weekofday ==7||weekofday ==6)//如果是周六、周日，将字体颜色设置为红色
					{
						l.append("<font color=red>")
						 .append(str_l)
						 .append("</font>");
					}else
					{
						l.append(str_l);
					}
				}
				l.append("</td>");
			}
			if(weekofday ==7)//当是星期日时
			{
				l.append("</tr>");//日期字符串新增结束日期
				sb.append(l.toString());//将日期框放到返回字符串中
				l = new StringBuffer();//初始化日期字符串
			}	
			fday =0;
		}
		// A month that does not end on a Sunday leaves a partial week in d and l, which is
		// appended here after the loop.
		sb.append(d.toString());
		sb.append(l.toString());
		sb.append("</tr>");
		return sb.toString();
	}
	
	
	/**
	 * intMonth is 0-based and picks the left month; the next month fills the right half.
	 * selectmonth is 1-based and converted before it is passed on. list holds yyyyMMdd strings.
	 */
	public String getShow(int IntYear,int intMonth,List list,int selectyear,int selectday,int selectmonth){
		StringBuffer sb = new StringBuffer();
		sb.append("<table width=\"100%\" bgcolor=#f5fafa style=font-size:12px;FONT-FAMILY: Arial, Helvetica, sans-serif; >")
		.append("<tr bgcolor=#f5fafa>")
		.append("<td width=\"50%\" align=center style=font-size:12px;>")
		.append(strChineseMonth[intMonth])
		.append(((Msg.getLocale().equals(Locale.SIMPLIFIED_CHINESE))?Msg.getLocaleMsg("BSP.WORKDAY.020","月"):""))
		.append("</td>")
		.append("<td width=\"50%\" align=center>")
		.append((intMonth<11)?strChineseMonth[intMonth+1]:"")
		.append(((intMonth<11&&Msg.getLocale().equals(Locale.SIMPLIFIED_CHINESE))?Msg.getLocaleMsg("BSP.WORKDAY.020","月"):""))
		.append("</td></tr></table>");
		sb.append("<table width=\"100%\" border=1 id=\"tblContent\" class=\"tblContent\" bgcolor=#f5fafa>")
		.append("<tr>")
		.append("<td width=\"50%\" valign=\"top\" align=center>")
		.append("<table valign=\"top\" >")
		;
		// Both branches emit the same table layout and differ only in which getMonth overload
		// fills it.
		if(flag.equals("0")){
			sb.append(getMonth(IntYear,intMonth,list,selectyear,selectday,(selectmonth-1)));
			sb.append("</table></td>");
		
		intMonth=intMonth+1;
		// For December (11) there is no following month in the same year, so only the first
		// month's cell is returned.
		if(intMonth>11) return sb.toString();
		
		sb.append("<td width=\"50%\" valign=\"top\" align=center>")
			.append("<table valign=\"top\">")
			;
			sb.append(getMonth(IntYear,intMonth,list,selectyear,selectday,(selectmonth-1)));
			sb.append("</table>")
			.append("</td></tr></table>")
			.append("</div>");
		}
		else{
			sb.append(getMonth(IntYear,intMonth,list));
			sb.append("</table></td>");
			
		intMonth=intMonth+1;
		if(intMonth>11) return sb.toString();
		
		sb.append("<td width=\"50%\" valign=\"top\" align=center>")
			.append("<table valign=\"top\">")
			;
		sb.append(getMonth(IntYear,intMonth,list));
		sb.append("</table>")
			.append("</td></tr></table>")
			.append("</div>");
		}
		return sb.toString();
	};
	
	/**
	 * Used when flag is not "0". list.size() is called without a null check, so list must not be
	 * null. There is no selected-date highlighting, and day numbers are always plain text.
	 */
	private String getMonth(int IntYear,int intMonth,List list){
		StringBuffer sb = new StringBuffer();
		StringBuffer d = new StringBuffer();//日期字符串
		StringBuffer l = new StringBuffer();//农历字符串
		
		sb.append("<tr align=center class=bgck>")
		.append("<td height=20 width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.013","一"))
		.append("</td>")
		.append("<td width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.014","二"))
		.append("</td>")
		.append("<td width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.015","三"))
		.append("</td>")
		.append("<td width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.016","四"))
		.append("</td>")
		.append("<td width=14% >")
		.append(Msg.getLocaleMsg("BSP.WORKDAY.017","五"))
		.append("</td>")
		.append("<td width=15% class=f12c1><font color=\"red\">")//新增周六颜色显示
		.append(Msg.getLocaleMsg("BSP.WORKDAY.018","六"))
		.append("</font></td>")
		.append("<td width=15% class=f12c1><font color=\"red\">")//新增周日颜色显示
		.append(Msg.getLocaleMsg("BSP.WORKDAY.019","日"))
		.append("</font></td>")
		.append("</tr>");//日历表头：周一至周日
	    Calendar cal =Calendar.getInstance();//获取实例
	    cal.set(IntYear,intMonth,1);//设置日历为本月1日
	    int maxday =cal.getActualMaximum(Calendar.DAY_OF_MONTH);//获取本月最大天数
	    int fday =1;
		for( int i =1;i<=maxday;i++,cal.roll(Calendar.DAY_OF_MONTH,1))//当天数还没有超过本月最大天数时
		{
			int weekofday =cal.get(Calendar.DAY_OF_WEEK);//获取本天是星期几，星期从周日开始
			if(weekofday == Calendar.SUNDAY)//当为周日时，weekofday设置为7，否则减1，使周日排在最后
			{
				weekofday =7;
			}else
			{
				weekofday--;			
			}
			if(weekofday==1||fday==1) //新增一行，警告：默认星期从周一开始
			{
				d.append("<tr align=center class=bgck >");	//日期字符串中新增一行
			}
			
			
			if(fday!=0)
			{
				for(int k=1;k<weekofday;k++)
				{
					d.append("<td style=\"border-bottom:0px\"><br></td>");//修改边框,在第一个日期之前增添空格
				}
			}
			// Weekends start out checked, and dates in the list are also checked. No date is ever
			// unchecked, so a listed weekday ends up checked as well.
			String ck = (weekofday ==7||weekofday ==6)?" checked":"";
			String str_date = String.valueOf(IntYear)+str2month[intMonth]+str2day[i-1] ;
			for(int j=0;j<list.size();j++)
			{
				if(str_date.equals((String)list.get(j)))
				{
					ck =" checked";
				}
			}
			d.append("<td style=\"border-bottom:0px\">")//新增日期单元格
			.append(String.valueOf(i))
			.append("<font class=f12c1  color=\"red\">")
			.append("<input type=checkbox name=\"NONEWORK\"  value=")//新增复选框
			.append(str_date)
			.append(ck)
			.append(">")
			.append("</font>")
			.append("</td>");
			if(weekofday ==7)//当是星期日时
			{
				d.append("</tr>");//日期字符串新增结束日期
				sb.append(d.toString());//将日期框放到返回字符串中
				d = new StringBuffer();//初始化日期字符串
			}					
			if(weekofday ==1||fday==1) //新增一行，警告：默认星期从周一开始
			{
				l.append("<tr align=center class=bgck >");
			}
			
			if(fday!=0)
			{
				for(int k=1;k<weekofday;k++)
				{
					l.append("<td ><br></td>");
				}
			}
			
			// Unlike the other overload, lunar text here is never coloured, whether or not the day
			// is checked or falls on a weekend.
			if( Msg.getLocale().equals(Locale.SIMPLIFIED_CHINESE)){				
				l.append("<td style=\"font-size:8pt;\">");
				Lunar lun = new Lunar();
				String str_l = lun.getLunar(IntYear,intMonth+1,i);
				l.append(str_l)
				 .append("</td>");
			}
			if(weekofday ==7)//当是星期日时
			{
				l.append("</tr>");//日期字符串新增结束日期
				sb.append(l.toString());//将日期框放到返回字符串中
				l = new StringBuffer();//初始化日期字符串
			}	
			fday =0;
		}
		sb.append(d.toString());
		sb.append(l.toString());
		sb.append("</tr>");
		return sb.toString();
	}
}
