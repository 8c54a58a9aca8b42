/*
 * Reads and updates module rows in PUB_MODULES, often left-joined to the module's own menu item
 * (the PUB_MENU_ITEM row with no function code), so that each module comes back with its MENU_ID.
 * Most query methods that return a DataSet pass it through transformDataSet. That method renames
 * the upper-case columns to Module property names and adds parentModuleName, so callers read
 * camel-case keys. Some statements bind typed parameters; others build SQL text by concatenation
 * and quote each value through escapeValue. The constructor fixes the data source before any
 * statement can run.
 */
package org.lorvalix.bsp.permit.pap.function.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

/**
 * 模块Dao的JDBC实现类
 */
public class ModuleJdbcDao extends EntityDao<Module> implements IModuleDao {
	// 查询模块的sql
	private static final String queryWithMenuSql = "SELECT PUB_MODULES.MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,"
			+ "SEQ,PUB_MODULES.APP_CODE,MODULE_PATH,MODULE_PATH_NAME,MENU_ID "
			+ "FROM PUB_MODULES LEFT JOIN PUB_MENU_ITEM ON "
			+ "PUB_MENU_ITEM.MODULE_CODE=PUB_MODULES.MODULE_CODE "
			+ "AND (PUB_MENU_ITEM.FUNCTION_CODE IS NULL OR PUB_MENU_ITEM.FUNCTION_CODE='') ";

	/**
	 * Same select as queryWithMenuSql, narrowed to one module code. The LEFT JOIN keeps modules
	 * that have no menu item, and their MENU_ID is null. The FUNCTION_CODE test sits in the ON
	 * clause, so it filters menu items rather than modules.
	 */
	private static final String queryWithMenuEqualSql = "SELECT PUB_MODULES.MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,"
			+ "SEQ,PUB_MODULES.APP_CODE,MODULE_PATH,MODULE_PATH_NAME,MENU_ID "
			+ "FROM PUB_MODULES LEFT JOIN PUB_MENU_ITEM ON "
			+ "PUB_MENU_ITEM.MODULE_CODE=PUB_MODULES.MODULE_CODE "
			+ "AND (PUB_MENU_ITEM.FUNCTION_CODE IS NULL OR PUB_MENU_ITEM.FUNCTION_CODE='') "
			+ " WHERE PUB_MODULES.MODULE_CODE=?";

	/**
	 * Direct children of one parent inside one app, ordered by SEQ so the tree shows siblings in
	 * their stored order.
	 */
	private static final String queryWithMenuInTreeSql = "SELECT PUB_MODULES.MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,"
			+ "SEQ,PUB_MODULES.APP_CODE,MODULE_PATH,MODULE_PATH_NAME,MENU_ID "
			+ "FROM PUB_MODULES LEFT JOIN PUB_MENU_ITEM ON "
			+ "PUB_MENU_ITEM.MODULE_CODE=PUB_MODULES.MODULE_CODE "
			+ "AND (PUB_MENU_ITEM.FUNCTION_CODE IS NULL OR PUB_MENU_ITEM.FUNCTION_CODE='') "
			+ " WHERE PUB_MODULES.APP_CODE=? AND PARENT_MODULE_CODE=? ORDER BY PUB_MODULES.SEQ ASC";

	/**
	 * Direct children of one parent with no app restriction, also ordered by SEQ.
	 */
	private static final String queryWithMenuByParentModuleSql = "SELECT PUB_MODULES.MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,"
			+ "SEQ,PUB_MODULES.APP_CODE,MODULE_PATH,MODULE_PATH_NAME,MENU_ID "
			+ "FROM PUB_MODULES LEFT JOIN PUB_MENU_ITEM ON "
			+ "PUB_MENU_ITEM.MODULE_CODE=PUB_MODULES.MODULE_CODE "
			+ "AND (PUB_MENU_ITEM.FUNCTION_CODE IS NULL OR PUB_MENU_ITEM.FUNCTION_CODE='') "
			+ " WHERE PARENT_MODULE_CODE=? ORDER BY PUB_MODULES.SEQ ASC";

