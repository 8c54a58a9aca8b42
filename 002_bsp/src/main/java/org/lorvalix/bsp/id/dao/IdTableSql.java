/*
 * Holds the SQL text for the PUB_IDTABLE counter table as constants. Rows with IS_GLOBAL='1' are
 * matched by ID_ID alone, and rows with IS_GLOBAL='0' also by ORGAN_ID, so the statements come in
 * id-only and id-plus-organ forms.
 */
package org.lorvalix.bsp.id.dao;

/**
 * ID表SQL定义
 * 
 */
public class IdTableSql {

	public static final String detailSql = "SELECT ID_ID , ID_VALUE , ID_NAME , ID_PREFIX ,  IS_PREFIX  , ID_LENGTH , ID_SUFFIX , IS_SUFFIX , IS_GLOBAL , ORGAN_ID , ID_TYPE ,ID_DATE FROM PUB_IDTABLE WHERE ID_ID=? AND IS_GLOBAL='1'";

	public static final String detailByOrganIdSql = "SELECT ID_ID , ID_VALUE , ID_NAME , ID_PREFIX , IS_PREFIX , ID_LENGTH , ID_SUFFIX , IS_SUFFIX , IS_GLOBAL ,ORGAN_ID , ID_TYPE ,ID_DATE FROM PUB_IDTABLE WHERE ID_ID=? AND ORGAN_ID=? AND IS_GLOBAL='0'";

	/**
	 * The increment happens inside the database in one statement, but the new value is not
	 * returned and has to be fetched separately, for example with detailSql.
	 */
	public static final String updateSql = "UPDATE PUB_IDTABLE SET ID_VALUE=ID_VALUE+1 WHERE ID_ID=? AND IS_GLOBAL='1'";

	public static final String updateDateSql = "UPDATE PUB_IDTABLE SET ID_DATE=? WHERE ID_ID=? AND IS_GLOBAL='1'";
	
	public static final String updateIdValueSql = "UPDATE PUB_IDTABLE SET ID_VALUE=? WHERE ID_ID=? AND IS_GLOBAL='1'";

	
	public static final String updateDateByOrganIdSql = "UPDATE PUB_IDTABLE SET ID_DATE=? WHERE ID_ID=? AND ORGAN_ID=? AND IS_GLOBAL='0'";
	
	public static final String updateIdValueByOrganIdSql = "UPDATE PUB_IDTABLE SET ID_VALUE=? WHERE ID_ID=? AND ORGAN_ID=? AND IS_GLOBAL='0'";
	
	
	/**
	 * Same as updateSql but advances by a bound amount: binding 5 against an ID_VALUE of 100
	 * leaves 105.
	 */
	public static final String updateSql1 = "UPDATE PUB_IDTABLE SET ID_VALUE=ID_VALUE+? WHERE ID_ID=? AND IS_GLOBAL='1'";

	public static final String updateByOrganIdSql = "UPDATE PUB_IDTABLE SET ID_VALUE=ID_VALUE+1 WHERE ID_ID=? AND ORGAN_ID=? AND IS_GLOBAL='0'";

	public static final String updateByOrganIdSql1 = "UPDATE PUB_IDTABLE SET ID_VALUE=ID_VALUE+? WHERE ID_ID=? AND ORGAN_ID=? AND IS_GLOBAL='0'";

	/**
	 * Takes twelve placeholders in column order, from ID_ID first to ID_DATE last, and the
	 * parameters must be bound in that same order.
	 */
	public static final String insertSql = "INSERT INTO PUB_IDTABLE ( ID_ID , ID_VALUE , ID_NAME , ID_PREFIX , IS_PREFIX , ID_LENGTH , ID_SUFFIX , IS_SUFFIX , IS_GLOBAL , ORGAN_ID , ID_TYPE, ID_DATE) VALUES( ? , ? , ? , ? , ? , ? , ? , ? , ? "
			+ " , ? , ? , ?" +
					")";
	
	public static final String updateIdTableByIdSql = "UPDATE PUB_IDTABLE SET ID_VALUE=? , ID_NAME=? , ID_PREFIX=? , IS_PREFIX=? , ID_LENGTH=? , ID_SUFFIX=? , IS_SUFFIX=? , IS_GLOBAL=? , ORGAN_ID=? ," +
			"ID_TYPE=? ,ID_DATE=? WHERE ID_ID=? AND IS_GLOBAL='1'";

	public static final String updateIdTableByIdAndOrganIdSql = "UPDATE PUB_IDTABLE SET ID_VALUE=? , ID_NAME=?  , ID_PREFIX=? , IS_PREFIX=? , ID_LENGTH=? , ID_SUFFIX=? , IS_SUFFIX=? , IS_GLOBAL=? ," +
			"ID_TYPE=? ,ID_DATE=? WHERE ID_ID=? AND ORGAN_ID=? AND IS_GLOBAL='0'";

	/**
	 * Removes every row with this ID_ID, both global and per-organ, because neither ORGAN_ID nor
	 * IS_GLOBAL is checked.
	 */
	public static final String deleteSql = "DELETE FROM PUB_IDTABLE WHERE ID_ID=?";

	public static final String deleteByIdAndOrganIdSql = "DELETE FROM PUB_IDTABLE WHERE ID_ID=? AND ORGAN_ID=?";

	/**
	 * Has no WHERE clause, so run as is it returns every row. The subcorporation query below has
	 * the same text.
	 */
	public static final String queryIdOfCorporation = "SELECT ID_ID , ID_VALUE , ID_NAME , ID_PREFIX , IS_PREFIX , ID_LENGTH , ID_SUFFIX , IS_SUFFIX , IS_GLOBAL ,ORGAN_ID , ID_TYPE, ID_DATE FROM PUB_IDTABLE ";
	
	public static final String queryIdOfSubCorporation = "SELECT ID_ID , ID_VALUE , ID_NAME , ID_PREFIX , IS_PREFIX , ID_LENGTH , ID_SUFFIX , IS_SUFFIX , IS_GLOBAL ,ORGAN_ID ,ID_TYPE, ID_DATE FROM PUB_IDTABLE ";
	
	/**
	 * Unlike the statement above, this one also sets ORGAN_ID while the WHERE clause matches the
	 * current value, so a row can move to another organ. It binds 13 values, with the new ORGAN_ID
	 * ninth and the old one last.
	 */
	public static final String updateIdTableByIdAndOrganIdSql1 = "UPDATE PUB_IDTABLE SET ID_VALUE=? , ID_NAME=?  , ID_PREFIX=? , IS_PREFIX=? , ID_LENGTH=? , ID_SUFFIX=? , IS_SUFFIX=? , IS_GLOBAL=? ," +
			"ORGAN_ID=? ,ID_TYPE=? ,ID_DATE=? WHERE ID_ID=? AND ORGAN_ID=? AND IS_GLOBAL='0'";
	
}
