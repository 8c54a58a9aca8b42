/*
 * One country row of PUB_COUNTRY, keyed by countryCode, with only the key and an IN_USE flag
 * mapped.
 */
package org.lorvalix.bsp.ext.location.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 国家实体类
 */
@Table(tableName = "PUB_COUNTRY", keyFields = { "countryCode" })
public class Country extends StatefulDatabean {

	// Key of PUB_COUNTRY; PUB_CANT.COUNTRY_CODE refers to it.
	@Column(name = "COUNTRY_CODE")
	private String countryCode;

	@Column(name = "IN_USE")
	private String inuse;

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	// Spelled getInuse, so the bean property is inuse, matching Cant rather than Organ's inUse.
	public String getInuse() {
		return inuse;
	}

	public void setInuse(String inuse) {
		this.inuse = inuse;
	}
}