	// queryWithMenuInTree的另一种查询，排除指定的模块
	private String queryWithMenuInTreeSql2 = "SELECT PUB_MODULES.MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,"
			+ "IS_LEAF_MODULE,SEQ,PUB_MODULES.APP_CODE,MODULE_PATH,MODULE_PATH_NAME,MENU_ID "
			+ "FROM PUB_MODULES LEFT JOIN PUB_MENU_ITEM ON "
			+ "PUB_MENU_ITEM.MODULE_CODE=PUB_MODULES.MODULE_CODE "
			+ "AND (PUB_MENU_ITEM.FUNCTION_CODE IS NULL OR PUB_MENU_ITEM.FUNCTION_CODE='') "
			+ " WHERE PUB_MODULES.APP_CODE=? AND PARENT_MODULE_CODE=? AND PUB_MODULES.MODULE_CODE!=?";

	// 取出模块路径
	private static final String getModuleSql = "SELECT  MODULE_PATH,MODULE_PATH_NAME  FROM PUB_MODULES WHERE MODULE_CODE= ?";

	// 更新模块序号
	private static final String updateOrderSql = "UPDATE PUB_MODULES SET SEQ=? WHERE MODULE_CODE=?";

	// 移动模块
	private static final String moveModuleSql = "UPDATE PUB_MODULES SET PARENT_MODULE=?,APP_ID=? WEHRE MODULE_CODE=?";

	// 批量查询模块信息的sql
	private static final String getAppModuMapSql = "SELECT APP_CODE,MODULE_PATH FROM PUB_MODULES WHERE MODULE_CODE IN";

	// update的sql语句的基本部分
	private static final String baseUpdateSql = "UPDATE PUB_MODULES SET";

	// 查询模块下所有功能的sql
	private static final String queryAllFunctionSql = "SELECT FUNCTION_CODE,FUNCTION_NAME,MODULE_CODE FROM PUB_FUNCTIONS ";

	/**
	 * Looks up the data source named "dataSource" from the default factory. It then calls
	 * afterPropertiesSet, which must come after setDataSource so that the inherited initialization
	 * sees the data source.
	 */
	public ModuleJdbcDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory
				.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	public Class<Module> getEntityClass() {
		return Module.class;
	}

