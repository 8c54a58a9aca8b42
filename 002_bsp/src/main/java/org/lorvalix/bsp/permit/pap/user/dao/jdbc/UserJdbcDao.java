/*
 * Provides JDBC access to user accounts, their roles and their permissions on top of EntityDao.
 * Each method binds VARCHAR parameters to a fixed or assembled SQL string through executeQuery or
 * executeUpdate, then turns the Map rows into User, LoginUserInfo, Role, Operation, UserInfo,
 * StruView, or Record and DataSet objects. getUserPermission gathers operations for the user, for
 * users found through PUB_USER_PROXY and for the PUBLIC target. Role inheritance and partial
 * proxying in that method are switched by SecurityConfig values read once when the class loads.
 * Several list queries keep only the first row per operation or role code. The constructor binds
 * the data source named "dataSource", and some statement text is looked up per database through
 * DBUtil.
 */
package org.lorvalix.bsp.permit.pap.user.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.role.data.Role;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDao;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserView;
import org.lorvalix.bsp.permit.pap.util.DBUtil;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.share.organization.bean.StruView;
import org.lorvalix.bsp.share.permit.bean.RoleView;
import org.lorvalix.bsp.share.permit.bean.UserInfo;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 用户操作
 * 
 */
public class UserJdbcDao extends EntityDao<User> implements IUserDao {


    /**
     * Builds the login lookup. It inner-joins PUB_USERS with PUB_USER_POLICY on USER_ID and with
     * PUB_USER_TYPE on the type code, so a user that lacks a policy row or a matching type row
     * yields no row, and getUserInfo then returns null. The single placeholder is the user id.
     */
    private static String getQueryUser(){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT A.USER_ID,A.USER_NAME,A.USER_TYPE_CODE,");
        sql.append("A.PASSWORD,A.ACCOUNT_STATUS,A.IS_SYS,");
        sql.append("A.CREATE_TIME,A.LOCK_TIME,A.EXPIRED_TIME,");
        sql.append("A.PWD_UPT_TIME,A.PWD_TIME,B.IS_USE_IP,");
        sql.append("B.IP_POLICY_VALUE,B.MAX_SESSION_NUMBER,C.USER_TYPE_NAME ");
        sql.append("FROM PUB_USERS A,PUB_USER_POLICY B,PUB_USER_TYPE C ");
        sql.append("WHERE A.USER_ID=B.USER_ID ");
        sql.append("AND A.USER_TYPE_CODE=C.USER_TYPE_CODE ");
        sql.append("AND A.USER_ID=?");
        return sql.toString();
    }

    /**
     * Selects the same user columns as queryUser but reads PUB_USERS alone, so it still finds
     * users that have no policy or type row. getUserBaseInfo accepts only exactly one match.
     */
    private static String getQueryUserBaseInfo(){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT USER_ID,USER_NAME,USER_TYPE_CODE,");
        sql.append("PASSWORD,ACCOUNT_STATUS,IS_SYS,");
        sql.append("CREATE_TIME,LOCK_TIME,EXPIRED_TIME,");
        sql.append("PWD_UPT_TIME,PWD_TIME ");
        sql.append("FROM PUB_USERS WHERE PUB_USERS.USER_ID=?");
        return sql.toString();
    }

    /**
     * Returns id and name of every user whose PUB_USER_EMPLOYEE row has the given DEPARTMENT_ID. A
     * user with several employee rows in that department is returned once per row.
     */
    private static String getQueryUnderlingUserByOrgan(){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT PUB_USERS.USER_ID,PUB_USERS.USER_NAME ");
        sql.append("FROM PUB_USERS,PUB_USER_EMPLOYEE ");
        sql.append("WHERE PUB_USERS.USER_ID=PUB_USER_EMPLOYEE");
        sql.append(".USER_ID AND PUB_USER_EMPLOYEE.DEPARTMENT_ID=?");
        return sql.toString();
    }

    /**
     * Joins role definitions to every PUB_USER_ROLE row that targets the given id, with no
     * RULE_TYPE filter. queryRoleIdByUserId and PUB_ROLE_QUERY_BYUSERID, by contrast, keep only
     * RULE_TYPE '00'.
     */
    private static String getQueryUserGrantedRoles(){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,");
        sql.append("PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,");
        sql.append("PUB_ROLES.DESCRIPTION ");
        sql.append("FROM PUB_ROLES,PUB_USER_ROLE ");
        sql.append("WHERE PUB_ROLES.ROLE_ID=PUB_USER_ROLE.ROLE_ID ");
        sql.append("AND PUB_USER_ROLE.TARGET=?");
        return sql.toString();
    }

    /**
     * Static finals are initialized in source order when the class loads. The builder methods read
     * no fields, so these strings exist before any instance is created.
     */
    private static final String  queryUser= getQueryUser();

    private static final String  queryUserBaseInfo= getQueryUserBaseInfo();

    private static final String  queryUnderlingUserByOrgan= getQueryUnderlingUserByOrgan();

    private static final String  queryUserGrantedRoles= getQueryUserGrantedRoles();

    /**
     * Holds only the statement prefix. changeUserStatus appends an optional time column and the
     * WHERE clause before binding.
     */
    private static final String updateUserAccount="UPDATE PUB_USERS SET ACCOUNT_STATUS =?";


    /**
     * Binds the user id twice: first inside derived table D, then in the outer WHERE. The LEFT
     * JOIN keeps the user row when no employee link exists, leaving EMPLOYEE_ID, DEPARTMENT_ID,
     * CORPORATION_ID and ORGAN_ID null. A user with several links yields one row per link.
     */
    private static String getQueryUserAndEmployeeInfo(){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT A.USER_ID,A.USER_NAME,D.EMPLOYEE_ID,");
        sql.append("D.DEPARTMENT_ID,D.CORPORATION_ID,D.ORGAN_ID ");
        sql.append("FROM PUB_USERS A LEFT JOIN ");
        sql.append("(SELECT B.USER_ID ,B.EMPLOYEE_ID,B.DEPARTMENT_ID,");
        sql.append("B.CORPORATION_ID,C.ORGAN_ID  ");
        sql.append("FROM PUB_USER_EMPLOYEE B ,PUB_STRU C ");
        sql.append("WHERE B.USER_ID=? AND B.EMPLOYEE_ID=C.STRU_ID )D ");
        sql.append("ON A.USER_ID=D.USER_ID ");
        sql.append("WHERE A.USER_ID=?");
        return sql.toString();
    }

    private static final String queryUserAndEmployeeInfo= getQueryUserAndEmployeeInfo();

    /**
     * Returns directly assigned roles with their names, restricted to PUB_USER_ROLE rows of
     * RULE_TYPE '00'. Grants between roles are not followed.
     */
    private static String getQueryRoleIdByUserId(){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT A.ROLE_ID,B.ROLE_NAME ");
        sql.append("FROM PUB_USER_ROLE A,PUB_ROLES B ");
        sql.append("WHERE A.TARGET=? ");
        sql.append("AND A.RULE_TYPE='00' ");
        sql.append("AND A.ROLE_ID =B.ROLE_ID");
        return sql.toString();
    }

    private static final String queryRoleIdByUserId= getQueryRoleIdByUserId();

    /**
     * Returns only the roles one level below the given role. getUserInheritRoles, by contrast,
     * follows PUB_ROLE_PRIVS repeatedly to collect every level.
     */
    private static String getQueryInheritRoleByRoleId(){
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT A.GRANTED_ROLE AS ROLE_ID ,B.ROLE_NAME ");
        sql.append("FROM PUB_ROLE_PRIVS A,PUB_ROLES B ");
        // The filter is on A.ROLE_ID and the join is on A.GRANTED_ROLE, so the ROLE_NAME returned
        // belongs to the granted role.
        sql.append("WHERE A.ROLE_ID=? ");
        sql.append("AND A.GRANTED_ROLE =B.ROLE_ID");
        return sql.toString();
    }

    private static final String queryInheritRoleByRoleId= getQueryInheritRoleByRoleId();

    /**
     * 查询用户（含代理用户）在有效期内可访问的单位和部门结构
     */
    public static String getQueryUserDataRefOfCorpAndDeptSql(){
        // Takes six placeholders in this order: the current time for DP.START_TIME, the current
        // time for DP.END_TIME, the user id, the user id again for the proxy subquery, then the
        // current time twice for the proxy window. Permits are matched for the user and for each
        // PROXY_USER_ID in PUB_USER_PROXY rows whose USER_ID is the user and whose PROXY_TYPE is
        // '0' or '2'. Rows sort by STRU_PATH, so a path that is a prefix of another comes first.
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT S.* ,O.*,O.IN_USE AS IN_USE_ORGAN,OT.TYPE_NAME AS ORGAN_TYPE_NAME,ST.TYPE_NAME AS STRU_TYPE_NAME ");
        sql.append("FROM PUB_STRU S,PUB_ORGAN O,PUB_ORGAN_TYPE OT,PUB_STRU_TYPE ST ,PUB_USER_DATA_PERMIT DP ");
        sql.append("WHERE (DATA_TYPE_CODE='1' OR DATA_TYPE_CODE='2') ");
        sql.append("AND DP.STRU_ID=S.STRU_ID ");
        sql.append("AND DP.SCOPE_TYPE='0' ");
        sql.append("AND DP.START_TIME<=? ");
        sql.append("AND DP.END_TIME>=? ");
        sql.append("AND (DP.USER_ID=? OR DP.USER_ID IN ");
        sql.append("(SELECT PUB_USER_PROXY.PROXY_USER_ID FROM PUB_USER_PROXY ");
        sql.append("WHERE PUB_USER_PROXY.USER_ID=? ");
        sql.append("AND (PUB_USER_PROXY.PROXY_TYPE='0' OR PUB_USER_PROXY.PROXY_TYPE='2') ");
        sql.append("AND PUB_USER_PROXY.START_TIME<=? AND PUB_USER_PROXY.END_TIME>=?)) ");
        sql.append("AND S.ORGAN_ID=O.ORGAN_ID ");
        sql.append("AND O.ORGAN_TYPE=OT.ORGAN_TYPE AND ST.STRU_TYPE=S.STRU_TYPE ");
        sql.append("AND S.IN_USE='1' ");
        sql.append("ORDER BY S.STRU_PATH");
        return sql.toString();
    }

