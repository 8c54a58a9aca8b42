/*
 * Reads and deletes rows of the PUB_ORGAN_PARMS organization parameter table through the default
 * "dataSource". A single row is loaded through a parameterized query object, which is built and
 * compiled on first use and kept in the finder field. Counting and deleting build SQL text
 * instead, doubling single quotes with escapeSql. queryHelp runs a lookup over any table and
 * renames its two result columns to SELCOL and DISPCOL, so callers can read them the same way
 * whatever the source table.
 */
package org.lorvalix.bsp.organization.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.share.organization.bean.PubOrganParms;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.core.SqlParameter;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;

public class PubOrganParmsDao extends EntityDao<PubOrganParms> implements IPubOrganParmsDao {
	
	private static final String countOrganParamSql = "SELECT PARMS_NAME,COUNT(PARMS_NAME) AS COUNTID FROM PUB_ORGAN_PARMS";
	/**
	 * Built once at class load. OrganParmsDetail hands it to its superclass, and its two
	 * placeholders match the two VARCHAR parameters declared there.
	 */
	private static final String detailSql = getDetailSql();
	
	public PubOrganParmsDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		// Runs only after setDataSource, so initialization already has the data source.
		afterPropertiesSet();
	}
	
	/**
	 * 获取实体类对象
	 */
	public Class getEntityClass() {
		return PubOrganParms.class;
	}
	
	/**
	 * 获取<code>OrganParmsDetail</code>访问语句
	 */
	public static String getDetailSql() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT ORGAN_ID,PARMS_NAME,PARMS_VALUE,NOTE");
		sql.append(" FROM PUB_ORGAN_PARMS WHERE ");
		sql.append("ORGAN_ID=? AND PARMS_NAME=?");
		return sql.toString();
	}

	/**
	 * 转义SQL字符串常量中的单引号
	 */
	private static String escapeSql(String value) {
		// For example, O'Brien becomes O''Brien. A null value stays null, and callers then append
		// it as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public DataSet queryHelp(String tableName, String selectColName, String showColName, String where) {
		// The where text follows "where" with no space, so it must start with one, as in " A=1".
		String sql = "select " + selectColName + " as SELCOL," + showColName + " as DISPCOL from  " + tableName + " where" + where;
		DataSet dataSet = null;
		try {
			dataSet = executeDataset(sql, false);
		} catch (Exception e) {
			// Every execution failure, whatever its cause, is reported as a wrong table or column
			// name.
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.045", "该组织参数定义中数据库表名或者字段名输入有误，请检查！"));
		}
		if (dataSet.getCount() > 0) {
			// 别名未生效时按原列名取值
			if (dataSet.getRecord(0).get("SELCOL") == null) {
				Map map = null;
				for (int i = 0; i < dataSet.getCount(); i++) {
					Record rcd = dataSet.getRecord(i);
					map = rcd.getData();
					// For example, selectColName org_id is read from key ORG_ID and stored again
					// under SELCOL.
					Object selDate = map.remove(selectColName.toUpperCase());
					map.put("SELCOL", selDate);
					Object selDate2 = map.remove(showColName.toUpperCase());
					map.put("DISPCOL", selDate2);
				}
			}
		}
		return dataSet;
	}
	
	/**
	 * 按组织标识和参数名查询单个组织参数
	 */
	protected static class OrganParmsDetail extends MappingSqlQuery {
		protected OrganParmsDetail(DataSource ds) {
			super(ds, detailSql);
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
			declareParameter(new SqlParameter(java.sql.Types.VARCHAR));
		}

		/**
		 * @throws SQLException
		 */
		protected Object mapRow(ResultSet rs, int rownum) throws SQLException {
			PubOrganParms data = new PubOrganParms();
			data.setOrganId(rs.getString("ORGAN_ID"));
			data.setParmsName(rs.getString("PARMS_NAME"));
			data.setParmsValue(rs.getString("PARMS_VALUE"));
			data.setNote(rs.getString("NOTE"));
			return data;
		}

		public PubOrganParms load(String organId, String parmsName) {
			// The order must match the placeholders: ORGAN_ID first, then PARMS_NAME.
			Object[] params = new Object[] { organId, parmsName };
			return (PubOrganParms) findObject(params);
		}
	}
	
	/**
	 * Created and compiled by the first getOrganParms call, then reused by later calls.
	 */
	private OrganParmsDetail finder = null;

	/**
	 * 查询<code>OrganParms</code>实体类信息
	 * 
	 * @param organId 组织机构标识
	 * @param parmsName 参数名
	 * @return <code>OrganParms</code>实体类对象
	 */
	public PubOrganParms getOrganParms(String organId, String parmsName) {
		if (finder == null) {
			finder = new OrganParmsDetail(getDataSource());
			finder.compile();
		}
		return finder.load(organId, parmsName);
	}
	
	public Map<String, Number> queryParamTypeCount(String[] paramNames) {
		if(paramNames == null || paramNames.length == 0) {
			// Null, not an empty map, means there are no names to count.
			return null;
		}
		StringBuilder sql = new StringBuilder(countOrganParamSql);
		sql.append(" WHERE PARMS_NAME IN(");
		int len = paramNames.length;
		for(int i = 0; i<len; i++) {
			sql.append("'").append(escapeSql(paramNames[i])).append("'").append(",");
		}
		// Removes the trailing comma, so names A and B give IN('A','B').
		sql.deleteCharAt(sql.length()-1);
		sql.append(")");
		sql.append(" GROUP BY PARMS_NAME");
		List<Map<String, Object>> retList = this.executeQuery(sql.toString());
		int count = retList.size();
		if(count < 1){
			// Also returns null when no row matches.
			return null;
		}
		Map<String, Number> map = new HashMap<String, Number>();
		for(int i = 0; i<count; i++) {
			// COUNTID is read as Number because the driver decides the numeric type of COUNT.
			map.put((String)retList.get(i).get("PARMS_NAME"), (Number)retList.get(i).get("COUNTID"));
		}
		return map;
	}
	
	public void delete(String organId,String parmsName) {
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM PUB_ORGAN_PARMS");
		sql.append(" WHERE ORGAN_ID='").append(escapeSql(organId)).append("'");
		sql.append(" AND PARMS_NAME='").append(escapeSql(parmsName)).append("'");
		executeUpdate(sql.toString());
	}
}
