/*
 * Answers a dropdown query for dictionary items: reads DICT_CODE and PARENT_CODE from the request,
 * fetches the matching in-use items through the item DAO, and keys the returned rows by ITEM_CODE.
 */
package org.lorvalix.bsp.dict;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

//数据字典下拉通用查询
public class DataDictQuery extends BaseQueryCommand {
	 
	public DataSet execute() {
		// 得到parameterSet的值
		ParameterSet parameterSet = getParameterSet();
		// 从parameterSet中得到需要查询的字段
		String dictCode = (String) parameterSet.getParameter("DICT_CODE");
		// A null or empty PARENT_CODE makes the DAO return only top-level items, those whose
		// parent code is null.
		String parentCode = (String) parameterSet.getParameter("PARENT_CODE");
		IDictItemDao iDictItemDao = (IDictItemDao) DaoFactory
				.getDao("org.lorvalix.bsp.dict.DictItemDao");
		DataSet ds = iDictItemDao
				.queryDictItemByDictCode(dictCode, parentCode);
		// 设置返回的主键，必须是ds的键字段
		ds.getMetaData().setIdProperty("ITEM_CODE");
		// 返回数据集
		return ds;
	}
}
