/*
 * Declares the data-access contract for Function entities on top of BaseCURD: batch save,
 * map-based and column-wise updates, reordering, menu-joined and tree queries that return DataSet,
 * lookups by module, and bulk import of SQL statements. Single-code and list-based forms of some
 * lookups exist side by side, and the list forms return raw Lists.
 */
package org.lorvalix.bsp.permit.pap.function.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.function.data.Function;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

public interface IFunctionDao extends BaseCURD<Function> {

	public void save(List<Function> t);

	/**
	 * Takes the function's fields as an untyped Map rather than as a Function instance.
	 */
	public void update(Map function);

	public DataSet queryWithMenu(String parentMenuId);

	/**
	 * 组织功能树
	 * 
	 * @return DataSet
	 */
	public DataSet queryWithMenuInTree(String id);

	public DataSet queryWithMenuTree2(String moduleCode,String functionCode);
	
	/**
	 * 根据功能code查询相关信息
	 */
	public Map<String, String[]> getModFuncMap(String[] funcCode);
	public void updateColums(String[] functionCodes,String [] values,String field);
	public String getWhere(String field,int type);
	public void updateSeq(int seq,String id);
	/**
	 * 根据模块id获取所有该模块下的功能信息
	 * @param moduleCode
	 * @return
	 */
	public DataSet getFunctionByModule(String moduleCode);
	
	public void importSql(String[] sqls);
	public List queryFunctionWithMenu(List<String> parentMenuIds);
	public List getFunctionByModule(List<String> moduleCodes);
}
