/*
 * Reads and writes the session records kept in the PUB_ONLINE table. It looks up one session,
 * counts sessions overall or per user, lists session ids and distinct user ids, and deletes rows
 * one at a time, by user, or all at once. It also runs filtered, optionally paged searches that
 * join PUB_ORGAN to add the corporation name. The SQL is held in static string constants. Queries
 * go through the inherited EntityDao helpers, whose results are read here as lists of maps keyed
 * by upper-case column name.
 */
package org.lorvalix.bsp.security.audit.online.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.security.audit.online.dao.IOnlineDao;
import org.lorvalix.bsp.security.audit.online.data.Online;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

public class OnlineJdbcDao extends EntityDao<Online> implements IOnlineDao{
	
	/**
	 * Tells the inherited EntityDao which entity type this DAO manages.
	 */
	protected Class getEntityClass () {
		return Online.class;
	}
	
	private static final String querySessionNumberByUserId = "SELECT COUNT(1) AS SESSION_NUMBER FROM PUB_ONLINE WHERE USER_ID=?";
	
	private static final String queryAll = "SELECT SESSION_ID,USER_ID,USER_NAME,CORPORATION_ID,LOGIN_TIME,LOGOUT_TIME,REMOTEADDR FROM PUB_ONLINE WHERE SESSION_ID=?";
	
	private static final String querySessionId = "SELECT SESSION_ID FROM PUB_ONLINE WHERE USER_ID=?";
	
	private static final String sessionNumber = "SELECT COUNT(1) AS SESSION_NUMBER FROM PUB_ONLINE";
	
	private static final String deleteAll = "DELETE FROM PUB_ONLINE";
	
	private static final String deleteByUserId = "DELETE FROM PUB_ONLINE WHERE USER_ID=?";
	
	/**
	 * Delegates to the inherited delete, passing the session id as the key.
	 */
	public void deleteOnlineUser(String sessionId) {
		this.delete(sessionId);
	}
	
    /**
     * Returns the first matching row converted to an Online, or null when no row has this session
     * id.
     */
    public Online get(String sessionId) {
		List result = this.executeQuery(OnlineJdbcDao.queryAll,
				new int[] { Types.VARCHAR }, new String[] { sessionId });
		if (result.size() == 0) {
			return null;
		} else {
			return this.tranlateToOnline((Map) result.get(0));
		}
	}
    
    /**
     * Reads each value by upper-case column name and casts it to String, so these columns must
     * come back as strings. CORPORATION_ID is selected but not copied here.
     */
    private Online tranlateToOnline(Map map) {
		Online on = new Online();
		on.setSessionId((String)map.get("SESSION_ID"));
		on.setUserId((String)map.get("USER_ID"));
		on.setLoginTime((String)map.get("LOGIN_TIME"));
		on.setLogoutTime((String)map.get("LOGOUT_TIME"));
		on.setUserName((String)map.get("USER_NAME"));
		on.setRemoteAddr((String)map.get("REMOTEADDR"));
		return on;
    }
    
    public int getOnlineSessionNumber(String userId) {
    	List result = this.executeQuery(querySessionNumberByUserId,
    			new int[]{Types.VARCHAR},
    			new String[]{userId});
    	// COUNT returns exactly one row even when nothing matches, so index 0 exists. The count's
    	// concrete type depends on the driver, which is why it is read through Number.
    	Number number = (Number)((Map)result.get(0)).get("SESSION_NUMBER");
    	return number.intValue();
    }

    public void dropSessionByUserId(String userId) {
    	String sql = deleteByUserId;
    	this.executeUpdate(sql,new int[]{Types.VARCHAR},new String[]{userId});
    }

	/**
	 * Returns the raw row maps, each holding only SESSION_ID, one per session of the user.
	 */
	public List getOnlineListByUserId(String userId) {
		String sql = querySessionId;
		return this.executeQuery(sql,new int[]{Types.VARCHAR},new String[]{userId});
	}
	
	public int getSessionNumber() {
		// The empty type and value arrays match a query with no placeholders.
		List result = this.executeQuery(sessionNumber,new int[]{},new String[]{});
		Number number =  (Number)((Map)result.get(0)).get("SESSION_NUMBER");
		return number.intValue();
	}

