/*
 * Serializable data holder for one dictionary entry: its dictionary and item codes, value, order
 * number, parent code, note and enabled flag. It has no table mapping.
 */
package org.lorvalix.bsp.share.dict.bean;

import java.io.Serializable;

/**
 * 数据字典项，IDictProvider 各查询的结果项；与 org.lorvalix.bsp.dict.DictItem 同样的属性。
 */
public class DictItem implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable until the fields change in an incompatible
	 * way.
	 */
	private static final long serialVersionUID = 1L;

	// 字典编号
	private String dictCode;

	// 字典项编码
	private String itemCode;

	// 字典项值
	private String itemValue;

	// 序号
	private int xh;

	// 上级字典项编码，顶级项为null
	private String parentCode;

	// 备注
	private String note;

	// 是否启用，"1"启用，"0"停用
	private String inUse;

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public String getItemValue() {
		return itemValue;
	}

	public void setItemValue(String itemValue) {
		this.itemValue = itemValue;
	}

	/**
	 * xh is a primitive, so an entry whose order was never set reads 0, not null.
	 */
	public int getXh() {
		return xh;
	}

	public void setXh(int xh) {
		this.xh = xh;
	}

	/**
	 * A null parent marks a top-level entry, so entries can form a tree through their item codes.
	 */
	public String getParentCode() {
		return parentCode;
	}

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

	public void setInUse(String inUse) {
		this.inUse = inUse;
	}
}
