/*
 * Data access for operation rows in PUB_OPERATIONS, bound at construction to the data source named
 * "dataSource". Writes go either through parameterized updates for sequence and the default flag,
 * or through updateColums, which builds its SET list as text and appends a WHERE clause such as
 * the one getWhere produces. Reads join operations to functions, modules and apps, and each joined
 * row is turned into a Record with camelCase keys by the shared getRecordFromOperationWithFuncInf
 * helper.
 */
package org.lorvalix.bsp.eai.pap.function.dao.jdbc;

import java.sql.Types;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.eai.pap.function.data.Operation;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class OperationJdbcDao extends EntityDao<Operation> implements IOperationDao{
	
	/**
	 * Clears the default flag on every operation of the given function at once, not on a single
	 * row.
	 */
	private static final String clearDefaultSql="UPDATE PUB_OPERATIONS SET IS_DEFAULT='0' WHERE FUNCTION_CODE=?";
	
	public OperationJdbcDao() throws Exception{
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		// afterPropertiesSet runs only after the data source is set; a failed lookup propagates as
		// the constructor's Exception.
		afterPropertiesSet();
	}
	
	@Override
	public Class<Operation> getEntityClass() {
		return Operation.class;
	}

	private static final String updateOrderSql="UPDATE PUB_OPERATIONS SET SEQ=? WHERE OPERATION_CODE=?";
	public void update(Map data){
		// The map must hold "seq" as an Integer and "operationCode" as a String, or the casts
		// throw ClassCastException; a missing key binds null.
		this.executeUpdate(updateOrderSql, new int[]{Types.SMALLINT,Types.VARCHAR}, new Object[]{(Integer)data.get("seq"),(String)data.get("operationCode")});
	}
	
	public void clearDefault(String functionCode){
		this.executeUpdate(clearDefaultSql, new int[]{Types.VARCHAR},new String[]{functionCode});
	}

	private static final String baseUpdateSql = "UPDATE PUB_OPERATIONS SET";
	public void updateColums(String[] field, String[] value, String where){
		// field and value are parallel arrays; a length mismatch raises a BusinessException before
		// any SQL is built.
		int len = field.length;
		if(len != value.length){
			//##不能用断言，进行设定自己的业务异常
			throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.007", "字段个数和字段值个数不匹配"));
		}
		//##默认指定原来的sql长度+后续的参数长度
		StringBuilder sql = new StringBuilder(baseUpdateSql.length()+len*20);
		// Example: field {"SEQ","IS_DEFAULT"}, value {"3","1"} and where from getWhere("A01",0)
		// give UPDATE PUB_OPERATIONS SET SEQ='3',IS_DEFAULT='1' WHERE OPERATION_CODE='A01'.
		sql.append(baseUpdateSql).append(" ");
		for(int i=0;i<len;i++){
			sql.append(field[i]).append("=");
			sql.append("'").append(escapeSql(value[i])).append("'");
			sql.append(",");
		}
		// With zero fields no comma was added, so this removes the space after SET instead.
		sql.deleteCharAt(sql.length()-1);//##删除最后一个逗号
		// where is appended as is and must start with its own space, as getWhere's output does; an
		// empty where leaves the update unrestricted.
		sql.append(where);
		this.executeUpdate(sql.toString());
	}

	//##转义单引号，防止拼接SQL时注入
	private static String escapeSql(String value) {
		// String.valueOf turns a null value into the text "null" instead of throwing; doubled
		// quotes keep the value inside its quoted literal.
		return String.valueOf(value).replace("'", "''");
	}

	/**
	 * 拼出操作编码的WHERE条件
	 * 输入0为='',输入1为!='',输入2则变成like ''
	 * 其它情况返回空串
	 */
	private static final String wherePrefix = " WHERE OPERATION_CODE";
	/**
	 * Example: getWhere("A%", 2) returns " WHERE OPERATION_CODE like 'A%'", ready to pass to
	 * updateColums.
	 */
	public String getWhere(String where, int type) {
		switch (type) {
			case 0:
				return wherePrefix +"="+"'"+escapeSql(where)+"'";
			case 1:
				return wherePrefix +"!="+"'"+escapeSql(where)+"'";
			case 2:
				return wherePrefix +" like "+"'"+escapeSql(where)+"'";
			default:
				return "";
		}
	}
	
	private static final String QUERY_ALL_OPERATION_BY_APP="SELECT PUB_OPERATIONS.OPERATION_NAME," +
						   "PUB_MODULES.MODULE_NAME,PUB_FUNCTIONS.FUNCTION_NAME," +
						   "PUB_OPERATIONS.OPERATION_CODE,PUB_MODULES.MODULE_CODE," +
						   "PUB_FUNCTIONS.FUNCTION_CODE,PUB_MODULES.APP_CODE" +
						   " FROM PUB_OPERATIONS,PUB_FUNCTIONS,PUB_MODULES,PUB_APPS WHERE " +
						   "PUB_MODULES.MODULE_CODE=PUB_FUNCTIONS.MODULE_CODE AND " +
						   "PUB_FUNCTIONS.FUNCTION_CODE=PUB_OPERATIONS.FUNCTION_CODE AND " +
						   "PUB_MODULES.APP_CODE=PUB_APPS.APP_CODE";
	
	/**
	 * Both joined queries feed this mapper, so their select lists must keep these seven column
	 * names.
	 */
	private Record getRecordFromOperationWithFuncInf(Map data){
	    Record record=new Record();
	    record.set("moduleName", data.get("MODULE_NAME"));
	    record.set("functionName", data.get("FUNCTION_NAME"));
	    record.set("operationName", data.get("OPERATION_NAME"));
	    record.set("operationCode", data.get("OPERATION_CODE"));
	    record.set("moduleCode", data.get("MODULE_CODE"));
	    record.set("functionCode", data.get("FUNCTION_CODE"));
	    record.set("appCode", data.get("APP_CODE"));
	    return record;
	}

	public DataSet getAllOperationWithFuncInf(){
		DataSet ds=new DataSet();
		// The join to PUB_APPS only drops modules without a matching app row; no column of it is
		// read.
		List list = executeQuery(QUERY_ALL_OPERATION_BY_APP);
		for (Iterator it = list.iterator(); it.hasNext();) {
			Map data= (Map) it.next();
			ds.add(this.getRecordFromOperationWithFuncInf(data));
		}
		return ds;
	}

	public void updateSeq(int seq, String moduCode) {
		// Binds seq as INTEGER rather than SMALLINT as in update, and binds moduCode to the
		// OPERATION_CODE placeholder of the same statement.
		executeUpdate(updateOrderSql , new int[]{Types.INTEGER,Types.VARCHAR}, new Object[]{seq,moduCode});
	}
	
	private static final String getAppCodeByOperationCodeSql = "SELECT M.APP_CODE FROM PUB_OPERATIONS O," +
			" PUB_FUNCTIONS F, PUB_MODULES M  WHERE O.FUNCTION_CODE=F.FUNCTION_CODE AND F.MODULE_CODE=M.MODULE_CODE " +
			" AND O.OPERATION_CODE=? ";
	
	
//	功能：根据用户id包括过期用户角色获取操作列表
//	参数：userId 用户ID
//	     start
//      limit
//	返回：操作列表
	public DataSet getOperationsByUserId(String userId,int start, int limit){
		// Roles granted to the user or to 'PUBLIC' with RULE_TYPE '00' are joined to their
		// operations; with no DISTINCT, an operation reachable through several roles appears once
		// per role.
		String sql = "SELECT B.OPERATION_CODE,C.OPERATION_NAME,C.FUNCTION_CODE FROM PUB_USER_ROLE A," +
		"PUB_ROLE_OPERATION B,PUB_OPERATIONS C WHERE ( A.TARGET=? or A.TARGET='PUBLIC') AND A.RULE_TYPE='00'" +
				" AND A.ROLE_ID = B.ROLE_ID AND B.OPERATION_CODE=C.OPERATION_CODE";
		int []paramsType = {Types.VARCHAR};
		DataSet ds = executeDataset(sql, paramsType, new String[]{userId},start,limit,true);
		return ds;
	}

	public String getAppCodeByOperationCode(String operationCode) {
		String sql = getAppCodeByOperationCodeSql;
		int [] paramsType = new int [] {Types.VARCHAR};
		List list = this.executeQuery(sql, paramsType, new String[]{operationCode});
		
		String  appCode = null;
		// Only the first row is used; null is returned when no row matches the operation code.
		if(list.size() > 0) {
			appCode = (String)((Map) list.get(0)).get("APP_CODE");
		}
		
		return appCode;
	}

	public DataSet getOperationWithFuncInf(String appOrModuleCode,
			String appOrModulePath, String queryType) {
		DataSet ds=new DataSet();
		StringBuffer sql = new StringBuffer();
		Map data = null;
		
		sql.append("SELECT O.OPERATION_NAME,M.MODULE_NAME,F.FUNCTION_NAME, ")
		.append("O.OPERATION_CODE,M.MODULE_CODE,F.FUNCTION_CODE,M.APP_CODE ")
		.append("FROM PUB_OPERATIONS O,PUB_FUNCTIONS F,PUB_MODULES M,PUB_APPS A ")
		.append("WHERE M.MODULE_CODE=F.MODULE_CODE AND F.FUNCTION_CODE=O.FUNCTION_CODE ")
		.append("AND M.APP_CODE=A.APP_CODE ");
		
		List list = null;
		
		// queryType must not be null; "module" matches by path prefix, so binding the path plus
		// "%" takes in every module below that path.
		if (queryType.equals("module"))
		{
			sql = sql.append("AND M.MODULE_PATH LIKE ? ");
			list = executeQuery(sql.toString(), new int[] { Types.VARCHAR },
					new Object[] { appOrModulePath+"%" });
		}
		else
		{
			if(queryType.equals("app"))
			{
				// "app" and "function" each add one equality filter bound to appOrModuleCode, and
				// appOrModulePath is not used on this branch.
				sql=sql.append("AND A.APP_CODE=? ");
			}
			if(queryType.equals("function")){
				sql=sql.append("AND F.FUNCTION_CODE=? ");				
			}
			list = executeQuery(sql.toString(), new int[] { Types.VARCHAR },
					new Object[] { appOrModuleCode });
		}
		
		// Rows are mapped in the order the query returns them, since no ORDER BY is applied.
		for (Iterator it = list.iterator(); it.hasNext();) {
			data = (Map) it.next();
			ds.add(this.getRecordFromOperationWithFuncInf(data));
		}
		return ds;
	}
}
