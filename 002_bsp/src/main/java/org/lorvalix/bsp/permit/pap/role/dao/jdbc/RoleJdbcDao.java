/*
 * Reads and updates role data over JDBC: role inheritance along PUB_ROLE_PRIVS in both directions,
 * the roles a user holds or may act for, a role's operations, and roles filtered by group,
 * organization structure or name. Each public method binds its arguments as VARCHAR parameters and
 * runs SQL through executeQuery, executeUpdate or executeDataset inherited from EntityDao. It then
 * turns the row maps into Role beans, Records or plain ID lists. Where the hierarchy is walked
 * transitively, the code tests the data source's adapter and uses Oracle CONNECT BY or a recursive
 * WITH query. Any other adapter gets only the direct rows from SQL, and the rest comes from one
 * query per role through the two private recursion helpers.
 */
package org.lorvalix.bsp.permit.pap.role.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.util.DBUtil;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.db.adapter.DB2Adapter;
import org.lorvalix.persistent.jdbc.db.adapter.DBAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.DbAdapterFactory;
import org.lorvalix.persistent.jdbc.db.adapter.OracleAdapter;
import org.lorvalix.persistent.jdbc.db.adapter.SQLServer2005Adapter;
import org.lorvalix.persistent.jdbc.db.adapter.SQLServerAdapter;

public class RoleJdbcDao extends EntityDao<Role> implements IRoleDao {

	@Override
	public Class getEntityClass() {
		return Role.class;
	}

	/**
	 * 功能：获取当前数据库所用的sql语句
	 * 
	 * @return 当前数据库的sql语句
	 */
	private String getSQLForInheritedRoles() {
		// Asks DBUtil for the Sql constant named GRANTED_ROLE in the form chosen for this data
		// source's adapter; getInheritedRoleIds reads ROLE_ID from the rows it returns.
		return DBUtil.getSQLByDBAdapter(this.getDataSource(), Sql.class, "GRANTED_ROLE");
	}

	/**
	 * Direct parents of one role: PUB_ROLE_PRIVS rows whose ROLE_ID is the bound role, joined back
	 * to PUB_ROLES on GRANTED_ROLE; the five selected columns are the ones getBeanFromDB maps into
	 * each Role.
	 */
	private static final String DIRECT_INHERITED_ROLE = new StringBuffer()
			.append("SELECT ")
			.append("PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ")
			.append("FROM ").append("PUB_ROLES,PUB_ROLE_PRIVS ")
			.append("WHERE PUB_ROLE_PRIVS.ROLE_ID=? AND PUB_ROLES.ROLE_ID=GRANTED_ROLE")
			.toString();

	/**
	 * Same relation as above, but only the GRANTED_ROLE ids, so no join to PUB_ROLES is needed.
	 */
	private static final String DIRECT_INHERITED_ROLE_ID = "SELECT GRANTED_ROLE FROM PUB_ROLE_PRIVS WHERE PUB_ROLE_PRIVS.ROLE_ID=? ";

	/**
	 * Roles whose RELATION_ID is any structure node whose STRU_PATH matches the bound LIKE pattern
	 * and whose organ's ORGAN_TYPE starts with one of the two listed prefixes.
	 */
	private static final String queryRoleWithCorporation = new StringBuffer()
			.append("SELECT C.ROLE_ID,C.ROLE_NAME FROM PUB_ROLES C ")
			.append("WHERE C.RELATION_ID IN ")
			.append("(SELECT A.STRU_ID FROM ")
			.append("PUB_STRU A,PUB_ORGAN B WHERE A.STRU_PATH LIKE ? ")
			.append("AND A.ORGAN_ID=B.ORGAN_ID AND (B.ORGAN_TYPE LIKE '1%' OR B.ORGAN_TYPE LIKE '2%'))")
			.toString();

	/**
	 * Roles related to exactly one structure node, with no descent into the tree.
	 */
	private static final String queryRoleWithDirectCor = "SELECT C.ROLE_ID,C.ROLE_NAME FROM PUB_ROLES C WHERE C.RELATION_ID=?";

	/**
	 * Only a prefix: getRolesByRoleGrup appends the WHERE clause and one placeholder per group id.
	 */
	private static final String queryRoleByRoleGroup = "SELECT DISTINCT ROLE_ID FROM PUB_ROLES";

	private static final String queryRoleOfRoleGroupWithCorporation = getQueryRoleOfRoleGroupWithCorporationSql();

