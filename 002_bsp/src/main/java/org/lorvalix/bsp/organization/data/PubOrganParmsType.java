/*
 * Holds one row of the PUB_ORGAN_PARMS_TYPE table as a StatefulDatabean, keyed by organParmsName
 * through the Table annotation. A Column annotation binds each field to a column, and most fields
 * also carry a Rule string such as "require|length{30}" that joins several checks with '|'. The
 * fields record where a parameter's values come from: an enumeration, or a source table with a
 * stored column, a shown column and an optional where condition. The class has only plain getters
 * and setters, with no logic between them.
 */
package org.lorvalix.bsp.organization.data;

import org.lorvalix.next.dao.Column;
import org.lorvalix.next.dao.Table;
import org.lorvalix.next.data.Rule;
import org.lorvalix.next.data.StatefulDatabean;

/**
 * 机构参数类型信息
 * 
 */
@Table(tableName = "PUB_ORGAN_PARMS_TYPE", keyFields = { "organParmsName" })
public class PubOrganParmsType extends StatefulDatabean{
	
	// Key field named in the Table annotation's keyFields, and its rule lists both require and a
	// length of 30.
	@Rule("require|length{30}") @Column(name="ORGAN_PARMS_NAME")	/*参数名称*/
	private String organParmsName;
	
	@Rule("require|length{250}") @Column(name="ORGAN_PARMS_DES")	/*参数说明*/
	private String organParmsDes;
	
	// Required, but unlike the other text fields its rule sets no length.
	@Rule("require") @Column(name="DATA_SOURCE")	/*数据来源*/
	private String dataSource;
	
	// enumName, enumDes and the source table and column fields after them carry only length rules,
	// with no require.
	@Rule("length{30}") @Column(name="ENUM_NAME")	/*枚举名称*/
	private String enumName;
	
	@Rule("length{30}") @Column(name="ENUM_DES")	/*枚举说明*/
	private String enumDes;
	
	@Rule("length{30}") @Column(name="SOURCE_TABLE_NAME")	/*数据源表集合*/
	private String sourceTableName;
	
	@Rule("length{30}") @Column(name="SOURCE_TABLE_DES")	/*数据源表集合描述*/
	private String sourceTableDes;
	
	// selCol and dispCol each hold a column name limited to 30, while the Des field beside each
	// allows 60.
	@Rule("length{30}") @Column(name="SEL_COL")	/*存储列*/
	private String selCol;
	
	@Rule("length{60}") @Column(name="SEL_COL_DES")	/*存储列描述*/
	private String selColDes;
	
	@Rule("length{30}") @Column(name="DISP_COL")	/*显示列*/
	private String dispCol;
	
	@Rule("length{60}") @Column(name="DISP_COL_DES")	/*显示列描述*/
	private String dispColDes;
	
	// This is the only field with a Column annotation and no Rule at all.
	@Column(name="IS_USE_WHERE")	/*whereSql标识*/
	private String isUseWhere;
	
	// At 600 this is the largest length rule in the class.
	@Rule("length{600}") @Column(name="WHERE_CONDITION")	/*where条件*/
	private String whereCondition;
	
	@Rule("length{250}") @Column(name="NOTE")	/*描述*/
	private String note;
	
	
	public String getOrganParmsName() {
		return organParmsName;
	}
	public void setOrganParmsName(String organParmsName) {
		this.organParmsName = organParmsName;
	}
	public String getOrganParmsDes() {
		return organParmsDes;
	}
	public void setOrganParmsDes(String organParmsDes) {
		this.organParmsDes = organParmsDes;
	}
	public String getDataSource() {
		return dataSource;
	}
	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}
	public String getEnumName() {
		return enumName;
	}
	public void setEnumName(String enumName) {
		this.enumName = enumName;
	}
	public String getEnumDes() {
		return enumDes;
	}
	public void setEnumDes(String enumDes) {
		this.enumDes = enumDes;
	}
	public String getSourceTableName() {
		return sourceTableName;
	}
	public void setSourceTableName(String sourceTableName) {
		this.sourceTableName = sourceTableName;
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