    /**
     * Obtained from the SCA factory during field initialization, which runs before the constructor
     * body. Only the "module" branches of the two module-filtered permission queries use it.
     */
    private IModuleDao moduleDao = (IModuleDao) ScaComponentFactory.getService(IModuleDao.class,"ModuleDao/ModuleDao");

    /**
     * The LEFT JOIN to PUB_ROLE_PRIVS gives one row per role granted by each assigned role. An
     * assigned role that grants nothing gives one row with a null GRANTED_ROLE. No RULE_TYPE
     * filter applies, so every assignment row for the target is included.
     */
    private static final String GET_ASSIGNED_ROLES_WITH_INHERITANCE_INFO = "SELECT UR.ROLE_ID, "
            + "R.ROLE_NAME, RP.GRANTED_ROLE  " + "FROM PUB_USER_ROLE UR "
            + " LEFT JOIN PUB_ROLE_PRIVS RP ON UR.ROLE_ID = RP.ROLE_ID "
            + " JOIN PUB_ROLES R ON UR.ROLE_ID = R.ROLE_ID " + "WHERE UR.TARGET = ?";
    // 查询用户权限操作所需SQL
    private static final String queryIntegrationPermission = new StringBuffer(
            "SELECT B.OPERATION_CODE,C.OPERATION_NAME,C.FUNCTION_CODE ,E.APP_CODE FROM PUB_USER_ROLE A,")
            .append("PUB_ROLE_OPERATION B,PUB_OPERATIONS C,PUB_FUNCTIONS D,PUB_MODULES E WHERE  A.TARGET=? AND A.RULE_TYPE='00'")
            .append(" AND A.ROLE_ID = B.ROLE_ID AND B.OPERATION_CODE=C.OPERATION_CODE AND C.FUNCTION_CODE=D.FUNCTION_CODE AND D.MODULE_CODE=E.MODULE_CODE")
            .toString();
    /**
     * Returns the same operation columns as queryIntegrationPermission but without the joins
     * through PUB_FUNCTIONS and PUB_MODULES, so rows carry no APP_CODE. It also keeps operations
     * whose function or module row is absent. getUserPermission uses it when isEAI is null or
     * "false".
     */
    private static final String querySelfPermission = new StringBuffer(
            "SELECT B.OPERATION_CODE,C.OPERATION_NAME,C.FUNCTION_CODE FROM PUB_USER_ROLE A,")
            .append("PUB_ROLE_OPERATION B,PUB_OPERATIONS C WHERE  A.TARGET=? AND A.RULE_TYPE='00'")
            .append(" AND A.ROLE_ID = B.ROLE_ID AND B.OPERATION_CODE=C.OPERATION_CODE")
            .toString();
    /**
     * Binds PROXY_TYPE, the proxy user id, then the current time twice, and the window is
     * inclusive at both ends. It returns the USER_ID of every proxy row that names the given id as
     * PROXY_USER_ID with that type.
     */
    private static final String queryProxyUser = new StringBuffer(
            " SELECT USER_ID FROM PUB_USER_PROXY WHERE PROXY_TYPE=? AND PROXY_USER_ID=?")
            .append(" AND START_TIME <=? AND END_TIME>=?").toString();

    /**
     * Lists the operations attached to a single role id. It serves inherited roles and also the
     * role items of a partial proxy.
     */
    private static final String queryRolePermissionsql = "SELECT A.OPERATION_CODE,B.OPERATION_NAME,B.FUNCTION_CODE FROM PUB_ROLE_OPERATION A,PUB_OPERATIONS B WHERE A.ROLE_ID=? AND A.OPERATION_CODE = B.OPERATION_CODE";
    /**
     * Returns role ids assigned with RULE_TYPE '00' to one target. The target is a user id or the
     * literal PUBLIC that getUserPermission adds.
     */
    private static final String queryrolesql = "SELECT ROLE_ID FROM PUB_USER_ROLE WHERE RULE_TYPE='00' AND TARGET=?";
    /**
     * Binds the current time, the current time again, then the proxy user id. The time comparisons
     * here are strict, so a START_TIME or END_TIME equal to the current instant drops the item.
     * queryProxyUser's inclusive check would still admit that row.
     */
    private static final String queryPartProxy = "SELECT B.PROXY_PERMISSION_ITEM_CONTENT,B.ITEM_TYPE FROM PUB_USER_PROXY A "
            + ",PUB_PROXY_PERMISSION_ITEM B WHERE A.PROXY_PERMISSION_ID = B.PROXY_PERMISSION_ID AND PROXY_TYPE='1' AND A.START_TIME<? AND A.END_TIME>? AND A.PROXY_USER_ID=?";
    /**
     * Fetches the name and function code of one operation code, for partial-proxy items of type
     * "02".
     */
    private static final String queryOperationDetailsql = "SELECT OPERATION_NAME,FUNCTION_CODE FROM PUB_OPERATIONS WHERE OPERATION_CODE=?";
    /**
     * These settings are read from SecurityConfig once, at class load, so a later configuration
     * change takes effect only when the class is loaded again. A null value counts as disabled.
     */
    private static String roleInheritanceValue = SecurityConfig.getString("authorization.roleInheritance");
    private static String partProxyValue = SecurityConfig.getString("authorization.partProxy");
    /**
     * A null value or "false" in any letter case selects querySelfPermission. Any other text
     * selects queryIntegrationPermission.
     */
    private static String isEAI = SecurityConfig.getString("isUseEAI");
    /**
     * Lists the direct grants of one role. getUserInheritRoles runs it for every role it holds,
     * including roles it added itself.
     */
    private static String queryprivsrolesql = "SELECT GRANTED_ROLE FROM PUB_ROLE_PRIVS WHERE ROLE_ID=?";
    