	private static final String queryRoleOfRoleGroupWithDirectCor = getQueryRoleOfRoleGroupWithDirectCorSql();

	/**
	 * Instance field rather than a constant; getRoleByRoleId reads only ROLE_NAME from its result.
	 */
	private String queryRole = "SELECT ROLE_ID,ROLE_NAME FROM PUB_ROLES WHERE ROLE_ID=?";
	
	/**
	 * Like queryRoleWithCorporation, but matches through the role group: a role qualifies when its
	 * group's SCOPE_VALUE in PUB_ROLE_GROUP_SCOPE is one of the matching structure nodes.
	 */
	private static String getQueryRoleOfRoleGroupWithCorporationSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT R.ROLE_ID,R.ROLE_NAME FROM PUB_ROLES R,PUB_ROLE_GROUP_SCOPE G ");
		buffer.append("WHERE R.ROLE_GROUP_ID=G.ROLE_GROUP_ID AND G.SCOPE_VALUE IN(");
		buffer.append("SELECT A.STRU_ID FROM PUB_STRU A,PUB_ORGAN B WHERE A.STRU_PATH LIKE ? ");
		buffer.append("AND A.ORGAN_ID=B.ORGAN_ID AND (B.ORGAN_TYPE LIKE '1%' OR B.ORGAN_TYPE LIKE '2%'))");
		return buffer.toString();
	}

	/**
	 * Group-scope variant for one node: the bound value must equal SCOPE_VALUE exactly.
	 */
	private static String getQueryRoleOfRoleGroupWithDirectCorSql() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("SELECT R.ROLE_ID,R.ROLE_NAME FROM PUB_ROLES R,PUB_ROLE_GROUP_SCOPE G ");
		buffer.append("WHERE R.ROLE_GROUP_ID=G.ROLE_GROUP_ID AND G.SCOPE_VALUE=?");
		return buffer.toString();
	}

	/**
	 * 根据角色ID,获取直接继承的角色
	 * 
	 * @param roleId
	 *            角色ID
	 * @return 角色列表
	 */
	public List<Role> getDirectInheritedRoles(String roleId) {
		List<Role> roles = new ArrayList<Role>();

		int[] columnType = new int[] { Types.VARCHAR };
		String[] sqlParameter = new String[] { roleId };
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> mapList = (List<Map<String, Object>>) this.executeQuery(DIRECT_INHERITED_ROLE, columnType, sqlParameter);

		for (Map<String, Object> itemMap : mapList) {
			Role role = new Role();
			// The Role built on the line above is replaced by the bean RecordUtil fills from the
			// row's columns.
			role = (Role) RecordUtil.getInstance().getBeanFromDB(itemMap, Role.class);
			roles.add(role);
		}

		return roles;
	}

	/**
	 * 根据角色ID,获取直接继承的角色ID
	 * 
	 * @param roleId
	 *            角色ID
	 * @return 角色ID列表
	 */
	public List<String> getDirectInheritedRoleIds(String roleId) {
		List<String> roles = new ArrayList<String>();

		int[] columnType = new int[] { Types.VARCHAR };
		String[] sqlParameter = new String[] { roleId };
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> mapList = (List<Map<String, Object>>) this.executeQuery(DIRECT_INHERITED_ROLE_ID, columnType, sqlParameter);

		for (Map<String, Object> itemMap : mapList) {
			// Only the GRANTED_ROLE column is read, so each entry is a parent id; a role with
			// several parents yields several ids.
			String role = (String) itemMap.get("GRANTED_ROLE");
			roles.add(role);
		}

		return roles;
	}

	/**
	 * 根据角色ID，获取父角色（能上查询）
	 * 
	 * @param roleId
	 *            角色ID
	 * @return 父角色列表
	 */
	public List<Role> getInheritedRoles(String roleId) {
		List<Role> roles = new ArrayList<Role>();

		int[] columnType = new int[] { Types.VARCHAR };
		String[] sqlParameter = new String[] { roleId };
		List<Map<String, Object>> mapList = null;

		// SQLServer2005和DB2的递归查询相同
		DBAdapter dbAdapter = DbAdapterFactory.getInstance().getDBAdapter(getDataSource());

		if (dbAdapter instanceof OracleAdapter) {
			// CONNECT BY starts at the given role and follows GRANTED_ROLE upward; the outer join
			// keeps the ROLE_ID of each visited privilege row, so the starting role's own row is
			// in the result.
			mapList = this.executeQuery(
					"SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION FROM (SELECT ROLE_ID,GRANTED_ROLE FROM PUB_ROLE_PRIVS START WITH ROLE_ID=? CONNECT BY PRIOR GRANTED_ROLE=ROLE_ID) ROLE_PRIVS,PUB_ROLES WHERE ROLE_PRIVS.ROLE_ID=PUB_ROLES.ROLE_ID",
					columnType, sqlParameter);
		} else if (dbAdapter instanceof DB2Adapter) {
			// The recursive WITH seeds RPL with the role's direct privilege rows, then keeps
			// joining each GRANTED_ROLE to the privilege rows of that role; the final SELECT
			// returns each distinct granted role once.
			mapList = this.executeQuery(
					"WITH RPL(ROLE_ID,GRANTED_ROLE) AS(SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM PUB_ROLE_PRIVS WHERE ROLE_ID=? "
							+ "UNION ALL SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM RPL,PUB_ROLE_PRIVS WHERE RPL.GRANTED_ROLE=PUB_ROLE_PRIVS.ROLE_ID) "
							+ "SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION FROM PUB_ROLES WHERE PUB_ROLES.ROLE_ID IN (SELECT DISTINCT GRANTED_ROLE FROM RPL)", columnType, sqlParameter);
		} else if (dbAdapter instanceof SQLServer2005Adapter) {
			mapList = this.executeQuery(
					"WITH RPL(ROLE_ID,GRANTED_ROLE) AS(SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM PUB_ROLE_PRIVS WHERE ROLE_ID=? "
							+ "UNION ALL SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM RPL,PUB_ROLE_PRIVS WHERE RPL.GRANTED_ROLE=PUB_ROLE_PRIVS.ROLE_ID) "
							+ "SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION FROM PUB_ROLES WHERE PUB_ROLES.ROLE_ID IN (SELECT DISTINCT GRANTED_ROLE FROM RPL)", columnType, sqlParameter);
		} else if (dbAdapter instanceof SQLServerAdapter) {
			mapList = this.executeQuery(
					"WITH RPL(ROLE_ID,GRANTED_ROLE) AS(SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM PUB_ROLE_PRIVS WHERE ROLE_ID=? "
							+ "UNION ALL SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM RPL,PUB_ROLE_PRIVS WHERE RPL.GRANTED_ROLE=PUB_ROLE_PRIVS.ROLE_ID) "
							+ "SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION FROM PUB_ROLES WHERE PUB_ROLES.ROLE_ID IN (SELECT DISTINCT GRANTED_ROLE FROM RPL)", columnType, sqlParameter);
		} else {
			// Fallback: only one level comes from SQL; each returned ROLE_ID is expanded through
			// getInheritedRolesByRecursion before the direct rows are appended below.
			mapList = this.executeQuery(Sql.GRANTED_ROLE, columnType, sqlParameter);

			for (Map<String, Object> itemMap : mapList) {
				String id = (String) itemMap.get("ROLE_ID");
				this.getInheritedRolesByRecursion(id, roles);
			}
		}

		// Runs for every branch, so in the fallback the recursively found roles come first and the
		// rows of the query above follow them.
		for (Map<String, Object> itemMap : mapList) {
			Role role = new Role();
			role = (Role) RecordUtil.getInstance().getBeanFromDB(itemMap, Role.class);
			roles.add(role);
		}

		return roles;
	}

	/**
	 * Appends all direct parents of roleId first, then descends into each one in turn. Example: A
	 * has parents B and C, and B has parent D; the call for A adds [B, C] and then D, giving [B,
	 * C, D]. Nothing is de-duplicated, so a role reached by two paths is added twice.
	 */
	private void getInheritedRolesByRecursion(String roleId, List<Role> roles) {
		List<Role> temp = this.getDirectInheritedRoles(roleId);

		if (temp.isEmpty()) {
			return;
		}

		roles.addAll(temp);
		for (Role role : temp) {
			this.getInheritedRolesByRecursion(role.getRoleId(), roles);
		}
	}

	/**
	 * Unlike getInheritedRoles, this makes one query with the adapter-specific SQL from
	 * getSQLForInheritedRoles and does no recursion in Java.
	 */
	public List<String> getInheritedRoleIds(String roleId) {
		List<String> roles = new ArrayList<String>();

		int[] columnType = new int[] { Types.VARCHAR };
		String[] sqlParameter = new String[] { roleId };
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> mapList = (List<Map<String, Object>>) this.executeQuery(this.getSQLForInheritedRoles(), columnType, sqlParameter);

		for (Map<String, Object> itemMap : mapList) {
			String role = (String) itemMap.get("ROLE_ID");
			roles.add(role);
		}

		return roles;
	}

	/**
	 * 根据用户ID，获取用户能用的角色(包括继承角色和直接角色)
	 * 
	 * @param userId
	 *            用户ID
	 * @return 角色列表
	 */
	public List<Role> getUserAbleRoles(String userId) {
		List<Role> roles = new ArrayList<Role>();
        
		int[] columnType = new int[] { Types.VARCHAR };
		String[] sqlParameter = new String[] { userId };
		List<Map<String, Object>> mapList = null;

		// There is no separate test for SQLServerAdapter here, so any adapter other than the three
		// tested below takes the fallback.
		DBAdapter dbAdapter = DbAdapterFactory.getInstance().getDBAdapter(getDataSource());

		if (dbAdapter instanceof OracleAdapter) {
			mapList = this.executeQuery(Sql.USER_INHERITED_ROLE_ORACLE, columnType, sqlParameter);
		} else if (dbAdapter instanceof DB2Adapter) {
			mapList = this.executeQuery(Sql.USER_INHERITED_ROLE_DB2, columnType, sqlParameter);
		} else if (dbAdapter instanceof SQLServer2005Adapter) {
			mapList = this.executeQuery(Sql.USER_INHERITED_ROLE_SQL2005, columnType, sqlParameter);
		} else {
			// Fallback: the user's direct roles through PUB_USER_ROLE.TARGET; each role's
			// ancestors are gathered by recursion before the direct roles themselves are appended.
			mapList = this.executeQuery(
					"SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION "
							+ "FROM PUB_ROLES,PUB_USER_ROLE WHERE PUB_USER_ROLE.TARGET=? AND PUB_USER_ROLE.ROLE_ID=PUB_ROLES.ROLE_ID", columnType, sqlParameter);
			for (Map<String, Object> itemMap : mapList) {
				String id = (String) itemMap.get("ROLE_ID");
				this.getInheritedRolesByRecursion(id, roles);
			}
		}

		// Example for the fallback: the user holds A, A inherits B, and B inherits C; recursion
		// fills [B, C], then this loop appends A, giving [B, C, A].
		for (Map<String, Object> itemMap : mapList) {
			Role role = new Role();
			role = (Role) RecordUtil.getInstance().getBeanFromDB(itemMap, Role.class);
			roles.add(role);
		}

		return roles;
	}

	/**
	 * 功能：将数据库查询结果的一行取出，封装成Record
	 * 
	 * @param map
	 *            数据库查询结果的一行
	 * @return Record对象
	 */
	private Record getRecordFromDBMapForUserPermition(Map<String, Object> map) {
		// Copies the four code columns into a Record under camel-case keys; getRolePermition uses
		// operationCode as its de-duplication key.
		Record record = new Record();
		record.set("operationCode", map.get("OPERATION_CODE"));
		record.set("functionCode", map.get("FUNCTION_CODE"));
		record.set("moduleCode", map.get("MODULE_CODE"));
		record.set("appCode", map.get("APP_CODE"));
		return record;
	}

	/**
	 * 功能：获取当前数据库所用的sql语句
	 * 
	 * @return 当前数据库的sql语句
	 */
	private String getSQLForRolePermition() {
		// Asks DBUtil for the adapter-specific form of the Sql constant
		// QUERY_ROLE_OPERATION_WITH_FUNCINF.
		return DBUtil.getSQLByDBAdapter(this.getDataSource(), Sql.class, "QUERY_ROLE_OPERATION_WITH_FUNCINF");
	}

	/**
	 * 功能：查询角色拥有的操作权限
	 * 
	 * @param roleId
	 *            角色ID
	 * @return 按operationCode去重的操作权限Record集合
	 */
	public DataSet getRolePermition(String roleId) {
		DataSet ds = new DataSet();
		// 角色操作权限信息
		int[] columnType = new int[] { Types.VARCHAR };
		String[] sqlParameter = new String[] { roleId };
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> mapList = (List<Map<String, Object>>) this.executeQuery(Sql.QUERY_ROLE_OPERATION_WITH_FUNCINF, columnType, sqlParameter);

		Record record;
		// Holds each operationCode already emitted; key and value are the same object, so the map
		// is used only as a set.
		Map<Object, Object> temp = new HashMap<Object, Object>();
		for (Map<String, Object> itemMap : mapList) {
			record = this.getRecordFromDBMapForUserPermition(itemMap);
			// Keeps only the first row for each operationCode. Example: rows with codes X, Y, X
			// give a DataSet holding the X record and the Y record, in that order.
			if (temp.containsKey(record.get("operationCode"))) {
				continue;
			} else {
				temp.put(record.get("operationCode"), record.get("operationCode"));
				ds.add(record);
			}
		}
		return ds;
	}

	public void deleteRoleOperationByRoleId(String roleId) {
		// Removes all operation grants of the role in one statement; a role with no rows in
		// PUB_ROLE_OPERATION is left unchanged.
		this.executeUpdate("DELETE FROM PUB_ROLE_OPERATION WHERE ROLE_ID=?", new int[] { Types.VARCHAR }, new Object[] { roleId });
	}

	/**
	 * 功能：获取当前数据库所用的sql语句
	 * 
	 * @return 当前数据库的sql语句
	 */
	private String getSQLForAllChildRole() {
		// Asks DBUtil for the adapter-specific form of the Sql constant QUERY_ROLE_CHILD, which
		// getAllChildRole runs as a single query.
		return DBUtil.getSQLByDBAdapter(this.getDataSource(), Sql.class, "QUERY_ROLE_CHILD");
	}

	/**
	 * 功能：获取该角色的所有的子角色
	 * 
	 * @param roleId
	 *            角色ID
	 * @return 角色列表
	 */
	public List<Role> getAllChildRole(String roleId) {
		// 结果角色列表
		List<Role> roles = new ArrayList<Role>();

		int[] columnType = new int[] { Types.VARCHAR };
		String[] sqlParameter = new String[] { roleId };
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> mapList = (List<Map<String, Object>>) this.executeQuery(this.getSQLForAllChildRole(), columnType, sqlParameter);

		Role role;
		for (Map<String, Object> itemMap : mapList) {
			role = (Role) RecordUtil.getInstance().getBeanFromDB(itemMap, Role.class);
			roles.add(role);
		}

		return roles;
	}

	/**
	 * Maps one row to a Record with camel-case keys; DESCRIPTION is stored under the key spelled
	 * discription, which readers of this DataSet must use.
	 */
	private Record getRoleInfFromDB(Map<String, Object> map) {
		Record record = new Record();
		record.set("roleId", map.get("ROLE_ID"));
		record.set("roleName", map.get("ROLE_NAME"));
		record.set("relationId", map.get("RELATION_ID"));
		record.set("roleGroupId", map.get("ROLE_GROUP_ID"));
		record.set("discription", map.get("DESCRIPTION"));
		record.set("organName", map.get("ORGAN_NAME"));
		record.set("roleGroupName", map.get("ROLE_GROUP_NAME"));
		return record;
	}

	/**
	 * 根据角色分组ID和角色名称获得角色分组下的角色列表
	 * 
	 * @param roleGroupId
	 *            角色分组ID
	 * @param roleName
	 *            角色名称，为空时不按名称过滤
	 * @return 角色分组下的角色列表
	 */
	public DataSet getRolesByRoleGroup(String roleGroupId, String roleName) {
		DataSet ds = new DataSet();
		List<Map<String, Object>> mapList = null;
		// A null or empty name means no name filter; otherwise the second query matches names
		// containing roleName anywhere, e.g. "adm" is bound as "%adm%".
		if ((roleName == null) || (roleName.equals(""))) {
			mapList = this.executeQuery("SELECT R.ROLE_ID,R.ROLE_NAME,R.RELATION_ID,R.ROLE_GROUP_ID,R.DESCRIPTION,G.ROLE_GROUP_NAME FROM PUB_ROLES R,PUB_ROLE_GROUP G WHERE R.ROLE_GROUP_ID=G.ROLE_GROUP_ID AND G.ROLE_GROUP_ID=?",
					new int[] { Types.VARCHAR },
					new Object[] { roleGroupId });
		} else {
			mapList = this.executeQuery("SELECT R.ROLE_ID,R.ROLE_NAME,R.RELATION_ID,R.ROLE_GROUP_ID,R.DESCRIPTION,G.ROLE_GROUP_NAME FROM PUB_ROLES R,PUB_ROLE_GROUP G WHERE R.ROLE_GROUP_ID=G.ROLE_GROUP_ID AND G.ROLE_GROUP_ID=? AND R.ROLE_NAME LIKE ?",
					new int[] { Types.VARCHAR, Types.VARCHAR },
					new Object[] { roleGroupId, "%" + roleName + "%" });
		}

		Record record;
		for (Map<String, Object> itemMap : mapList) {
			// Each row, joined with PUB_ROLE_GROUP to carry ROLE_GROUP_NAME, becomes one Record
			// through getRoleInfFromDB.
			record = this.getRoleInfFromDB(itemMap);
			ds.add(record);
		}

		return ds;
	}

	/**
	 * 功能：获取当前数据库所用的sql语句
	 * 
	 * @return 当前数据库的sql语句
	 */
	private String getSQLForAllChildRoleId() {
		// Asks DBUtil for the adapter-specific form of QUERY_ROLE_ID_CHILD; within this class
		// nothing calls it, since getAllChildRoleId builds its SQL inline.
		return DBUtil.getSQLByDBAdapter(this.getDataSource(), Sql.class, "QUERY_ROLE_ID_CHILD");
	}

	/**
	 * 功能：获取该角色的所有的子角色ID
	 * 
	 * @param roleId
	 *            角色ID
	 * @return 角色ID列表
	 */
	public List<String> getAllChildRoleId(String roleId) {
		// 结果角色列表
		List<String> roleIds = new ArrayList<String>();
		
		int[] columnType = new int[] { Types.VARCHAR };
		String[] sqlParameter = new String[] { roleId };
		List<Map<String, Object>> mapList = null;
		
		DBAdapter dbAdapter = DbAdapterFactory.getInstance().getDBAdapter(getDataSource());

		if (dbAdapter instanceof OracleAdapter) {
			// CONNECT BY runs the other way from getInheritedRoles: it starts at rows whose
			// GRANTED_ROLE is the given role and follows ROLE_ID downward, so the result lists
			// descendants.
			mapList = this.executeQuery(
					"SELECT ROLE_ID FROM (SELECT ROLE_ID,GRANTED_ROLE FROM PUB_ROLE_PRIVS START WITH GRANTED_ROLE=? CONNECT BY PRIOR ROLE_ID=GRANTED_ROLE) ROLE_PRIVS",
					columnType, sqlParameter);
		} else if (dbAdapter instanceof DB2Adapter) {
			// The recursive WITH seeds RPL with the roles granted the given role, then joins each
			// found ROLE_ID to rows that grant it; DISTINCT removes repeats reached by more than
			// one path.
			mapList = this.executeQuery(
					"WITH RPL(ROLE_ID,GRANTED_ROLE) AS(SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? "
							+ "UNION ALL SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM RPL,PUB_ROLE_PRIVS WHERE RPL.ROLE_ID=PUB_ROLE_PRIVS.GRANTED_ROLE) "
							+ "SELECT DISTINCT ROLE_ID FROM RPL", columnType, sqlParameter);
		} else if (dbAdapter instanceof SQLServer2005Adapter) {
			mapList = this.executeQuery(
					"WITH RPL(ROLE_ID,GRANTED_ROLE) AS(SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? "
							+ "UNION ALL SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM RPL,PUB_ROLE_PRIVS WHERE RPL.ROLE_ID=PUB_ROLE_PRIVS.GRANTED_ROLE) "
							+ "SELECT DISTINCT ROLE_ID FROM RPL", columnType, sqlParameter);
		} else {
			// Fallback: only direct children come from SQL, and each is expanded by
			// getChildRolesByRecursion before the direct ids are appended below.
			mapList = this.executeQuery(
					"SELECT ROLE_ID FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? ", columnType, sqlParameter);
		
			for (Map<String, Object> itemMap : mapList) {
				String id = (String) itemMap.get("ROLE_ID");
				this.getChildRolesByRecursion(id, roleIds);
			}
		}
		
		// In the fallback the deeper descendants are already in roleIds, so the direct children
		// end up after them; the other branches only copy ids here.
		for (Map<String, Object> itemMap : mapList) {
			String id = (String) itemMap.get("ROLE_ID");
			roleIds.add(id);
		}
		
		return roleIds;
	}
	
	private void getChildRolesByRecursion(String roleId, List<String> roles) {
		// Unlike getInheritedRolesByRecursion, each child id is added and then expanded at once,
		// depth first. Example: A has children B and C, and B has child D; the call for A adds B,
		// D, C in that order.
		List<Map<String, Object>> list = this.executeQuery("SELECT ROLE_ID FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? ", new int[] { Types.VARCHAR }, new String[] { roleId });

		if (list.isEmpty()) {
			return;
		}

		for (Map<String, Object> itemMap : list) {
			String id = (String) itemMap.get("ROLE_ID");
			roles.add(id);
			this.getChildRolesByRecursion(id, roles);
		}
	}

	/**
	 * 根据用户ID，获取用户拥有代理权的角色(包括继承角色和直接角色)
	 * 
	 * @param userId
	 *            用户ID
	 * @return 角色列表
	 */
	public List<Role> getUserProxyAbleRoles(String userId) {
		List<Role> roles = new ArrayList<Role>();
                
		int[] columnType = new int[] { Types.VARCHAR };
		String[] sqlParameter = new String[] { userId };
        // Filled by exactly one of the branches below; all four SQL strings are Sql constants.
        List<Map<String, Object>> mapList = null;
        
		DBAdapter dbAdapter = DbAdapterFactory.getInstance().getDBAdapter(getDataSource());

		if (dbAdapter instanceof OracleAdapter) {
			mapList = this.executeQuery(Sql.USER_PROXYED_ROLE_ORACLE, columnType, sqlParameter);
		}else if(dbAdapter instanceof DB2Adapter){
			mapList = this.executeQuery(Sql.USER_PROXYED_ROLE_DB2, columnType, sqlParameter);
		}else if(dbAdapter instanceof SQLServer2005Adapter){
			mapList= this.executeQuery(Sql.USER_PROXYED_ROLE_SQL2005,columnType,sqlParameter);
		}else {
			// Fallback: the direct roles from USER_PROXYED_ROLE are expanded to their ancestors by
			// recursion and appended after them, as in getUserAbleRoles.
			mapList = this.executeQuery(Sql.USER_PROXYED_ROLE, columnType, sqlParameter);
			for(Map<String, Object> itemMap: mapList){
				String id = (String) itemMap.get("ROLE_ID");
				this.getInheritedRolesByRecursion(id, roles);
			}
		}

		for(Map<String, Object> itemMap: mapList){
			Role role = new Role();
			role = (Role)RecordUtil.getInstance().getBeanFromDB(itemMap,Role.class);
			roles.add(role);
		}

		return roles;
	}
	
	/**
	 * 根据组织机构获取关联该组织的角色
	 * 
	 * @param keyword
	 *            组织机构id
	 * @param withCorporation
	 *            是否级联该组织下的数据
	 * @return 角色列表
	 */
	public List getRoleDataBeanWithCorporation(String keyword, boolean withCorporation) {
		String sql;

		int[] columnType = new int[] { Types.VARCHAR };
		List<Map<String, Object>> dbResultList;

		if (withCorporation) {
			sql = queryRoleWithCorporation;
			
			// Wraps the id for a LIKE substring match on STRU_PATH, e.g. keyword S1 becomes %S1%,
			// so nodes whose path contains that id match as well.
			StringBuffer buffer = new StringBuffer("%");
			buffer.append(keyword);
			buffer.append("%");
			keyword = buffer.toString();
			dbResultList = this.executeQuery(sql, columnType, new String[]{keyword});
		} else {
			sql = queryRoleWithDirectCor;
			dbResultList = this.executeQuery(sql, columnType, new String[]{keyword});
		}
		// Returns the raw row maps with ROLE_ID and ROLE_NAME, not Role beans.
		return dbResultList;
	}
	
	/**
	 * 根据组织以及是否向下查询获取管理范围包含该组织的角色分组下的角色
	 * 
	 * @param keyword
	 *            组织Id
	 * @param withCorporation
	 *            是否级联向下查找
	 * @return 角色列表
	 */
	public List getRoleOfRoleGroupWithCorporation(String keyword,
			boolean withCorporation) {
		String sql;

		int[] columnType = new int[] { Types.VARCHAR };
		List<Map<String, Object>> dbResultList;

		if (withCorporation) {
			sql = queryRoleOfRoleGroupWithCorporation;
			// Same %keyword% wrapping as in getRoleDataBeanWithCorporation, matched against paths
			// of the group's scope nodes.
			StringBuffer buffer = new StringBuffer("%");
			buffer.append(keyword);
			buffer.append("%");
			
			keyword = buffer.toString();
			
			dbResultList = this.executeQuery(sql, columnType, new String[]{keyword});
		} else {
			sql = queryRoleOfRoleGroupWithDirectCor;
			dbResultList = this.executeQuery(sql, columnType, new String[]{keyword});
		}

		return dbResultList;
	}

	public String[] getRolesByRoleGrup(String[] roleGroupIds) {
		StringBuilder buffer = new StringBuilder(queryRoleByRoleGroup);
		// Builds one placeholder per id, drops the trailing comma, and closes the list. Example:
		// two ids give WHERE ROLE_GROUP_ID IN(?,?) with two VARCHAR types.
		buffer.append(" WHERE ROLE_GROUP_ID IN(");
		int length = roleGroupIds.length;
		int[] columnType = new int[length];
		
		for(int i=0;i<length;++i){
			buffer.append("?").append(",");
			columnType[i] = Types.VARCHAR;
		}
		
		buffer.deleteCharAt(buffer.length()-1);
		buffer.append(")");
		
		List<Map<String,Object>> dbResultList = this.executeQuery(buffer.toString(), columnType, roleGroupIds);
		int resultLength = dbResultList.size();
		// When no role belongs to any of the groups this returns null, not an empty array, so
		// callers must test for null.
		if(resultLength<1){
			return null;
		}
		
		String[] roleIds = new String[resultLength];
		
		for(int j=0;j<resultLength;++j){
			roleIds[j] = (String) dbResultList.get(j).get("ROLE_ID");
		}
		
		return roleIds;
	}

	/** 
	 * @see org.lorvalix.bsp.permit.pap.role.dao.IRoleDao#getRoleByRoleId(java.lang.String)
	 */
	public Role getRoleByRoleId(String roleId) {
		int[] columnType = new int[] { Types.VARCHAR };
		// Binds roleId to the instance query queryRole; only the first row is read if several
		// match.
		List<Map<String, Object>> dbResultList = this.executeQuery(queryRole, columnType, new String[]{roleId});

		if (dbResultList.size() > 0) {
			Role role = new Role();
			Map<String, Object> record = (Map<String, Object>) dbResultList.get(0);
			// The id is taken from the argument rather than the row, and only id and name are
			// filled in.
			role.setRoleId(roleId);
			role.setRoleName((String) record.get("ROLE_NAME"));
			return role;
		}

		// A missing role is reported as a SystemException with the localized message
		// BSP.PERMIT.017 and roleId as its argument, never as a null return.
		throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.017","角色{0}不存在！",new Object[] { roleId }));
	}
	
	/** 
	 * @see org.lorvalix.bsp.permit.pap.role.dao.IRoleDao#getRolesByUserId(java.lang.String, int, int)
	 */
	public DataSet getRolesByUserId(final String userId,final int start, final int limit) {
		// Same user-to-role join as the fallback in getUserAbleRoles, without inherited roles;
		// start and limit are passed on to executeDataset together with the flag true.
		return this.executeDataset("SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION FROM PUB_ROLES,PUB_USER_ROLE WHERE PUB_USER_ROLE.TARGET=? AND PUB_USER_ROLE.ROLE_ID=PUB_ROLES.ROLE_ID",
				new int[] { Types.VARCHAR }, new String[] { userId }, start, limit, true);
	}

	/**
	 * 根据管理组织和角色名称模糊查询角色
	 * 
	 * @param struId
	 *            管理组织ID
	 * @param roleName
	 *            角色名称
	 * @return 模糊查询角色结果列表
	 */
	public List getRoleListByStruIdAndRoleName(String struId, String roleName) {
		StringBuffer buffer = new StringBuffer();
		List<String> params = new ArrayList<String>();
		buffer.append("SELECT R.ROLE_ID,R.ROLE_NAME,R.RELATION_ID,O.ORGAN_NAME,S.STRU_PATH FROM PUB_ROLES R,PUB_STRU S,PUB_ORGAN O ");
		buffer.append("WHERE R.RELATION_ID=S.STRU_ID AND S.ORGAN_ID=O.ORGAN_ID ");
		// Each filter is added only when its argument is non-null and non-empty, and its parameter
		// is added in the same order as its placeholder; the # before the id ties the match to a #
		// in STRU_PATH, e.g. S1 gives %#S1%.
		if (struId != null && !"".equals(struId)) {
			buffer.append("AND S.STRU_PATH LIKE ? ");
			params.add("%#" + struId + "%");
		}
		if (roleName != null && !"".equals(roleName)) {
			buffer.append("AND R.ROLE_NAME LIKE ? ");
			params.add("%" + roleName + "%");
		}

		// The type array is sized to the parameters actually collected, so with both filters empty
		// it is zero-length and the base join runs unfiltered.
		int[] columnType = new int[params.size()];
		Arrays.fill(columnType, Types.VARCHAR);
		return this.executeQuery(buffer.toString(), columnType, params.toArray(new String[params.size()]));
	}

}
