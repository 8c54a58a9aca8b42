/*
 * Plain bean that carries one ID rule in the shape written to and read from the export file. The
 * provider copies each PubIdtable field into it, one by one, before serializing a list of them to
 * JSON. On import it is read back to build new rows or to raise stored counters. It has no table
 * annotations and no upload file, so only these twelve values travel in the file.
 */
package org.lorvalix.bsp.id.data;

public class IdtableJson{
	private String idId;	// 主键
    /**
     * When the JSON lacks this field the int stays 0, so on import it raises an existing row only
     * if that row's stored value is below 0.
     */
    private int idValue;	// 当前id数值
    private String idName;	// 名称
    private String idPrefix;// 前缀
    private String isPrefix;// 是否有前缀
    private int idLength;	// 自增长长度
    private String isSuffix;// 是否有后缀
    private String idSuffix;// 后缀
    private String isGlobal;// 是否多机构共用
    private String organId;	// 所属机构id
    private String idType;	// id类型
    private String idDate;	// 日期类型
	
	public String getIdId() {
		return idId;
	}
	public void setIdId(String idId) {
		this.idId = idId;
	}
	public int getIdValue() {
		return idValue;
	}
	public void setIdValue(int idValue) {
		this.idValue = idValue;
	}
	public String getIdName() {
		return idName;
	}
	public void setIdName(String idName) {
		this.idName = idName;
	}
	public String getIdPrefix() {
		return idPrefix;
	}
	public void setIdPrefix(String idPrefix) {
		this.idPrefix = idPrefix;
	}
	public String getIsPrefix() {
		return isPrefix;
	}
	public void setIsPrefix(String isPrefix) {
		this.isPrefix = isPrefix;
	}
	public int getIdLength() {
		return idLength;
	}
	public void setIdLength(int idLength) {
		this.idLength = idLength;
	}
	public String getIsSuffix() {
		return isSuffix;
	}
	public void setIsSuffix(String isSuffix) {
		this.isSuffix = isSuffix;
	}
	public String getIdSuffix() {
		return idSuffix;
	}
	public void setIdSuffix(String idSuffix) {
		this.idSuffix = idSuffix;
	}
	public String getIsGlobal() {
		return isGlobal;
	}
	public void setIsGlobal(String isGlobal) {
		this.isGlobal = isGlobal;
	}
	public String getOrganId() {
		return organId;
	}
	public void setOrganId(String organId) {
		this.organId = organId;
	}
	public String getIdType() {
		return idType;
	}
	public void setIdType(String idType) {
		this.idType = idType;
	}
	public String getIdDate() {
		return idDate;
	}
	public void setIdDate(String idDate) {
		this.idDate = idDate;
	}
	
}
