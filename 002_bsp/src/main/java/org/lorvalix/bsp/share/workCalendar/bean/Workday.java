/*
 * Holds one calendar day for one organ: its solar and lunar date strings, a workday flag kept as a
 * string, an int week value and a note. The provider fills it field by field from WorkCalendar
 * rows, and it extends StatefulDatabean.
 */
package org.lorvalix.bsp.share.workCalendar.bean;

import org.lorvalix.next.data.StatefulDatabean;

public class Workday extends StatefulDatabean {
	
	private String solarDate;
	
	private String organId;
	
	private String lunarDate;
	
	private String isWorkday;
	
	private int week;
	
	private String note;

	public String getSolarDate() {
		return solarDate;
	}

	public void setSolarDate(String solarDate) {
		this.solarDate = solarDate;
	}

	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	public String getLunarDate() {
		return lunarDate;
	}

	public void setLunarDate(String lunarDate) {
		this.lunarDate = lunarDate;
	}

	public String getIsWorkday() {
		return isWorkday;
	}

	public void setIsWorkday(String isWorkday) {
		this.isWorkday = isWorkday;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
	/**
	 * Prints only the fields declared in this class, in declaration order, wrapped in brackets;
	 * any state inherited from StatefulDatabean is left out of the text.
	 */
	@Override
	public String toString(){
		StringBuffer str=new StringBuffer();
		str.append(" [ solarDate=" + this.solarDate);
	    str.append(", organId=" + this.organId);
	    str.append(", lunarDate=" + this.lunarDate);	
	    str.append(", isWorkday=" + this.isWorkday);
	    str.append(", week=" + this.week);
	    str.append(", note=" + this.note);
	    str.append("]");
	    return str.toString();
	}
}
