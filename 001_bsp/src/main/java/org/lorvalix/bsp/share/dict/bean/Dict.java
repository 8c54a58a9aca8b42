/*
 * Serializable data holder for one dictionary's code, enabled flag, last editor and last edit
 * time, with no table mapping.
 */
package org.lorvalix.bsp.share.dict.bean;

import java.io.Serializable;

/**
 * 数据字典，IDictProvider.getAllDicts 的结果项；与 org.lorvalix.bsp.dict.Dict 同样的属性。
 */
public class Dict implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable until the fields change in an incompatible
	 * way.
	 */
	private static final long serialVersionUID = 1L;

	// 字典编号
	private String dictCode;

	// 是否启用，"1"启用，"0"停用
	private String inUse;

	// 最后修改人的用户Id
	private String setMan;

	// 最后修改时间
	private String setTime;

	public String getDictCode() {
		return dictCode;
	}

	public void setDictCode(String dictCode) {
		this.dictCode = dictCode;
	}

	public String getInUse() {
		return inUse;
	}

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

	public void setSetTime(String setTime) {
		this.setTime = setTime;
	}
}
