/*
 * Maps one row of PUB_CANT_TYPE to a stateful bean keyed by CANT_TYPE; every column is marked
 * required and given a maximum length.
 */
package org.lorvalix.bsp.ext.location.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 区划类型实体类
 */
@Table(tableName = "PUB_CANT_TYPE", keyFields = { "cantType" })
public class CantType extends StatefulDatabean {

	// Listed in keyFields, so this value identifies the row; its rule also caps it at 10
	// characters.
	@Column(name = "CANT_TYPE")
	@Rule("require|length{10}")
	private String cantType;

	public String getCantType() {
		return cantType;
	}

	public void setCantType(String cantType) {
		this.cantType = cantType;
	}

	@Column(name = "TYPE_NAME")
	@Rule("require|length{60}")
	private String typeName;

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	// A one-character value; its rule marks it as required.
	@Column(name = "IN_USE")
	@Rule("require|length{1}")
	private String inuse;

	public String getInuse() {
		return inuse;
	}

	public void setInuse(String inuse) {
		this.inuse = inuse;
	}
}
