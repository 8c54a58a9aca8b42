/*
 * Converts a Gregorian date to a lunar month and day name. It counts whole days since baseMillis,
 * then takes lunar years and months off that count using the per-year bit masks in lunarInfo.
 * yearDays, leapDays and monthDays read those masks. getLunar subtracts their lengths until the
 * remainder falls inside one month, and that remainder is the zero-based index of the day.
 */
package org.lorvalix.bsp.workCalendar.data;

import java.util.GregorianCalendar;

/**
 * 农历：由公历日期得到农历日期（公历1900年1月31日至2100年12月31日）。
 */
public class Lunar {

	/**
	 * 1900-2100年农历年数据：低4位为闰月月份（0为无闰月），第5-16位自高到低为1-12月的大小（1为30天，0为29天），
	 * 第17位为闰月的大小。
	 */
	private static final int[] lunarInfo = new int[] {
		0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
		0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
		0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
		0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
		0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
		0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
		0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
		0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
		0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
		0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
		0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
		0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
		0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
		0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
		0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0, // 2040
		0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0, // 2050
		0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4, // 2060
		0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0, // 2070
		0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160, // 2080
		0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252, // 2090
		0x0d520 }; // 2100

	private static final String[] monthName = new String[] {
		"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊" };

	private static final String[] dayName = new String[] {
		"初一", "初二", "初三", "初四", "初五", "初六", "初七", "初八", "初九", "初十",
		"十一", "十二", "十三", "十四", "十五", "十六", "十七", "十八", "十九", "二十",
		"廿一", "廿二", "廿三", "廿四", "廿五", "廿六", "廿七", "廿八", "廿九", "三十" };

	/**
	 * 公历1900年1月31日，即农历1900年正月初一。
	 */
	private static final long baseMillis = new GregorianCalendar(1900, 0, 31).getTimeInMillis();

	/**
	 * 得到公历日期的农历日期，如2024年2月10日为"正月初一"，闰月前加"闰"。
	 * 
	 * @param year
	 *            公历年
	 * @param month
	 *            公历月（1-12）
	 * @param day
	 *            公历日
	 * @return 农历月日
	 */
	public String getLunar(int year, int month, int day) {
		// month - 1 because GregorianCalendar months run 0-11. Both this date and baseMillis are
		// local midnight in the default time zone.
		GregorianCalendar date = new GregorianCalendar(year, month - 1, day);
		// 两日的毫秒差可含夏令时等时差，四舍五入为天数
		long offset = Math.round((date.getTimeInMillis() - baseMillis) / 86400000.0);
		// offset < 0 rejects days before the base day. year > 2100 bounds the upper end, because
		// lunarInfo holds 201 entries, indices 0 to 200.
		if (offset < 0 || year > 2100) {
			throw new IllegalArgumentException("公历日期" + year + "-" + month + "-" + day
					+ "不在农历换算范围（1900-01-31至2100-12-31）内");
		}
		int lunarYear = 0;
		// Each pass removes one whole lunar year. Afterwards lunarYear indexes lunarInfo and
		// offset is the zero-based day within that year.
		while (offset >= yearDays(lunarYear)) {
			offset -= yearDays(lunarYear);
			lunarYear++;
		}
		// The low four bits give the regular month that the leap month follows. With 0 there is no
		// leap month, because lunarMonth starts at 1 and never equals 0.
		int leap = lunarInfo[lunarYear] & 0xf;
		boolean isLeap = false;
		int lunarMonth = 1;
		while (true) {
			int days = monthDays(lunarYear, lunarMonth);
			if (offset < days) {
				break;
			}
			offset -= days;
			// Example: leap = 4 and 35 days remain after month 4 is removed. The leap month is
			// tried next; if it has 29 days, offset becomes 6 and the loop goes on to month 5 with
			// isLeap reset.
			if (lunarMonth == leap) {
				// 闰月紧随同名月之后
				isLeap = true;
				days = leapDays(lunarYear);
				if (offset < days) {
					break;
				}
				offset -= days;
				isLeap = false;
			}
			lunarMonth++;
		}
		// offset 0 gives 初一 and 29 gives 三十.
		return (isLeap ? "闰" : "") + monthName[lunarMonth - 1] + "月" + dayName[(int) offset];
	}

	/**
	 * 农历年（自1900年起的序号）的总天数。
	 */
	private static int yearDays(int index) {
		// 348 = 12 × 29: every month starts at 29 days, and each set bit from 0x8000 down to 0x10
		// (twelve bits) adds one day.
		int sum = 348;
		for (int i = 0x8000; i > 0x8; i >>= 1) {
			if ((lunarInfo[index] & i) != 0) {
				sum++;
			}
		}
		return sum + leapDays(index);
	}

	/**
	 * 农历年闰月的天数，无闰月为0。
	 */
	private static int leapDays(int index) {
		if ((lunarInfo[index] & 0xf) == 0) {
			return 0;
		}
		// Bit 0x10000, above the twelve month bits, gives the leap month 30 days when it is set.
		return (lunarInfo[index] & 0x10000) != 0 ? 30 : 29;
	}

	/**
	 * 农历年某月（非闰月）的天数。
	 */
	private static int monthDays(int index, int month) {
		// Month 1 tests bit 0x8000 and month 12 tests bit 0x10, the same twelve bits that yearDays
		// counts.
		return (lunarInfo[index] & (0x10000 >> month)) != 0 ? 30 : 29;
	}
}
