/*
 * Reads and maintains user-to-role assignments in PUB_USER_ROLE, where TARGET holds the user ID
 * and ROLE_ID the role. Every delete starts from DELETE_SQL, so it touches only rows with
 * RULE_TYPE '00' and adds its own conditions with AND; assignments are added through the inherited
 * insert. Queries join PUB_USERS, and in one case the employee and organ tables, and return rows
 * as maps keyed by column name. The exception is getUsersByRoleId, which returns a DataSet whose
 * user columns are renamed.
 */
package org.lorvalix.bsp.permit.pap.role.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.role.dao.IRoleTargetDao;
import org.lorvalix.bsp.permit.pap.role.data.RoleTarget;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;

/**
 * 对RoleTarget进行访问的数据库操作类
 */
public class RoleTargetJdbcDao  extends EntityDao<RoleTarget> implements IRoleTargetDao {

	private static final String DELETE_SQL = "DELETE FROM PUB_USER_ROLE WHERE RULE_TYPE='00'";
	
	/**
	 * The LEFT JOIN keeps users who hold the role but have no employee or organ link; for them
	 * STRU_ID, ORGAN_ID and ORGAN_NAME come back null.
	 */
	private static final String QueryUserWithRoleId = new StringBuffer("SELECT A.TARGET,A.USER_NAME,A.USER_ID ,B.STRU_ID,B.ORGAN_ID,B.ORGAN_NAME FROM")
	.append(" (SELECT PUB_USER_ROLE.TARGET,PUB_USERS.USER_NAME,PUB_USERS.USER_ID FROM PUB_USER_ROLE ,PUB_USERS WHERE PUB_USER_ROLE.ROLE_ID=? AND PUB_USER_ROLE.TARGET=PUB_USERS.USER_ID) A")
	.append(" LEFT JOIN (SELECT  B.USER_ID,C.STRU_ID,C.ORGAN_ID,D.ORGAN_NAME ")
	.append("FROM PUB_USER_EMPLOYEE B, PUB_STRU C,PUB_ORGAN D")
	.append(" WHERE B.EMPLOYEE_ID = C.STRU_ID AND C.ORGAN_ID=D.ORGAN_ID)B" )
	.append("  ON A.TARGET = B.USER_ID").toString();
	
	private static final String QueryRoleTarget_SQL = "SELECT * FROM PUB_USER_ROLE WHERE PUB_USER_ROLE.ROLE_ID=? AND PUB_USER_ROLE.TARGET=?";
	private static final String queryUserByRoleIdSql = "SELECT USER_ID,USER_NAME FROM PUB_USERS U,PUB_USER_ROLE UR WHERE U.USER_ID=UR.TARGET AND UR.ROLE_ID=?";
	
	protected Class<RoleTarget> getEntityClass() {
		return RoleTarget.class;
	}
	
	/**
	 * 根据传入的用户id，删除这些用户规则类型为00的角色信息
	 * 
	 * @param userIds 要删除的用户id列表
	 *             
	 */
	public void deleteByUserIds(String[] userIds) {
		if(userIds!=null && userIds.length>0){
			int count = userIds.length;
			
			int types[] = new int[count];
			Object[] values = new Object[count];
			
			StringBuffer sql = new StringBuffer(DELETE_SQL);
			sql.append(" AND TARGET IN (");
			for(int i=0;i<count;i++){
				types[i] = Types.VARCHAR;
				// The first placeholder is detected by searching the SQL built so far for '?',
				// which works only because DELETE_SQL contains none; two IDs give "... AND TARGET
				// IN (?,?)".
				if(sql.toString().indexOf("?") > 0)
					sql.append(",").append("?");
				else
					sql.append("?");	
				values[i] = userIds[i];
			}
			sql.append(")");	
			executeUpdate(sql.toString(),types,values);
		}
	}
	
