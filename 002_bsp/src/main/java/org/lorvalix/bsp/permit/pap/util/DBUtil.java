/*
 * Returns the SQL text that suits the database behind a DataSource by reading a public static
 * String field from the given class, named by the requested field name plus a vendor suffix.
 */
package org.lorvalix.bsp.permit.pap.util;

import javax.sql.DataSource;

import org.lorvalix.next.core.SystemException;
import org.lorvalix.persistent.jdbc.db.adapter.DB2Adapter;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.DbAdapterFactory;
import org.lorvalix.persistent.jdbc.db.adapter.OracleAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.SQLServer2005Adapter;

public class DBUtil {


	/**
	 * 根据类名和字段名得到对应不同数据库的sql语句
	 * @param dataSource 数据源
	 * @param c 静态类
	 * @param sqlFieldName 要得到的sql语句对应的字段量
	 * @return sql语句
	 */
	public static String getSQLByDBAdapter(DataSource dataSource,Class c ,String sqlFieldName){
		String fieldName = "";
		String sql = "";
 
		//获取当前数据源对应的数据库适配器
		DBAdapter adapter = DbAdapterFactory.getInstance().getDBAdapter(dataSource);
		
		//根据不同的数据库,确定相应sql语句的字段名
		if(adapter instanceof OracleAdapter){
			// Example: sqlFieldName "QUERY_ROLE" becomes "QUERY_ROLE_ORACLE" under an Oracle
			// adapter, and any adapter other than the three checked reads the unsuffixed field.
			fieldName = sqlFieldName+ "_ORACLE";
		}else if(adapter instanceof DB2Adapter){
			fieldName = sqlFieldName+"_DB2";
		}else if(adapter instanceof SQLServer2005Adapter){
			fieldName = sqlFieldName+"_SQL2005";
		}else{
			fieldName = sqlFieldName;
		}
		
		// getField finds only public fields, and get(null) works only on a static one whose value
		// is a String; each reflection failure is rethrown as SystemException with the cause
		// attached.
		try {
			//使用静态类处理得到相应的sql语句
			sql = (String) c.getField(fieldName).get(null);
		} catch (IllegalArgumentException e) {			
			throw new SystemException("",e);
		} catch (SecurityException e) {			
			throw new SystemException("",e);
		} catch (IllegalAccessException e) { 
			throw new SystemException("",e);
		} catch (NoSuchFieldException e) { 
			throw new SystemException("",e);
		}
		
		return sql;
	}
}
