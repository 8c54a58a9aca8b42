/*
 * Builds a grouped count query from a fixed template, runs it, and turns the rows into a map from
 * column value to count. Subclasses supply query, so any DAO that can run raw SQL can reuse this
 * counting.
 */
package org.lorvalix.bsp.ext.location.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CommonCountDao
{
	/**
	 * count语句的模板信息*/
	private String countSqlTemp = "SELECT {queryCol},COUNT({id}) AS COUNTID"
		+ " FROM {table} WHERE {queryCol} IN ({cols}) GROUP BY {queryCol}"; 
	
	public Map<String, Number> count(String queryCol,String[] idColumn,String table,String[] values)
	{
		List<Map<String,Object>> list = this.query(createCountSQLStr(queryCol,idColumn,table,values));
		
		int listNum = list.size();
		// A null result, not an empty map, signals that no row matched any value.
		if (listNum < 1)
		{
			return null;
		}
		
		Map<String,Number> map = new HashMap<String, Number>();
 		for(int i = 0; i < listNum; i++)
		{
			// Each row is read by the queryCol name and by the COUNTID alias set in the template.
			map.put((String)list.get(i).get(queryCol), (Number)list.get(i).get("COUNTID"));
		}
		
		return map;
	}
	
	/**
	 * 完成sql查询功能的抽象接口
	 * 交由子类实现
	 * @param sql 查询sql
	 * @return 查询结果
	 */
	protected abstract List<Map<String,Object>> query(String sql);
	
	private String createCountSQLStr(String queryCol,String[] idColumn,String table,String[] values)
	{
		// For queryCol CANT_CODE, ids {WORKPLACE_ID}, table PUB_WORKPLACE and values {a,b}, the
		// filled template reads: SELECT CANT_CODE,COUNT('WORKPLACE_ID') AS COUNTID FROM
		// PUB_WORKPLACE WHERE CANT_CODE IN ('a','b') GROUP BY CANT_CODE.
		return this.countSqlTemp.replace("{queryCol}", queryCol).replace("{id}", array2String(idColumn))
		   .replace("{table}", table).replace("{cols}", array2String(values));
	}
	 
	private String array2String(String[] values)
	{
		StringBuilder sb = new StringBuilder();
		for (String value : values)
		{
			// escape single quotes so each value stays inside its SQL literal
			sb.append("'").append(String.valueOf(value).replace("'", "''")).append("'").append(",");
		}
		// Removes the trailing comma. values must hold at least one element, because this call
		// needs a character to remove.
		sb.deleteCharAt(sb.length() - 1);
		
		return sb.toString();
	}

}