	/**
	 * 删除用户角色信息
	 * 该方法对上面deleteByUserIds方法做了进一步细化的处理
	 * 
	 * @param roleId 角色id
	 * @param userId 用户id
	 *             
	 */
	public void deleteByRoleIdAndUserId(String roleId,String userId) {
		int types[] = new int[2];
		Object[] values = new Object[2];
		
		types[0] = Types.VARCHAR;
		types[1] = Types.VARCHAR;
		
		values[0] = roleId;
		values[1] = userId;
		
		StringBuffer sql = new StringBuffer(DELETE_SQL);
		sql.append(" AND ROLE_ID = ?");
		sql.append(" AND TARGET = ?");

		executeUpdate(sql.toString(),types,values);
	}

	/**
	 * 根据角色id查询赋予该角色的用户授权信息
	 * 
	 * @param roleId 角色id
	 * @return 用户授权信息列表
	 */
	public List getUserInfoByRoleId(String roleId) {
		int types[] = new int[1];
		types[0] = Types.VARCHAR;
		String name[] = new String[1];
		// A null roleId throws NullPointerException here, before any query runs.
		name[0] = roleId.toString();
		return executeQuery(QueryUserWithRoleId,types,name);
	}
	
	
	public RoleTarget getRoleTarget(String roleId, String userId){
		List rst = executeQuery(QueryRoleTarget_SQL, new int[]{Types.VARCHAR, Types.VARCHAR}, new String[]{roleId, userId});
		RoleTarget roleTarget = null;
		// No matching row yields null; when several rows match, only the first row's RULE_ID is
		// used, and the rule type is set to "00" rather than read from the row.
		if(!rst.isEmpty()){
			roleTarget = new RoleTarget();
			roleTarget.setRuleId((String)((Map)rst.get(0)).get("RULE_ID"));
			roleTarget.setRoleId(roleId);
			roleTarget.setRuleType("00");
			roleTarget.setTarget(userId);
		}
		return roleTarget;
	}


	/**
	 * 将用户赋予某个角色
	 * 用户信息在RoleTarget中
	 *
	 */
	public void assignUserToRole(RoleTarget address) {
		this.insert(address);
	}


	/**
	 * 将授予某用户的某个角色的权限撤销
	 * 
	 */
	public void withdrawPermission(String userId, String roleId) {
			StringBuffer sql = new StringBuffer(DELETE_SQL);
			// Values must follow placeholder order: userId binds TARGET and roleId binds ROLE_ID.
			sql.append(" AND TARGET=? AND ROLE_ID=?");
			String[] names = new String[]{userId, roleId};
			executeUpdate(sql.toString(), new int[]{Types.VARCHAR, Types.VARCHAR}, names);
	}


	/**
	 * 获取用户被直接授予的角色
	 * 
	 * @param userId
	 * @return	用户所直接被授予的角色列表
	 */
	public List<String> getRoleByUserId(String userId){
		String sql = "SELECT ROLE_ID FROM PUB_USER_ROLE WHERE TARGET=?";
		List rsList = super.executeQuery(sql, new int[]{Types.VARCHAR}, new String[]{userId});
		List<String> roleIdList = new ArrayList<String>();
		// Each row map supplies its ROLE_ID; an empty result gives an empty list, never null.
		for(Iterator it = rsList.iterator(); it.hasNext();){
			Map temp = (Map)it.next();
			String roleId = (String)temp.get("ROLE_ID");
			roleIdList.add(roleId);
		}
		return roleIdList;
	}
	
	public DataSet getUsersByRoleId(String roleId) {
		DataSet ds = executeDataset(queryUserByRoleIdSql, new int[]{Types.VARCHAR}, new String[]{roleId.toString()},true);
		transformDataSet(ds);
		return ds;
	}
	// 将USER_ID、USER_NAME列改名为userId、userName
	private void transformDataSet(DataSet ds){
		int cnt = ds.getCount();
		// The early return keeps the do-while from fetching record 0 of an empty set.
		if(cnt<1)return;
		Object userId=null,userName=null;
		int i=0;
		do {
			Map<String, Object> map = ds.getRecord(i).getData();
			// remove returns the old value, so each value moves to the new key and the upper-case
			// key disappears from the map.
			userId=map.remove("USER_ID");
			map.put("userId", userId);
			userName=map.remove("USER_NAME");
			map.put("userName", userName);
		} while (++i < cnt);
	}
	
	
}