	public void deleteAll() {
		this.executeUpdate(deleteAll);
	}

	/**
	 * DISTINCT makes a user with several sessions appear once.
	 */
	private static final String allOnlineUsers = "SELECT DISTINCT USER_ID FROM PUB_ONLINE";
	
	public List<String> getOnlineUsers() {
		List result = this.executeQuery(allOnlineUsers);
		List<String> allUserArr = new ArrayList<String>();
		String userId = null;
		// Keeps the order the database returns and copies only the USER_ID of each row.
		for (Iterator<Map> iterator = result.iterator(); iterator.hasNext();) { 
			Map map = iterator.next();
			userId = (String)map.get("USER_ID");
			allUserArr.add(userId);
		}
		return allUserArr;
	}

	public DataSet queryOnlines(ParameterSet parameterSet) {
		String userId = (String)parameterSet.getParameter("userId");
		String userName = (String)parameterSet.getParameter("userName");
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT  A.SESSION_ID," +
				"A.USER_ID," +
				"A.USER_NAME," +
				"A.CORPORATION_ID," +
				"A.LOGIN_TIME,");
		sql.append("A.LOGOUT_TIME," +
				"A.REMOTEADDR," +
				"O.ORGAN_NAME AS CORP_NAME ");
		sql.append("FROM PUB_ONLINE A LEFT JOIN PUB_ORGAN O ON A.CORPORATION_ID=O.ORGAN_ID ");
		// WHERE 1=1 lets each optional filter below start with AND, whichever filters are present.
		sql.append("WHERE 1=1 ");
		// A null or empty filter adds nothing. Single quotes are doubled so the value stays inside
		// the string literal, and the % wildcards make it a substring match, e.g. ab'c becomes
		// LIKE '%ab''c%'.
		if (userId != null && !"".equals(userId)){
			sql.append(" AND A.USER_ID LIKE '%");
			sql.append(userId.replace("'", "''")).append("%'");
		}
		if (userName != null && !"".equals(userName)){
			sql.append(" AND A.USER_NAME LIKE '%");
			sql.append(userName.replace("'", "''")).append("%'");
		}
		// A positive page limit returns one page starting at the page start; otherwise every
		// matching row is returned.
		if(parameterSet.getPageLimit()>0){
			return this.executeDataset(sql.toString(), parameterSet.getPageStart(), parameterSet.getPageLimit(), true);
		}
		return this.executeDataset(sql.toString(), true);
	}

	/**
	 * Builds the same query from a plain map, but it is always paged with the given start and
	 * limit.
	 */
	public DataSet queryOnlines(Map map, int start, int limit) {
		String userId = (String)map.get("userId");
		String userName = (String)map.get("userName");
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT  A.SESSION_ID," +
				"A.USER_ID," +
				"A.USER_NAME," +
				"A.CORPORATION_ID," +
				"A.LOGIN_TIME,");
		sql.append("A.LOGOUT_TIME," +
				"A.REMOTEADDR," +
				"O.ORGAN_NAME AS CORP_NAME ");
		sql.append("FROM PUB_ONLINE A LEFT JOIN PUB_ORGAN O ON A.CORPORATION_ID=O.ORGAN_ID ");
		sql.append("WHERE 1=1 ");
		if (userId != null && !"".equals(userId)){
			String config =BspConfig.getString("bsp.userId_case_sensitive");
			// Unless bsp.userId_case_sensitive is "true" (any case), the filter is upper-cased,
			// e.g. ab becomes LIKE '%AB%'.
			if(config==null||!config.equalsIgnoreCase("true")){
				userId = userId.toUpperCase();
			}
			sql.append(" AND USER_ID LIKE '%");
			sql.append(userId.replace("'", "''")).append("%'");
		}
		if (userName != null && !"".equals(userName)){
			sql.append(" AND USER_NAME LIKE '%");
			sql.append(userName.replace("'", "''")).append("%'");
		}
		return this.executeDataset(sql.toString(), start, limit, true);
	}
}
