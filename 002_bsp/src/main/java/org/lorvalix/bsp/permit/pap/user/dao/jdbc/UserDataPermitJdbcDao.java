/*
 * Runs SQL for user data permissions. getObjectValue builds a select from a data-type
 * configuration. deleteByUserIds removes the PUB_USER_DATA_PERMIT rows of a set of users in one
 * statement, and queryDataTypeCount counts those rows per data type code. Each method builds its
 * own SQL, so none needs another to be called first.
 */
package org.lorvalix.bsp.permit.pap.user.dao.jdbc;

import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.datatype.dao.PubDataType;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDataPermitDao;
import org.lorvalix.bsp.permit.pap.user.data.UserDataPermit;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * Description:用户数据权限JDBC接口实现
 */
public class UserDataPermitJdbcDao extends EntityDao<UserDataPermit> implements IUserDataPermitDao {
	
	@Override
	protected Class getEntityClass() {
		return UserDataPermit.class;
	}
	/**
	 * Description:获取统计sql
	 */
	private final static String countUserDataPermitSql = "SELECT DATA_TYPE_CODE,COUNT(USER_DATA_PERMIT_ID) AS COUNTID FROM PUB_USER_DATA_PERMIT";
	/**
	 * Description:按数据对象的配置查询选中列及显示列的值
	 */
	public DataSet getObjectValue(PubDataType object, ParameterSet params) {
			// The selection and display column expressions, the source table and the where
			// condition are appended as given. They are aliased to SEL_COL and DISP_COL so callers
			// read fixed names, and a missing selection column throws before any query runs.
			StringBuffer sb = new StringBuffer();
			sb.append("SELECT ");
			if(object.getSelCol()==null ||object.getSelCol().equals(""))
				throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.031", "缺少目标数据列！"));
			
			sb.append(object.getSelCol()).append(" AS SEL_COL");
			if(object.getDispCol()!=null && !object.getDispCol().equals(""))
				sb.append(",").append(object.getDispCol()).append(" AS DISP_COL");
			sb.append(" FROM ").append(object.getSourceTable());
			
			// The where condition is added only when the flag is exactly "1".
			if(object.getIsUseWhere()!=null && object.getIsUseWhere().equals("1")){
				sb.append(" WHERE ").append(object.getWhereCondition());
			}
	
			// A positive page limit returns one page starting at the page start; zero or less
			// returns all rows.
			if(params.getPageLimit()>0){
				return this.executeDataset(sb.toString(),params.getPageStart(), params.getPageLimit(), true);
			}else{
				return this.executeDataset(sb.toString(),true);
			}	
	}

	/**
	 * Description:将用户id传入集合，是为了只执行一次delete方法
	 */
	public void deleteByUserIds(String[] userIds) {
		// Null or empty input does nothing, so no statement with an empty IN () is ever built.
		if(userIds!=null && userIds.length>0){
			int [] types = new int[userIds.length];
			Object []  objs = new Object[userIds.length];
			StringBuffer sql = new StringBuffer("DELETE FROM PUB_USER_DATA_PERMIT");
			sql.append(" WHERE USER_ID IN (");
			for(int i=0;i<userIds.length;i++){
				types[i] = Types.VARCHAR;
				// A "?" already present means a placeholder was appended, so a comma goes before
				// the next one; three ids yield IN (?,?,?).
				if(sql.toString().indexOf("?")>0){
					sql.append(",");
				}
				sql.append("?");
				objs[i] = userIds[i];
			}
			sql.append(")");
			executeUpdate(sql.toString(), types, objs);
		}
	}
	public Map<String, Number> queryDataTypeCount(String[] dataTypeCodes) {
		StringBuilder countUserDataPermitSql = new StringBuilder(UserDataPermitJdbcDao.countUserDataPermitSql);
		countUserDataPermitSql.append(" WHERE DATA_TYPE_CODE IN(");
		int length =dataTypeCodes.length;
		// An empty code array returns null without querying, and null is also returned when no
		// rows match, so callers get null rather than an empty map.
		if (length < 1) {
			return null;
		}
		int[] types = new int[length];
		for (int i = 0; i < length; i++) {
			types[i] = Types.VARCHAR;
			countUserDataPermitSql.append("?").append(",");
		}
		// Drops the trailing comma, so two codes give IN(?,?).
		countUserDataPermitSql.deleteCharAt(countUserDataPermitSql.length()-1);
		countUserDataPermitSql.append(")");
		countUserDataPermitSql.append(" GROUP BY DATA_TYPE_CODE");
		List<Map<String, Object>>listCount = executeQuery(countUserDataPermitSql.toString(), types, dataTypeCodes);
		int listSize = listCount.size();
		if (listSize<1) {
			return null;
		}
		Map<String, Number> dataTypeCountMap = new HashMap<String, Number>();
		for (int i = 0; i < listSize; i++) {
			dataTypeCountMap.put((String)listCount.get(i).get("DATA_TYPE_CODE"), (Number)listCount.get(i).get("COUNTID"));
		}
		return dataTypeCountMap;
	}

}
