/*
 * Reads role sets and their members with fixed SQL: the member roles of a set, as Role beans or as
 * bare ids, and all sets of one corporation. Each query binds its single argument as VARCHAR and
 * maps every returned row. Each method returns an empty list when no row matches, and plain CRUD
 * comes from EntityDao.
 */
package org.lorvalix.bsp.permit.pap.confrole.dao;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.dao.EntityDao;

/**
 * 此类完成角色集实体的CRUD操作。
 * 
 */
public class ConfRoleSetJdbcDao extends EntityDao<ConfRoleSet> implements IConfRoleSetDao {

    /**
     * Selects from PUB_ROLES with an IN subquery, so a role listed twice in a set still yields a
     * single row.
     */
    private static final String QUERY_ROLE_BY_CONFROLESET ="SELECT ROLE_ID,ROLE_NAME,CORPORATION_ID,ROLE_GROUP_ID,DESCRIPTION FROM PUB_ROLES WHERE ROLE_ID IN (SELECT ROLE_ID FROM PUB_CONF_ROLES WHERE SET_ID=?)";
    
    private static final String QUERY_ROLEID_BY_CONFROLESET ="SELECT ROLE_ID FROM PUB_CONF_ROLES WHERE SET_ID=?";
    
    private static final String QUERY_CONFROLESET_BY_CORPORATION="SELECT SET_ID,SET_NAME,CARDINALITY,CORPORATION_ID FROM PUB_CONF_ROLESET WHERE CORPORATION_ID=?";
    
    @Override
    protected Class<ConfRoleSet> getEntityClass() {
    	return ConfRoleSet.class;
    }
    /**
     * 查询不相容角色集中的角色。
     * 
     * @param setId 不相容角色集id
     * @return not null 不相容角色List for matching.
     */
    public List<Role> getConflictRoles(String setId) {
        List<Map> records = this.executeQuery(QUERY_ROLE_BY_CONFROLESET, new int[] { Types.VARCHAR }, new String[] {setId });
        List<Role> list = new ArrayList<Role>();
        for (Map map : records) {
        	Role role = new Role();
        	// RecordUtil builds the Role from the row's column map.
        	role = (Role) RecordUtil.getInstance().getBeanFromDB(map, Role.class);
            list.add(role);
        }
        
        return list;
    }
    
    /**
     * Covers the same membership as getConflictRoles but skips the PUB_ROLES lookup, so ids with
     * no matching PUB_ROLES row still appear.
     */
    public List<String> getConflictRoleIds(String setId) {
    	List<Map> records = this.executeQuery(QUERY_ROLEID_BY_CONFROLESET, new int[] { Types.VARCHAR }, new String[] {setId });
    	List<String> list = new ArrayList<String>();
    	for (Map map : records) {
    		String roleId = (String) map.get("ROLE_ID");
    		list.add(roleId);
    	}
    	
    	return list;
    }
    /**
     * Returns the sets together with their CARDINALITY, which the domain's conflict checks compare
     * against.
     */
    public List<ConfRoleSet> getConfRoleSetOfCorporation(String corporationId){
    	List<Map> records = this.executeQuery(QUERY_CONFROLESET_BY_CORPORATION, new int[] { Types.VARCHAR }, new String[] { corporationId});
    	
    	List<ConfRoleSet> confRoleSets = new ArrayList<ConfRoleSet>();
    	for(Map map: records){
    		ConfRoleSet confRoleSet = new ConfRoleSet();
    		confRoleSet = (ConfRoleSet) RecordUtil.getInstance().getBeanFromDB(map, ConfRoleSet.class);
    		confRoleSets.add(confRoleSet);
    	}
    	
    	return confRoleSets;
    }
}