	// 转义拼入SQL字符串常量中的单引号
	private static String escapeValue(Object value) {
		// Doubling single quotes keeps a value inside its quoted SQL literal; for example O'Neil
		// becomes O''Neil. String.valueOf turns a null value into the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 取出模块的路径
	 */
	public String[] getBackInfo(String moduleCode) {
		List<Map<String, Object>> list = null;
		// Holds the result as [modulePath, modulePathName], read from the first row only.
		String[] data = new String[2];
		list = executeQuery(getModuleSql, new int[] { Types.VARCHAR },
				new Object[] { moduleCode });
		if (list != null && list.size() >= 1) {
			data[0] = (String) list.get(0).get("MODULE_PATH");
			data[1] = (String) list.get(0).get("MODULE_PATH_NAME");
			return data;
		}
		// No matching module gives null, not an empty array.
		return null;
	}

	/**
	 * 更新模块排序
	 */
	public void update(Map<String, Object> map) {
		// The map must hold an Integer under "seq", or the cast throws. A missing seq makes the
		// call do nothing.
		Integer seq = (Integer) map.get("seq");
		if (seq != null) {
			executeUpdate(updateOrderSql, new int[] { Types.INTEGER,
					Types.VARCHAR }, new Object[] { seq, (String) map.get("moduleCode") });
		}
	}

	public DataSet queryWithMenu(String moduleCode) {
		DataSet rds = executeDataset(queryWithMenuEqualSql,
				new int[] { Types.VARCHAR }, new Object[] { moduleCode }, true);
		transformDataSet(rds);
		return rds;
	}

	public DataSet queryWithMenuInTree(String appCode, String parentModuleCode) {
		DataSet rds = executeDataset(queryWithMenuInTreeSql, new int[] {
				Types.VARCHAR, Types.VARCHAR },
				new Object[] { appCode, parentModuleCode }, true);
		transformDataSet(rds);
		return rds;
	}

	public DataSet queryWithMenuByParentModuleCode(String parentModuleCode) {
		DataSet rds = executeDataset(queryWithMenuByParentModuleSql,
				new int[] { Types.VARCHAR }, new Object[] { parentModuleCode },
				true);
		transformDataSet(rds);
		return rds;
	}

	/**
	 * 将查询出的模块信息的数据模型中字段名改为与Module类一致。
	 */
	public void transformDataSet(DataSet ds) {
		// An empty set returns here, because the do-while below would otherwise read record 0
		// before testing the count.
		int count = ds.getCount();
		if (count < 1) {
			return;
		}
		String parentModuleName = null;
		String modulePathName = null;
		int i = 0;
		do {
			Record rd = ds.getRecord(i);
			Map map = rd.getData();
			// Each remove-then-put moves a value to its new key. A column the query did not select
			// ends up as a null value under the new key; for example, queries without MENU_ID get
			// menuId=null.
			map.put("moduleCode", map.remove("MODULE_CODE"));
			map.put("moduleName", map.remove("MODULE_NAME"));
			map.put("parentModuleCode", map.remove("PARENT_MODULE_CODE"));
			map.put("isLeafModule", map.remove("IS_LEAF_MODULE"));
			map.put("moduleAppCode", map.remove("APP_CODE"));
			map.put("modulePath", map.remove("MODULE_PATH"));
			map.put("modulePathName", map.remove("MODULE_PATH_NAME"));
			map.put("seq", map.remove("SEQ"));
			// 菜单中的字段
			map.put("menuId", map.remove("MENU_ID"));
			// Root modules, whose parent code is "-1", get "-1" as their parent name.
			if ("-1".equals((String) map.get("parentModuleCode"))) {
				map.put("parentModuleName", "-1");
			} else {
				// The parent name is the second-to-last '#' segment of the path name. For example,
				// "Sys#Users#Roles" gives "Users". A non-root row therefore needs a non-null path
				// name with at least two segments.
				String[] names = ((String) (map.get("modulePathName")))
						.split("#");
				map.put("parentModuleName", names[names.length - 2]);
			}
		} while (++i < count);
	}

	/**
	 * Lists the children of a parent within an app, leaving out the module expandId.
	 */
	public DataSet queryWithMenuInTree2(String appCode, String parentModuleCode,
			String isLeafFlag, String expandId) {
		String sql = queryWithMenuInTreeSql2;
		// 不为"y"时不查询叶子模块
		if (!"y".equals(isLeafFlag)) {
			// Appended before ORDER BY, so the condition joins the WHERE clause. Any isLeafFlag
			// other than exactly "y", null included, hides leaf modules.
			sql += " AND PUB_MODULES.IS_LEAF_MODULE != '1'";
		}
		sql += " ORDER BY PUB_MODULES.SEQ ASC";

		DataSet rds = executeDataset(sql, new int[] {
				Types.VARCHAR, Types.VARCHAR, Types.VARCHAR }, new Object[] {
				appCode, parentModuleCode, expandId }, true);
		transformDataSet(rds);
		return rds;
	}

	/**
	 * 批量查询模块，并依据应用分组。key为APP_CODE
	 */
	public Map<String, String[]> getAppModuMap(String[] moduleCodeArr) {
		// Groups module paths by APP_CODE. For example, rows (A,p1),(B,p2),(A,p3) give A→[p1,p3]
		// and B→[p2].
		List<Map<String, Object>> lstMap = executeQuery(wrapInSql(
				getAppModuMapSql, moduleCodeArr));
		int modunum = lstMap.size();
		String appCode = null;
		Map<String, Object> map = null;
		String[] modPathArr = null;
		// 每个应用下已放入的模块路径个数
		Map<String, Integer> index = new HashMap<String, Integer>();
		Map<String, String[]> returnMap = new HashMap<String, String[]>();
		for (int i = 0; i < modunum; i++) {
			map = lstMap.get(i);
			appCode = (String) map.get("APP_CODE");
			modPathArr = returnMap.get(appCode);
			if (modPathArr == null) {
				// Each app's array is sized to the total row count, so it cannot overflow, and
				// is cut to that app's own count after the loop.
				modPathArr = new String[modunum];
				returnMap.put(appCode, modPathArr);
			}
			// index holds the next free slot for each app, which is also that app's count so far.
			Integer pos = index.get(appCode);
			int next = pos == null ? 0 : pos.intValue();
			modPathArr[next] = (String) map.get("MODULE_PATH");
			index.put(appCode, next + 1);
		}
		// cut each app's array to its own count
		for (Map.Entry<String, Integer> entry : index.entrySet()) {
			// Trims each array to its app's count, so no trailing null slots remain.
			returnMap.put(entry.getKey(), Arrays.copyOf(returnMap.get(entry.getKey()), entry.getValue().intValue()));
		}

		return returnMap;
	}

	// 拼SQL的in部分
	private String wrapInSql(String sql, String[] values) {
		StringBuilder sb = new StringBuilder(sql);
		int modunum = values.length;
		sb.append("(");
		for (int i = 0; i < modunum; i++) {
			sb.append("'").append(escapeValue(values[i])).append("'").append(",");
		}
		// Drops the trailing comma, so ["M1","M2"] yields IN('M1','M2').
		sb.deleteCharAt(sb.length() - 1);
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Builds one UPDATE from parallel arrays. Field names go in unquoted, each value is escaped
	 * and quoted, and where is appended as given. For example, fields [NAME,SEQ], values [x,3] and
	 * where " WHERE MODULE_CODE='m'" give UPDATE PUB_MODULES SET NAME='x',SEQ='3' WHERE
	 * MODULE_CODE='m'.
	 */
	public void updateColums(String[] filedArr, String[] colunmsValues,
			String where) {
		int fdnum = filedArr.length;
		// Arrays of different lengths are rejected before any SQL is built.
		if (fdnum != colunmsValues.length) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.005",
					"字段个数和字段值个数不匹配"));
		}
		// The capacity is only a size hint: about 20 characters per field. The builder grows if
		// more is needed.
		StringBuilder sb = new StringBuilder(baseUpdateSql.length() + fdnum
				* 20);
		sb.append(baseUpdateSql).append(" ");
		for (int i = 0; i < fdnum; i++) {
			sb.append(filedArr[i]).append("=").append("'")
					.append(escapeValue(colunmsValues[i])).append("'");
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		sb.append(where);
		executeUpdate(sb.toString());
	}

