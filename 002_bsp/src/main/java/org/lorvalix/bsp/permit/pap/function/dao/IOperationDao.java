/*
 * Declares data access for operations on top of BaseCURD<Operation>: list save, map and column
 * updates, sequence changes, clearing the default per UI type, paged lookups by user and by
 * function, SQL import, and queries joining operations with their functions and URLs.
 */
package org.lorvalix.bsp.permit.pap.function.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

public interface IOperationDao extends BaseCURD<Operation> {

	public void save(List<Operation> t);
	public DataSet getAllOperationWithFuncInf();
	 
	public String getWhere(String field,int type);
	/**
	 * clear default by uiType
	 * @param uiTypeId
	 */
	public void clearDefault(String uiTypeId);
	public void update(Map operation);
	public void updateColums(String[] operationCodes,String [] values,String field);
	/**
	 * 更新操作顺序
	 * @param seq
	 * @param operationCode
	 */
	public void updateSeq(int seq, String operationCode);
	public DataSet getOperationsByUserId(String userId,int start, int limit);
	/**
	 * 根据功能代码获得操作及功能信息
	 */
	public DataSet getOperationWithFuncInf(String limit,String sort,
			String functionCode);
	
	public DataSet getOperationByFunctionCode(String functionCode);
	/**
	 * import
	 * @param sqls
	 */
	public void importSql(String[] sqls);
	/**
	 * Returns nothing and takes four string lists, so callers supply the lists this method works
	 * with instead of receiving a result.
	 */
	public void queryOperationAndUrlByFunction(List<String> functionCodes,List<String> operationCodes,List<String> urlCodes,List<String> urlContent);
	public DataSet queryOperationAndUrlByFunctionCode(String functionCode);
}
