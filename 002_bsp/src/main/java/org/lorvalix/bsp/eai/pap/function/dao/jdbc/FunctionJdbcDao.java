/*
 * Reads and updates function records in PUB_FUNCTIONS, alone or left-joined to PUB_MENU_ITEM so
 * each row also carries the linked MENU_ID. The menu queries share one base SELECT plus different
 * WHERE clauses, and every result passes through transfromDataSet so callers see camelCase keys
 * instead of column names. Other methods group function codes by module, change SEQ, look up an
 * app code through PUB_MODULES, or build UPDATE and WHERE text by hand. Literal values in that
 * hand-built text go through escapeSql.
 */
package org.lorvalix.bsp.eai.pap.function.dao.jdbc;

import java.sql.Types;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.eai.pap.function.data.Function;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

/**
 * 基于JDBC的功能表Dao对象
 */
public class FunctionJdbcDao extends EntityDao<Function> implements IFunctionDao {
	/**
	 * 查询功能所关联的菜单
	 */
	private static final String queryWithMenuSql = "SELECT PUB_FUNCTIONS.FUNCTION_CODE,FUNCTION_NAME,PUB_FUNCTIONS.MODULE_CODE,SEQ,MENU_ID FROM PUB_FUNCTIONS LEFT JOIN PUB_MENU_ITEM ON PUB_MENU_ITEM.FUNCTION_CODE=PUB_FUNCTIONS.FUNCTION_CODE";
	
	/**
	 * 查询功能所关联的菜单（功能编码为唯一条件）
	 */
	private static final String queryWithMenuEqualSql = 
		queryWithMenuSql + " WHERE PUB_FUNCTIONS.FUNCTION_CODE=?";
	
	/**
	 * 查询功能所关联的菜单（功能树中使用）
	 */
	private static final String queryWithMenuInTreeSql = 
		queryWithMenuSql + " WHERE PUB_FUNCTIONS.MODULE_CODE=? ORDER BY SEQ ASC";
	
	/**
	 * 查询菜单所关联的功能，并且不查指定功能编码的功能
	 */
	private static final String queryWithMenuInTreeSql2 = 
		queryWithMenuSql + " WHERE PUB_FUNCTIONS.MODULE_CODE=? AND PUB_FUNCTIONS.FUNCTION_CODE!=? ORDER BY SEQ ASC";
	
	/**
	 * 更换顺序
	 */
	private static final String updateOrderSql = "UPDATE PUB_FUNCTIONS SET SEQ=? WHERE FUNCTION_CODE=?";

	/**
	 * 获取每个功能对应的功能组
	 */
	private static final String getModFuncInSql = "SELECT FUNCTION_CODE,MODULE_CODE FROM PUB_FUNCTIONS WHERE FUNCTION_CODE IN";

	/**
	 * 基本的更新语句
	 */
	private static final String baseUpdateSql = "UPDATE PUB_FUNCTIONS SET";

