/*
 * Data bean for one organization's calendar day. The Table and Column annotations map it onto
 * PUB_ORGAN_WORKDAY so the framework DAO can read and write it, and its getters and setters only
 * copy fields.
 */
package org.lorvalix.bsp.workCalendar.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * A day is identified by solarDate and organId together; the domain's duplicate check before
 * insert uses the same pair.
 */
@Table(tableName = "PUB_ORGAN_WORKDAY", keyFields = { "solarDate","organId" })
public class WorkCalendar extends StatefulDatabean {

	// Primary key
	@Column(name = "SOLAR_DATE")
	private String solarDate;

	@Column(name = "ORGAN_ID")
	private String organId;
	// Non primary key
	@Column(name = "LUNAR_DATE")
	private String lunarDate;

	// Callers test this with "0".equals(...), so only the exact string "0" marks a non-workday.
	@Column(name = "IS_WORKDAY")
	private String isWorkday;
	
	@Column(name = "WEEK")
	private int week;

	@Column(name = "NOTE")
	private String note;

	/**
	 * @return 得到 公历日期。
	 */
	public String getSolarDate() {
		return solarDate;
	}

	/**
	 * 设置 公历日期。
	 */
	public void setSolarDate(String solarDate) {
		this.solarDate = solarDate;
	}

	/**
	 * @return 得到 组织内码。
	 */
	public String getOrganId() {
		return organId;
	}

	/**
	 * 设置 组织内码。
	 */
	public void setOrganId(String organId) {
		this.organId = organId;
	}

	/**
	 * @return 得到 农历日期。
	 */
	public String getLunarDate() {
		return lunarDate;
	}

	/**
	 * 设置 农历日期。
	 */
	public void setLunarDate(String lunarDate) {
		this.lunarDate = lunarDate;
	}

	/**
	 * @return 得到 是否工作日（0：非工作日 1：工作日）。
	 */
	public String getIsWorkday() {
		return isWorkday;
	}

	/**
	 * 设置 是否工作日（0：非工作日 1：工作日）。
	 */
	public void setIsWorkday(String isWorkday) {
		this.isWorkday = isWorkday;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	/**
	 * @return 得到 备注。
	 */
	public String getNote() {
		return note;
	}

	/**
	 * 设置 备注。
	 */
	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public String toString() {
		// Builds a bracketed field=value list, and null fields print as null.
		StringBuffer ts = new StringBuffer();
		ts.append(" [ solarDate=" + solarDate);
		ts.append(", organId=" + organId);
		ts.append(", lunarDate=" + lunarDate);
		ts.append(", isWorkday=" + isWorkday);
		ts.append(", week=" + week);
		ts.append(", note=" + note);
		ts.append("]");
		return ts.toString();
	}
}
