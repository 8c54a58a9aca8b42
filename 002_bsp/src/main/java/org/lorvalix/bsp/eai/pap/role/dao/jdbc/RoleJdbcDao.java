/*
 * Reads and deletes role records through JDBC, joining PUB_ROLES with PUB_ROLE_EXT and PUB_APPS so
 * each row carries one of the role's application codes. Query methods build SQL text and run it
 * through the inherited EntityDao helpers, then transfromDataSet renames column keys in place.
 * Values spliced into SQL text are passed through escapeSql, while other methods bind values as
 * VARCHAR parameters. getUserAbleRoles uses a database-specific query for Oracle, DB2 and SQL
 * Server 2005 adapters, and otherwise walks role grants one level at a time by recursion.
 */
package org.lorvalix.bsp.eai.pap.role.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.eai.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.role.dao.jdbc.Sql;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.persistent.jdbc.db.adapter.DB2Adapter;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.DbAdapterFactory;
import org.lorvalix.persistent.jdbc.db.adapter.OracleAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.SQLServer2005Adapter;

/**
 * 角色DAO操作类,提供角色的增删改查功能。
 * 
 */
public class RoleJdbcDao extends EntityDao<Role> implements IRoleDao {

	/**
	 * Base select for query; it already ends in a WHERE join with a trailing space, so each filter
	 * is appended as an AND clause, and a role linked to several apps appears once per app.
	 */
	private static final String QUERY_SQL = new StringBuffer()
			.append("SELECT PUB_ROLES.ROLE_ID,ROLE_NAME,RELATION_ID,ROLE_GROUP_ID,DESCRIPTION,PUB_ROLE_EXT.APP_CODE,PUB_APPS.APP_NAME FROM PUB_ROLES,PUB_ROLE_EXT,PUB_APPS WHERE PUB_ROLE_EXT.ROLE_ID=PUB_ROLES.ROLE_ID AND PUB_ROLE_EXT.APP_CODE=PUB_APPS.APP_CODE ")
			.toString();
	
	/**
	 * 查询角色直接继承的角色。
	 */
	private static final String DIRECT_INHERITED_ROLE = new StringBuffer()
			.append("SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ")
			.append("FROM PUB_ROLES,PUB_ROLE_PRIVS WHERE PUB_ROLE_PRIVS.ROLE_ID=? AND PUB_ROLES.ROLE_ID=GRANTED_ROLE")
			.toString();
	protected Class getEntityClass() {
		return Role.class;
	}

	/**
	 * 角色模糊查询
	 * 
	 * @param start
	 * @param limit
	 * @param appCode
	 * @param relationId
	 * @param roleName
	 */
	public DataSet query(int start, int limit, String appCode,
			String relationId, String roleName) {
		StringBuffer buf = new StringBuffer();
		buf.append(QUERY_SQL);
		// 设置关联组织ID过滤条件
		if (relationId != null && !relationId.equals("")) {
			// A null or empty argument adds no filter; the value is escaped and quoted inline
			// rather than bound as a parameter.
			buf.append(" AND  PUB_ROLES.RELATION_ID='")
					.append(escapeSql(relationId)).append("'");
		}
		// 设置roleName过滤条件
		if (roleName != null && !roleName.equals("")) {
			// Substring match: roleName abc becomes LIKE '%abc%'.
			buf.append(" AND PUB_ROLES.ROLE_NAME LIKE '")
			.append("%").append(escapeSql(roleName)).append("%").append("'");
		}
		// 设置appCode过滤条件
		if (appCode != null && !appCode.equals("")) {
			buf.append(" AND  PUB_ROLE_EXT.APP_CODE='")
					.append(escapeSql(appCode)).append("'");
		}
		
		// The current user's app codes further restrict rows unless that list is null or empty or
		// the user id is SUPERADMIN.
		List appcodeList=GetBspInfo.getBspInfo().getAppcodeList();
		if(appcodeList!=null&&appcodeList.size()>0&&!GetBspInfo.getBspInfo().getUserId().equals("SUPERADMIN")){
			buf.append(" AND PUB_ROLE_EXT.APP_CODE IN(");
			for(int i=0;i<appcodeList.size();i++){
				// Entries equal to -1 are skipped, e.g. the list A, -1, B yields IN('A','B').
				if(!((String)appcodeList.get(i)).equals("-1")){
					
					buf.append("'").append(escapeSql((String)appcodeList.get(i))).append("'");
					buf.append(",");
				}
			}
			// Removes the last comma. If every entry is "-1", an empty literal is listed instead so
			// that no app code matches.
			if(buf.charAt(buf.length() - 1) == ','){
				buf.deleteCharAt(buf.length() - 1);
			}else{
				buf.append("''");
			}
			buf.append(")");
		}

		// Rows are paged by start and limit, and their keys are renamed before return.
		DataSet ds = executeDataset(buf.toString(), start, limit, true);
		transfromDataSet(ds);
		return ds;
	}

