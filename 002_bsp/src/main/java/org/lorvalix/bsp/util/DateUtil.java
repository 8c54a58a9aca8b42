/*
 * Static helpers that produce, compare, shift and format dates and times as strings in the default
 * time zone, mostly in the compact form yyyyMMdd HH:mm:ss and a few in the dashed form yyyy-MM-dd
 * HH:mm:ss. Current-time values come from Calendar.getInstance, GregorianCalendar or
 * System.currentTimeMillis, so separate reads in one call can fall in different seconds or days.
 * The no-argument getNextDay and getPreviousDay go through GetToday, and getCurrentDateTime and
 * getNextTowMonthDateTime take their time part from GetCurrentTime. Every SimpleDateFormat is
 * created inside the method that uses it, so no formatter state is shared between calls or
 * threads.
 */
package org.lorvalix.bsp.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.lorvalix.next.core.SystemException;

/**
 * 日期时间工具类。
 */
public class DateUtil { 
	/**
	  * 功能:获取当前日期时间
	  * @return 当前日期时间(YYYYMMDD HH:MM::SS)
	  */
    public static String getCurrentDateTime()
    {
    	// Date and time come from two separate Calendar reads, so a call made exactly at midnight
    	// can pair the previous day's date with a time of 00:00:00.
    	return GetToday()+" " +GetCurrentTime();
    }

	/**
	 * 功能:比较两个日期时间的大小,若前者大则返回一正数,若后者大，则返回一负数,若相等，则返回0
     * @param dateTime1 日期时间(YYYYMMDD HH:MM::SS)
     * @param dateTime2 日期时间(YYYYMMDD HH:MM::SS)
	 */
	public static int compareDateTime(String dateTime1,String dateTime2){
		
		 try{
             // The pattern matches the string built by getCurrentDateTime; SimpleDateFormat is
             // lenient by default, so out-of-range fields such as minute 61 roll over instead of
             // failing.
             SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd HH:mm:ss");
             Date date1 = formatter.parse(dateTime1);
             Date date2 = formatter.parse(dateTime2);
             // The result is always -1, 1 or 0, never a magnitude, so callers can only rely on its
             // sign.
             if (date1.before(date2)){
             	return -1;
             } else if (date1.after(date2)){
             	return 1;
             } else{
             	return 0;
             }
        }catch(Exception exp){
        	// A parse failure is rethrown unchecked with only the original message, so the
        	// original stack trace is not attached.
        	throw new RuntimeException(exp.getMessage());
        }
	}

	/**
	 * 功能:比较给定日期时间与系统时间的大小,若系统时间大则返回一正数,若给定时间大，则返回一负数,若相等，则返回0
     * @param dateTime1 被比较的日期时间(YYYYMMDD HH:MM::SS)
     * @return int
	 */
	public static int compareDateTimeWithNow(String dateTime1)
	{
		// Here now is the left operand, so a dateTime1 in the future yields -1 and one in the past
		// yields 1, the reverse of treating dateTime1 as the first argument of compareDateTime.
		Date now = new GregorianCalendar().getTime();
		SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
		 try{
			 Date condate = df.parse(dateTime1);
			 if(now.before(condate))
			 {
				return -1;
			 }
			 else if (now.after(condate))
			 {
				return 1;
			 }
			 else return 0;
		 }
		 catch(Exception exception)
		 {
			 // Unlike compareDateTime, the whole parse exception is kept as the cause.
			 throw new RuntimeException(exception);
		 }
	}


    /**
         * 功能:比较给定日期时间与系统时间的大小,若系统时间大则返回一正数,若给定时间大，则返回一负数,若相等，则返回0
         *
         * @param dateTime1 被比较的日期时间(Long型 毫秒为单位)
         * @return int
     */
    public static int compareLongTimeWithNow(String dateTime1) {
        // dateTime1 must be a decimal count of epoch milliseconds; a non-numeric string throws
        // NumberFormatException here, before the try block is entered.
        Long nowTime = new Long(dateTime1);
        long nowTimeLong = Long.parseLong(dateTime1);
        long current =  System.currentTimeMillis();

        try {
            // Same sign convention as compareDateTimeWithNow: a target 5000 ms ahead of the clock
            // gives -1, an equal value 0, a past value 1.
            if (current < nowTimeLong) {
                return -1;
            } else if (current  <= nowTimeLong) {
                return 0;
            } else {
                return 1;
            }
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }
    }

