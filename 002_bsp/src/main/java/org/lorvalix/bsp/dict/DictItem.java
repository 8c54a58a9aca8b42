/*
 * Table-mapped bean for PUB_DICT_ITEM, one row per entry of a dictionary. Each field maps to the
 * column in its @Column, and dictCode together with itemCode forms the key declared in @Table.
 */
package org.lorvalix.bsp.dict;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 数据字典项。Bean for PUB_DICT_ITEM, keyed by the dictionary code and the item code, in that
 * order.
 */
@Table(tableName = "PUB_DICT_ITEM", keyFields = { "dictCode", "itemCode" })
public class DictItem extends StatefulDatabean {

	// 字典编号
	@Column(name = "DICT_CODE")
	private String dictCode;

	// 字典项编码
	@Column(name = "ITEM_CODE")
	private String itemCode;

	// 字典项值
	@Column(name = "ITEM_VALUE")
	private String itemValue;

	// 序号，字典项按它排序
	@Column(name = "XH")
	private int xh;

	// 上级字典项编码，顶级项为null
	@Column(name = "PARENT_CODE")
	private String parentCode;

	// 备注
	@Column(name = "NOTE")
	private String note;

	// 是否启用，"1"启用，"0"停用
	@Column(name = "IN_USE")
	private String inUse;

	public String getDictCode() {
		return dictCode;
	}

	// Part of the composite key, so changing it moves the entry to another dictionary's row.
	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getItemCode() {
		return itemCode;
	}

	// The second key part; an item code needs to be unique only within its dictionary.
	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	public int getXh() {
		return xh;
	}

	// xh is a primitive int, so an unset order reads 0.
	public void setXh(int xh) {
		this.xh = xh;
	}

	public String getParentCode() {
		return parentCode;
	}

	// Holds another item's code, so a parent and its children share a dictionary through dictCode.
	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getInUse() {
		return inUse;
	}

	// The enabled flag is a string holding 1 or 0.
	public void setInUse(String inUse) {
		this.inUse = inUse;
	}
}