	/**
	 * 根据角色表，将DataSet中数据转换成前端认识的数据格式
	 * 
	 * @param ds
	 */
	private void transfromDataSet(DataSet ds) {
		// With no rows nothing is changed; otherwise each record's map is edited in place.
		int rows = ds.getCount();
		if (rows < 1) {
			return;
		} else {
			for (int i = 0; i < rows; ++i) {
				Map map = ds.getRecord(i).getData();
				// Each key is moved by remove then put, so a column that was not selected, such as
				// ORGAN_NAME in query and getRoles, leaves the new key mapped to null.
				// ROLE_GROUP_ID keeps its original name.
				map.put("roleId", map.remove("ROLE_ID"));
				map.put("roleName", map.remove("ROLE_NAME"));
				map.put("discription", map.remove("DESCRIPTION"));
				map.put("relationId", map.remove("RELATION_ID"));
				map.put("organName", map.remove("ORGAN_NAME"));
				map.put("appCode", map.remove("APP_CODE"));
				map.put("appName", map.remove("APP_NAME"));
			}
		}
	}

	/**
	 * 通过角色Id数组删除角色
	 * 
	 * @param ids
	 */
	public void delete(String[] ids) {
		StringBuffer sql = new StringBuffer();
		// Expects at least one id; for r1 and r2 the loop builds IN ('r1','r2', and the next step
		// drops the final comma.
		sql.append("DELETE FROM PUB_ROLES WHERE ROLE_ID IN (");
		for(int i = 0;i< ids.length;i++) {
			sql.append("'").append(escapeSql(ids[i])).append("',");
		}
		sql.deleteCharAt(sql.length() - 1);
		sql.append(")");
		this.executeUpdate(sql.toString());
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside a quoted literal, e.g. a'b becomes
		// a''b; null is returned unchanged.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 根据ID获取角色
	 */
	public DataSet get(String roleId) {
		StringBuffer sql = new StringBuffer();
		// The inner RE select pairs each role with its apps, and the LEFT JOIN matches RELATION_ID
		// to STRU_ID, so a role with no matching structure is still returned with a null
		// ORGAN_NAME.
		sql.append("SELECT  RE.ROLE_ID,RE.ROLE_NAME,RE.RELATION_ID,");
		sql.append("SO.ORGAN_NAME,RE.ROLE_GROUP_ID,RE.DESCRIPTION,RE.APP_CODE,RE.APP_NAME FROM ");
		sql.append("(SELECT R.ROLE_ID, R.ROLE_NAME,R.RELATION_ID,R.ROLE_GROUP_ID,A.APP_CODE,A.APP_NAME,R.DESCRIPTION FROM PUB_ROLE_EXT E,PUB_ROLES R,PUB_APPS A ");
		sql.append("WHERE E.ROLE_ID=R.ROLE_ID AND E.APP_CODE=A.APP_CODE)RE ");
		sql.append("LEFT JOIN (SELECT S.ORGAN_ID,O.ORGAN_NAME,S.STRU_ID ");
		sql.append("FROM PUB_STRU S,PUB_ORGAN O where S.ORGAN_ID=O.ORGAN_ID)SO ");
		sql.append("ON RE.RELATION_ID=SO.STRU_ID WHERE ROLE_ID=?");

		int[] types = { Types.VARCHAR };
		String[] values = { roleId };
		// roleId is bound as the single VARCHAR parameter.
		DataSet ds = this.executeDataset(sql.toString(), types, values, true);
		transfromDataSet(ds);
		return ds;
	}
	

	/**
	 * 根据 多个appCode获取角色及角色名称列表
	 * 
	 */
	public DataSet getRolesByAppCode(List<String> appcodeList) {
		// An empty list returns this fresh DataSet without querying the database.
		DataSet ds=new DataSet();
		int listsize= appcodeList.size();
		if(listsize>0){
			StringBuffer sql = new StringBuffer();
			sql.append("SELECT R.ROLE_ID,ROLE_NAME,RELATION_ID,ROLE_GROUP_ID,");
			sql.append("R.DESCRIPTION,E.APP_CODE,A.APP_NAME FROM PUB_ROLES R,PUB_ROLE_EXT E,PUB_APPS A ");
			sql.append("WHERE R.ROLE_ID=E.ROLE_ID AND A.APP_CODE=E.APP_CODE ");
			sql.append("AND E.APP_CODE IN (");
			int[] types = new int[listsize];
			String[] values = new String[listsize];
			// One placeholder per code, comma separated, e.g. three codes give IN (?,?,?), with
			// values bound in list order; unlike query, -1 entries are not skipped.
			for(int i=0;i<listsize;i++){
				sql.append("?");
				types[i] = Types.VARCHAR;
				values[i] = appcodeList.get(i);
				if(i<appcodeList.size()-1){
					sql.append(",");
				}
				
			}
			sql.append(")");
			ds = this.executeDataset(sql.toString(), types, values, true);
			transfromDataSet(ds);
		}
		return ds;
	}
	
	/**
	 * 获取全部角色及角色名称列表
	 */
	public DataSet getRoles() {
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT  R.ROLE_ID, R.ROLE_NAME, R.RELATION_ID, R.ROLE_GROUP_ID ,R.DESCRIPTION, E.APP_CODE, A.APP_NAME ");
		sql.append("FROM PUB_ROLES R, PUB_ROLE_EXT E, PUB_APPS A ");
		sql.append("WHERE R.ROLE_ID=E.ROLE_ID AND A.APP_CODE=E.APP_CODE");

		// No app code restriction applies here.
		DataSet ds = this.executeDataset(sql.toString(), true);
		transfromDataSet(ds);
		return ds;
	}

	/**
	 * 查询用户直接和间接授权的角色。
	 * @param userId
	 * @return 角色{@code List<Role>}集合
	 */
	@Override
	public List<Role> getUserAbleRoles(String userId) {
		List<Role> roles = new ArrayList<Role>();
		int[] types = { Types.VARCHAR };
		String[] args = { userId };
		List<Map> result = null;

		// 根据数据库类型查询用户授权的角色
		DBAdapter dbAdapter=DbAdapterFactory.getInstance().getDBAdapter(this.getDataSource());
		// On these three databases the chosen query's rows go straight to the conversion loop
		// below, with userId as the only bound parameter.
		if(dbAdapter instanceof OracleAdapter){
            result=executeQuery(Sql.USER_INHERITED_ROLE_ORACLE,types,args);
        }else if(dbAdapter instanceof DB2Adapter){
            result=executeQuery(Sql.USER_INHERITED_ROLE_DB2,types,args);
        }else if(dbAdapter instanceof SQLServer2005Adapter){
            result=executeQuery(Sql.USER_INHERITED_ROLE_SQL2005,types,args);
        }else {
        	// 查询用户直接授权的角色
            result=executeQuery("SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION FROM PUB_ROLES,PUB_USER_ROLE WHERE PUB_USER_ROLE.TARGET=? AND PUB_USER_ROLE.ROLE_ID=PUB_ROLES.ROLE_ID",
            		types,args);
            // Here result holds only directly assigned roles. Their inherited roles are added
            // first, and the direct ones are added after the loop below, so the list reads
            // inherited then direct, without removing duplicates.
            for (Map terMap : result) {
    			// 迭代查询角色继承的所有角色
    			getInheritedRolesByRecursion((String) terMap.get("ROLE_ID"), roles);
    		}
        }
		

		// Rows are mapped to Role using the raw column keys, since transfromDataSet is not applied
		// here.
		for (Map terMap : result) {
			Role role = new Role();
			role = (Role) RecordUtil.getInstance().getBeanFromDB(terMap,
					role.getClass());
			roles.add(role);
		}

		return roles;

	}
	

	/**
	 * 递归查询角色继承的角色
	 * @param roleId
	 * @param roles
	 */
	private void getInheritedRolesByRecursion(String roleId, List<Role> roles) {
    	// Descends depth first with no visited set, so the grant graph must hold no cycles, and a
    	// role reached by two paths is added twice.
    	List<Role> list = getDirectInheritedRoles(roleId); //获取角色直接继承的角色
    	if(list.isEmpty()) {
    		return;
    	} else {
    		// Children are added before their own descendants, e.g. if A grants B and C and B
    		// grants D, the list becomes B, C, D.
    		roles.addAll(list); //加入列表
    		for(Role ter : list) {
    			getInheritedRolesByRecursion(ter.getRoleId(), roles);
    		}
    	}
	}

	public List<Role> getDirectInheritedRoles(String roleId) {
		// Returns the roles listed as GRANTED_ROLE in PUB_ROLE_PRIVS rows whose ROLE_ID equals
		// roleId, or an empty list when there are none.
		List<Role> roles = new ArrayList<Role>();
		int[] types = { Types.VARCHAR };
		String[] args = { roleId };
		List<Map> result = executeQuery(DIRECT_INHERITED_ROLE, types, args);

		for (Map terMap : result) {
			Role role = new Role();
			role = (Role) RecordUtil.getInstance().getBeanFromDB(terMap,
					role.getClass());
			roles.add(role);
		}
		return roles;
	}
}