    /**
     * 用户操作权限
     * @param userId
     * @param appCodeList 非空时收集权限涉及的应用编码
     * @return
     */
    public List<Operation> getUserPermission(String userId,List<String> appCodeList) {
        // Operations gather in ret in first-seen order. cacheMap keys the operation codes already
        // added so that later rows for the same code are dropped.
        List<Operation> ret = new ArrayList<Operation>();
        List<String> queryUserList = new ArrayList<String>();
        int[] types = new int[] { Types.VARCHAR };
        int[] proxyTypes = new int[] { Types.VARCHAR, Types.VARCHAR,
                Types.VARCHAR, Types.VARCHAR };
        // One timestamp serves every window check in this call, so all proxy and partial-proxy
        // lookups compare against the same instant.
        String curDate = DateUtil.getCurrentDateTime();
        // Looks up the users whose PROXY_TYPE "0" rows name userId as PROXY_USER_ID and are
        // current at curDate.
        String[] proxyPara = new String[] { "0", userId, curDate, curDate };
        List<Map> temp = executeQuery(queryProxyUser, proxyTypes,
                proxyPara);
        for (Map map : temp) {
            queryUserList.add((String) map.get("USER_ID"));
        }
        // The order of this list drives deduplication: users found through type "0" proxy rows
        // come first, then the user, then the PUBLIC target. An operation reachable from several
        // sources keeps the name and function of the first row seen.
        queryUserList.add(userId);
        queryUserList.add("PUBLIC");
        Map cacheMap = new HashMap();
        boolean isroleInheritance = false;
        // Boolean.parseBoolean returns true only for "true", ignoring case, so values such as
        // "yes" or "1" leave inheritance off.
        if (roleInheritanceValue != null) {
            isroleInheritance = Boolean.parseBoolean(roleInheritanceValue
                    .trim());
        }
        if (!isroleInheritance) {
            List<Map> rs;
            // Without inheritance, only operations attached to directly assigned roles are read,
            // with one query per entry in queryUserList.
            if (isEAI == null || isEAI.equalsIgnoreCase("false")) {
                for (int i = 0; i < queryUserList.size(); i++) {
                    String sqlstr = (String) queryUserList.get(i);
                    rs = executeQuery(querySelfPermission, types, new String[]{sqlstr});
                    filterRepeatData(rs, cacheMap, ret, null);
                }
            } else {
                // Only this branch passes appCodeList, so application codes are collected only
                // when inheritance is off and isEAI selects the integration query.
                for (int i = 0; i < queryUserList.size(); i++) {
                    String sqlstr = (String) queryUserList.get(i);
                    rs = executeQuery(queryIntegrationPermission, types, new String[]{sqlstr});
                    filterRepeatData(rs, cacheMap, ret, appCodeList);
                }
            }
        } else {
            // Role ids from all sources are appended without a duplicate check. A role shared by
            // two sources is therefore queried twice below, and its repeated rows are dropped by
            // cacheMap.
            List<String> userRole = new ArrayList<String>();
            for (int i = 0; i < queryUserList.size(); i++) {
                List<Map> arr = executeQuery(queryrolesql, types, new String[]{(String) queryUserList
                        .get(i)});
                for (Map map : arr) {
                    userRole.add((String) map.get("ROLE_ID"));
                }
            }
            // Appends every transitively granted role to userRole in place, so the loop below also
            // covers inherited roles.
            getUserInheritRoles(userRole);
            List<Map> rs;
            for (String role : userRole) {
                rs = executeQuery(queryRolePermissionsql, types, new String[]{role});
                filterRepeatData(rs, cacheMap, ret, null);
            }
        }
        // Partial proxying runs after either branch and adds to the same ret and cacheMap.
        // Operations already granted are therefore not duplicated.
        boolean ispartProxy = false;
        if (partProxyValue != null) {
            ispartProxy = Boolean.parseBoolean(partProxyValue.trim());
        }
        if (ispartProxy) {
            Operation oper;
            // Serves only as a gate: item rows are read only if at least one current type "1"
            // proxy row names userId as the proxy.
            List<Map> rs = executeQuery(queryProxyUser, proxyTypes, new String[]{"1", userId, curDate, curDate});
            if (rs.size() > 0) {
                List<Map> rs1 = executeQuery(queryPartProxy, new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR},
                        new String[]{curDate, curDate, userId});
                for (Map map : rs1) {
                    String itemType = (String) map.get("ITEM_TYPE");
                    String content = (String) map
                            .get("PROXY_PERMISSION_ITEM_CONTENT");
                    if (itemType.equals("02")) {// 02代表操作
                        // Checking cacheMap before the detail query skips the database round trip
                        // for an operation that is already granted.
                        if (cacheMap.containsKey(content)) {
                            continue;
                        }
                        List<Map> operation = executeQuery(queryOperationDetailsql, types, new String[]{content});
                        for (Map map2 : operation) {
                            oper = new Operation();
                            oper.setFunctionCode((String) map2
                                    .get("FUNCTION_CODE"));
                            oper.setOperationName((String) map2
                                    .get("OPERATION_NAME"));
                            oper.setOperationCode(content);
                            ret.add(oper);
                            cacheMap.put(content, content);
                        }
                    } else {
                        // Any item type other than "02" is treated as a role id. The role expands
                        // to its directly attached operations only; its inherited roles are not
                        // added.
                        rs = executeQuery(queryRolePermissionsql, types, new String[]{content});
                        filterRepeatData(rs, cacheMap, ret, null);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Appends each row whose OPERATION_CODE is not yet in cacheMap, then records that code. For
     * example, rows for codes X, Y, X against an empty cache add X and Y and skip the second X.
     * Application codes are collected only from newly added rows. An APP_CODE that occurs only on
     * rows with already-seen codes is therefore not gathered, and a null appCodeList skips
     * collection.
     */
    private void filterRepeatData(List<Map> rs, Map cacheMap,
                                  List<Operation> rstList, List<String> appCodeList) {
        Operation oper;
        for (Map map : rs) {
            oper = new Operation();
            oper.setOperationCode((String) map.get("OPERATION_CODE"));
            if (cacheMap.containsKey(oper.getOperationCode())) {
                continue;
            }
            oper.setFunctionCode((String) map.get("FUNCTION_CODE"));
            oper.setOperationName((String) map.get("OPERATION_NAME"));
            if(appCodeList != null){
                String appCode = (String) map.get("APP_CODE");
                // 收集权限涉及的应用编码
                if(!appCodeList.contains(appCode)){
                    appCodeList.add(appCode);
                }
            }
            rstList.add(oper);
            cacheMap.put(oper.getOperationCode(), oper.getOperationCode());
        }
    }


    /**
     * 获取用户继承的角色
     */
    private void getUserInheritRoles(List<String> roles) {
        // roles.size() is re-read on every pass, so roles appended during the loop are expanded as
        // well, which gives the transitive closure. The contains check ends cycles. If A grants B,
        // B grants C and C grants A, the list grows from [A] to [A, B, C] and stops once A is
        // found already present. One query runs per list entry.
        int[] types = new int[]{Types.VARCHAR};
        for (int i = 0; i != roles.size(); i++) {
            List<Map> temp = executeQuery(queryprivsrolesql, types, new String[]{(String) roles.get(i)});
            for (Map map : temp) {
                String str = (String) map.get("GRANTED_ROLE");
                if (!roles.contains(str)) {
                    roles.add(str);
                }
            }
        }
    }

    /**
     * Copies the permission columns into camelCase Record keys. A column that a given query does
     * not select is stored as null.
     */
    private Record getRecordFromDBMapForUserPermition(Map map) {
        Record record = new Record();
        record.set("moduleName", map.get("MODULE_NAME"));
        record.set("functionName", map.get("FUNCTION_NAME"));
        record.set("operationName", map.get("OPERATION_NAME"));
        record.set("operationCode", map.get("OPERATION_CODE"));
        record.set("moduleCode", map.get("MODULE_CODE"));
        record.set("functionCode", map.get("FUNCTION_CODE"));
        record.set("appCode", map.get("APP_CODE"));
        return record;
    }

    /**
     * Public and built at class load by getUserOrganDataPermit. getUserDataPermitNF binds the user
     * id as its only parameter.
     */
    public static final String queryUserOrganDataPermit = getUserOrganDataPermit();

    /**
     * DBUtil picks the statement registered under this key on the Sql class for the database
     * behind the data source. Callers bind the user id, the current time twice, then the user id.
     */
    private String getSQLForUserAllPermition() {
        return DBUtil.getSQLByDBAdapter(getDataSource(), Sql.class,
                "QUERY_USER_ALL_OPERATION");
    }

    /**
     * This is the per-database statement that both module-filtered and unfiltered
     * getUserPermissionWithFuncInf extend. Its four leading parameters are the user id, the
     * current time twice, and the user id.
     */
    private String getSQLForUserPermitionWithFuncInf() {
        return DBUtil.getSQLByDBAdapter(getDataSource(), Sql.class,
                "QUERY_USER_OPERATION_WITH_FUNCINF");
    }

    /**
     * Resolves the system-administrator role statement for the current database.
     * getSysAdminUserRole binds the same four values as the permission queries.
     */
    private String getSQLForQUERY_TABLE_ROLE_SYSADMIN_USER() {
        return DBUtil.getSQLByDBAdapter(getDataSource(), Sql.class,
                "QUERY_TABLE_ROLE_SYSADMIN_USER");
    }

    /**
     * Resolves the system-administrator operation statement, which both
     * getUserPermissionWithFuncInfBySysAdminUser overloads use as their base.
     */
    private String getQUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF() {
        return DBUtil.getSQLByDBAdapter(getDataSource(), Sql.class,
                "QUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF");
    }

    /**
     * 查询用户操作权限及功能信息
     *
     * @param userId
     * @return DataSet
     */
    public DataSet getUserPermissionWithFuncInf(String userId) {
        // Returns one Record per operation code, keeping the first row in query order.
        // resultBuffer tracks the codes already added.
        DataSet dataSet = new DataSet();

        Map resultBuffer = new HashMap();

        String curDate = DateUtil.getCurrentDateTime();
        int types[] = new int[]{Types.VARCHAR, Types.VARCHAR,
                Types.VARCHAR, Types.VARCHAR};

        List<Map> rs = executeQuery(
                getSQLForUserPermitionWithFuncInf(),
                types, new Object[]{userId, curDate, curDate, userId});
        for (Map map : rs) {
            Record rec = getRecordFromDBMapForUserPermition(map);
            if (!resultBuffer.containsKey(rec.get("operationCode"))) {
                resultBuffer.put(rec.get("operationCode"), rec
                        .get("operationCode"));
                dataSet.add(rec);
            }
        }
        return dataSet;
    }

    public DataSet getUserPermissionWithFuncInf(String userId,
                                                String module, String moduleType) {
        DataSet dataSet = new DataSet();

        Map resultBuffer = new HashMap();

        // The application codes come from the running BSP context and are used only in the "root"
        // branch.
        List applist = GetBspInfo.getBspInfo().getAppcodeList();
        String curDate = DateUtil.getCurrentDateTime();
        StringBuffer sql = new StringBuffer(getSQLForUserPermitionWithFuncInf());
        int types[] = new int[]{Types.VARCHAR, Types.VARCHAR,
                Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
        List<Map> rs = null;
        // For "root", each application code is quoted with its single quotes doubled by escapeSql.
        // Codes a and b, for example, produce " AND PUB_MODULES.APP_CODE IN('a','b')". Only the
        // four base parameters are bound, because no module placeholder is added.
        if (moduleType.equals("root")) {
            sql.append(" AND PUB_MODULES.APP_CODE IN(");
            for (int i = 0; i < applist.size(); i++) {
                sql.append("'").append(escapeSql((String) applist.get(i))).append("'");
                if (i < applist.size() - 1) {
                    sql.append(",");
                }
            }
            sql.append(")");
            types = new int[]{Types.VARCHAR, Types.VARCHAR,
                    Types.VARCHAR, Types.VARCHAR};
            rs = executeQuery(sql.toString(), types,
                    new Object[]{userId, curDate, curDate, userId});
        } else {
            // Every non-root branch appends one placeholder, and module is bound to it as the
            // fifth value.
            String moduleCode = module;
            if (moduleType.equals("app")) {
                sql.append(" AND PUB_MODULES.APP_CODE=? ");

            } else if (moduleType.equals("module")) {
                // A module whose isLeafModule is "0" is matched through PARENT_MODULE_CODE, so the
                // operations of its child modules are returned. Any other value matches the
                // module's own code.
                Module modulemodel = (Module) moduleDao.get(module);
                if ("0".equals(modulemodel.getIsLeafModule())) {
                    sql.append(" AND PUB_MODULES.PARENT_MODULE_CODE=? ");
                } else {
                    sql.append(" AND PUB_MODULES.MODULE_CODE=? ");
                }
            } else if (moduleType.equals("function")) {
                sql.append(" AND PUB_FUNCTIONS.FUNCTION_CODE=? ");
            }
            types = new int[]{Types.VARCHAR, Types.VARCHAR,
                    Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
            rs = executeQuery(sql.toString(), types,
                    new Object[]{userId, curDate, curDate, userId, moduleCode});
        }

        // Keeps the first Record per operation code, in the order the filtered query returns them.
        for (Map map : rs) {
            Record rec = getRecordFromDBMapForUserPermition(map);
            if (!resultBuffer.containsKey(rec.get("operationCode"))) {
                resultBuffer.put(rec.get("operationCode"), rec
                        .get("operationCode"));
                dataSet.add(rec);
            }
        }

        return dataSet;
    }

    /**
     * 查询用户信息
     */
    @SuppressWarnings("unchecked")
    public LoginUserInfo getUserInfo(String userId) {
        // Uses only the first row. When there is no row, including when the policy or type join
        // drops the user, null is returned rather than an exception.
        int type[] = new int[]{Types.VARCHAR};
        List<Map> rs = executeQuery(queryUser, type, new String[]{userId});
        if (rs != null && rs.size() > 0) {
            Map map = (Map) rs.get(0);
            return transtoLoginUserInfo(map);
        } else {
            return null;
        }
    }

    /**
     * Converts a queryUser row into LoginUserInfo and fills defaults for absent times, flags and
     * session limits, so later checks do not receive nulls for these fields.
     */
    private LoginUserInfo transtoLoginUserInfo(Map map) {
        LoginUserInfo userInfo = new LoginUserInfo();
        // 基础属性字符串 取出直接存入对象
        userInfo.setUserId((String) map.get("USER_ID"));
        userInfo.setUser_type_code((String) map.get("USER_TYPE_CODE"));
        userInfo.setUserName((String) map.get("USER_NAME"));
        userInfo.setPassword((String) map.get("PASSWORD"));
        String isSys = (String) map.get("IS_SYS");
        // A null IS_SYS means not admin. Any value other than "0", such as "1" or "Y", means
        // admin.
        userInfo.setAdmin((isSys == null) ? false : (!isSys.equals("0")));
        userInfo.setAccountStatus((String) map.get("ACCOUNT_STATUS"));
        // 时间字段为空时使用默认值
        String stringValue = (String) map.get("LOCK_TIME");
        if (stringValue == null || "".equals(stringValue.trim())
                || stringValue.indexOf("null") != -1) {
            stringValue = "18000101 01:00:00";
        }
        userInfo.setLockTime(stringValue);
        stringValue = (String) map.get("EXPIRED_TIME");
        if (stringValue == null || "".equals(stringValue.trim())
                || stringValue.indexOf("null") != -1) {
            stringValue = "99991231 23:59:59";
        }
        userInfo.setExpiredTime(stringValue);
        stringValue = (String) map.get("PWD_TIME");
        if (stringValue == null || "".equals(stringValue.trim())
                || stringValue.indexOf("null") != -1) {
            stringValue = "99991231 23:59:59";
        }
        userInfo.setPwdTime(stringValue);
        // 特殊处理会话数
        Number number = (Number) map.get("MAX_SESSION_NUMBER");
        // MAX_SESSION_NUMBER may arrive as any Number subtype and is narrowed with intValue. A
        // null value allows one session.
        userInfo.setMaxSessions((number != null) ? number.intValue() : 1);
        // 特殊处理ip字段
        String isUseIP = (String) map.get("IS_USE_IP");
        // IS_USE_IP follows the same rule as IS_SYS: null gives false, and anything other than "0"
        // gives true.
        userInfo.setIsUseIp((isUseIP == null) ? false
                : (!isUseIP.equals("0")));
        userInfo.setIp_policy_value((String) map.get("IP_POLICY_VALUE"));

        return userInfo;
    }

    /**
     * 查询用户基本信息
     */
    public User getUserBaseInfo(String userId) {
        // Both no match and more than one match throw SystemException with message BSP.PERMIT.016.
        // A User is returned only when exactly one row exists.
        int type[] = new int[]{Types.VARCHAR};
        List<Map> rs = executeQuery(queryUserBaseInfo, type, new String[]{userId});
        if (rs.size() == 1) {
            return transferToUser((Map) rs.get(0));
        } else {
            throw new SystemException(
                    org.lorvalix.bsp.permit.Msg.getLocaleMsg("BSP.PERMIT.016", "用户不存在或者用户相关数据冗余!"));
        }
    }

    /**
     * Copies the columns as stored and applies no defaults for null times, unlike
     * transtoLoginUserInfo.
     */
    private User transferToUser(Map map) {
        User user = new User();
        user.setUserId((String) map.get("USER_ID"));
        user.setUserTypeId((String) map.get("USER_TYPE_CODE"));
        user.setUserName((String) map.get("USER_NAME"));
        user.setPassWord((String) map.get("PASSWORD"));

        user.setAccountStatus((String) map.get("ACCOUNT_STATUS"));
        user.setIsSys((String) map.get("IS_SYS"));

        user.setCreateTime((String) map.get("CREATE_TIME"));
        user.setLockTime((String) map.get("LOCK_TIME"));
        user.setExpiredTime((String) map.get("EXPIRED_TIME"));
        user.setPwdUptTime((String) map.get("PWD_UPT_TIME"));

        user.setPwdTime((String) map.get("PWD_TIME"));

        return user;
    }

    /**
     * 查询用户列表
     */
    public DataSet getUnderlingUserByOrgan(String orgId) {
        // RecordUtil maps each row onto User properties. Only USER_ID and USER_NAME are selected,
        // so every other property stays unset.
        DataSet ds = new DataSet();
        int[] types = new int[]{Types.VARCHAR};
        List<Map> rs = executeQuery(queryUnderlingUserByOrgan, types, new String[]{orgId});
        for (Map map : rs) {
            ds.add(RecordUtil.getInstance().getRecordFromDB(map,
                    User.class));
        }
        return ds;
    }

    /**
     * 查询用户的角色
     */
    public List<Role> getUserGrantedRoles(String userId) {
        // Returns roles of every rule type, built from the row by RecordUtil, in query order and
        // without deduplication.
        List<Role> roles = new ArrayList<Role>();
        int[] types = new int[]{Types.VARCHAR};
        List<Map> rs = executeQuery(queryUserGrantedRoles, types, new String[]{userId});
        for (Map map2 : rs) {
            Role role = (Role) RecordUtil.getInstance().getBeanFromDB(map2, Role.class);
            roles.add(role);
        }
        return roles;
    }

    /**
     * 根据输入来修改账号状态
     */
    public void changeUserStatus(String userId, String status, String cpd) {
        // cpd selects an extra column: "0" sets LOCK_TIME to null, "1" sets EXPIRED_TIME to a
        // far-future timestamp, and "2" sets LOCK_TIME to that same far-future value. For ("u1",
        // "11", "1") the statement becomes "UPDATE PUB_USERS SET ACCOUNT_STATUS =?,EXPIRED_TIME=?
        // WHERE USER_ID=?", bound to "11", the far-future value and "u1".
        int types[] = new int[]{Types.VARCHAR, Types.VARCHAR,
                Types.VARCHAR};
        StringBuffer sql = new StringBuffer(updateUserAccount);
        String para = null;
        if (cpd != null && "0".equals(cpd)) {
            sql.append(",LOCK_TIME=?");
            para = null;
        }
        if (cpd != null && "1".equals(cpd)) {
            sql.append(",EXPIRED_TIME=?");
            para = "99991231 23:59:59";
        }
        if (cpd != null && "2".equals(cpd)) {
            sql.append(",LOCK_TIME=?");
            para = "99991231 23:59:59";
        }
        sql.append(" WHERE USER_ID=?");
        // Any other cpd, null included, adds no column. The statement then has two placeholders,
        // so only two types and values are bound and the three-type array goes unused.
        if (!"0".equals(cpd) && !"1".equals(cpd) && !"2".equals(cpd)) {
            executeUpdate(sql.toString(), new int[]{Types.VARCHAR, Types.VARCHAR},
                    new String[]{status, userId});
            return;
        }
        executeUpdate(sql.toString(), types, new String[]{status, para,
                userId});
    }

    /**
     * Copies a detail row into camelCase keys. The three organization names come from the D_NAME
     * derived table and can be null.
     */
    private Record getRecord(Map map) {
        Record record = new Record();
        record.set("userId", map.get("USER_ID"));
        record.set("userTypeCode", map.get("USER_TYPE_CODE"));
        record.set("userName", map.get("USER_NAME"));
        record.set("accountStatus", map.get("ACCOUNT_STATUS"));
        record.set("isSys", map.get("IS_SYS"));
        record.set("isUseIP", map.get("IS_USE_IP"));
        record.set("ipPolicyValue", map.get("IP_POLICY_VALUE"));
        record.set("maxSessionNumber", map.get("MAX_SESSION_NUMBER"));
        record.set("corporationName", map.get("CORPORATION_NAME"));
        record.set("departmentName", map.get("DEPARTMENT_NAME"));
        record.set("employeeName", map.get("EMPLOYEE_NAME"));
        record.set("passWord", map.get("PASSWORD"));
        record.set("employeeId", map.get("EMPLOYEE_ID"));
        return record;
    }

    /**
     * 查询用户信息返回ds
     */
    @SuppressWarnings("unchecked")
    public DataSet detail(String userId) {
        // Binds the user id twice: once as E.USER_ID inside D_NAME and once in the outer filter.
        // The outer WHERE also joins PUB_USER_POLICY, so a user without a policy row yields an
        // empty DataSet. A user without an employee link still yields a row, with null
        // organization names and EMPLOYEE_ID.
        DataSet ds = new DataSet();
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT PUB_USERS.USER_ID,PUB_USERS.USER_TYPE_CODE,PUB_USERS.");
        sql.append("PASSWORD,PUB_USERS.USER_NAME,PUB_USERS.ACCOUNT_STATUS,PUB_USERS.");
        sql.append("IS_SYS,PUB_USER_POLICY.IS_USE_IP,PUB_USER_POLICY.IP_POLICY_VALUE,");
        sql.append("PUB_USER_POLICY.MAX_SESSION_NUMBER,");
        sql.append("D_NAME.CORPORATION_NAME,");
        sql.append("D_NAME.DEPARTMENT_NAME,");
        sql.append("D_NAME.EMPLOYEE_NAME,");
        sql.append("D_NAME.EMPLOYEE_ID ");
        sql.append("FROM PUB_USER_POLICY,PUB_USERS ");
        sql.append("FULL OUTER JOIN (");
        sql.append("SELECT A.ORGAN_NAME AS CORPORATION_NAME,");
        sql.append("B.ORGAN_NAME AS DEPARTMENT_NAME,");
        sql.append("F.ORGAN_NAME AS EMPLOYEE_NAME,");
        sql.append("E.USER_ID,");
        sql.append("E.EMPLOYEE_ID ");
        sql.append("FROM PUB_ORGAN A,PUB_ORGAN B,");
        sql.append("PUB_USER_EMPLOYEE E ");
        sql.append("FULL OUTER JOIN (");
        sql.append("SELECT PUB_ORGAN.ORGAN_NAME,PUB_STRU.STRU_ID ");
        sql.append("FROM PUB_ORGAN,PUB_STRU ");
        sql.append("WHERE PUB_ORGAN.ORGAN_ID=PUB_STRU.ORGAN_ID) F ");
        sql.append("ON F.STRU_ID=E.EMPLOYEE_ID  ");
        sql.append("WHERE A.ORGAN_ID=E.CORPORATION_ID ");
        sql.append("AND B.ORGAN_ID=E.DEPARTMENT_ID ");
        sql.append("AND E.USER_ID=?");
        sql.append(") D_NAME ");
        sql.append("ON PUB_USERS.USER_ID=D_NAME.USER_ID ");
        sql.append("WHERE PUB_USERS.USER_ID=PUB_USER_POLICY.USER_ID AND PUB_USERS.USER_ID=?");
        int[] argTypes = new int[]{
                Types.VARCHAR, Types.VARCHAR
        };
        List<Map> rs = executeQuery(sql.toString(), argTypes, new Object[]{userId,
                userId});
        // Only the first row becomes a Record, even when the user has several employee links.
        if (rs.size() > 0) {
            ds.add(getRecord((Map) rs.get(0)));
        }
        return ds;
    }

    /**
     * The branches are exclusive. A non-empty password writes the password and the three time
     * fields, taking ACCOUNT_STATUS from the view rather than from user. Otherwise, a change from
     * old status "00" (read from the view) to "11" (read from user) refreshes the time fields
     * without touching the password. Any other case writes only name, status and IS_SYS.
     */
    @Override
    public void updateUser(UserView userview, User user) {
        if (user.getPassWord() != null && user.getPassWord().equals("") == false) {
            executeUpdate(
                    "UPDATE PUB_USERS SET USER_NAME=?,PASSWORD=?,ACCOUNT_STATUS=?,IS_SYS=?,PWD_UPT_TIME=?,PWD_TIME=?,EXPIRED_TIME=? WHERE USER_ID=?",
                    new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
                            Types.VARCHAR}, new Object[]{user.getUserName(), user.getPassWord(),
                            userview.getAccountStatus(), user.getIsSys(), user.getPwdUptTime(),
                            user.getPwdTime(), user.getExpiredTime(), user.getUserId()});
        } else if ("00".equals(userview.getOldAccountStatus())
                && "11".equals(user.getAccountStatus())) {

            executeUpdate(
                    "UPDATE PUB_USERS SET USER_NAME=?,ACCOUNT_STATUS=?,IS_SYS=?,PWD_UPT_TIME=?,PWD_TIME=?,EXPIRED_TIME=? WHERE USER_ID=? ",
                    new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
                            Types.VARCHAR, Types.VARCHAR}, new Object[]{user.getUserName(),
                            user.getAccountStatus(), user.getIsSys(), user.getPwdUptTime(),
                            user.getPwdTime(), user.getExpiredTime(), user.getUserId()});
        } else {
            executeUpdate("UPDATE PUB_USERS SET USER_NAME=?,ACCOUNT_STATUS=?,IS_SYS=? WHERE USER_ID=?",
                    new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR},
                    new Object[]{user.getUserName(), user.getAccountStatus(), user.getIsSys(),
                            user.getUserId()});
        }

    }

    /**
     * Converts each permitted structure into a StruView. STRU_ORDER must be present, because its
     * string form goes through Integer.parseInt, and a non-integer value throws
     * NumberFormatException. The structure in-use flag is set to "1" without reading a column,
     * matching the query's B.IN_USE='1' filter.
     */
    public List<StruView> getUserDataPermitNF(String smUserId) {
        int[] argTypes = new int[]{Types.VARCHAR};
        List<Map> result = executeQuery(queryUserOrganDataPermit, argTypes, new String[]{smUserId});
        List<StruView> struViews = new ArrayList<StruView>();
        for (Map map : result) {
            StruView struView = new StruView();
            struView.setStruId((String) map.get("STRU_ID"));
            struView.setOrganId((String) map.get("ORGAN_ID"));
            struView.setOrganType((String) map.get("ORGAN_TYPE"));
            struView.setOrganCode((String) map.get("ORGAN_CODE"));
            struView.setStruPath((String) map.get("STRU_PATH"));
            struView.setOrganName((String) map.get("ORGAN_NAME"));
            struView.setStruTypeName((String) map.get("STRU_TYPE_NAME"));
            struView.setStruType((String) map.get("STRU_TYPE"));
            struView.setParentId((String) map.get("PARENT_ID"));
            struView.setShortName((String) map.get("SHORT_NAME"));
            struView.setOrganTypeName((String) map.get("ORGAN_TYPE_NAME"));
            struView.setStruOrder(Integer.parseInt(map.get("STRU_ORDER")
                    .toString()));
            struView.setInUseStru("1");
            struView.setInUseOrgan("1");
            struViews.add(struView);
        }
        return struViews;
    }

    /**
     * Keeps permits with DATA_TYPE_CODE '1' or '2' and SCOPE_TYPE '0' whose OBJECT_VALUE equals
     * the structure's organ, then joins type names for both the structure and the organ. Its one
     * placeholder is the user id, and rows sort by STRU_ORDER.
     */
    private static String getUserOrganDataPermit() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT B.STRU_ID,B.ORGAN_ID,B.STRU_TYPE,B.PARENT_ID,B.STRU_PATH,B.STRU_ORDER,C.ORGAN_TYPE,C.ORGAN_NAME,C.ORGAN_CODE,C.SHORT_NAME,D.TYPE_NAME AS STRU_TYPE_NAME, E.TYPE_NAME AS ORGAN_TYPE_NAME FROM ");
        sql.append("PUB_USER_DATA_PERMIT A,PUB_STRU B,PUB_ORGAN C ,PUB_STRU_TYPE D ,PUB_ORGAN_TYPE E ")
                .append("WHERE (A.DATA_TYPE_CODE='1' OR A.DATA_TYPE_CODE='2')");
        sql.append(" AND A.USER_ID=?");
        sql.append(" AND A.SCOPE_TYPE='0'");
        sql.append(" AND A.STRU_ID=B.STRU_ID");
        sql.append(" AND A.OBJECT_VALUE=B.ORGAN_ID");
        sql.append(" AND B.ORGAN_ID=C.ORGAN_ID");
        sql.append(" AND B.STRU_TYPE=D.STRU_TYPE");
        sql.append(" AND B.IN_USE='1'");
        sql.append(" AND C.ORGAN_TYPE=E.ORGAN_TYPE");
        sql.append(" ORDER BY STRU_ORDER");
        return sql.toString();
    }

    /**
     * 转义拼接到SQL字符串常量中的单引号
     */
    private static String escapeSql(String value) {
        // Doubles each single quote so the value stays inside a single-quoted SQL literal; O'Neil,
        // for example, becomes O''Neil. Callers add the surrounding quotes themselves, and a null
        // value throws NullPointerException.
        return value.replace("'", "''");
    }

    /**
     * 查询已配置的用户信息
     *
     * @return DataSet
     */
    public DataSet queryUsers(ParameterSet parameterSet) {
        // Each filter counts as absent when it is null or an empty string.
        String userId = (String) parameterSet.get("userId");
        String userName = (String) parameterSet.get("userName");
        String employeeId = (String) parameterSet.get("employeeId");
        String department = (String) parameterSet.get("dept");
        StringBuffer sql1 = new StringBuffer();
        sql1.append("SELECT PUB_USERS.USER_ID,PUB_USERS.USER_TYPE_CODE,PUB_USERS.USER_NAME,");
        sql1.append("PUB_USERS.PASSWORD,PUB_USERS.ACCOUNT_STATUS,");
        sql1.append("PUB_USERS.IS_SYS,PUB_USERS.CREATE_TIME,");
        sql1.append("PUB_USERS.LOCK_TIME,PUB_USERS.EXPIRED_TIME,");
        sql1.append("PUB_USERS.PWD_UPT_TIME,PUB_USERS.PWD_TIME,");
        sql1.append("PUB_USER_EMPLOYEE.CORPORATION_ID,");
        sql1.append("PUB_USER_EMPLOYEE.DEPARTMENT_ID,");
        sql1.append("PUB_USER_EMPLOYEE.EMPLOYEE_ID ");
        sql1.append("FROM PUB_USERS,PUB_USER_EMPLOYEE ");
        sql1.append("WHERE PUB_USER_EMPLOYEE.USER_ID=PUB_USERS.USER_ID");
        // An employee or department filter switches to sql1, which joins PUB_USER_EMPLOYEE, so
        // only users with an employee link can match. With neither filter, sql2 searches PUB_USERS
        // alone and includes unlinked users.
        boolean isOrganProp = false;
        if (employeeId != null && !employeeId.equals("")) {
            sql1.append(" AND PUB_USER_EMPLOYEE.EMPLOYEE_ID='");
            sql1.append(escapeSql(employeeId)).append("'");
            isOrganProp = true;
        }
        if (department != null && !department.equals("")) {
            sql1.append(" AND PUB_USER_EMPLOYEE.DEPARTMENT_ID='");
            sql1.append(escapeSql(department)).append("'");
            isOrganProp = true;
        }
        if (isOrganProp == true) {
            if (userId != null && !userId.equals("")) {
                // User id and name are substring matches built as '%value%'. Only quotes are
                // escaped, so % or _ inside the value still act as LIKE wildcards.
                sql1.append(" AND PUB_USERS.USER_ID LIKE '%");
                sql1.append(escapeSql(userId)).append("%'");
            }
            if (userName != null && !userName.equals("")) {
                sql1.append(" AND PUB_USERS.USER_NAME LIKE '%");
                sql1.append(escapeSql(userName)).append("%'");
            }
            // Paging applies only when the page limit is positive. Otherwise every matching row is
            // returned.
            if (parameterSet.getPageLimit() > 0) {
                return executeDataset(sql1.toString(), parameterSet
                        .getPageStart(), parameterSet.getPageLimit(), true);
            } else {
                return executeDataset(sql1.toString(), true);
            }
        } else {
            StringBuffer sql2 = new StringBuffer();
            sql2.append("SELECT PUB_USERS.USER_ID,PUB_USERS.USER_TYPE_CODE,PUB_USERS.USER_NAME,");
            sql2.append("PUB_USERS.PASSWORD,PUB_USERS.ACCOUNT_STATUS,");
            sql2.append("PUB_USERS.IS_SYS,PUB_USERS.CREATE_TIME,");
            sql2.append("PUB_USERS.LOCK_TIME,PUB_USERS.EXPIRED_TIME,");
            sql2.append("PUB_USERS.PWD_UPT_TIME,PUB_USERS.PWD_TIME");
            sql2.append(" FROM PUB_USERS WHERE 1=1");
            if (userId != null && !userId.equals("")) {
                sql2.append(" AND PUB_USERS.USER_ID LIKE '%");
                sql2.append(escapeSql(userId)).append("%'");
            }
            if (userName != null && !userName.equals("")) {
                sql2.append(" AND PUB_USERS.USER_NAME LIKE '%");
                sql2.append(escapeSql(userName)).append("%'");
            }
            if (parameterSet.getPageLimit() > 0) {
                return executeDataset(sql2.toString(), parameterSet
                        .getPageStart(), parameterSet.getPageLimit(), true);
            } else {
                return executeDataset(sql2.toString(), true);
            }
        }
    }

    /**
     * The name is bound unchanged as the LIKE pattern, so the caller supplies any % wildcards. A
     * null or empty name throws SystemException instead of listing every user. The raw row maps
     * are returned.
     */
    public List queryUserIdByUserName(String userName) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT PUB_USERS.USER_ID FROM PUB_USERS WHERE 1=1");
        if (userName != null && !userName.equals("")) {
            sql.append(" AND PUB_USERS.USER_NAME LIKE ?");
            return executeQuery(sql.toString(), new int[]{Types.VARCHAR}, new String[]{userName});
        } else {
            throw new SystemException("userName is null");
        }


    }

    /**
     * Follows the same flow as the single-argument getUserPermissionWithFuncInf but uses the
     * system-administrator statement. Deduplication reads OPERATION_CODE from the raw row before
     * the Record is built.
     */
    public DataSet getUserPermissionWithFuncInfBySysAdminUser(String userId) {
        DataSet dataSet = new DataSet();

        Map resultBuffer = new HashMap();

        String curDate = DateUtil.getCurrentDateTime();
        int types[] = new int[]{Types.VARCHAR, Types.VARCHAR,
                Types.VARCHAR, Types.VARCHAR};

        List<Map> rs = executeQuery(
                getQUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF(),
                types, new Object[]{userId, curDate, curDate, userId});
        for (Map map : rs) {
            if (!resultBuffer.containsKey(map.get("OPERATION_CODE"))) {
                dataSet.add(getRecordFromDBMapForUserPermition(map));
                resultBuffer.put(map.get("OPERATION_CODE"), map.get("OPERATION_CODE"));
            }
        }
        return dataSet;
    }

    /**
     * 查询系统管理员权限
     */
    public DataSet getUserPermissionWithFuncInfBySysAdminUser(String userId,
                                                              String module, String moduleType) {
        // Builds the same module-filtered variants as the non-administrator overload: root uses
        // the application IN list with four binds, and app, module and function use a fifth bind
        // for module.
        DataSet dataSet = new DataSet();

        Map resultBuffer = new HashMap();

        List applist = GetBspInfo.getBspInfo().getAppcodeList();
        String curDate = DateUtil.getCurrentDateTime();
        StringBuffer sql = new StringBuffer(getQUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF());
        int types[] = new int[]{Types.VARCHAR, Types.VARCHAR,
                Types.VARCHAR, Types.VARCHAR};
        List<Map> rs = null;
        // Each application code is quoted and escaped as in the non-administrator overload, and
        // the four base values are bound.
        if (moduleType.equals("root")) {
            sql.append(" AND PUB_MODULES.APP_CODE IN(");
            for (int i = 0; i < applist.size(); i++) {
                sql.append("'").append(escapeSql((String) applist.get(i))).append("'");
                if (i < applist.size() - 1) {
                    sql.append(",");
                }
            }
            sql.append(")");
            rs = executeQuery(sql.toString(), types,
                    new Object[]{userId, curDate, curDate, userId});
        } else {
            String moduleCode = module;
            if (moduleType.equals("app")) {
                sql.append("AND PUB_MODULES.APP_CODE=? ");
            } else if (moduleType.equals("module")) {
                // As in the other overload, a non-leaf module ("0") filters on PARENT_MODULE_CODE,
                // and any other value filters on MODULE_CODE.
                Module modulemodel = (Module) moduleDao.get(module);
                if ("0".equals(modulemodel.getIsLeafModule())) {
                    sql.append("AND PUB_MODULES.PARENT_MODULE_CODE=? ");
                } else {
                    sql.append("AND PUB_MODULES.MODULE_CODE=? ");
                }
            } else if (moduleType.equals("function")) {
                sql.append("AND PUB_FUNCTIONS.FUNCTION_CODE=? ");
            }
            types = new int[]{Types.VARCHAR, Types.VARCHAR,
                    Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};

            rs = executeQuery(sql.toString(), types,
                    new Object[]{userId, curDate, curDate, userId, moduleCode});
        }

        // Keeps the first row per OPERATION_CODE, in the order the query returns them.
        for (Map map : rs) {
            if (!resultBuffer.containsKey(map.get("OPERATION_CODE"))) {
                dataSet.add(getRecordFromDBMapForUserPermition(map));
                resultBuffer.put(map.get("OPERATION_CODE"), map.get("OPERATION_CODE"));
            }
        }

        return dataSet;
    }

    /**
     * 查询系统管理员用户的角色
     */
    public List<Role> getSysAdminUserRole(String userId) {
        // Converts rows into Role beans, keeping the first row per ROLE_ID so that a role reached
        // through several paths appears once.
        List<Role> roles = new ArrayList<Role>();
        Map resultBuffer = new HashMap();

        String curDate = DateUtil.getCurrentDateTime();
        int types[] = new int[]{Types.VARCHAR, Types.VARCHAR,
                Types.VARCHAR, Types.VARCHAR};


        List<Map> rs = executeQuery(
                getSQLForQUERY_TABLE_ROLE_SYSADMIN_USER(), types,
                new Object[]{userId, curDate, curDate, userId});
        for (Map map : rs) {
            if (!resultBuffer.containsKey(map.get("ROLE_ID"))) {
                Role role = (Role) RecordUtil.getInstance().getBeanFromDB(map, Role.class);
                roles.add(role);
                resultBuffer.put(map.get("ROLE_ID"), map.get("ROLE_ID"));
            }
        }
        return roles;
    }

    /**
     * 查询员工对应的单位和部门
     *
     * @param userId
     */
    public List getUserAndEmployeeInfo(String userId) {
        // Returns the raw row maps of queryUserAndEmployeeInfo, binding the user id for both of
        // its placeholders.
        return executeQuery(queryUserAndEmployeeInfo, new int[]{Types.VARCHAR, Types.VARCHAR}, new String[]{userId, userId});
    }

    /**
     * 获取权限矩阵
     */
    public List<Operation> getAllPermission(String userId) {
        // RecordUtil fills each Operation bean from its row. helpMap keeps only the first
        // operation per code, in query order.
        String curDate = DateUtil.getCurrentDateTime();
        List<Operation> ret = new ArrayList<Operation>();
        int[] types = new int[]{Types.VARCHAR, Types.VARCHAR,
                Types.VARCHAR, Types.VARCHAR};
        Map helpMap = new HashMap();
        Operation oper = null;
        List<Map> dbmap = executeQuery(getSQLForUserAllPermition(), types,
                new String[]{userId, curDate, curDate, userId});
        for (Map map : dbmap) {
            oper = new Operation();
            oper = (Operation) RecordUtil.getInstance().getBeanFromDB(map, Operation.class);
            if (!helpMap.containsKey(oper.getOperationCode())) {
                ret.add(oper);
                helpMap.put(oper.getOperationCode(), oper.getOperationCode());
            }
        }
        return ret;
    }

    /**
     * 根据角色id查询该角色的直接继承角色
     */
    public List<Role> getInheritRolesByRoleId(String roleId) {
        // ROLE_ID in these rows is the granted role, aliased in the SQL, and ROLE_NAME is that
        // granted role's name.
        int[] argTypes = new int[]{Types.VARCHAR};
        List<Map> rs = executeQuery(queryInheritRoleByRoleId, argTypes,new String[]{roleId});
        List<Role> roles = new ArrayList<Role>();
        for (Map map : rs) {
            Role role = new Role();
            String inheritRolesId = (String) map.get("ROLE_ID");
            String inheritRolesName = (String) map.get("ROLE_NAME");
            role.setRoleId(inheritRolesId);
            role.setRoleName(inheritRolesName);
            roles.add(role);
        }
        return roles;
    }

    /**
     * 根据用户id查询该用户被授予的角色
     */
    public List<Role> getUserRolePermissionNoInherit(String userId) {
        // Returns the roles assigned with RULE_TYPE '00', one Role per assignment row, without
        // following grants between roles.
        int[] argTypes = new int[]{Types.VARCHAR};
        List<Map> rs = executeQuery(queryRoleIdByUserId, argTypes, new String[]{userId});
        List<Role> roles = new ArrayList<Role>();
        for (Map map : rs) {
            Role role = new Role();
            String UserRolesId = (String) map.get("ROLE_ID");
            String UserRolesName = (String) map.get("ROLE_NAME");
            role.setRoleId(UserRolesId);
            role.setRoleName(UserRolesName);
            roles.add(role);
        }
        return roles;
    }


    private static final String queryUserbyEmployeeOrganId = "SELECT A.USER_ID,B.USER_NAME,A.EMPLOYEE_ID "
            + "FROM PUB_USER_EMPLOYEE A,PUB_USERS B,PUB_STRU C WHERE A.USER_ID=B.USER_ID "
            + "AND A.EMPLOYEE_ID =C.STRU_ID AND C.ORGAN_ID=?";

    /**
     * The organ id argument is written into every UserInfo instead of being read from the row,
     * since the query filters on that single organ.
     */
    public List getUsersbyEmployeeOrganId(String employeeOrganId) {
        List<Map> rs = executeQuery(queryUserbyEmployeeOrganId,
                new int[]{Types.VARCHAR}, new String[]{employeeOrganId});
        List<UserInfo> userInfoLst = new ArrayList<UserInfo>();
        for (Map map : rs) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId((String) map.get("USER_ID"));
            userInfo.setEmployeeOrganName((String) map.get("USER_NAME"));
            userInfo.setEmployeeOrganId(employeeOrganId);
            userInfo.setUserName((String) map.get("USER_NAME"));
            userInfo.setEmployeeStruId((String) map.get("EMPLOYEE_ID"));
            userInfoLst.add(userInfo);
        }
        return userInfoLst;
    }