	/**
	 * 功能:获取系统当前日期
	 * @return 当前日期(YYYYMMDD)
	 */
	public static String GetToday()
	{
		// Builds yyyyMMdd by appending the year and then the month and day, each padded to two
		// digits, so month 3 and day 7 give the year followed by 0307.
		String CONST_STR_TIME = "";
		Calendar now = Calendar.getInstance();
		now.setTimeZone(TimeZone.getDefault());

		String m_curDate = "";
		CONST_STR_TIME += (String.valueOf(now.get(Calendar.YEAR)) + m_curDate);
		// Calendar.MONTH is zero-based, so one is added to get 1 through 12.
		int month = now.get(Calendar.MONTH) + 1;
		if (((String.valueOf(month)).length() < 2))
		{
			CONST_STR_TIME += (String.valueOf((("0" + month))) + "");
		}
		else
		{
			CONST_STR_TIME += (String.valueOf(month));
		}
		CONST_STR_TIME += "";
		int day = now.get(Calendar.DATE);
		if (((String.valueOf(day)).length() < 2))
		{
			CONST_STR_TIME += (String.valueOf((("0" + day))) + "");
		}
		else
		{
			CONST_STR_TIME += (String.valueOf(day) + "");
		}
		return CONST_STR_TIME;
	}

