/*
 * Serves read-only operation queries. execute runs the request's filter through the DAO and adds
 * each row's function name. getFunctionAuthorities pages through the operations the logged-in user
 * is authorized for.
 */
package org.lorvalix.bsp.eai.pap.function.cmd;

import org.lorvalix.bsp.eai.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.OperationJdbcDao;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.uuid.ColumnGetter;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 操作数据查询Command
 */
public class OperationQueryCommand extends BaseQueryCommand {
	/**
	 * 直接操作数据的dao
	 */
	IOperationDao dao = (IOperationDao) DaoFactory.getDao(OperationJdbcDao.class);

	/**
	 * 查询操作下的所有操作
	 *
	 * @return
	 */
	public DataSet execute() {
		ParameterSet ps = getParameterSet();
		DataSet ds = dao.query(ps);
		int count = ds.getCount();
		// Each row triggers its own lookup of function_name in pub_functions, keyed by the row's
		// functionCode, so a result with n rows costs n extra queries.
		for (int i = 0; i < count; i++) {
			Record record = ds.getRecord(i);
			
			String funcCode = (String) record.get("functionCode");
		    String pkVal = funcCode;
		    String prop = "function_name";
		    String Keyprop = "function_code";
		    String funcName = ColumnGetter.getColumnByKey("pub_functions", Keyprop, prop, pkVal);
		    record.set("functionName", funcName);
		}
		// Marks OPERATION_CODE as the record id for the client.
		ds.getMetaData().setIdProperty("OPERATION_CODE");
		return ds;
	}
	
	/**
	 * 根据当前登录使用得UserId获取授权得操作
	 * @return
	 */
	public DataSet getFunctionAuthorities() {
		// The user comes from the current login context, not from a request parameter, so a caller
		// cannot ask for another user's authorities.
		String userId = GetBspInfo.getBspInfo().getUserId();
		ParameterSet ps = getParameterSet();
		int pageStart = ps.getPageStart();
		int pageLimit = ps.getPageLimit();
		DataSet ds = dao.getOperationsByUserId(userId, pageStart, pageLimit);
		return ds;
	}
}
