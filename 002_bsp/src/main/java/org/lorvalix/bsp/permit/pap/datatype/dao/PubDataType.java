/*
 * Bean mapped to table PUB_DATA_TYPE, keyed by dataTypeCode. Each field is bound to a column
 * through @Column and carries validation as an @Rule string. It extends StatefulDatabean, whose
 * state PubDataTypeCommand.save reads to find records being added. The fields describe a source
 * table, a column selected and a column displayed from it, and an optional where condition.
 */
package org.lorvalix.bsp.permit.pap.datatype.dao;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 数据类型信息
 */
@Table(tableName="PUB_DATA_TYPE",keyFields="dataTypeCode")
public class PubDataType extends StatefulDatabean {
	//数据类型代码
	@Rule("require|length{10}")
	@Column(name="DATA_TYPE_CODE")
	private String dataTypeCode;
	//数据类型名称
	@Rule("require|length{30}")
	@Column(name="DATA_TYPE_NAME")
	private String dataTypeName;
	//授权方式代码（树或者页面）
	@Rule("require")
	@Column(name="IS_ORGAN")
	private String isOrgan;
	//源表名称
	@Rule("length{30}")
	@Column(name="SOURCE_TABLE")
	private String sourceTable;
	//源表名称描述
	@Rule("length{30}")
	@Column(name="SOURCE_TABLE_DES")
	private String sourceTableDes;
	//源表选择字段名称
	@Rule("length{30}")
	@Column(name="SEL_COL")
	private String selCol;
	//源表选择字段描述
	@Rule("length{60}")
	@Column(name="SEL_COL_DES")
	private String selColDes;
	//源表显示字段名称
	@Rule("length{30}")
	@Column(name="DISP_COL")
	private String dispCol;
	//源表显示字段描述
	@Rule("length{60}")
	@Column(name="DISP_COL_DES")
	private String dispColDes;
	//是否使用where条件
	@Column(name="IS_USE_WHERE")
	private String isUseWhere;
	//where条件内容
	@Rule("length{600}")
	@Column(name="WHERE_CONDITION")
	private String whereCondition;
	//备注
	@Rule("length{30}")
	@Column(name="NOTE")
	private String note;
	/**
	 * This is the primary key. The commands reject an insert whose code already exists, and the
	 * query command uses it as the record id.
	 */
	public String getDataTypeCode() {
		return dataTypeCode;
	}
	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}
	public String getDataTypeName() {
		return dataTypeName;
	}
	public void setDataTypeName(String dataTypeName) {
		this.dataTypeName = dataTypeName;
	}
	/**
	 * Held as a string code and marked require, unlike the source table fields, which carry only
	 * length rules.
	 */
	public String getIsOrgan() {
		return isOrgan;
	}
	public void setIsOrgan(String isOrgan) {
		this.isOrgan = isOrgan;
	}
	public String getSourceTable() {
		return sourceTable;
	}
	public void setSourceTable(String sourceTable) {
		this.sourceTable = sourceTable;
	}
	public String getSourceTableDes() {
		return sourceTableDes;
	}
	public void setSourceTableDes(String sourceTableDes) {
		this.sourceTableDes = sourceTableDes;
	}
	public String getSelCol() {
		return selCol;
	}
	public void setSelCol(String selCol) {
		this.selCol = selCol;
	}
	public String getSelColDes() {
		return selColDes;
	}
	public void setSelColDes(String selColDes) {
		this.selColDes = selColDes;
	}
	public String getDispCol() {
		return dispCol;
	}
	public void setDispCol(String dispCol) {
		this.dispCol = dispCol;
	}
	public String getDispColDes() {
		return dispColDes;
	}
	public void setDispColDes(String dispColDes) {
		this.dispColDes = dispColDes;
	}
	public String getIsUseWhere() {
		return isUseWhere;
	}
	public void setIsUseWhere(String isUseWhere) {
		this.isUseWhere = isUseWhere;
	}
	/**
	 * At 600 this is the longest length rule on the bean, compared with 10 to 60 for the other
	 * fields.
	 */
	public String getWhereCondition() {
		return whereCondition;
	}
	public void setWhereCondition(String whereCondition) {
		this.whereCondition = whereCondition;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	
}
