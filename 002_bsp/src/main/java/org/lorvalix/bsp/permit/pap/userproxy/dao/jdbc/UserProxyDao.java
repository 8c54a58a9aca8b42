/*
 * Reads and deletes rows of PUB_USER_PROXY, each linking a user to a proxy user with a proxy type,
 * an optional proxy permission and a start and end time. Query results arrive as row maps and are
 * turned either into UserProxy beans or into DataSet records with lower-case keys and a localized
 * description of the proxy type. Deletes bind every value as VARCHAR; the batch variants wrap an
 * id array in a BatchUpdateData so one delete statement runs once per entry.
 */
package org.lorvalix.bsp.permit.pap.userproxy.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao;
import org.lorvalix.bsp.permit.pap.userproxy.data.UserProxy;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.core.BatchUpdateData;

public class UserProxyDao extends EntityDao<UserProxy> implements IUserProxyDao{
	
	/**
	 * Matches rows where the user is on either side, so getProxyedPermission binds the same id to
	 * both placeholders.
	 */
	private static final String QEURY_USER_PROXY_PERMISSION="SELECT USER_ID,PROXY_TYPE,PROXY_USER_ID,PROXY_PERMISSION_ID,START_TIME,END_TIME"
    			+" FROM PUB_USER_PROXY"+
	    		" WHERE PROXY_USER_ID=? or USER_ID=?";
	
	/**
	 * Built once when the class loads; getQueryUserProxy uses only literals, so field order does
	 * not matter.
	 */
	private static final String  QEURY_USER_PROXY = getQueryUserProxy();
	/**
	 * Serves as the base for both deleteUserProxy variants and as the whole statement for
	 * batchDeleteByUserId.
	 */
	private static final String DELETE_PROXY_USER="DELETE FROM PUB_USER_PROXY"+" WHERE USER_ID=?";
	private static final String DELETE_BY_PROXY_USER_ID="DELETE FROM PUB_USER_PROXY"+" WHERE PROXY_USER_ID=?";
	
	/**
	 * @Description  查询被指定者信息
	 */
	private static final String QUERY_BE_AGENT_USERS = 
			"SELECT UP.USER_ID, U.USER_NAME, UE.EMPLOYEE_ID " +
			" FROM PUB_USER_PROXY UP, PUB_USERS U " +
			" LEFT JOIN PUB_USER_EMPLOYEE UE ON U.USER_ID = UE.USER_ID" +
			" WHERE UP.USER_ID = U.USER_ID " +
			"  AND UP.PROXY_USER_ID = ?";
	
	private static final String DELETE_BY__USER_ID=null;
	
	/**
	 * Builds a union of the left join and a right join whose ON condition requires C's id to be
	 * null, each filtered by USER_ID.
	 */
	private static String getQueryUserProxy(){
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT A.*,B.* FROM ")
		    .append("PUB_USER_PROXY")
		    .append(" A LEFT JOIN ")
		    .append("PUB_PROXY_PERMISSION")
		    .append(" B ON ")
		    .append("A.").append("PROXY_PERMISSION_ID").append("=")
		    .append("B.").append("PROXY_PERMISSION_ID")
		    .append(" WHERE A.USER_ID=? ");  //leftjoin
		sb.append("UNION SELECT  C.*,D.* ")
		   .append("from ").append("PUB_USER_PROXY")
		   .append(" C RIGHT JOIN ").append("PUB_PROXY_PERMISSION")
		   .append(" D ");
		sb.append(" ON ").append("C.").append("PROXY_PERMISSION_ID").append("=")
		   .append("D.").append("PROXY_PERMISSION_ID")
		   .append(" AND C.").append("PROXY_PERMISSION_ID").append(" IS NULL ");
		// Each SELECT of the UNION has its own WHERE, so queryUserProxy binds the user twice.
		sb.append("WHERE ").append("USER_ID").append("=? ");
		return sb.toString();
	}
	
	protected Class<UserProxy> getEntityClass(){
		return UserProxy.class;
	}
	/*
	 * 查询被指定代理的用户的权限
	 * @see org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao#getProxyedPermission(java.lang.String)
	 */
	public List<UserProxy> getProxyedPermission(String userId) {
		List<UserProxy> userProxys = new ArrayList<UserProxy>();
		// The same userId fills both placeholders of the OR condition.
		List<Map<String, Object>> result = this.executeQuery(QEURY_USER_PROXY_PERMISSION, new int[]{Types.VARCHAR,Types.VARCHAR}, new Object[]{userId,userId});
		for(Map<String, Object> row : result ){
			UserProxy bean = (UserProxy) RecordUtil.getInstance().getBeanFromDB(row, UserProxy.class);
			userProxys.add(bean);
		}
		return userProxys;
	}
	
