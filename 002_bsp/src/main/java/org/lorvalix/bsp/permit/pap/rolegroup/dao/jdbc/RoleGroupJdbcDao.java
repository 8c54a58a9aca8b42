/*
 * Reads role groups and their scope from the role group, scope, organ and structure tables with
 * plain SQL. The list and tree queries both turn each result row, a column-name map, into a Record
 * through getRecord, so both return the same four camel-case fields. The scope query instead maps
 * its rows into Organ beans. Every value from the caller is bound as a VARCHAR parameter rather
 * than spliced into the SQL text, and entity CRUD comes from EntityDao, which learns the entity
 * type from getEntityClass.
 */
package org.lorvalix.bsp.permit.pap.rolegroup.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.data.Organ;
import org.lorvalix.bsp.permit.pap.rolegroup.dao.IRoleGroupDao;
import org.lorvalix.bsp.permit.pap.rolegroup.data.RoleGroup;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;

/**
 * 操作角色组基础数据接口实现类
 */
public class RoleGroupJdbcDao extends EntityDao<RoleGroup> implements IRoleGroupDao {
    /**
     * The left join keeps role groups whose CORPORATION matches no structure entry, with
     * ORGAN_NAME then null; the trailing WHERE 1=1 lets each filter be appended as " AND ..."
     * whether or not another filter came first.
     */
    private static final String QUERY_SQL = "SELECT G.ROLE_GROUP_ID,G.ROLE_GROUP_NAME,G.CORPORATION,"
	    + "D.ORGAN_NAME  FROM  PUB_ROLE_GROUP G LEFT JOIN (SELECT O.ORGAN_NAME,"
	    + "S.STRU_ID FROM PUB_ORGAN O,PUB_STRU S WHERE O.ORGAN_ID=S.ORGAN_ID)D "
	    + "ON D.STRU_ID=G.CORPORATION WHERE 1=1 ";

    /**
     * Walks from role group to scope rows, from scope value to structure ID, and from structure to
     * organ, so only organs reachable through a scope row of the bound role group ID come back.
     */
    private static final String SQL_STRU_QUERY = "SELECT PUB_ORGAN.ORGAN_ID,PUB_ORGAN.ORGAN_CODE,"
	    + "PUB_ORGAN.ORGAN_NAME,PUB_ORGAN.SHORT_NAME,PUB_ORGAN.ORGAN_TYPE,"
	    + "PUB_ORGAN.IN_USE FROM PUB_ORGAN,PUB_STRU,PUB_ROLE_GROUP,PUB_ROLE_GROUP_SCOPE WHERE PUB_STRU.ORGAN_ID=PUB_ORGAN.ORGAN_ID "
	    + "AND PUB_ROLE_GROUP_SCOPE.SCOPE_VALUE=PUB_STRU.STRU_ID AND PUB_ROLE_GROUP_SCOPE.ROLE_GROUP_ID=PUB_ROLE_GROUP.ROLE_GROUP_ID "
	    + "AND PUB_ROLE_GROUP.ROLE_GROUP_ID=?";

    @Override
    protected Class getEntityClass() {
	return RoleGroup.class;
    }

    /**
     * Maps the upper-case column names of one row to the camel-case field names the client reads.
     */
    private Record getRecord(Map rsMap) {
	Record r = new Record();
	r.set("roleGroupId", rsMap.get("ROLE_GROUP_ID"));
	r.set("roleGroupName", rsMap.get("ROLE_GROUP_NAME"));
	r.set("corporation", rsMap.get("CORPORATION"));
	r.set("corporationName", rsMap.get("ORGAN_NAME"));
	return r;
    }