	/**
	 * The data source must be set before afterPropertiesSet runs, so these two steps keep this
	 * order.
	 */
	public FunctionJdbcDao() throws Exception {
		super();
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	public Class<Function> getEntityClass() {
		return Function.class;
	}

	/**
	 * 更新FUNCTION表
	 * @param values 新值
	 */
	public void update(Map values) {
		// Only SEQ changes; the map must hold "seq" as an Integer and "functionCode" as a String,
		// or the casts throw.
		int[] types = {Types.SMALLINT, Types.VARCHAR};
		Object[] objts = new Object[] { (Integer) values.get("seq"), (String) values.get("functionCode") };
		executeUpdate(updateOrderSql, types, objts);
	}

	/**
	 * 查询功能，并关联菜单数据
	 *
	 * @param functionCode 功能编码（唯一参数）
	 * @return 
	 */
	public DataSet queryWithMenu(String functionCode) {
		int[] types = new int[] { Types.VARCHAR };
		Object[] objts = new Object[] { functionCode, };
		DataSet ds = executeDataset(queryWithMenuEqualSql, types, objts, true);
		transfromDataSet(ds);
		return ds;
	}

	/**
	 * 查询功能，并关联菜单数据，供功能树使用
	 *
	 * @param parentModuleCode 父功能组编码
	 * @return 
	 */
	public DataSet queryWithMenuInTree(String parentModuleCode) {
		int[] types = new int[] { Types.VARCHAR };
		Object[] objts = new Object[] { parentModuleCode };
		DataSet ds = executeDataset(queryWithMenuInTreeSql, types, objts, true);
		transfromDataSet(ds);
		return ds;
	}

	/**
	 * 转换DataSet
	 *
	 * @param ds
	 */
	@SuppressWarnings("unchecked")
	private void transfromDataSet(DataSet ds) {
		// Renames each record's column keys in place to the names callers read, e.g. FUNCTION_CODE
		// becomes functionCode and MENU_ID becomes menuId; an empty set returns at once.
		int count = ds.getCount();
		if (count < 1) {
			return;
		}
		String item = null;
		for (int i = 0; i < count; i++) {
			Record rcd = ds.getRecord(i);
			Map values = rcd.getData();
			item = "functionCode";
			values.put(item, values.remove("FUNCTION_CODE"));
			item = "functionName";
			values.put(item, values.remove("FUNCTION_NAME"));
			item = "moduleCode";
			values.put(item, values.remove("MODULE_CODE"));
			item = "seq";
			values.put(item, values.remove("SEQ"));
			item = "menuId";
			values.put(item, values.remove("MENU_ID"));
		}
	}

	/**
	 * 查询同一个功能组下的所有FunctionCode和MenuId
	 */
	public DataSet queryWithMenuTree2(String moduleCode, String functionCode) {
		int[] types = new int[] { Types.VARCHAR, Types.VARCHAR };
		Object[] objts = new Object[] { moduleCode, functionCode };
		// Same as queryWithMenuInTree but drops the given function itself from the module's rows.
		DataSet ds = executeDataset(queryWithMenuInTreeSql2, types, objts, true);
		transfromDataSet(ds);
		return ds;
	}

	/**
	 * 获得每个功能对应的父模块编码,结果为Map<parentModuleCode,parentFunctionCodes>
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String[]> getModFuncMap(String[] codes) {
		// Example: codes {"F1","F2","F3"} with rows F1/M1, F2/M1, F3/M2 give M1 -> ["F1","F2"] and
		// M2 -> ["F3"].
		String sql = this.wrapInSql(getModFuncInSql, codes);
		List list = executeQuery(sql);
		int listSize = list.size();
		Map modFuncMap = null;
		String key = null;
		String[] value = null;
		Map map = null;
		// 每个功能组已填入的功能个数
		Map counters = new HashMap();
		modFuncMap = new HashMap();
		for (int i = 0; i < listSize; i++) {
			map = (Map) list.get(i);
			key = (String) map.get("MODULE_CODE");
			value = (String[]) modFuncMap.get(key);
			if (value == null) {
				// Each array is allocated at the full result size and cut to the group's own
				// count after the loop.
				value = new String[listSize];
				modFuncMap.put(key, value);
			}
			// The one-element array serves as a mutable counter, so incrementing it updates the
			// stored value without putting it back.
			int[] counter = (int[]) counters.get(key);
			if (counter == null) {
				counter = new int[1];
				counters.put(key, counter);
			}
			value[counter[0]++] = (String) map.get("FUNCTION_CODE");
		}
		// cut each group's array to its own count
		for (Object k : counters.keySet()) {
			// Example: M1's array has listSize 3 but holds 2 codes, so it becomes ["F1","F2"].
			modFuncMap.put(k, Arrays.copyOf((String[]) modFuncMap.get(k), ((int[]) counters.get(k))[0]));
		}
		return modFuncMap;
	}

	/**
	 * 将查询的where条件改成in语句形式
	 *
	 * @param sql 查询语句
	 * @param values
	 * @return
	 */
	private String wrapInSql(String sql, String[] values) {
		// Example: {"A","B'C"} appended to getModFuncInSql gives "...FUNCTION_CODE
		// IN('A','B''C')"; the trailing comma is deleted before the closing parenthesis.
		int length = values.length;
		StringBuilder builder = new StringBuilder(sql);
		builder.append("(");
		for (int i = 0; i < length; i++) {
			builder.append("'").append(escapeSql(values[i])).append("'").append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		builder.append(")");
		return builder.toString();
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling each single quote keeps a value inside its SQL literal, e.g. O'Neil becomes
		// O''Neil.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Builds "UPDATE PUB_FUNCTIONS SET C1='v1',C2='v2'" and appends ids as it stands, so ids must
	 * carry its own leading space and condition, such as the text getWhere returns. Column names
	 * are not escaped. Unequal array lengths throw a BusinessException before any SQL is built.
	 */
	public void updateColums(String[] columns, String[] valuesColumns, String ids) {
		int length = columns.length;
		if (length != valuesColumns.length) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.007", "字段个数和字段值个数不匹配"));
		}
		StringBuilder builder = new StringBuilder(length * 20 + baseUpdateSql.length());
		builder.append(baseUpdateSql).append(" ");
		for (int i = 0; i < length; i++) {
			builder.append(columns[i]).append("=").append("'").append(escapeSql(valuesColumns[i])).append("'");
			builder.append(",");
		}
		builder.deleteCharAt(builder.length() - 1);
		builder.append(ids);
		executeUpdate(builder.toString());
	}

	/**
	 * 获取查询条件
	 *
	 * @param functionCode 功能编码
	 * @param index 0为仅查查询该功能编码的记录，1为除了查询该值的记录，其余的都查出来，2为like查询
	 * @return
	 */
	public String getWhere(String functionCode, int index) {
		// Example: ("F1", 2) gives " WHERE FUNCTION_CODE like 'F1'"; any wildcards must already be
		// in functionCode. The leading space lets the result be appended straight after other SQL.
		String newCode = " WHERE FUNCTION_CODE";
		switch (index) {
		case 0: {
			newCode = new StringBuilder().append(newCode).append("=").append("'").append(escapeSql(functionCode)).append("'").toString();
			break;
		}
		case 1: {
			newCode = new StringBuilder().append(newCode).append("!=").append("'").append(escapeSql(functionCode)).append("'").toString();
			break;
		}
		case 2: {
			newCode = new StringBuilder().append(newCode).append(" like ").append("'").append(escapeSql(functionCode)).append("'").toString();
			break;
		}
		default: {
			// An index outside 0 to 2 yields no condition at all, so a statement built with it
			// matches every row.
			newCode = "";
		}
		}
		return newCode;
	}

	@Override
	public void updateSeq(int seq, String Id) {
		// Runs the same statement as update, but binds seq as INTEGER rather than SMALLINT.
		int[] types = new int[] { Types.INTEGER, Types.VARCHAR };
		Object[] values = new Object[] { seq, Id };
		executeUpdate(updateOrderSql, types, values);
	}
		
	/**
	 * Joins the function to its module to read the module's APP_CODE.
	 */
	public String getAppCodeByFunctionCode(String functionCode){
		StringBuffer sbSql = new StringBuffer();
		sbSql.append("SELECT M.APP_CODE FROM  PUB_MODULES M, PUB_FUNCTIONS F  ");
		sbSql.append("WHERE F.MODULE_CODE=M.MODULE_CODE  AND F.FUNCTION_CODE=?");
		int []types = new int[]{Types.VARCHAR};
		String []param = new String[]{functionCode};
		List list = this.executeQuery(sbSql.toString(),types,param);
		String appCode = null;
		// Takes the first row only; null is returned when no row matches.
		if(list.size()>0){
			Map map = (Map)list.get(0);
			appCode = (String)map.get("APP_CODE");
		}
		return appCode;
	}
}