	/**
	 * Copies columns into lower-case record keys. proxypermissionInfo is set only for type "0" or
	 * "1"; for "1" the permission name fills {0} of the message, and any other type leaves the key
	 * unset.
	 */
	private Record getRecordForQueryUserProxy(Map map){
		Record record=new Record();
		String proxyPermissionName=(String) map.get("PROXY_PERMISSION_NAME");
		String proxyType=(String)map.get("PROXY_TYPE");
		record.set("proxyuserid",map.get("PROXY_USER_ID"));
		record.set("proxytype",proxyType);
		record.set("proxypermission",proxyPermissionName);
		record.set("proxypermissionId",map.get("PROXY_PERMISSION_ID"));
		record.set("starttime",map.get("START_TIME"));
		record.set("endtime",map.get("END_TIME"));
		if(proxyType!=null&&proxyType.equals("0")){//全代理
			record.set("proxypermissionInfo",Msg.getLocaleMsg("BSP.PERMIT.053","全代理"));
		}else if(proxyType!=null&&proxyType.equals("1")){//部分代理
			record.set("proxypermissionInfo",
					Msg.getLocaleMsg("BSP.PERMIT.054","部分代理-{0}",new Object[]{proxyPermissionName}));
		}
		return record;
	}
	
	/*
	 * 查询某用户指定/被指定的代理权限
	 * @see org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao#queryUserProxy(java.lang.String)
	 */
	public DataSet queryUserProxy(String userId) {
		DataSet ds =new DataSet();
		List list=executeQuery(QEURY_USER_PROXY,new int[]{Types.VARCHAR,Types.VARCHAR},new Object[]{userId,userId});
		Record r=null;
		Map map=null;
		// Each row becomes one record in result order; an empty result gives an empty DataSet.
		for(Iterator it=list.iterator();it.hasNext();){
			map=(Map) it.next();
			r=getRecordForQueryUserProxy(map);
		    ds.add(r);
		}
		return ds;
	}
	
	/*
	 * 按用户、代理人和代理类型删除代理关系
	 * @see org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao#deleteUserProxy(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void deleteUserProxy(String userId,String proxyUserId,String proxyType) {                    
		// Appends to DELETE_PROXY_USER, so placeholders run USER_ID, PROXY_TYPE, PROXY_USER_ID;
		// the values below are bound in that order, not in parameter order.
		String delUserProxy=new StringBuilder(DELETE_PROXY_USER).append(" AND ")
		.append("PROXY_TYPE").append("=? AND ")
		.append("PROXY_USER_ID").append("=?")
		.toString();
		executeUpdate(delUserProxy,new int[]{Types.VARCHAR,Types.VARCHAR,Types.VARCHAR},new Object[]{userId,proxyType,proxyUserId});
	}
	
	public void deleteUserProxy(String userId,String proxyType) {
		String delUserProxy=new StringBuilder(DELETE_PROXY_USER).append(" AND ")
		.append("PROXY_TYPE").append("=?")
		.toString();
		// Without a proxy user filter, this removes the user's rows of that type for every proxy
		// user.
		executeUpdate(delUserProxy,new int[]{Types.VARCHAR,Types.VARCHAR},new Object[]{userId,proxyType});
	}
	
	/*
	 * 根据被代理人id批量删除代理关系
	 * @see org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao#batchDeleteByProxyUserId(java.lang.String[])
	 */
	public void batchDeleteByProxyUserId(final String[] proxyUserIds) {
		// getRowNum gives the number of executions and getRow the single parameter for each,
		// matching the one placeholder.
		BatchUpdateData batchUpdateData = new BatchUpdateData() {
			public Object[] getRow(int rowIndex) {
				return new Object[] {proxyUserIds[rowIndex]};
			}

			public int getRowNum() {
				return proxyUserIds.length;
			}
		};
		// Each id removes all rows where it is the proxy user.
		this.batchUpdate(DELETE_BY_PROXY_USER_ID, new int[] { Types.VARCHAR }, batchUpdateData);
	}
	
	/*
	 * 根据指定代理人id批量删除代理关系
	 * @see org.lorvalix.bsp.permit.pap.userproxy.dao.IUserProxyDao#batchDeleteByUserId(java.lang.String[])
	 */
	public void batchDeleteByUserId(final String[] userIds) {
		BatchUpdateData batchUpdateData = new BatchUpdateData() {
			public Object[] getRow(int rowIndex) {
				return new Object[] {userIds[rowIndex]};
			}

			public int getRowNum() {
				return userIds.length;
			}
		};
		// DELETE_PROXY_USER has just the USER_ID placeholder, so each id removes all rows of that
		// user.
		this.batchUpdate(DELETE_PROXY_USER, new int[] { Types.VARCHAR }, batchUpdateData);
	}
	
	public List queryBeAgentUsers(String proxyUserId) {
		// Returns raw row maps with USER_ID, USER_NAME and EMPLOYEE_ID; because of the left join,
		// EMPLOYEE_ID is null for a user with no PUB_USER_EMPLOYEE row.
		List users = this.executeQuery(QUERY_BE_AGENT_USERS,new int[]{Types.VARCHAR},new String[]{proxyUserId});
		return users;
	}
}