    /**
     * 自定义查询
     * 
     * @param pset
     *            参数对象
     * @return DataSet
     */
    public DataSet queryCustom(ParameterSet pset) {
	final String sql = QUERY_SQL;
	DataSet ds = new DataSet();
	List rs = null;
	List<Object> args = new ArrayList<Object>();
	String corporation = (String) pset.get("CORPORATION@=");
	StringBuffer _sql = new StringBuffer(sql);
	// Null and empty strings both count as no filter, so an empty form field does not restrict the
	// result.
	if (corporation != null && !corporation.equals("")) {
	    _sql.append(" AND G.CORPORATION=?");
	    args.add(corporation);
	}
	String roleGroupName = (String) pset.get("ROLE_GROUP_NAME");
	if (roleGroupName != null && !roleGroupName.equals("")) {
	    _sql.append(" AND G.ROLE_GROUP_NAME LIKE ?");
	    // The name is wrapped in % on both sides for a substring match: a name of "adm" binds
	    // "%adm%" and matches "sysadmin".
	    args.add("%" + roleGroupName + "%");
	}
	String roleGroupId = (String) pset.get("ROLE_GROUP_ID");
	if (roleGroupId != null && !roleGroupId.equals("")) {
	    _sql.append(" AND G.ROLE_GROUP_ID = ?");
	    args.add(roleGroupId);
	}
	// With no filter the SQL has no placeholders and runs without bind arguments; otherwise types
	// and args have the same length and follow the order in which the clauses were appended.
	if (args.isEmpty()) {
	    rs = executeQuery(_sql.toString());
	} else {
	    // 所有条件参数均按VARCHAR绑定
	    int[] types = new int[args.size()];
	    Arrays.fill(types, Types.VARCHAR);
	    rs = executeQuery(_sql.toString(), types, args.toArray());
	}
	Iterator it = rs.iterator();
	while (it.hasNext()) {
	    Map rsMap = (Map) it.next();
	    Record r = getRecord(rsMap);
	    ds.add(r);
	}
	return ds;

    }

    /**
     * 获取角色组所赋权机构的集合
     * 
     * @param roleGroupId
     *            角色组ID
     * @return List
     */
    public List<Organ> getRoleGroupScopeOrgan(String roleGroupId) {
	final String sql = SQL_STRU_QUERY;
	List<Organ> infos = new ArrayList<Organ>();
	List rs = null;
	Object[] roleGroupIdArr = { roleGroupId };
	int[] roleGroupIdDataType = { Types.VARCHAR };
	rs = executeQuery(sql, roleGroupIdDataType, roleGroupIdArr);
	Iterator it = rs.iterator();
	while (it.hasNext()) {
	    Map rsMap = (Map) it.next();
	    // Column-to-property mapping is left to RecordUtil here, unlike the hand-written getRecord
	    // used by the Record queries.
	    Organ info = (Organ) RecordUtil.getInstance().getBeanFromDB(rsMap, Organ.class);
	    infos.add(info);
	}
	return infos;
    }

    /**
     * 根据机构id联合查询所在机构的角色组
     * 
     * @param corporation
     *            机构id
     * @return DataSet
     */
    public DataSet queryForTree(String corporation) {
	StringBuffer sqlBuf = new StringBuffer();
	sqlBuf.append("SELECT PUB_ROLE_GROUP.ROLE_GROUP_ID,PUB_ROLE_GROUP.ROLE_GROUP_NAME,PUB_ROLE_GROUP.CORPORATION ");
	sqlBuf.append("FROM PUB_ROLE_GROUP ,PUB_ROLE_GROUP_SCOPE WHERE ");
	sqlBuf.append("PUB_ROLE_GROUP_SCOPE.ROLE_GROUP_ID=PUB_ROLE_GROUP.ROLE_GROUP_ID ");
	// The filter is on the scope table's SCOPE_VALUE, not the group's own CORPORATION column, so
	// this returns groups whose scope includes the given value, wherever the group itself belongs.
	sqlBuf.append("AND PUB_ROLE_GROUP_SCOPE.SCOPE_VALUE=?");
	DataSet ds = new DataSet();
	int[] datatype = new int[] { Types.VARCHAR };
	String[] args = new String[] { corporation };
	List rs = executeQuery(sqlBuf.toString(), datatype, args);
	Iterator it = rs.iterator();
	while (it.hasNext()) {
	    Map rsMap = (Map) it.next();
	    // The select list has no ORGAN_NAME column, so getRecord finds no corporation name in
	    // these rows.
	    Record r = getRecord(rsMap);
	    ds.add(r);
	}
	return ds;
    }

}