    /**
     * The structure id argument is copied into every result, and ORGAN_ID comes from the PUB_STRU
     * row of that employee structure.
     */
    public List<UserInfo> getUsersbyEmployeeStruId(String employeeStruId) {
        String strSql = "SELECT A.USER_ID,B.USER_NAME,C.ORGAN_ID FROM PUB_USER_EMPLOYEE A,PUB_USERS B,PUB_STRU C "
                + "WHERE A.USER_ID=B.USER_ID AND A.EMPLOYEE_ID =C.STRU_ID AND A.EMPLOYEE_ID=?";
        List<Map> rs = executeQuery(strSql, new int[]{Types.VARCHAR}, new String[]{employeeStruId});
        List<UserInfo> userInfoLst = new ArrayList<UserInfo>();
        for (Map map : rs) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId((String) map.get("USER_ID"));
            userInfo.setEmployeeOrganName((String) map.get("USER_NAME"));
            userInfo.setUserName((String) map.get("USER_NAME"));
            userInfo.setEmployeeOrganId((String) map.get("ORGAN_ID"));
            userInfo.setEmployeeStruId(employeeStruId);
            userInfoLst.add(userInfo);
        }
        return userInfoLst;
    }

    /**
     * The structure id is resolved to its ORGAN_ID through PUB_STRU B and matched against
     * DEPARTMENT_ID. Through the LEFT JOIN, ORGAN_ID is null when the employee structure has no
     * PUB_STRU row.
     */
    public List<UserInfo> getAllUsersOfDepartment(String struId) {
        String strSql = "SELECT A.USER_ID,C.USER_NAME,A.EMPLOYEE_ID,D.ORGAN_ID "
                + "FROM PUB_USER_EMPLOYEE A LEFT JOIN PUB_STRU D ON A.EMPLOYEE_ID=D.STRU_ID,"
                + "PUB_STRU B ,PUB_USERS C "
                + "WHERE A.DEPARTMENT_ID=B.ORGAN_ID "
                + "AND A.USER_ID=C.USER_ID AND B.STRU_ID=?";

        List<Map> rs = executeQuery(strSql, new int[]{Types.VARCHAR}, new String[]{struId});
        List<UserInfo> userInfoLst = new ArrayList<UserInfo>();
        for (Map map : rs) {
            UserInfo userInfo = new UserInfo();
            userInfo.setUserId((String) map.get("USER_ID"));
            userInfo.setEmployeeOrganName((String) map.get("USER_NAME"));
            userInfo.setUserName((String) map.get("USER_NAME"));
            userInfo.setEmployeeOrganId((String) map.get("ORGAN_ID"));
            userInfo.setEmployeeStruId((String) map.get("EMPLOYEE_ID"));
            userInfoLst.add(userInfo);
        }
        return userInfoLst;
    }

    /**
     * Returns roles whose PUB_USER_ROLE rows have RULE_TYPE '00' for one target. RELATION_ID is
     * selected, but getAssignedRole does not copy it.
     */
    private static final String PUB_ROLE_QUERY_BYUSERID = "SELECT PUB_ROLES.ROLE_ID,"
            + "PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID FROM PUB_ROLES,"
            + "PUB_USER_ROLE WHERE PUB_ROLES.ROLE_ID=PUB_USER_ROLE.ROLE_ID"
            + " AND PUB_USER_ROLE.RULE_TYPE='00' AND PUB_USER_ROLE.TARGET=?";

    /**
     * loginName is bound as PUB_USER_ROLE.TARGET, and only role id and name are copied into each
     * RoleView.
     */
    public List<RoleView> getAssignedRole(String loginName) {
        List<Map> rs = executeQuery(PUB_ROLE_QUERY_BYUSERID, new int[]{Types.VARCHAR}, new String[]{loginName});
        List<RoleView> roleList = new ArrayList<RoleView>();
        for (Map map : rs) {
            RoleView roleItem = new RoleView();
            roleItem.setRoleId((String) map.get("ROLE_ID"));
            roleItem.setRoleName((String) map.get("ROLE_NAME"));
            roleList.add(roleItem);
        }
        return roleList;
    }

    /**
     * Binds the role id, then the department id. The LEFT JOIN attaches the organ of each user's
     * employee structure, or null when none exists, and that organ id is stored under the
     * "userEmployeeId" key. Users with several employee rows can appear several times.
     */
    public DataSet getUsersByRoleId(String roleId, String employeeOrganId) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT A.USER_ID,A.USER_NAME,B.ORGAN_ID FROM");
        sql.append(" (SELECT U.USER_ID,U.USER_NAME FROM PUB_USER_ROLE R,");
        sql.append("PUB_USERS U,PUB_USER_EMPLOYEE E WHERE R.ROLE_ID=? ");
        sql.append("AND R.TARGET=U.USER_ID ");
        sql.append("AND E.USER_ID=U.USER_ID AND E.DEPARTMENT_ID=?) A");
        sql.append(" LEFT JOIN (SELECT  D.USER_ID,C.ORGAN_ID ");
        sql.append("FROM PUB_USER_EMPLOYEE D, PUB_STRU C");
        sql.append(" WHERE D.EMPLOYEE_ID = C.STRU_ID )B " + " ON A.USER_ID = B.USER_ID");

        DataSet dataList = new DataSet();
        int types[] = new int[]{Types.VARCHAR, Types.VARCHAR};
        List<Map> rs = executeQuery(sql.toString(), types, new String[]{roleId,
                employeeOrganId});
        for (Map map : rs) {
            Record rec = new Record();
            rec.set("userId", (String) map.get("USER_ID"));
            rec.set("userName", (String) map.get("USER_NAME"));
            rec.set("userEmployeeId", (String) map.get("ORGAN_ID"));
            dataList.add(rec);
        }
        return dataList;
    }


    private static final String queryAllUsersByOrganId = getAllUsersByOrganId();

    /**
     * Takes the department id as its one placeholder. N keeps only organs whose ORGAN_TYPE starts
     * with '8', so a user whose employee structure belongs to another type is kept with null
     * ORGAN_ID and ORGAN_NAME.
     */
    private static String getAllUsersByOrganId() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT M.USER_ID,M.USER_NAME,M.EMPLOYEE_ID ,N.ORGAN_ID,N.ORGAN_NAME FROM (");
        sql.append("SELECT A.USER_ID,B.USER_NAME,A.EMPLOYEE_ID FROM PUB_USER_EMPLOYEE A,");
        sql.append("PUB_USERS B WHERE A.DEPARTMENT_ID =? ");
        sql.append(" AND A.USER_ID=B.USER_ID)");
        sql.append("M LEFT JOIN (SELECT C.STRU_ID,C.ORGAN_ID,D.ORGAN_NAME FROM PUB_STRU C,");
        sql.append("PUB_ORGAN D WHERE C.ORGAN_ID=D.ORGAN_ID AND D.ORGAN_TYPE LIKE '8%') ");
        sql.append("N ON M.EMPLOYEE_ID=N.STRU_ID");
        return sql.toString();
    }

    public List<UserInfo> getAllUsersByStruId(String struId) {
        // For STRU_PATH "#r#a#b", struId "a" matches the first pattern and "b" matches the second.
        // struId "ab" matches neither, because the # delimiters force whole-node matches.
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT A.ORGAN_ID FROM PUB_STRU A,PUB_ORGAN B WHERE ");
        sql.append("(STRU_PATH LIKE ? OR STRU_PATH LIKE ?) AND A.IN_USE='1' AND A.ORGAN_ID=B.ORGAN_ID ");
        sql.append("AND (B.ORGAN_TYPE LIKE '2%' OR B.ORGAN_TYPE LIKE '1%')");
        int[] argTypes = new int[]{Types.VARCHAR};
        // The struId is matched as a whole "#"-delimited node in STRU_PATH, inside the path or at
        // its end. Only active units (organ type "1…") and departments ("2…") under it are expanded.
        List<Map> rs = executeQuery(sql.toString(), new int[]{Types.VARCHAR, Types.VARCHAR},
                new String[]{"%#" + struId + "#%", "%#" + struId});
        List<UserInfo> setA = new ArrayList<UserInfo>();
        List<Map> nList;
        // Runs queryAllUsersByOrganId once per matched organ. A user linked to several matched
        // departments is listed once per link, with no deduplication across organs.
        for (Map map : rs) {
            nList = executeQuery(queryAllUsersByOrganId, argTypes, new String[]{(String) map.get("ORGAN_ID")});
            for (Map nMap : nList) {
                // Users with id SUPERADMIN, in any letter case, are left out of the result.
                if (((String) nMap.get("USER_ID")).equalsIgnoreCase("SUPERADMIN")) {
                    continue;
                }
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId((String) nMap.get("USER_ID"));
                userInfo.setEmployeeOrganName((String) nMap.get("ORGAN_NAME"));
                userInfo.setUserName((String) nMap.get("USER_NAME"));
                userInfo.setEmployeeOrganId((String) nMap.get("ORGAN_ID"));
                userInfo.setEmployeeStruId((String) nMap.get("EMPLOYEE_ID"));
                setA.add(userInfo);
            }
        }
        return setA;
    }

    /**
     * The new password comes from the argument, but PWD_UPT_TIME, PWD_TIME and EXPIRED_TIME come
     * from user. Callers must set those fields on user before the call.
     */
    public void updatePassword(User user, String password) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("UPDATE PUB_USERS SET PASSWORD=?,");
        buffer.append("PWD_UPT_TIME=?,");
        buffer.append("PWD_TIME=?, ");
        buffer.append("EXPIRED_TIME=? ");
        buffer.append("WHERE USER_ID=?");
        executeUpdate(buffer.toString(),
                new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR},
                new Object[]{password, user.getPwdUptTime(), user.getPwdTime(), user.getExpiredTime(),
                        user.getUserId()});
    }

    /**
     * Returns the name from the first row. When no row exists, it throws SystemException with
     * message BSP.PERMIT.033 and the user id as its argument.
     */
    public String queryUserNameByUserId(String userId) {
        String sql = "SELECT USER_NAME FROM PUB_USERS WHERE USER_ID=?";
        List<Map> rst = null;
        rst = executeQuery(sql, new int[]{Types.VARCHAR}, new String[]{userId});
        if (rst.size() > 0) {
            return (String) rst.get(0).get("USER_NAME");
        } else {
            throw new SystemException(org.lorvalix.bsp.permit.Msg.getLocaleMsg("BSP.PERMIT.033",
                    "用户{0}不存在！", new Object[]{userId}));
        }
    }

    /**
     * Returns the raw rows of GET_ASSIGNED_ROLES_WITH_INHERITANCE_INFO, one per assigned role and
     * granted role pair.
     */
    public List<Map> getAssignedRolesWithInheritanceInfo(String userId) {
        int[] types = new int[]{Types.VARCHAR};
        return executeQuery(GET_ASSIGNED_ROLES_WITH_INHERITANCE_INFO, types,
                new String[]{userId});
    }

    /**
     * Binds the DAO to the data source registered as "dataSource" in the default factory, then
     * calls afterPropertiesSet so the base class is initialized before any query. Any failure
     * propagates out of the constructor.
     */
    public UserJdbcDao() throws Exception {
        setDataSource(DataSourceFactory.defaultFactory
                .getDataSource("dataSource"));
        this.afterPropertiesSet();
    }

    @Override
    public Class getEntityClass() {
        return User.class;
    }

    /**
     * Takes the same three branches as the UserView overload, but the full update is chosen when
     * user carries a non-null password different from the password argument. ACCOUNT_STATUS comes
     * from user in every branch. An equal or null password skips the password column.
     */
    @Override
    public void updateUser(String password, String oldAccountStatus, User user) {
        if (user.getPassWord() != null && !user.getPassWord().equals(password)) {
            executeUpdate(
                    "UPDATE PUB_USERS SET USER_NAME=?,PASSWORD=?,ACCOUNT_STATUS=?,IS_SYS=?,PWD_UPT_TIME=?,PWD_TIME=?,EXPIRED_TIME=? WHERE USER_ID=?",
                    new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
                            Types.VARCHAR}, new Object[]{user.getUserName(), user.getPassWord(),
                            user.getAccountStatus(), user.getIsSys(), user.getPwdUptTime(),
                            user.getPwdTime(), user.getExpiredTime(), user.getUserId()});
        } else if ("00".equals(oldAccountStatus)
                && "11".equals(user.getAccountStatus())) {

            executeUpdate(
                    "UPDATE PUB_USERS SET USER_NAME=?,ACCOUNT_STATUS=?,IS_SYS=?,PWD_UPT_TIME=?,PWD_TIME=?,EXPIRED_TIME=? WHERE USER_ID=? ",
                    new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
                            Types.VARCHAR, Types.VARCHAR}, new Object[]{user.getUserName(),
                            user.getAccountStatus(), user.getIsSys(), user.getPwdUptTime(),
                            user.getPwdTime(), user.getExpiredTime(), user.getUserId()});
        } else {
            executeUpdate("UPDATE PUB_USERS SET USER_NAME=?,ACCOUNT_STATUS=?,IS_SYS=? WHERE USER_ID=?",
                    new int[]{Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR},
                    new Object[]{user.getUserName(), user.getAccountStatus(), user.getIsSys(),
                            user.getUserId()});
        }
    }

    /**
     * Lists users with employee links, optionally limited to organization structures. Filters come
     * from parameterSet, and struViews supplies the structures whose subtrees count.
     */
    public DataSet getUsers(ParameterSet parameterSet, List struViews) {
        String userId = (String) parameterSet.get("userId");
        String userName = (String) parameterSet.get("userName");
        String employeeId = (String) parameterSet.get("employeeId");
        String organId = (String) parameterSet.get("organId");
        String organTypeRefer = (String) parameterSet.get("organType");
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT DISTINCT AB.USER_ID,AB.USER_NAME,AB.ACCOUNT_STATUS,AB.IS_SYS,");
        sql.append("AB.CORPORATION_ID,AB.DEPARTMENT_ID,AB.EMPLOYEE_ID,SC.STRU_PATH ");
        sql.append(" FROM ");

        sql.append("(SELECT DISTINCT A.USER_ID,A.USER_NAME,A.ACCOUNT_STATUS,A.IS_SYS,");
        sql.append("B.CORPORATION_ID,B.DEPARTMENT_ID,B.EMPLOYEE_ID ");
        sql.append("FROM PUB_USERS A,PUB_USER_EMPLOYEE B ");
        sql.append("WHERE A.USER_ID=B.USER_ID) AB ");

        sql.append("LEFT JOIN ");

        // SC keeps in-use structures of STRU_TYPE '00', optionally limited to paths that contain
        // one of the given structures as a whole node. Because SC is LEFT JOINed, users outside it
        // still appear, with a null STRU_PATH, unless the employeeId filter adds
        // AB.EMPLOYEE_ID=SC.STRU_ID.
        sql.append("(SELECT C.STRU_PATH,C.STRU_ID FROM PUB_STRU C WHERE C.IN_USE='1' AND C.STRU_TYPE='00' ");
        if (struViews != null && struViews.size() > 0) {
            sql.append("AND (");
            for (int i = 0; i < struViews.size(); i++) {
                StruView struView = (StruView) struViews.get(i);
                String struId = struView.getStruId();
                if (i > 0) {
                    sql.append(" OR ");
                }
                // For structure ids s1 and s2 this builds roughly "AND ( C.STRU_PATH LIKE '%#s1#%'
                // OR C.STRU_PATH LIKE '%#s1' OR C.STRU_PATH LIKE '%#s2#%' OR C.STRU_PATH LIKE
                // '%#s2' )".
                sql.append(" C.STRU_PATH LIKE '%#").append(escapeSql(struId)).append(
                        "#%' ");
                sql.append("OR C.STRU_PATH LIKE '%#").append(escapeSql(struId))
                        .append("' ");
            }
            sql.append(")");
        }
        sql.append(")SC ");
        sql.append(" ON AB.EMPLOYEE_ID=SC.STRU_ID ");
        sql.append("WHERE 1=1 ");
        if (employeeId != null && !employeeId.equals("")) {
            sql.append(" AND AB.EMPLOYEE_ID=SC.STRU_ID AND AB.EMPLOYEE_ID='");
            sql.append(escapeSql(employeeId)).append("'");
        }
        // organId filters CORPORATION_ID when organType starts with "1" and DEPARTMENT_ID when it
        // starts with "2". Any other organType, or a null one, leaves organId unused.
        if (organId != null && !organId.equals("")) {
            if (organTypeRefer != null && organTypeRefer.startsWith("1")) {// 为收敛数据视图所选的单位
                sql.append(" AND AB.CORPORATION_ID='").append(escapeSql(organId)).append(
                        "'");

            } else if (organTypeRefer != null
                    && organTypeRefer.startsWith("2")) {// 为收敛数据视图所选的部门
                sql.append(" AND AB.DEPARTMENT_ID='").append(escapeSql(organId)).append(
                        "'");


            }
        }
        // User id and name filters are substring matches on the AB columns, escaped for quotes
        // only.
        if (userId != null && !userId.equals("")) {
            sql.append(" AND AB.USER_ID LIKE '%");
            sql.append(escapeSql(userId)).append("%'");
        }
        if (userName != null && !userName.equals("")) {
            sql.append(" AND AB.USER_NAME LIKE '%");
            sql.append(escapeSql(userName)).append("%'");
        }
        // Pages only when the page limit is positive. DISTINCT in both selects removes duplicate
        // joined rows before paging.
        if (parameterSet.getPageLimit() > 0) {
            return executeDataset(sql.toString(), parameterSet
                    .getPageStart(), parameterSet.getPageLimit(), true);
        } else {
            return executeDataset(sql.toString(), true);
        }
    }

    /**
     * Renames only the row with USER_ID 'SUPERADMIN'; every other user is left unchanged.
     */
    public void updateUserName(String userName) {
        executeUpdate("UPDATE  PUB_USERS SET USER_NAME=? WHERE USER_ID='SUPERADMIN' ",
                new int[]{Types.VARCHAR}, new String[]{userName});
    }

    /**
     * Inner joins require both the department and the corporation organ to exist. Each remaining
     * employee link gives one row.
     */
    public List getDeptNameAndCorpNameByUserId(String userId) {
        StringBuffer sql = new StringBuffer();
        sql.append("SELECT O1.ORGAN_NAME AS DEPT_NAME,O2.ORGAN_NAME AS CORP_NAME,UE.USER_ID ");
        sql.append("FROM PUB_USER_EMPLOYEE UE,PUB_ORGAN O1,PUB_ORGAN O2 ");
        sql.append("WHERE UE.DEPARTMENT_ID=O1.ORGAN_ID AND UE.CORPORATION_ID=O2.ORGAN_ID ");
        sql.append("AND UE.USER_ID=?");
        return executeQuery(sql.toString(), new int[]{Types.VARCHAR}, new String[]{userId});
    }
}
