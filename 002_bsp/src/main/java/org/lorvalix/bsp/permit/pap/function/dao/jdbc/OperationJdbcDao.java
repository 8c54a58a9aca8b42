/*
 * Reads and updates rows of PUB_OPERATIONS, joined with functions, modules, apps, URLs and role
 * links for lists and permission lookups. Results take three shapes: DataSets rekeyed in place by
 * transfromDataSet, DataSets of new Records built by getRecordFromOperationWithFuncInf, and
 * results left with upper-case column keys. queryOperationAndUrlByFunction returns nothing and
 * instead appends to lists supplied by the caller. SQL built by concatenation quotes every value
 * through escapeSqlValue, and getWhere returns a WHERE fragment with a leading space, the form
 * updateColums appends.
 */
package org.lorvalix.bsp.permit.pap.function.dao.jdbc;

import java.sql.Types;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class OperationJdbcDao extends EntityDao<Operation> implements IOperationDao {
	/**
	 * Resets IS_DEFAULT to '0' for every operation of one function at once.
	 */
	private static final String clearDefaultSql = "UPDATE PUB_OPERATIONS SET IS_DEFAULT='0' WHERE FUNCTION_CODE=?";
	private static final String updateOrderSql = "UPDATE PUB_OPERATIONS SET SEQ=? WHERE OPERATION_CODE=?";
	private static final String baseUpdateSql = "UPDATE PUB_OPERATIONS SET";
	/** 查询所有功能按钮 */
	private static final String QUERY_ALL_OPERATION_BY_APP = "SELECT PUB_OPERATIONS.OPERATION_NAME,PUB_MODULES.MODULE_NAME,PUB_FUNCTIONS.FUNCTION_NAME,"
			+ "PUB_OPERATIONS.OPERATION_CODE,PUB_MODULES.MODULE_CODE,PUB_FUNCTIONS.FUNCTION_CODE,PUB_MODULES.APP_CODE "
			+ "FROM PUB_OPERATIONS,PUB_FUNCTIONS,PUB_MODULES,PUB_APPS WHERE PUB_MODULES.MODULE_CODE=PUB_FUNCTIONS.MODULE_CODE "
			+ "AND PUB_FUNCTIONS.FUNCTION_CODE=PUB_OPERATIONS.FUNCTION_CODE AND PUB_MODULES.APP_CODE=PUB_APPS.APP_CODE";

	/**
	 * 构造方法
	 *
	 * @throws Exception
	 */
	public OperationJdbcDao() throws Exception {
		// The data source is set before afterPropertiesSet is called.
		DataSourceFactory dataSourceFactory = DataSourceFactory.defaultFactory;
		setDataSource(dataSourceFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	@Override
	public Class<Operation> getEntityClass() {
		return Operation.class;
	}

	/**
	 * Expects "seq" as an Integer and "operationCode" as a String in the map; any other type
	 * throws ClassCastException.
	 */
	public void update(Map paraMap) {
		executeUpdate(updateOrderSql, new int[] { Types.SMALLINT, Types.VARCHAR },
				new Object[] {(Integer) paraMap.get("seq"),
						(String) paraMap.get("operationCode") });
	}

	public void clearDefault(String functionCode) {
		executeUpdate(clearDefaultSql, new int[] { Types.VARCHAR },
				new String[] { functionCode });
	}

	/**
	 * Copies seven columns into a new Record under camel-case keys; a column missing from the row
	 * gives a null value.
	 */
	private Record getRecordFromOperationWithFuncInf(Map dataMap) {
		Record record = new Record();
		record.set("moduleName", dataMap.get("MODULE_NAME"));
		record.set("functionName", dataMap.get("FUNCTION_NAME"));
		record.set("operationName", dataMap.get("OPERATION_NAME"));
		record.set("operationCode", dataMap.get("OPERATION_CODE"));
		record.set("moduleCode", dataMap.get("MODULE_CODE"));
		record.set("functionCode", dataMap.get("FUNCTION_CODE"));
		record.set("appCode", dataMap.get("APP_CODE"));
		return record;
	}

	/**
	 * The query uses inner joins, so operations whose function, module or app row is missing are
	 * left out; no ORDER BY is given, so row order is whatever the database returns.
	 */
	public DataSet getAllOperationWithFuncInf() {
		DataSet ds = new DataSet();
		List dataList = executeQuery(QUERY_ALL_OPERATION_BY_APP);
		Map dataMap = null;
		for (int i = 0; i < dataList.size(); i++) {
			dataMap = (Map) dataList.get(i);
			ds.add(getRecordFromOperationWithFuncInf(dataMap));
		}
		return ds;
	}

	/**
	 * 转义单引号, 用于拼入SQL的字符串常量.
	 */
	private static String escapeSqlValue(String value) {
		// Doubles single quotes, e.g. A'B becomes A''B, so the value cannot end its literal early.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Type 0 gives =, 1 gives != and 2 gives LIKE; any other type gives an empty string, so an
	 * update built with it has no condition.
	 */
	public String getWhere(String code, int type) {
		String where = " WHERE OPERATION_CODE";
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

	public void updateColums(String[] cols, String[] colValues, String whereSql) {
		/**
		 * sql语句产生的优化. 使StringBuilder拼串的时候减少每次都不要创建新的string对象
		 */
		int colsCount = cols.length;
		// Lengths must match or a BusinessException with key BSP.PERMIT.005 is thrown; each value
		// is written as a quoted string after its column name.
		int colValuesCount = colValues.length;
		if (colsCount != colValuesCount) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.005","字段个数和字段值个数不匹配"));
		}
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
	 * Binds the int sequence as INTEGER; update binds the same column as SMALLINT from a map.
	 */
	public void updateSeq(int preSeq, String operationCode) {
		executeUpdate(updateOrderSql, new int[] { Types.INTEGER, Types.VARCHAR },
				new Object[] { preSeq, operationCode });
	}

	/**
	 * 根据用户id获取功能按钮
	 *
	 * @param userId
	 * @return
	 */
	public DataSet getOperationsByUserId(String userId, int start, int limit) {
		// Matches roles assigned to the user or to the literal target 'PUBLIC' with RULE_TYPE
		// '00'. With no DISTINCT, an operation reached through two roles appears twice. start and
		// limit are passed to executeDataset for paging, and the column keys are not renamed.
		int[] type = { Types.VARCHAR };
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer
				.append("SELECT B.OPERATION_CODE,C.OPERATION_NAME,C.FUNCTION_CODE ");
		queryBuffer
				.append("FROM PUB_USER_ROLE A,PUB_ROLE_OPERATION B,PUB_OPERATIONS C");
		queryBuffer
				.append(" WHERE ( A.TARGET=? or A.TARGET='PUBLIC') AND A.RULE_TYPE='00'");
		queryBuffer.append(" AND A.ROLE_ID = B.ROLE_ID");
		queryBuffer.append(" AND B.OPERATION_CODE=C.OPERATION_CODE");
		String sql = queryBuffer.toString();
		return executeDataset(sql, type, new String[] { userId }, start, limit,
				true);
	}

	/**
	 * 根据条件查询功能按钮.
	 *
	 * @param code:模块/应用的编码,查询应用时用.
	 * @param modulePath:模块结构.
	 * @param queryType:查询类型:应用,功能,模块.
	 * @return
	 */
	public DataSet getOperationWithFuncInf(String code, String modulePath,
			String queryType) {
		// For "module", the bound value is modulePath plus "%", so LIKE matches every path that
		// starts with it, e.g. /a/b matches /a/b/c. For "app" or "function", one condition is
		// added and code is bound instead.
		DataSet ds = new DataSet();
		StringBuffer sql = new StringBuffer();
		List dataList = null;
		sql.append("SELECT O.OPERATION_NAME,M.MODULE_NAME,F.FUNCTION_NAME, ");
		sql.append("O.OPERATION_CODE,M.MODULE_CODE,F.FUNCTION_CODE,M.APP_CODE ");
		sql.append("FROM PUB_OPERATIONS O,PUB_FUNCTIONS F,PUB_MODULES M,PUB_APPS A ");
		sql.append("WHERE M.MODULE_CODE=F.MODULE_CODE AND F.FUNCTION_CODE=O.FUNCTION_CODE AND M.APP_CODE=A.APP_CODE ");
		if (queryType.equals("module")) {
			sql.append("AND M.MODULE_PATH LIKE ? ");
			dataList = executeQuery(sql.toString(), new int[] { Types.VARCHAR },
					new Object[] { modulePath + "%" });
		} else {
			if (queryType.equals("app")) {
				sql.append("AND A.APP_CODE=? ");
			}
			if (queryType.equals("function")) {
				sql.append("AND F.FUNCTION_CODE=? ");
			}
			dataList = executeQuery(sql.toString(), new int[] { Types.VARCHAR },
					new Object[] { code });
		}

		Map dataMap = null;
		for (int i = 0; i < dataList.size(); i++) {
			dataMap = (Map) dataList.get(i);
			ds.add(getRecordFromOperationWithFuncInf(dataMap));
		}
		return ds;
	}

	/**
	 * Removes each upper-case key and puts its value back under a camel-case key; a column that
	 * was not selected still gets its new key with a null value.
	 */
	private void transfromDataSet(DataSet ds) {
		int iCount = ds.getCount();
		if (iCount < 1) {
			return;
		}
		Map dataMap = null;
		for (int i = 0; i < iCount; i++) {
			dataMap = ds.getRecord(i).getData();
			dataMap.put("operationCode", dataMap.remove("OPERATION_CODE"));
			dataMap.put("operationName", dataMap.remove("OPERATION_NAME"));
			dataMap.put("functionCode", dataMap.remove("FUNCTION_CODE"));
			dataMap.put("operationTypeCode",
					dataMap.remove("OPERATION_TYPE_CODE"));
			dataMap.put("isDefault", dataMap.remove("IS_DEFAULT"));
			dataMap.put("seq", dataMap.remove("SEQ"));
		}

	}

	/**
	 * 根据功能编码查询功能下的功能按钮
	 *
	 * @param functionCode
	 * @return
	 */
	public DataSet getOperationByFunctionCode(String functionCode) {
		// Selects exactly the six columns that transfromDataSet renames.
		StringBuffer queryBuffer = new StringBuffer();
		queryBuffer
				.append("SELECT OPERATION_CODE,OPERATION_NAME,FUNCTION_CODE,OPERATION_TYPE_CODE,");
		queryBuffer
				.append("IS_DEFAULT,SEQ FROM PUB_OPERATIONS WHERE FUNCTION_CODE=?");
		String sql = queryBuffer.toString();
		int[] type = { Types.VARCHAR };
		DataSet ds = executeDataset(sql, new int[] { Types.VARCHAR },
				new String[] { functionCode }, true);
		transfromDataSet(ds);
		return ds;
	}

	//导入的sql语句
	public void importSql(String[] sqls) {
		// The statements are handed to batchUpdate unchanged.
		batchUpdate(sqls);
	}

	/**
	 * 根据一组功能编码,查询出这些功能所属所有功能按钮和动作
	 *
	 * @param functionCodes
	 *            :功能编码
	 */
	public void queryOperationAndUrlByFunction(List<String> functionCodes,
			List<String> operationCodes, List<String> urlCodes,
			List<String> roleOperations) {

		// An empty code list leaves all three output lists unchanged. The nested LEFT JOINs keep
		// operations that have no URL or no role, with those columns null.
		if (functionCodes.size() > 0) {
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT C.OPERATION_CODE,C.URL_CODE,D.ROLE_ID FROM ");
			sql.append("(SELECT A.OPERATION_CODE,B.URL_CODE FROM ");
			sql.append("(SELECT OPERATION_CODE FROM PUB_OPERATIONS WHERE FUNCTION_CODE IN(");
			for (int i = 0; i < functionCodes.size(); i++) {
				sql.append("'").append(escapeSqlValue(functionCodes.get(i))).append("'")
						.append(",");
			}
			sql.deleteCharAt(sql.length() - 1);
			sql.append(")) A LEFT JOIN (SELECT URL_CODE,OPERATION_CODE FROM PUB_URLS) B ");
			sql.append("ON A.OPERATION_CODE=B.OPERATION_CODE)C LEFT JOIN ");
			sql.append("(SELECT ROLE_ID,OPERATION_CODE FROM PUB_ROLE_OPERATION)D ");
			sql.append("ON C.OPERATION_CODE=D.OPERATION_CODE ");

			List list = executeQuery(sql.toString());

			for (int i = 0; i < list.size(); i++) {
				Map<String,String> dataMap = (Map<String,String>) list.get(i);
				String operationCode = dataMap.get("OPERATION_CODE");
				String urlCode = dataMap.get("URL_CODE");
				String roleId = dataMap.get("ROLE_ID");

				// contains is a linear scan, so each list stays free of duplicates no matter how
				// many joined rows repeat a code.
				if (operationCode != null && !"".equals(operationCode)
						&& !operationCodes.contains(operationCode)) {
					operationCodes.add(operationCode);
				}
				if (urlCode != null && !"".equals(urlCode)
						&& !urlCodes.contains(urlCode)) {
					urlCodes.add(urlCode);
				}
				// Each role is stored paired with its operation as "roleId,operationCode", e.g.
				// "R1,OP1", and only rows with a non-empty role id add a pair.
				if (roleId != null && !"".equals(roleId)) {
					String roleOperation = roleId + "," + operationCode;
					if (!roleOperations.contains(roleOperation)) {
						roleOperations.add(roleOperation);
					}
				}
			}
		}
	}

	/* 根据功能编码获取按钮信息 */
	public DataSet queryOperationAndUrlByFunctionCode(String functionCode) {
		// Both tables have a SEQ column, so they are aliased OPR_SEQ and URL_SEQ to keep them
		// apart. An operation with several URLs gives one row per URL, and the keys stay
		// upper-case.
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT A.OPERATION_CODE,A.OPERATION_NAME,A.FUNCTION_CODE, A.OPERATION_TYPE_CODE,");
		sql.append("A.IS_DEFAULT,A.OPR_SEQ,B.URL_CODE,URL_NAME,URL_CONTENT,ACCESS_TYPE,NOTE,URL_SEQ FROM ");
		sql.append("(SELECT OPERATION_CODE,OPERATION_NAME,FUNCTION_CODE,OPERATION_TYPE_CODE,");
		sql.append("IS_DEFAULT,SEQ AS OPR_SEQ FROM PUB_OPERATIONS WHERE FUNCTION_CODE=?)A ");
		sql.append("LEFT JOIN (SELECT URL_CODE,URL_NAME,URL_CONTENT,OPERATION_CODE,");
		sql.append("ACCESS_TYPE,NOTE,SEQ AS URL_SEQ FROM PUB_URLS)B ON A.OPERATION_CODE=B.OPERATION_CODE ");

		int[] type = { Types.VARCHAR };
		DataSet ds = executeDataset(sql.toString(),
				new int[] { Types.VARCHAR }, new String[] { functionCode }, true);
		return ds;
	}
}