	/**
	 * The result starts with a space, so it can be appended straight after the SET list in
	 * updateColums. Type 0 gives =, 1 gives !=, and 2 gives like, where the caller supplies any %
	 * wildcards. Any other type gives an empty string, which adds no condition.
	 */
	public String getWhere(String where, int type) {
		String operator = " WHERE MODULE_CODE";
		switch (type) {
		case 0:
			return operator + "=" + "'" + escapeValue(where) + "'";
		case 1:
			return operator + "!=" + "'" + escapeValue(where) + "'";
		case 2:
			return operator + " like " + "'" + escapeValue(where) + "'";
		default:
			return "";
		}
	}

	/**
	 * Runs the same statement as update, but takes its arguments directly instead of from a map.
	 */
	public void updateSeq(int seq, String moduleCode) {
		executeUpdate(updateOrderSql, new int[] { Types.INTEGER, Types.VARCHAR },
				new Object[] { seq, moduleCode });
	}

	/**
	 * A null or empty code array returns an empty list without querying. isModulePath must not be
	 * null, because it is unboxed in the comparison.
	 */
	public List queryAllFunctionByModuleCode(String[] moduleCodes,
			Boolean isModulePath) {
		List list = new ArrayList();
		if (moduleCodes != null && moduleCodes.length > 0) {
			StringBuilder sb = new StringBuilder(queryAllFunctionSql);
			// false matches functions whose MODULE_CODE is one of the given codes. true matches
			// functions of every module whose MODULE_PATH contains any given code as a substring.
			if (isModulePath == false) {
				sb.append(" WHERE MODULE_CODE IN(");
				for (int i = 0; i < moduleCodes.length; i++) {
					sb.append("'").append(escapeValue(moduleCodes[i])).append("'")
							.append(",");
				}
				sb.deleteCharAt(sb.length() - 1);
				sb.append(")");
			} else {
				sb.append(" WHERE MODULE_CODE IN(");
				sb.append("SELECT MODULE_CODE FROM PUB_MODULES WHERE ");
				int size = moduleCodes.length;
				for (int i = 0; i < size; i++) {
					sb.append(" MODULE_PATH ").append("LIKE ")
							.append("'").append("%")
							.append(escapeValue(moduleCodes[i])).append("%").append("' ")
							.append("OR ");
				}
				// Removes the last "OR " (three characters), leaving "' " before the closing
				// parenthesis.
				sb.delete(sb.length() - 3, sb.length());
				sb.append(")");
			}
			list = executeQuery(sb.toString());
		}
		return list;
	}

