/*
 * Table-mapped bean for PUB_DICT: each field maps to the column named in its @Column. It extends
 * StatefulDatabean, and the DAO layer uses the @Table key fields to identify rows.
 */
package org.lorvalix.bsp.dict;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 数据字典。Bean for PUB_DICT, keyed by dictCode; a deleted dict only gets IN_USE='0'.
 */
@Table(tableName = "PUB_DICT", keyFields = { "dictCode" })
public class Dict extends StatefulDatabean {

	// 字典编号
	@Column(name = "DICT_CODE")
	private String dictCode;

	// 是否启用，"1"启用，"0"停用
	@Column(name = "IN_USE")
	private String inUse;

	// 最后修改人的用户Id
	@Column(name = "SET_MAN")
	private String setMan;

	// 最后修改时间
	@Column(name = "SET_TIME")
	private String setTime;

	public String getDictCode() {
		return dictCode;
	}

	// dictCode is the only key field listed in @Table, so changing it points the bean at a
	// different row.
	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getInUse() {
		return inUse;
	}

	// The enabled flag is a string holding 1 or 0, not a boolean.
	public void setInUse(String inUse) {
		this.inUse = inUse;
	}

	public String getSetMan() {
		return setMan;
	}

	public void setSetMan(String setMan) {
		this.setMan = setMan;
	}

	public String getSetTime() {
		return setTime;
	}

	// The edit time is kept as a string; its format is set by whoever fills the bean.
	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}
}
