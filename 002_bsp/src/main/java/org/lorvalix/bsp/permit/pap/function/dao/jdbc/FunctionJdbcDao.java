/*
 * Reads and updates rows of PUB_FUNCTIONS, and LEFT JOINs PUB_MENU_ITEM where a menu id is wanted.
 * Most query methods run parameterized SQL through the EntityDao base class and then pass the
 * resulting DataSet to transfromDataSet, which rekeys each record's upper-case column names to
 * camel-case. The list-based queries, updateColums and getWhere build SQL text by concatenation
 * instead, quoting every value through escapeSqlValue. getWhere returns a WHERE fragment with a
 * leading space, the form updateColums appends directly after its SET list.
 */
package org.lorvalix.bsp.permit.pap.function.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.permit.pap.function.data.Function;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class FunctionJdbcDao extends EntityDao<Function> implements
		IFunctionDao {
	/**
	 * The LEFT JOIN keeps functions that have no menu item, with MENU_ID null, and gives one row
	 * per menu item when a function has several.
	 */
	private static final String queryWithMenuSql = "SELECT PUB_FUNCTIONS.FUNCTION_CODE,FUNCTION_NAME,PUB_FUNCTIONS.MODULE_CODE,SEQ,MENU_ID FROM PUB_FUNCTIONS LEFT JOIN PUB_MENU_ITEM ON PUB_MENU_ITEM.FUNCTION_CODE=PUB_FUNCTIONS.FUNCTION_CODE";
	private static final String queryWithMenuEqualSql = queryWithMenuSql
			+ " WHERE PUB_FUNCTIONS.FUNCTION_CODE=?";
	private static final String queryWithMenuInTreeSql = queryWithMenuSql
			+ " WHERE PUB_FUNCTIONS.MODULE_CODE=? ORDER BY SEQ ASC";
	/**
	 * Like the query above it, but one function code is left out, so a caller gets the other
	 * functions of the same module in SEQ order.
	 */
	private static final String queryWithMenuInTreeSql2 = queryWithMenuSql
			+ " WHERE PUB_FUNCTIONS.MODULE_CODE=? AND PUB_FUNCTIONS.FUNCTION_CODE!=? ORDER BY SEQ ASC";
	private static final String updateOrderSql = "UPDATE PUB_FUNCTIONS SET SEQ=? WHERE FUNCTION_CODE=?";
	private static final String getModFuncInSql = "SELECT FUNCTION_CODE,MODULE_CODE FROM PUB_FUNCTIONS WHERE FUNCTION_CODE IN";
	private static final String baseUpdateSql = "UPDATE PUB_FUNCTIONS SET";

	/**
	 * 构造方法
	 *
	 * @throws Exception
	 */
	public FunctionJdbcDao() throws Exception {
		// The data source named "dataSource" is set before afterPropertiesSet is called, so this
		// order must stay.
		DataSourceFactory dataSourceFactory = DataSourceFactory.defaultFactory;
		setDataSource(dataSourceFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	@Override
	public Class<Function> getEntityClass() {
		return Function.class;
	}

	/**
	 * The map must hold "seq" as an Integer and "functionCode" as a String, or the casts throw
	 * ClassCastException; seq is bound as SMALLINT.
	 */
	public void update(Map paraMap) {
		executeUpdate(updateOrderSql, new int[] { Types.SMALLINT, Types.VARCHAR },
				new Object[] {(Integer) paraMap.get("seq"),
						(String) paraMap.get("functionCode") });
	}


	public DataSet queryWithMenu(String functionCode) {
		DataSet ds = executeDataset(queryWithMenuEqualSql,
				new int[] { Types.VARCHAR }, new Object[] { functionCode }, true);
		transfromDataSet(ds);
		return ds;
	}

	public DataSet queryWithMenuInTree(String moduleCode) {
		DataSet ds = executeDataset(queryWithMenuInTreeSql,
				new int[] { Types.VARCHAR }, new Object[] { moduleCode }, true);
		transfromDataSet(ds);
		return ds;
	}

	/**
	 * For each record, each column key is removed and its value is put back under a camel-case
	 * key, e.g. {FUNCTION_CODE=F01} becomes {functionCode=F01}. If a column was not selected,
	 * remove returns null, so the new key still appears with a null value.
	 */
	private void transfromDataSet(DataSet ds) {
		int iCount = ds.getCount();
		if (iCount < 1) {
			return;
		}
		Map dataMap = null;
		for (int i = 0; i < iCount; i++) {
			dataMap = ds.getRecord(i).getData();
			dataMap.put("functionCode", dataMap.remove("FUNCTION_CODE"));
			dataMap.put("functionName", dataMap.remove("FUNCTION_NAME"));
			dataMap.put("moduleCode", dataMap.remove("MODULE_CODE"));
			dataMap.put("seq", dataMap.remove("SEQ"));
			dataMap.put("menuId", dataMap.remove("MENU_ID"));
		}

	}

	public DataSet queryWithMenuTree2(String moduleCode, String functionCode) {
		DataSet ds = executeDataset(queryWithMenuInTreeSql2, new int[] {
				Types.VARCHAR, Types.VARCHAR }, new Object[] { moduleCode,
				functionCode }, true);
		transfromDataSet(ds);
		return ds;
	}

	/**
	 * Groups the given function codes by their module, e.g. rows (F1,M1),(F2,M2),(F3,M1) give
	 * {M1=[F1,F3], M2=[F2]}.
	 */
	public Map<String, String[]> getModFuncMap(String[] sfunctionCodes) {
		String sql = wrapInSql(getModFuncInSql, sfunctionCodes);
		List list = executeQuery(sql);
		int lsize = list.size();
		Map<String, String[]> map = new HashMap<String, String[]>();
		String moduleKey = null;
		Map data = null;
		String[] funcArray = null;
		// next free slot in each module's array
		Map<String, Integer> indexes = new HashMap<String, Integer>();
		for (int i = 0; i < lsize; i++) {
			data = (Map) list.get(i);
			moduleKey = (String) data.get("MODULE_CODE");
			funcArray = map.get(moduleKey);
			if (funcArray == null) {
				// A module's final count is unknown until all rows are read, so each array gets
				// the full row count and is trimmed later.
				funcArray = new String[lsize];
				map.put(moduleKey, funcArray);
			}
			Integer index = indexes.get(moduleKey);
			int next = index == null ? 0 : index.intValue();
			funcArray[next] = (String) data.get("FUNCTION_CODE");
			indexes.put(moduleKey, next + 1);
		}
		// Cuts each array to the number of slots filled, so no trailing nulls remain; in the
		// example M1 goes from length 3 to 2.
		for (Map.Entry<String, Integer> entry : indexes.entrySet()) {
			map.put(entry.getKey(), Arrays.copyOf(map.get(entry.getKey()), entry.getValue().intValue()));
		}
		return map;
	}

	/**
	 * 将权限模块编码数据封装为符合SQL标准的数据字符.
	 *
	 */
	private String wrapInSql(String sql, String[] codes) {
		// Appends a parenthesized list of quoted codes, e.g. {"F1","F2"} gives "...IN('F1','F2')";
		// the trailing comma is removed after the loop.
		StringBuilder sqlBuilder = new StringBuilder(sql);
		int codesCount = codes.length;
		sqlBuilder.append("(");
		for (int i = 0; i < codesCount; i++) {
			sqlBuilder.append("'").append(escapeSqlValue(codes[i])).append("'").append(",");
		}
		sqlBuilder.deleteCharAt(sqlBuilder.length() - 1);
		sqlBuilder.append(")");
		return sqlBuilder.toString();
	}

	/**
	 * 转义单引号, 用于拼入SQL的字符串常量.
	 */
	private static String escapeSqlValue(String value) {
		// Doubles each single quote so the value stays inside its literal, e.g. O'Neil becomes
		// O''Neil; null is returned as null and is appended as the text "null".
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Column and value arrays must have the same length, or a BusinessException with key
	 * BSP.PERMIT.005 is thrown. Column names go in unchanged and every value is quoted as a
	 * string, e.g. cols {SEQ}, values {3}, where " WHERE FUNCTION_CODE='F1'" gives UPDATE
	 * PUB_FUNCTIONS SET SEQ='3' WHERE FUNCTION_CODE='F1'.
	 */
	public void updateColums(String[] cols, String[] colValues, String whereSql) {
		int colsCount = cols.length;
		int colValuesCount = colValues.length;
		if (colsCount != colValuesCount) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.005","字段个数和字段值个数不匹配"));
		}
		// The 20 characters per column are only an initial capacity; the builder grows if it needs
		// more.
		StringBuilder buffer = new StringBuilder(baseUpdateSql.length()
				+ colsCount * 20);
		buffer.append(baseUpdateSql).append(" ");
		for (int i = 0; i < colsCount; i++) {
			buffer.append(cols[i]).append("=").append("'").append(escapeSqlValue(colValues[i]))
					.append("'");
			buffer.append(",");
		}
		buffer.deleteCharAt(buffer.length() - 1);
		buffer.append(whereSql);
		String sql = buffer.toString();
		this.executeUpdate(sql);
	}

	/**
	 * Type 0 gives =, 1 gives != and 2 gives LIKE, where the code may carry the caller's
	 * wildcards. Any other type returns an empty string, and an update with no WHERE clause
	 * applies to every row.
	 */
	public String getWhere(String code, int type) {
		String where = " WHERE FUNCTION_CODE";
		switch (type) {
		case 0:
			return where + "=" + "'" + escapeSqlValue(code) + "'";
		case 1:
			return where + "!=" + "'" + escapeSqlValue(code) + "'";
		case 2:
			return where + " like " + "'" + escapeSqlValue(code) + "'";
		}
		return "";
	}

	/**
	 * Runs the same statement as update, but binds the sequence as INTEGER from an int.
	 */
	public void updateSeq(int preSeq, String functionCode) {
		executeUpdate(updateOrderSql, new int[] { Types.INTEGER, Types.VARCHAR },
				new Object[] { preSeq, functionCode });
	}

	public DataSet getFunctionByModule(String moduleCode) {
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer.append("SELECT FUNCTION_CODE,FUNCTION_NAME,MODULE_CODE,SEQ ");
		queryBuffer.append("FROM PUB_FUNCTIONS WHERE MODULE_CODE=?");
		String sql = queryBuffer.toString();
		DataSet ds = executeDataset(sql, new int[] { Types.VARCHAR },
				new String[] { moduleCode }, true);
		transfromDataSet(ds);
		return ds;
	}

	//导入的sql语句
	public void importSql(String[] sqls) {
		// The statements are passed to batchUpdate unchanged.
		batchUpdate(sqls);
	}

	/**
	 * 根据功能ids查询出功能所在的结构id和菜单id
	 * 
	 * @param functionIds
	 * @return 菜单id,菜单结构id
	 */
	@Override
	public List queryFunctionWithMenu(List<String> functionIds) {
		// An empty id list returns an empty list without querying. Each matching row pairs a menu
		// structure id with a menu id through the join on MENU_ID.
		List resultSet = new ArrayList();
		if (functionIds.size() > 0) {
			StringBuffer sql = new StringBuffer();

			sql.append("SELECT A.MENU_STRU_ID,B.MENU_ID FROM PUB_MENU_STRU A,PUB_MENU_ITEM B ");
			sql.append("WHERE A.MENU_ID=B.MENU_ID AND B.FUNCTION_CODE IN(");
			for (int i = 0; i < functionIds.size(); i++) {
				sql.append("'").append(escapeSqlValue(functionIds.get(i))).append("'")
						.append(",");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(") ");
			resultSet = executeQuery(sql.toString());
		}
		return resultSet;
	}

	/**根据模块id获取功能
	 * @param moduleIds:模块ids
	 * @return
	 */
	public List getFunctionByModule(List<String> moduleIds) {
		// Like the other list queries, an empty list skips the query. Rows come back as raw maps
		// with upper-case keys and are not renamed.
		List resultSet = new ArrayList();
		if (moduleIds.size() > 0) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT FUNCTION_CODE,FUNCTION_NAME FROM PUB_FUNCTIONS ");
			sql.append("WHERE MODULE_CODE IN(");
			for (int i = 0; i < moduleIds.size(); i++) {
				sql.append("'").append(escapeSqlValue(moduleIds.get(i))).append("'").append(",");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(") ");
			resultSet = executeQuery(sql.toString());
		}
		return resultSet;
	}
}