	public DataSet queryWithSql(String sql) {
		// Runs caller-supplied SQL as written, and the result keeps its raw column names because
		// transformDataSet is not applied.
		return query(null, sql);
	}

	/**
	 * 获取应用下的模块
	 */
	public DataSet getModuleByApp(String appCode) {
		// This select has no MENU_ID, so after transformDataSet each row carries menuId=null.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,");
		sql.append("APP_CODE,MODULE_PATH,MODULE_PATH_NAME,SEQ ");
		sql.append("FROM PUB_MODULES WHERE  APP_CODE=? ");
		DataSet ds = executeDataset(sql.toString(),
				new int[] { Types.VARCHAR }, new String[] { appCode }, true);
		transformDataSet(ds);
		return ds;
	}

	public DataSet getModuleByModule(Module module) {
		String mdPath = module.getModulePath();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,");
		sql.append("APP_CODE,MODULE_PATH,MODULE_PATH_NAME,SEQ ");
		sql.append("FROM PUB_MODULES WHERE  MODULE_PATH LIKE ? ");
		DataSet ds = executeDataset(sql.toString(),
				new int[] { Types.VARCHAR },
				new String[] { mdPath + "#%" }, true);
		transformDataSet(ds);
		return ds;
	}

	public String getModulePathByModuleCode(String moduleCode) {
		String sql = "SELECT MODULE_PATH FROM PUB_MODULES WHERE MODULE_CODE=?";
		List lst = executeQuery(sql, new int[] { Types.VARCHAR },
				new Object[] { moduleCode });
		String path = null;
		// No matching row leaves path null.
		if (lst.size() > 0) {
			Map map = (Map) lst.get(0);
			path = (String) map.get("MODULE_PATH");
		}
		return path;
	}