	/**
	 * 
	 * @return String 当前时间(HH:MM:SS)
	 */
	public static String GetCurrentTime()
	{
		// Uses the 24-hour HOUR_OF_DAY field and pads each part below 10 with a leading zero, so 9
		// h 5 min 3 s becomes 09:05:03.
		StringBuffer sb = new StringBuffer();
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getDefault());
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		int s = c.get(Calendar.SECOND);
		if (hour < 10)
		{
			sb.append("0");
		}
		sb.append(hour);
		sb.append(":");
		if (m < 10)
		{
			sb.append("0");
		}
		sb.append(m);
		sb.append(":");
		if (s < 10)
		{
			sb.append("0");
		}
		sb.append(s);
		return sb.toString();

	}

	/**
	 * 功能:判断指定年份是否为闰年
	 * @param year 年份(YYYY)
	 * @return 是否为闰年
	 */
	public static boolean isLeapYear(String year){
		if (year == null || "".equals(year))
			throw new SystemException(Msg.getLocaleMsg("BSP.UTIL.001","参数不准为空!"));
		
		// Gregorian rule: divisible by 4 but not by 100, or divisible by 400, so 1900 is not a
		// leap year and 2000 is; a non-numeric year throws NumberFormatException.
		int y = Integer.parseInt(year);
		if ( (y % 4 == 0 && y % 100 != 0)|| y % 400 == 0)
			return true;
		else
			return false;
	}
	
	/**
	 * 功能:获取当前日期的下一日
	 * @return 日期(YYYYMMDD)
	 */
	public static String getNextDay(){
		return getNextDay(GetToday());
	}
	/**
	 * 功能:获取参数指定日期的下一日
	 * @param date 日期(YYYYMMDD)
	 * @return 日期(YYYYMMDD)
	 */
	public static String getNextDay(String date){
		// Only null, emptiness and length are checked here; non-digit characters surface as
		// NumberFormatException, which the catch below wraps in RuntimeException.
		if(date == null || "".equals(date)) throw new SystemException(Msg.getLocaleMsg("BSP.UTIL.001","参数不准为空!"));
		if(date.length() != 8) throw new SystemException(Msg.getLocaleMsg("BSP.UTIL.001","参数不准为空!"));
		
		try{
			int year = Integer.parseInt(date.substring(0,4));
			int month =Integer.parseInt(date.substring(4,6));
			int day = Integer.parseInt(date.substring(6,8));
			
			Calendar cal = Calendar.getInstance();
			// Month is converted to zero-based; the time-of-day fields keep the current time,
			// which does not affect the yyyyMMdd output. Adding one DATE rolls over month and year
			// ends, so the last day of December becomes the first of January of the next year.
			cal.set(year,month-1,day);
			cal.add(Calendar.DATE,1);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			
			return dateFormat.format(cal.getTime());
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	/**
	 * 功能:获取当前日期的前一日
	 * @return 日前前一日(YYYYMMDD)
	 */
	public static String getPreviousDay(){
		return getPreviousDay(GetToday());
	}
	/**
	 * Mirror of getNextDay(String) with the same validation, but subtracts one day, so the first
	 * of March becomes the last day of February, the 29th in a leap year.
	 */
	public static String getPreviousDay(String date){
		if(date == null || "".equals(date)) throw new SystemException(Msg.getLocaleMsg("BSP.UTIL.001","参数不准为空!"));
		if(date.length() != 8) throw new SystemException(Msg.getLocaleMsg("BSP.UTIL.001","参数不准为空!"));
		
		try{
			int year = Integer.parseInt(date.substring(0,4));
			int month =Integer.parseInt(date.substring(4,6));
			int day = Integer.parseInt(date.substring(6,8));
			
			Calendar cal = Calendar.getInstance();
			cal.set(year,month-1,day);
			cal.add(Calendar.DATE,-1);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
			
			return dateFormat.format(cal.getTime());
		}catch(Exception ex){
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * 功能:获取当前月份是否在一月,三月,五月,七月,八月,十月,十二月
	 * @return 判断月份是否为1，3，5，7，8，10，12
	 */
	public static boolean isBigMonth(int month) {
		// Months outside 1 to 12 are rejected with SystemException; true for the 31-day months.
		if(month < 1 || month > 12)
			throw new SystemException(Msg.getLocaleMsg("BSP.UTIL.001","参数不准为空!"));
		else if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8
							|| month == 10 || month == 12)
			return true;
		else
			return false;
    }
	
	/**
	 * 功能:获取当前月份是否在四月,六月,九月,十一月
	 * @return 判断月份是否为四月,六月,九月,十一月
	 */
	public static boolean isLittleMonth(int month) {
		// True only for the 30-day months, so February returns false here and in isBigMonth.
		if(month < 1 || month > 12)
			throw new SystemException(Msg.getLocaleMsg("BSP.UTIL.001","参数不准为空!"));
		else if(month == 4 || month == 6 || month == 9
							|| month == 11)
			return true;
		else
			return false;
    }
    
	/**
	 * 功能:两个Date之间的秒数差
	 * @return 两个Date之间的秒数差
	 */
	public static long getElapsedSeconds(GregorianCalendar c1,GregorianCalendar c2)
    {
        Date d1 = c1.getTime();
        Date d2 = c2.getTime();
        long i1 = d1.getTime();
        long i2 = d2.getTime();

        // The absolute value makes argument order irrelevant, and integer division truncates, so
        // 1999 ms gives 1 second.
        return Math.abs(i2 - i1) / 1000;
    }

    /**
     * 功能:两个Date之间的毫秒数差
     * @return 两个Date之间的毫秒数差
     */
    public static long getElapsedTimes(GregorianCalendar c1, GregorianCalendar c2) {
        Date d1 = c1.getTime();
        Date d2 = c2.getTime();
        long i1 = d1.getTime();
        long i2 = d2.getTime();

        // Same absolute difference as getElapsedSeconds, kept in milliseconds.
        return Math.abs(i2 - i1);
    }

    /**
     * 功能:获取当前日期时间
     * @return 当前日期时间(YYYYMMDD HH:MM:SS)
     */
    public static String getCurrentDateTime1() {
		// Produces the same yyyyMMdd HH:mm:ss form as getCurrentDateTime, but from a single
		// Calendar read, so the date and time always belong to the same instant.
		Calendar now = Calendar.getInstance();
		now.setTimeZone(TimeZone.getDefault());

		String year = String.valueOf(now.get(Calendar.YEAR));
		String month = String.valueOf(now.get(Calendar.MONTH) + 1);
		String hour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
		String minute = String.valueOf(now.get(Calendar.MINUTE));
		String second = String.valueOf(now.get(Calendar.SECOND));
        if(month.length()==1){
            month="0"+month;
        }
		String day = String.valueOf(now.get(Calendar.DATE));
        if(day.length()==1){
            day="0"+day;
        }
        if(hour.length()==1){
            hour="0"+hour;
        }
        if(minute.length()==1){
            minute="0"+minute;
        }
        if(second.length()==1){
            second="0"+second;
        }
		return year + month + day + " " + hour + ":" + minute + ":" + second;
	}

    /**
     * 功能:获取系统后俩个月的日期时间
     * @return 后俩个月的日期时间(YYYYMMDD HH:MM::SS)
     */
    public static String getNextTowMonthDateTime(){
        Calendar now = Calendar.getInstance();
		now.setTimeZone(TimeZone.getDefault());
        // Calendar.add clamps the day when the target month is shorter, so the 31st of December
        // becomes the last day of February.
        now.add(Calendar.MONTH,2) ;

        String curDate = "";
		curDate += (String.valueOf( now.get(Calendar.YEAR)) + curDate);
		int month = now.get( Calendar.MONTH) + 1;
		if (((String.valueOf( month)).length() < 2))
		{
			curDate += (String.valueOf( (( "0" + month) )) + "");
		}
		else
		{
			curDate += String.valueOf(month);
		}
		curDate += "";
		int day = now.get(Calendar.DATE);
		if (((String.valueOf(day)).length() < 2))
		{
			curDate += ( String.valueOf( (("0" + day) )) + "");
		}
		else
		{
			curDate += (String.valueOf(day));
		}
		
		String curTime = "";
		// The time comes from a fresh Calendar read, not from now, so it is the current time of
		// day paired with the shifted date.
		curTime=GetCurrentTime();
        
		return curDate + " " + curTime;
    }

    /**
     * 功能:获取当前时间加上指定毫秒数后的日期时间
     * @param plusTime 增加的毫秒数
     * @return 日期时间(YYYYMMDD HH:MM:SS)
     */
    public static String plus(long plusTime){
        // plusTime may be negative to move back in time; the result is formatted in the default
        // time zone.
        Date date =new Date(System.currentTimeMillis()+plusTime);

        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        return formatter.format(date);
    }

    /**
     * Parses currentTime as yyyyMMdd HH:mm:ss and shifts it by plusTime milliseconds, so adding
     * 3600000 to a value ending in 23:30:00 gives the following day at 00:30:00.
     */
    public static String plus(String currentTime,long plusTime){
         SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd HH:mm:ss");
                       Date date = null;
                        try {
                            date = formatter.parse(currentTime);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
        Date futureDate =new Date(date.getTime()+plusTime);
                         SimpleDateFormat format = new SimpleDateFormat ("yyyyMMdd HH:mm:ss");
        return format.format(futureDate);
    }

     /**
      * Returns whole days from registDate to currentTime: the millisecond difference divided by
      * 86400000, truncated toward zero, so 36 hours gives 1 and minus 36 hours gives -1.
      */
     public static long sub(String currentTime,String registDate){
         SimpleDateFormat formatter = new SimpleDateFormat ("yyyyMMdd HH:mm:ss");
         Date date=null,Other=null;
         ParsePosition poss = new ParsePosition(0);
         ParsePosition possOther = new ParsePosition(0);
         try {
             date = formatter.parse(currentTime,poss);
             Other = formatter.parse(registDate,possOther);
         } catch (Exception e) {
             e.printStackTrace();
         }
         return (date.getTime()-Other.getTime())/(24*3600*1000);
     }

    /**
     * Uses the dashed yyyy-MM-dd HH:mm:ss form, not the compact form used elsewhere in this class.
     */
    public static String getCurDateString() {
        Date now = new Date();
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return sdf.format(now);
    }

    /**
     * lastlog is epoch milliseconds, rendered in the default time zone in the same dashed form as
     * getCurDateString.
     */
    public static String format(long lastlog){
       SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
       Date d=new Date(lastlog);
       return  sdf.format(d);
    }

    /**
     * Prints the current time through format as a quick manual check.
     */
    public static void main(String[] args) {
       System.out.println(DateUtil.format(System.currentTimeMillis()));
    }
}
