/*
 * Reads and writes the PUB_URLS table through the query and update helpers inherited from
 * EntityDao, using the data source named "dataSource" that the constructor binds. Deletes build
 * literal SQL text, with escapeSql doubling single quotes inside the quoted value. Lookups pass
 * their values as VARCHAR bind parameters. getSuitableOperations turns each joined row into an
 * Operation bean. The webservice lookup and getUrls return the rows from executeQuery as they
 * come, and queryUrlByOperationCode returns a DataSet instead of a list.
 */
package org.lorvalix.bsp.permit.pap.function.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.function.data.Url;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class UrlJdbcDao extends EntityDao<Url> implements IUrlDao {

	/**
	 * 根据URL内容模糊获取记录
	 */
	private static String queryOperationByUrl = "SELECT A.OPERATION_CODE,A.OPERATION_NAME ,A.FUNCTION_CODE FROM PUB_OPERATIONS A,PUB_URLS B WHERE A.OPERATION_CODE=B.OPERATION_CODE AND URL_CONTENT LIKE ? ";
	/**
	 * 根据webService获取相关操作
	 */
	private static String queryOperationAndAppByWebservice = "SELECT A.OPERATION_CODE,D.URI FROM PUB_URLS A,PUB_FUNCTIONS B,PUB_MODULES C,PUB_APPS D WHERE A.FUNCTION_CODE=B.FUNCTION_CODE AND B.MODULE_CODE =C.MODULE_CODE AND C.APP_CODE =D.APP_CODE AND A.ACCESS_TYPE='webservice' AND  A.URL_CONTENT like ?";

	/**
	 * The data source is set before afterPropertiesSet, so that call runs with it already in
	 * place; any failure while getting or setting it escapes the constructor as Exception.
	 */
	public UrlJdbcDao() throws Exception {
		super();
		this.setDataSource(DataSourceFactory.defaultFactory
				.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	/**
	 * Tells the base DAO that its entity type is Url.
	 */
	public Class getEntityClass() {
		return Url.class;
	}

	// 转义SQL字符串字面量中的单引号
	private static String escapeSql(String value) {
		// Doubling each quote keeps the value inside its SQL string literal, so O'Brien becomes
		// O''Brien; a null input returns null.
		return value == null ? null : value.replace("'", "''");
	}

	public void deleteByPubOperations(String operationCode) {
		// A null code has no quotes to double, and Java string concatenation turns it into the
		// text null, giving OPERATION_CODE='null'.
		executeUpdate("DELETE FROM PUB_URLS WHERE OPERATION_CODE='"
				+ escapeSql(operationCode) + "'");
	}

	/**
	 * Each statement is built and executed at once inside the loop, one executeUpdate call per
	 * code, rather than handed to batchUpdate. An empty array runs nothing, and a null array
	 * throws NullPointerException.
	 */
	public void batchDeleteByPubOperations(String[] operationCodes) {
		String[] sql = new String[operationCodes.length];
		for (int i = 0; i < operationCodes.length; i++) {
			sql[i] = "DELETE FROM PUB_URLS WHERE OPERATION_CODE='"
					+ escapeSql(operationCodes[i]) + "'";
			this.executeUpdate(sql[i]);
		}
	}

	/**
	 * 根据URL的匹配模式，获取匹配的操作内容
	 */
	@SuppressWarnings("unchecked")
	public List getSuitableOperations(String url) {
		// The url is bound unchanged, so LIKE only matches by pattern where the caller has put %
		// or _ in it; otherwise it behaves as an exact match.
		Object[] param = { url };
		int[] type = { Types.VARCHAR };
		// 获得所有相关Operation
		List operationDataSets = executeQuery(queryOperationByUrl, type, param);
		List operationList = new ArrayList();
		Operation operation;
		// Each row is read as a Map keyed by the selected column names. Only those three columns
		// are copied, so operationTypeCode and isDefault stay null and seq stays 0.
		for (Map dataSet : (List<Map>) operationDataSets) {
			operation = new Operation();
			operation.setOperationCode((String) dataSet.get("OPERATION_CODE"));
			operation.setOperationName((String) dataSet.get("OPERATION_NAME"));
			operation.setFunctionCode((String) dataSet.get("FUNCTION_CODE"));
			operationList.add(operation);
		}
		return operationList;
	}

	/**
	 * 根据webService获取相关所有操作, 返回的数据中包含操作编码和应用URI信息。
	 */
	@SuppressWarnings("unchecked")
	public List getSuitableOperationsWithWebservice(String webservice) {
		// Unlike getSuitableOperations, the value is wrapped on both sides, so "abc" becomes
		// "%abc%" and matches any URL containing it. A null argument becomes "%null%".
		Object[] param = { "%" + webservice + "%" };
		int[] type = { Types.VARCHAR };
		// 获得所有相关Operation
		List operationList = executeQuery(
				queryOperationAndAppByWebservice, type, param);
		return operationList;
	}

	/**
	 * Both codes must match, since they are joined with AND; each comes back as the raw row list
	 * from executeQuery.
	 */
	public List getUrls(String operationCode, String functionCode) {
		StringBuffer buff = new StringBuffer();
		buff.append("SELECT URL_CODE,URL_NAME,URL_CONTENT,OPERATION_CODE,FUNCTION_CODE,ACCESS_TYPE,");
		buff.append("NOTE,SEQ FROM PUB_URLS WHERE OPERATION_CODE=? AND FUNCTION_CODE=?");

		int[] type = { Types.VARCHAR, Types.VARCHAR };
		Object[] param = { operationCode, functionCode };
		return this.executeQuery(buff.toString(), type, param);
	}

	/**
	 * The whole array is handed to batchUpdate in a single call.
	 */
	public void importSql(String[] sql) {
		this.batchUpdate(sql);
	}

	/**
	 * 根据操作编码查询URL信息。
	 */
	public DataSet queryUrlByOperationCode(String operationCodes) {
		StringBuffer buff = new StringBuffer();
		buff.append("SELECT URL_CODE,URL_NAME,URL_CONTENT,OPERATION_CODE,FUNCTION_CODE,ACCESS_TYPE,");
		// SEQ is renamed URL_SEQ in the result, so readers of this DataSet must use that name and
		// not SEQ. The single bound value is matched with equality.
		buff.append("NOTE,SEQ AS URL_SEQ FROM PUB_URLS WHERE OPERATION_CODE=? ");
		int[] types = { Types.VARCHAR };
		Object[] parameters = { operationCodes };
		DataSet ds = this.executeDataset(buff.toString(), types, parameters,
				false);
		return ds;
	}
}