	public DataSet getDirectUnderling(String moduleCode) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,");
		sql.append("APP_CODE,MODULE_PATH,MODULE_PATH_NAME,SEQ ");
		sql.append("FROM PUB_MODULES WHERE PARENT_MODULE_CODE=? ");
		DataSet ds = executeDataset(sql.toString(),
				new int[] { Types.VARCHAR }, new String[] { moduleCode }, true);
		transformDataSet(ds);
		return ds;
	}

	public void importSql(String[] inserts) {
		// Each array element must be a complete statement; they are sent together as one batch.
		batchUpdate(inserts);
	}

	public DataSet getTopModule() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,");
		sql.append("APP_CODE,MODULE_PATH,MODULE_PATH_NAME,SEQ ");
		// Top-level modules are the rows whose app code and parent code are both "-1".
		sql.append("FROM PUB_MODULES WHERE  APP_CODE='-1' AND PARENT_MODULE_CODE='-1' ");
		DataSet ds = executeDataset(sql.toString(), true);
		transformDataSet(ds);
		return ds;
	}

	public List queryModuleWithMenu(String moduleCode) {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT S.MENU_STRU_ID,I.MENU_ID ");
		sql.append("FROM PUB_MENU_STRU S,PUB_MENU_ITEM I WHERE S.MENU_ID=I.MENU_ID AND ");
		sql.append("(I.FUNCTION_CODE IS NULL OR I.FUNCTION_CODE='') AND I.MODULE_CODE=? ");
		List lst = new ArrayList();
		// A null or empty code skips the query and returns an empty list.
		if (null != moduleCode && !"".equals(moduleCode)) {
			lst = executeQuery(sql.toString(), new int[] { Types.VARCHAR },
					new Object[] { moduleCode });
		}
		return lst;
	}

	public List<Module> getUnderlingModule(Module module) {
		List<Module> mdLst = new ArrayList<Module>();
		String path = module.getModulePath();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,IS_LEAF_MODULE,");
		sql.append("APP_CODE,MODULE_PATH,MODULE_PATH_NAME,SEQ FROM PUB_MODULES ");
		// Finds descendants the same way as getModuleByModule, with the path inlined and escaped.
		// Only code, name and leaf flag are copied into each Module.
		sql.append("WHERE MODULE_PATH LIKE '").append(escapeValue(path)).append("#%' ");
		List lst = executeQuery(sql.toString());
		for (int i = 0; i < lst.size(); i++) {
			Map map = (Map) lst.get(i);
			Module md = new Module();
			md.setModuleCode((String) map.get("MODULE_CODE"));
			md.setModuleName((String) map.get("MODULE_NAME"));
			md.setIsLeafModule((String) map.get("IS_LEAF_MODULE"));
			mdLst.add(md);
		}
		return mdLst;
	}

	/**
	 * List form of the menu lookup. An empty list skips the query. A module whose code is null is
	 * matched against the literal 'null', because of escapeValue.
	 */
	public List queryModuleWithMenu(List<Module> moduleList) {
		List lst = new ArrayList();
		if (moduleList.size() > 0) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT S.MENU_STRU_ID,I.MENU_ID ");
			sql.append("FROM PUB_MENU_STRU S,PUB_MENU_ITEM I WHERE S.MENU_ID=I.MENU_ID AND ");
			sql
					.append("(I.FUNCTION_CODE IS NULL OR I.FUNCTION_CODE='') AND I.MODULE_CODE IN(");
			for (int i = 0; i < moduleList.size(); i++) {
				Module md = (Module) moduleList.get(i);
				sql.append("'").append(escapeValue(md.getModuleCode())).append("'").append(
						",");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")");
			lst = executeQuery(sql.toString());
		}
		return lst;
	}

	/**
	 * Joins functions to their operations and those to their URLs. The left joins keep functions
	 * without operations and operations without URLs, with nulls in the missing columns.
	 */
	public List queryAllUnderlingByModule(List moduleList) {
		List lst = new ArrayList();
		if (moduleList.size() > 0) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT C.FUNCTION_CODE,D.OPERATION_CODE,D.URL_CODE FROM ");
			sql
					.append("(SELECT A.FUNCTION_CODE,A.MODULE_CODE,B.OPERATION_CODE FROM ");
			sql
					.append("(SELECT FUNCTION_CODE,MODULE_CODE FROM PUB_FUNCTIONS)A ");
			sql
					.append("LEFT JOIN(SELECT FUNCTION_CODE,OPERATION_CODE FROM PUB_OPERATIONS)B ");
			sql
					.append("ON A.FUNCTION_CODE=B.FUNCTION_CODE)C LEFT JOIN(SELECT OPERATION_CODE,URL_CODE FROM PUB_URLS)D ");
			sql.append("ON C.OPERATION_CODE=D.OPERATION_CODE ");
			// A single module is used whatever its leaf flag. With several modules, only leaves
			// (flag "1") are kept, and if none are leaves an empty list returns without querying.
			if (moduleList.size() == 1) {
				Module md = (Module) moduleList.get(0);
				sql.append("WHERE C.MODULE_CODE='").append(escapeValue(md.getModuleCode()))
						.append("'");
			} else {
				List lstStr = new ArrayList();
				for (int i = 0; i < moduleList.size(); i++) {
					Module md = (Module) moduleList.get(i);
					if ("1".equals(md.getIsLeafModule())) {
						lstStr.add(md.getModuleCode());
					}
				}
				if (lstStr.size() <= 0) {
					return lst;
				}
				sql.append("WHERE C.MODULE_CODE IN(");
				for (int i = 0; i < lstStr.size(); i++) {
					sql.append("'").append(escapeValue(lstStr.get(i))).append("'").append(
							",");
				}
				sql.deleteCharAt(sql.length() - 1);
				sql.append(")");
			}
			lst = executeQuery(sql.toString());
		}
		return lst;
	}

	/**
	 * Same filtering as queryAllUnderlingByModule, but it reads the keys moduleCode and
	 * isLeafModule. ds must therefore already have passed through transformDataSet.
	 */
	public DataSet getAllUnderling(DataSet ds) {
		DataSet allUnder = new DataSet();
		if (ds.getCount() > 0) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT C.FUNCTION_CODE,C.FUNCTION_NAME,C.FUN_SEQ,C.MODULE_CODE,");
			sql.append("C.OPERATION_NAME,C.OPERATION_CODE,C.OPERATION_TYPE_CODE,C.IS_DEFAULT,C.OPR_SEQ,D.URL_CODE,");
			sql.append("D.URL_NAME,D.URL_CONTENT, D.ACCESS_TYPE,D.NOTE, D.SEQ AS URL_SEQ FROM ");
			sql.append("(SELECT A.FUNCTION_CODE,A.FUNCTION_NAME,A.SEQ AS FUN_SEQ,A.MODULE_CODE,B.OPERATION_CODE, ");
			sql.append("B.OPERATION_NAME,B.OPERATION_TYPE_CODE,B.IS_DEFAULT,B.SEQ AS OPR_SEQ FROM ");
			sql.append("(SELECT FUNCTION_CODE,FUNCTION_NAME,SEQ,MODULE_CODE FROM PUB_FUNCTIONS)A ");
			sql.append("LEFT JOIN(SELECT FUNCTION_CODE,OPERATION_CODE,OPERATION_NAME, ");
			sql.append("OPERATION_TYPE_CODE,IS_DEFAULT,SEQ FROM PUB_OPERATIONS)B ");
			sql.append("ON A.FUNCTION_CODE=B.FUNCTION_CODE)C LEFT JOIN(SELECT OPERATION_CODE,URL_CODE,");
			sql
					.append("URL_NAME,URL_CONTENT,FUNCTION_CODE,ACCESS_TYPE,NOTE,SEQ FROM PUB_URLS)D ");
			sql.append("ON C.OPERATION_CODE=D.OPERATION_CODE ");
			if (ds.getCount() == 1) {
				Record rd = ds.getRecord(0);
				sql.append("WHERE C.MODULE_CODE='").append(
						escapeValue(rd.get("moduleCode"))).append("'");
			} else {
				List lstStr = new ArrayList();
				for (int i = 0; i < ds.getCount(); i++) {
					Record rd = ds.getRecord(i);
					if ("1".equals(rd.get("isLeafModule"))) {
						lstStr.add(rd.get("moduleCode"));
					}
				}
				if (lstStr.size() <= 0) {
					// Without leaf modules the empty DataSet made above is returned and no query
					// runs.
					return allUnder;
				}
				sql.append("WHERE C.MODULE_CODE IN(");
				for (int i = 0; i < lstStr.size(); i++) {
					sql.append("'").append(escapeValue(lstStr.get(i))).append("'").append(
							",");
				}
				sql.deleteCharAt(sql.length() - 1);
				sql.append(")");
			}
			// The rows keep the aliases from the select list (FUN_SEQ, OPR_SEQ, URL_SEQ), because
			// no renaming is applied.
			allUnder = executeDataset(sql.toString(), true);
		}
		return allUnder;
	}
}
