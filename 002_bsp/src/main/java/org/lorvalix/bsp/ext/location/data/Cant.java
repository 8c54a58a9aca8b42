/*
 * One administrative division, stored as a row of PUB_CANT and keyed by cantCode alone.
 * countryCode holds the key of a PUB_COUNTRY row. superCode holds another division's code.
 * superName is marked transient, so the persistence layer neither reads nor writes it as a column
 * of this table. Every field is a String, including the in-use flag.
 */
package org.lorvalix.bsp.ext.location.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 行政区划实体类
 */
@Table(tableName = "PUB_CANT", keyFields = { "cantCode" })
public class Cant extends StatefulDatabean {

	// The only key field, so two divisions can never share a code. Other rows point at a division
	// by this value through superCode.
	@Column(name = "CANT_CODE")
	private String cantCode;

	@Column(name = "CANT_NAME")
	private String cantName;

	@Column(name = "SHORT_NAME")
	private String shortName;

	@Column(name = "CANT_TYPE")
	private String cantType;

	@Column(name = "SUPER_CODE")
	private String superCode;

	@Column(name = "COUNTRY_CODE")
	private String countryCode;

	// The flag is text, not a boolean, so checks must compare string values.
	@Column(name = "IN_USE")
	private String inuse;

	@Column(name = "CANT_NOTE")
	private String cantNote;

	// Name of the parent division, filled by the DAO's join on SUPER_CODE; not a column of PUB_CANT.
	@Transient
	private String superName;

	public String getCantCode() {
		return cantCode;
	}

	public void setCantCode(String cantCode) {
		this.cantCode = cantCode;
	}

	public String getCantName() {
		return cantName;
	}

	public void setCantName(String cantName) {
		this.cantName = cantName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getCantType() {
		return cantType;
	}

	public void setCantType(String cantType) {
		this.cantType = cantType;
	}

	public String getSuperCode() {
		return superCode;
	}

	public void setSuperCode(String superCode) {
		this.superCode = superCode;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	// The getter is spelled getInuse with a lower-case u, so bean introspection and JSON see the
	// property as inuse. Organ and StruV use inUse and inUseStru instead.
	public String getInuse() {
		return inuse;
	}

	public void setInuse(String inuse) {
		this.inuse = inuse;
	}

	public String getCantNote() {
		return cantNote;
	}

	public void setCantNote(String cantNote) {
		this.cantNote = cantNote;
	}

	// The value is empty unless a query or caller sets it. Setting it changes nothing in PUB_CANT.
	public String getSuperName() {
		return superName;
	}

	public void setSuperName(String superName) {
		this.superName = superName;
	}
}
