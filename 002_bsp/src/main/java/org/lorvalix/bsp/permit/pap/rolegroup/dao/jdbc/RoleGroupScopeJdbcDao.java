/*
 * Reads and deletes role group scope rows with plain SQL over PUB_ROLE_GROUP_SCOPE. Deletion
 * removes all scope rows of one role group at once, and the ID listing returns each group that has
 * at least one scope row. The count query builds an IN list sized to its input and returns
 * scope-row counts keyed by role group ID.
 */
package org.lorvalix.bsp.permit.pap.rolegroup.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.rolegroup.dao.IRoleGroupScopeDao;
import org.lorvalix.bsp.permit.pap.rolegroup.data.RoleGroupScope;
import org.lorvalix.next.dao.EntityDao;

/**
 * 角色组范围Dao实现类
 * 
 */
public class RoleGroupScopeJdbcDao extends EntityDao<RoleGroupScope> implements IRoleGroupScopeDao {
    /**
     * The WHERE and GROUP BY clauses are appended in queryRoleGroupCount; this prefix alone is not
     * a complete grouped query.
     */
    private static final String countRoleGroupScopeSql = "SELECT ROLE_GROUP_ID,COUNT(ROLE_GROUP_ID) AS COUNTID FROM PUB_ROLE_GROUP_SCOPE";
    private static final String DELETE_BY_ROLEGOURPID = "DELETE FROM PUB_ROLE_GROUP_SCOPE WHERE ROLE_GROUP_ID=?";
    /**
     * DISTINCT collapses a group with several scope rows into one ID.
     */
    private static final String QUERY_ALL_ROLEGROUPID = "SELECT DISTINCT ROLE_GROUP_ID FROM PUB_ROLE_GROUP_SCOPE"; 

    @Override
    protected Class getEntityClass() {
	return RoleGroupScope.class;
    }

    /**
     * 根据角色组ID删除角色组数据范围
     * 
     * @param roleGroupId
     */
    public void deleteByRoleGroupId(String roleGroupId) {
	final String sql = DELETE_BY_ROLEGOURPID;
	Object[] roleGroupIdArr = { roleGroupId };
	int[] roleGroupIdDataType = { Types.VARCHAR };
	executeUpdate(sql, roleGroupIdDataType, roleGroupIdArr);
    }

    /**
     * 查询角色组范围表中的所有角色组ID
     * 
     * @return List
     */
    public List<String> getAllRoleGroupId() {
	final String sql = QUERY_ALL_ROLEGROUPID; 
	List<String> infos = new ArrayList<String>();
	List rs = null;
	rs = executeQuery(sql);
	Iterator it = rs.iterator();
	while (it.hasNext()) {
	    Map rsMap = (Map) it.next();
	    String s = (String) rsMap.get("ROLE_GROUP_ID");
	    infos.add(s);
	}
	return infos;
    }

    /**
     * 查询角色组所赋权机构数
     * 
     * @param roleGroupIds
     *            传入的对应大量的角色组ID
     * @return Map 以roleGroupId为key 分别对应机构数赋权机构数的对应map
     */
    public Map<String, Number> queryRoleGroupCount(String[] roleGroupIds) {
	StringBuilder sqlBuf = new StringBuilder(countRoleGroupScopeSql);
	sqlBuf.append(" WHERE ROLE_GROUP_ID IN(");
	int arrLength = roleGroupIds.length;
	int[] types = new int[arrLength];
	for (int i = 0; i < arrLength; i++) {
	    // One placeholder and one VARCHAR type per ID keep the SQL, types and arguments aligned;
	    // for three IDs the clause becomes IN(?,?,?) once the trailing comma is removed below.
	    sqlBuf.append("?").append(",");
	    types[i] = Types.VARCHAR;
	}
	sqlBuf.deleteCharAt(sqlBuf.length() - 1);
	sqlBuf.append(")");
	sqlBuf.append(" GROUP BY ROLE_GROUP_ID");
	List queryList = executeQuery(sqlBuf.toString(), types, roleGroupIds);
	int size = queryList.size();
	// When no ID has a scope row the method returns null, not an empty map, so callers must check
	// for null.
	if (size < 1) {
	    return null;
	}
	Map<String, Number> countMap = new HashMap<String, Number>();
	// GROUP BY gives one row per role group, so each key is written once; IDs with no scope rows
	// get no entry.
	for (int i = 0; i < size; i++) {
	    countMap.put((String) ((Map) queryList.get(i)).get("ROLE_GROUP_ID"), (Number) ((Map) queryList.get(i))
		    .get("COUNTID"));
	}
	return countMap;
    }

}
