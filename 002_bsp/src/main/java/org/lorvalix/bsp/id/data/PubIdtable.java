/*
 * Persistent bean for a row of PUB_IDTABLE, mapped column by column through @Column. A row is
 * keyed by the pair ID_ID plus ORGAN_ID, so one ID_ID may appear under several organs. @Rule
 * annotations declare validation: idId, idValue, idName and idLength are required, and idValue and
 * idLength also name custom check functions. The upload file field is marked @Transient, so it
 * rides with the bean without a column of its own. Provider code reads these beans through the
 * DAO, converts them to and from IdtableJson for export and import, and batch-inserts or updates
 * them.
 */
package org.lorvalix.bsp.id.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.dao.Transient;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;
import org.lorvalix.next.upload.UploadFile;

@Table(tableName = "PUB_IDTABLE", keyFields = {"ID_ID", "ORGAN_ID"})
public class PubIdtable extends StatefulDatabean{
	@Rule("require")
	@Column(name = "ID_ID")
    private String idId;	// 主键
	// The custom check is referenced only by the name checkIdValue; what it accepts is decided
	// wherever that function is defined.
	@Rule("custom{fn:checkIdValue}|require")
	@Column(name = "ID_VALUE")
    private int idValue;	// 当前ID值
	@Rule("require")
	@Column(name = "ID_NAME")
    private String idName;	// 名称
	@Column(name = "ID_PREFIX")
    private String idPrefix;// 前缀
	@Column(name = "IS_PREFIX")
    private String isPrefix;// 是否有前缀
	@Rule("custom{fn:checkIdLength}|require")
	@Column(name = "ID_LENGTH")
    private int idLength;	// Id长度
	@Column(name = "IS_SUFFIX")
    private String isSuffix;// 是否有后缀
	@Column(name = "ID_SUFFIX")
    private String idSuffix;// 后缀
	@Column(name = "IS_GLOBAL")
    private String isGlobal;// 是否多机构公用
	// Second half of the key; exportSelected and the import merge both look rows up with idId and
	// this value together.
	@Column(name = "ORGAN_ID")
    private String organId;	// 所属机构
	@Column(name = "ID_TYPE")
    private String idType;	// ID类型 
	@Column(name = "ID_DATE")
    private String idDate;	// 日期类型
	@Transient
	private UploadFile uploadFile;	// 上传文件

	public UploadFile getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(UploadFile uploadFile) {
		this.uploadFile = uploadFile;
	}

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
