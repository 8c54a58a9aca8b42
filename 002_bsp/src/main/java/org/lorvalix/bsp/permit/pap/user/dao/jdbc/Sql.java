/*
 * Holds the SQL text the user data-access layer runs on Oracle, DB2 and SQL Server 2005 to find a
 * user's operation permissions, data permissions, administered roles and account details. Most
 * queries are built in static initializers from shared pieces. The first piece is a WITH prefix
 * defining ALL_USER: the bound user, PUBLIC, and users whose PUB_USER_PROXY rows of type '0' or
 * '2' carry the bound proxy user id within a time window. USER_ROLE or TEMP_TJ follows, then a
 * database-specific body. Oracle bodies walk role grants with CONNECT BY and DB2 bodies with a
 * recursive RPL expression. The SQL Server constants reuse the DB2 text.
 */
package org.lorvalix.bsp.permit.pap.user.dao.jdbc;

/**
 * Has only static fields and private static builder methods, so every query is computed once when
 * the class initializes. A builder that reads a non-constant field such as USER_ROLE_UNION_PROXYED
 * or TEMP_QUERY must be called from a field declared below it. Otherwise StringBuffer.append
 * receives a null String and writes the text null into the query.
 */
public class Sql {

    /** 带代理权限的用户列表(oracle) */
    public final static String USERS_PROXY_USERS = "WITH ALL_USER AS (SELECT USER_ID "
        + "FROM PUB_USER_PROXY WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=? AND START_TIME <=? AND END_TIME>=? "
        + "UNION ALL SELECT USER_ID FROM PUB_USERS WHERE USER_ID=? OR USER_ID='PUBLIC') ";
    /** 带代理权限的用户列表(db2) */
    public final static String USERS_PROXY_USERS_DB2 = "WITH ALL_USER(USER_ID) AS (SELECT USER_ID "
        + "FROM PUB_USER_PROXY WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=? "
        + "AND START_TIME <=? AND END_TIME>=?  UNION ALL SELECT USER_ID FROM PUB_USERS WHERE USER_ID=? OR USER_ID='PUBLIC') ";
    /** 用户角色表和代理人角色表union(oracle) */
    public final static String USER_ROLE_UNION_PROXYED = new StringBuffer(USERS_PROXY_USERS)
            .append(", USER_ROLE AS (SELECT DISTINCT ROLE_ID FROM PUB_USER_ROLE ")
            .append("WHERE TARGET IN (SELECT DISTINCT USER_ID FROM ALL_USER)) ")
            .toString();
    /** 用户角色表和代理人角色表union(db2) */
    public final static String USER_ROLE_UNION_PROXYED_DB2 = new StringBuffer(USERS_PROXY_USERS_DB2)
            .append(", USER_ROLE(ROLE_ID) AS (SELECT DISTINCT ROLE_ID FROM PUB_USER_ROLE ")
            .append("WHERE TARGET IN (SELECT DISTINCT USER_ID FROM ALL_USER)) ")
            .toString();
    
    /** 用户操作权限的查询sql(oracle) */
    public final static String QUERY_OPERATION_ORACLE_COMMON = getQueryOperationOracleCommon();
    /** 用户操作权限的查询sql(db2) */
    public final static String QUERY_OPERATION_DB2_COMMON = getQueryOperationDB2Common();
    /** 用户操作权限的查询sql(db2) */
    public final static String QUERY_USER_OPERATION_DB2 = new StringBuffer(USER_ROLE_UNION_PROXYED_DB2)
            .append(QUERY_OPERATION_DB2_COMMON)
            .append(" UNION ALL ")
            .append(getPartProxySql())
            .toString();
    /** 查询全量用户的用户列表(oracle) */
    public final static String USERS_PROXY_USERS_PUBLIC = "WITH ALL_USER AS (SELECT USER_ID "
        + "FROM PUB_USER_PROXY WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=? AND START_TIME <=? AND END_TIME>=? "
        + "UNION ALL SELECT USER_ID FROM PUB_USERS WHERE USER_ID=? OR USER_ID='PUBLIC') ";
    /** 查询全量用户的用户列表(db2) */
    public final static String USERS_PROXY_USERS_PUBLIC_DB2 = "WITH ALL_USER(USER_ID) AS (SELECT USER_ID "
        + "FROM PUB_USER_PROXY WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=? "
        + "AND START_TIME <=? AND END_TIME>=?  UNION ALL SELECT USER_ID FROM PUB_USERS WHERE USER_ID=? OR USER_ID='PUBLIC') ";
    /** 用户角色表和代理人角色表union(oracle) */
    public final static String USER_ROLE_UNION_PROXYED_PUBLIC = new StringBuffer(USERS_PROXY_USERS_PUBLIC)
            .append(", USER_ROLE AS (SELECT DISTINCT ROLE_ID FROM PUB_USER_ROLE ")
            .append("WHERE TARGET IN (SELECT DISTINCT USER_ID FROM ALL_USER)) ")
            .toString();
    /** 用户角色表和代理人角色表union(db2) */
    public final static String USER_ROLE_UNION_PROXYED_PUBLIC_DB2 = new StringBuffer(USERS_PROXY_USERS_PUBLIC_DB2)
            .append(", USER_ROLE(ROLE_ID) AS (SELECT DISTINCT ROLE_ID FROM PUB_USER_ROLE ")
            .append("WHERE TARGET IN (SELECT DISTINCT USER_ID FROM ALL_USER)) ")
            .toString();
    /** 查询某个系统用户所有权限(db2) */
    public final static String QUERY_USER_ALL_OPERATION_DB2 = new StringBuffer(USER_ROLE_UNION_PROXYED_PUBLIC_DB2)
            .append(QUERY_OPERATION_DB2_COMMON)
            .toString();
    /** 查询某个系统用户所有权限(oracle) */
    public final static String QUERY_USER_ALL_OPERATION_ORACLE = new StringBuffer(USER_ROLE_UNION_PROXYED_PUBLIC)
        .append(QUERY_OPERATION_ORACLE_COMMON).toString();
    /** 查询某个系统用户的所有系统操作功能(sqlserver2005) */ 
    public final static String QUERY_USER_ALL_OPERATION_SQL2005 = QUERY_USER_ALL_OPERATION_DB2;
    /** 用户拥有的操作权限 (sqlserver2005) */ 
    public final static String QUERY_USER_OPERATION_SQL2005 = QUERY_USER_OPERATION_DB2;
    /** 查询某个系统用户相关权限(oracle) */ 
    public final static String QUERY_USER_OPERATION_WITH_FUNCINF_ORACLE = queryUserOperationWithFuncinfOracle();
    /** 查询某个系统用户相关权限(db2) */ 
    public final static String QUERY_USER_OPERATION_WITH_FUNCINF_DB2 = queryUserOperationWithFuncinfDB2();   
    /** 查询某个系统用户相关权限 */
    public final static String QUERY_USER_OPERATION_WITH_FUNCINF = "SELECT DISTINCT D.OPERATION_CODE ,D.OPERATION_NAME,D.FUNCTION_CODE,D.OPERATION_TYPE_CODE"
            + ",D.IS_DEFAULT,D.SEQ ,E.FUNCTION_NAME,F.MODULE_CODE,F.MODULE_NAME,G.APP_CODE,G.APP_NAME "
            + "FROM PUB_USER_ROLE A,PUB_ROLES B,PUB_ROLE_OPERATION C ,PUB_OPERATIONS D ,PUB_FUNCTIONS E,PUB_MODULES F,PUB_APPS G "
            + "WHERE A.TARGET IN (SELECT USER_ID FROM PUB_USER_PROXY WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=? AND START_TIME <=? AND END_TIME>=? "
            + "UNION ALL SELECT USER_ID FROM PUB_USERS WHERE USER_ID=?) AND A.ROLE_ID=B.ROLE_ID AND B.ROLE_ID=C.ROLE_ID "
            + "AND C.OPERATION_CODE=D.OPERATION_CODE AND D.FUNCTION_CODE=E.FUNCTION_CODE AND E.MODULE_CODE=F.MODULE_CODE "
            + "AND F.APP_CODE=G.APP_CODE";
    /** 查询某个系统用户相关权限(sqlserver2005) */
    public final static String QUERY_USER_OPERATION_WITH_FUNCINF_SQL2005 = QUERY_USER_OPERATION_WITH_FUNCINF_DB2;
    /** 查询某个系统用户的详细信息*/  
    public final static String QUERY_USER_DETAIL = "SELECT PUB_USERS.USER_ID,PUB_USERS.USER_TYPE_CODE,PUB_USERS.PASSWORD,PUB_USERS.USER_NAME,PUB_USERS.ACCOUNT_STATUS,PUB_USERS.IS_SYS,PUB_USER_POLICY.IS_USE_IP,PUB_USER_POLICY.IP_POLICY_VALUE,PUB_USER_POLICY.MAX_SESSION_NUMBER,D_NAME.CORPORATION_NAME,D_NAME.DEPARTMENT_NAME,D_NAME.EMPLOYEE_NAME,D_NAME.EMPLOYEE_ID FROM PUB_USER_POLICY,PUB_USERS FULL OUTER JOIN "+
    "(SELECT A.ORGAN_NAME AS CORPORATION_NAME,B.ORGAN_NAME AS DEPARTMENT_NAME,F.ORGAN_NAME AS EMPLOYEE_NAME,E.USER_ID,E.EMPLOYEE_ID "+    
"FROM PUB_ORGAN A,PUB_ORGAN B,PUB_USER_EMPLOYEE E FULL OUTER JOIN (SELECT PUB_ORGAN.ORGAN_NAME,PUB_STRU.STRU_ID FROM PUB_ORGAN,PUB_STRU WHERE PUB_ORGAN.ORGAN_ID=PUB_STRU.ORGAN_ID) F ON F.STRU_ID=E.EMPLOYEE_ID "+
    " WHERE A.ORGAN_ID=E.CORPORATION_ID AND B.ORGAN_ID=E.DEPARTMENT_ID AND E.USER_ID=?) D_NAME ON PUB_USERS.USER_ID=D_NAME.USER_ID WHERE PUB_USERS.USER_ID=PUB_USER_POLICY.USER_ID AND PUB_USERS.USER_ID=?";
    /** 修改用户的详细信息(更新全部字段语句)*/
    public final static String UPDATE_USER_PWD_SQL = "UPDATE PUB_USERS SET USER_NAME=?,"
            + "PASSWORD=?,ACCOUNT_STATUS=?,IS_SYS=?,PWD_UPT_TIME=?,PWD_TIME=?,EXPIRED_TIME=? WHERE USER_ID=?";
    /** 修改用户的详细信息(更新密码除外,密码为默认,还原的时候使用)*/
    public final static String UPDATE_USER_ACCOUNT_STATUS_SQL = "UPDATE PUB_USERS SET USER_NAME=?,"
            + "ACCOUNT_STATUS=?,IS_SYS=?,PWD_UPT_TIME=?,PWD_TIME=?,EXPIRED_TIME=? WHERE USER_ID=? ";
    /** 修改用户的详细信息(不包含密码)*/
    public final static String UPDATE_USER_NO_PWD_SQL = "UPDATE PUB_USERS SET USER_NAME=?,"
            + "ACCOUNT_STATUS=?,IS_SYS=? WHERE USER_ID=?";
    /**
     * 查询某个用户对应的数据权限和管理员数据时使用的DB2公用SQL<br>
     * 此公用SQL中有关于
     *          ALL_USER
     *          TEMP_TJ
     * 两表的创建语句
     */
    private static final String TEMP_QUERY_DB2 = new StringBuffer(
            "WITH ALL_USER(USER_ID) AS (SELECT USER_ID FROM PUB_USER_PROXY ")
           .append("WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=? AND START_TIME <=? AND END_TIME>=?  UNION ALL ")
           .append("SELECT USER_ID FROM PUB_USERS WHERE USER_ID=? OR USER_ID='PUBLIC') ")
           .append(" , TEMP_TJ AS (SELECT DISTINCT STRU_ID FROM PUB_USER_DATA_PERMIT ")
           .append("WHERE USER_ID IN (SELECT DISTINCT USER_ID FROM ALL_USER) ) ")
           .toString();
    /**
     * 查询某个用户对应的数据权限和管理员数据时使用的ORACLE公用SQL<br>
     * 此公用SQL中有关于
     *          ALL_USER
     *          TEMP_TJ
     * 两表的创建语句
     */
    private static final String TEMP_QUERY = new StringBuffer(USERS_PROXY_USERS)
           .append(" , TEMP_TJ AS (SELECT DISTINCT STRU_ID FROM PUB_USER_DATA_PERMIT ")
           .append("WHERE USER_ID IN (SELECT DISTINCT USER_ID FROM ALL_USER)) ")
           .toString();
    
    /**
     * 查询某个用户对应的管理员数据时使用的SQL<br>
     * 此SQL中没有关于
     *          ALL_USER
     *          TEMP_TJ
     * 两表的创建语句<br>
     * 不可单独使用,只能配合上述两表的创建语句组合成完整的sql, 以下同<br>
     * 
     * 完整查询语句应为:<br>
     * TEMP_QUERY（或者TEMP_QUERY_DB2）+ QUERY_TABLE_ROLE_SYSADMIN_USER_ROLE
     */
    private static final String QUERY_TABLE_ROLE_SYSADMIN_USER_ROLE = " SELECT DISTINCT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION FROM PUB_ROLES WHERE PUB_ROLES.RELATION_ID IN(SELECT STRU_ID FROM TEMP_TJ) OR PUB_ROLES.ROLE_GROUP_ID IN ( SELECT ROLE_GROUP_ID FROM PUB_ROLE_GROUP WHERE CORPORATION IN (SELECT STRU_ID FROM TEMP_TJ) UNION ALL SELECT ROLE_GROUP_ID FROM PUB_ROLE_GROUP_SCOPE WHERE SCOPE_VALUE IN (SELECT STRU_ID FROM TEMP_TJ) )";
    /**
     * 查询某个用户对应的管理员数据时使用的SQL（只需要角色ID）<br>
     * 此SQL中没有关于
     *          ALL_USER
     *          TEMP_TJ
     * 两表的创建语句<br>
     * 不可单独使用, 只能配合上述两表的创建语句组合成完整的sql, 以下同<br>
     * 
     * 完整查询语句应为:<br>
     * TEMP_QUERY（或者TEMP_QUERY_DB2）+ QUERY_TABLE_ROLE_SYSADMIN_USER_ROLEID
     */
    private static final String QUERY_TABLE_ROLE_SYSADMIN_USER_ROLEID = " SELECT DISTINCT ROLE_ID FROM PUB_ROLES WHERE PUB_ROLES.RELATION_ID IN(SELECT STRU_ID FROM TEMP_TJ) OR (PUB_ROLES.ROLE_GROUP_ID IN ( SELECT ROLE_GROUP_ID FROM PUB_ROLE_GROUP WHERE CORPORATION IN (SELECT STRU_ID FROM TEMP_TJ) UNION ALL SELECT ROLE_GROUP_ID FROM PUB_ROLE_GROUP_SCOPE WHERE SCOPE_VALUE IN (SELECT STRU_ID FROM TEMP_TJ)) )";
    /**
     * 查询某个用户对应的管理员数据时使用的SQL (db2)<br>
     * 此SQL中有关于
     *          ALL_USER
     *          TEMP_TJ
     * 两表的创建语句
     */
    public final static String QUERY_TABLE_ROLE_SYSADMIN_USER_DB2 = new StringBuffer(TEMP_QUERY_DB2)
            .append(QUERY_TABLE_ROLE_SYSADMIN_USER_ROLE).toString();
    /**
     * 查询某个用户对应的数据权限
     */
    public final static String QUERY_DATA_PRIMIT = "SELECT DISTINCT STRU_ID FROM PUB_USER_DATA_PERMIT WHERE USER_ID IN (SELECT USER_ID FROM PUB_USER_PROXY WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=? AND START_TIME <=? AND END_TIME>=? UNION ALL SELECT USER_ID FROM PUB_USERS WHERE USER_ID=?)";
    /**
     * 查询某个用户对应的管理员数据时使用的SQL(不依赖ALL_USER、TEMP_TJ两表)
     */
    public final static String QUERY_TABLE_ROLE_SYSADMIN_USER = "SELECT DISTINCT A.ROLE_ID,A.ROLE_NAME,A.RELATION_ID,A.ROLE_GROUP_ID,"
            + "A.DESCRIPTION FROM PUB_ROLES A  WHERE A.RELATION_ID IN "
            + "(SELECT DISTINCT STRU_ID FROM PUB_USER_DATA_PERMIT WHERE USER_ID IN "
            + "(SELECT USER_ID FROM PUB_USER_PROXY WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=? AND START_TIME <=? AND END_TIME>=? "
            + "UNION ALL SELECT USER_ID FROM PUB_USERS WHERE USER_ID=?))";
    /**
     * 查询某个用户对应的管理员数据时使用的SQL (oracle)<br>
     * 此SQL中有关于
     *          ALL_USER
     *          TEMP_TJ
     * 两表的创建语句
     */
    public final static String QUERY_TABLE_ROLE_SYSADMIN_USER_ORACLE = new StringBuffer(TEMP_QUERY)
            .append(QUERY_TABLE_ROLE_SYSADMIN_USER_ROLE).toString();
    /** 查询某个用户对应的管理员数据 (sqlserver2005)*/
    public final static String QUERY_TABLE_ROLE_SYSADMIN_USER_SQL2005 = QUERY_TABLE_ROLE_SYSADMIN_USER_DB2;
    /**
     * 查询某个用户对应的sysadmin管理员的数据权限 (oracle)<br>
     * 此SQL中有关于
     *          ALL_USER
     *          TEMP_TJ
     * 两表的创建语句
     */
    public final static String QUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF_ORACLE = getQuerySysadminUserOperationWithFuncinfOracle();
    /**
     * 查询某个用户对应的sysadmin管理员的数据权限(db2)
     * 此SQL中有关于
     *          ALL_USER
     *          TEMP_TJ
     * 两表的创建语句
     */
    public final static String QUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF_DB2 = getQuerySysadminUserOperationWithFuncinfDB2();
    /** 查询某个用户对应的sysadmin管理员的操作权限 */
    public final static String QUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF = "SELECT DISTINCT D.OPERATION_CODE ,D.OPERATION_NAME,D.FUNCTION_CODE"
            + ",D.OPERATION_TYPE_CODE,D.IS_DEFAULT,D.SEQ ,E.FUNCTION_NAME,F.MODULE_CODE,F.MODULE_NAME,G.APP_CODE,G.APP_NAME "
            + "FROM PUB_USER_ROLE A,PUB_ROLES B,PUB_ROLE_OPERATION C ,PUB_OPERATIONS D ,PUB_FUNCTIONS E,PUB_MODULES F,PUB_APPS G "
            + "WHERE A.TARGET IN (SELECT USER_ID FROM PUB_USER_PROXY WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=? "
            + "AND START_TIME <=? AND END_TIME>=? "
            + "UNION ALL SELECT USER_ID FROM PUB_USERS WHERE USER_ID=?) AND A.ROLE_ID=B.ROLE_ID AND B.ROLE_ID=C.ROLE_ID "
            + "AND C.OPERATION_CODE=D.OPERATION_CODE AND D.FUNCTION_CODE=E.FUNCTION_CODE AND E.MODULE_CODE=F.MODULE_CODE "
            + "AND F.APP_CODE=G.APP_CODE";
    /**
     * 查询某个用户对应的sysadmin管理员的数据权限 (sqlserver2005)
     * 此SQL中有关于
     *          ALL_USER
     *          TEMP_TJ
     * 两表的创建语句
     */
    public final static String QUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF_SQL2005 = QUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF_DB2;

    /** 返回与操作相关的所有ORACLE QUERY SQL语句 */ 
    private static String getQueryOperationOracleCommon() {
        // Returns a bare SELECT with no WITH clause of its own. It reads USER_ROLE, so it is only
        // valid after a prefix that defines USER_ROLE, such as USER_ROLE_UNION_PROXYED_PUBLIC.
        StringBuffer sb = new StringBuffer();
        sb.append(" SELECT PUB_OPERATIONS.OPERATION_CODE,PUB_OPERATIONS.OPERATION_NAME,");
        sb.append("PUB_OPERATIONS.FUNCTION_CODE,PUB_OPERATIONS.OPERATION_TYPE_CODE,");
        sb.append("PUB_OPERATIONS.IS_DEFAULT,PUB_OPERATIONS.SEQ FROM PUB_OPERATIONS,PUB_ROLE_OPERATION ");
        // There is no DISTINCT, so an operation linked to two qualifying roles comes back once for
        // each role.
        sb.append("WHERE PUB_OPERATIONS.OPERATION_CODE=PUB_ROLE_OPERATION.OPERATION_CODE AND ");
        sb.append("PUB_ROLE_OPERATION.ROLE_ID IN (");
        // START WITH seeds the walk with the PUB_ROLE_PRIVS rows of roles the user holds, and
        // CONNECT BY PRIOR GRANTED_ROLE=ROLE_ID follows each granted role to its own grants.
        // Example: USER_ROLE {R1} with grants R1→R2 and R2→R3 yields GRANTED_ROLE {R2, R3}.
        sb.append("SELECT DISTINCT GRANTED_ROLE FROM PUB_ROLE_PRIVS START WITH ROLE_ID IN ");
        sb.append("(SELECT ROLE_ID FROM USER_ROLE) CONNECT BY PRIOR GRANTED_ROLE=ROLE_ID UNION ALL ");
        // The hierarchy yields only granted roles, so the UNION ALL adds the direct ones. In the
        // example the IN list becomes {R2, R3, R1}, and a role with no PUB_ROLE_PRIVS rows still
        // counts through this branch.
        sb.append("SELECT ROLE_ID FROM USER_ROLE)");
        return sb.toString();
    }
    /** 返回代理授权业务规则的SQL */
    private static String getPartProxySql() {
        // Adds operations delegated through partial proxies (PROXY_TYPE '1'). It is appended after
        // " UNION ALL " in QUERY_USER_OPERATION_DB2, so its six columns must match, in order and
        // type, the six columns of the common operation SELECT. It adds three placeholders, bound
        // after the four of the prefix and in the same order: the proxy user id and the two times
        // of the validity window.
        StringBuffer sb = new StringBuffer();
        sb.append("SELECT  D.OPERATION_CODE ,D.OPERATION_NAME,D.FUNCTION_CODE,D.OPERATION_TYPE_CODE,");
        sb.append("D.IS_DEFAULT,D.SEQ ");
        sb.append("FROM PUB_USER_PROXY A,PUB_PROXY_PERMISSION_ITEM B,PUB_ROLE_OPERATION C, ");
        sb.append("PUB_OPERATIONS D ");
        // Each proxy row reaches its permission items through PROXY_PERMISSION_ID.
        sb.append("WHERE A.PROXY_PERMISSION_ID=B.PROXY_PERMISSION_ID ");
        sb.append("AND A.PROXY_TYPE='1' ");
        // Only type '1' rows are read here. ALL_USER takes only types '0' and '2', so these
        // proxies add listed items but never add roles to USER_ROLE.
        sb.append("AND A.PROXY_USER_ID=? ");
        sb.append("AND A.START_TIME <=? AND A.END_TIME>=? ");
        // ITEM_TYPE chooses how an item grants. With '02' the content is an operation code, so
        // item OP7 yields only OP7. With '01' the content is a role id, so item R5 yields every
        // operation PUB_ROLE_OPERATION lists for R5.
        sb.append("AND ((D.OPERATION_CODE=B.PROXY_PERMISSION_ITEM_CONTENT ");
        sb.append("AND B.ITEM_TYPE='02' ) ");
        sb.append("OR  ( D.OPERATION_CODE=C.OPERATION_CODE ");
        // Neither branch follows PUB_ROLE_PRIVS, so roles granted to R5 add nothing here. In
        // QUERY_USER_OPERATION_DB2 the full statement has seven placeholders: the prefix's proxy
        // user id, two times and user id, then these three.
        sb.append("AND C.ROLE_ID=B.PROXY_PERMISSION_ITEM_CONTENT ");
        sb.append("AND B.ITEM_TYPE='01' )) ");
        return sb.toString();
    }
    
    /** 返回与操作相关的所有DB2 QUERY SQL语句 */
    private static String getQueryOperationDB2Common() {
        // Unlike the Oracle version, this text does not start with SELECT. It continues the WITH
        // list with ", RPL", so it must follow a prefix that ends in an open WITH list already
        // defining USER_ROLE, such as USER_ROLE_UNION_PROXYED_DB2.
        StringBuffer sb = new StringBuffer();
        sb.append(" , RPL(ROLE_ID,GRANTED_ROLE) AS(");
        // Seed rows of the recursive expression are the grants held directly by roles in
        // USER_ROLE.
        sb.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM PUB_ROLE_PRIVS ");
        sb.append("WHERE ROLE_ID IN (SELECT ROLE_ID FROM USER_ROLE) UNION ALL ");
        // The recursive step joins each found row's GRANTED_ROLE to that role's own grants and
        // repeats until a step adds no rows. With USER_ROLE {R1} and grants R1→R2, R2→R3, RPL
        // holds (R1,R2) and then (R2,R3). That gives the same {R2, R3} as the Oracle CONNECT BY
        // walk.
        sb.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM RPL,PUB_ROLE_PRIVS ");
        sb.append("WHERE RPL.GRANTED_ROLE=PUB_ROLE_PRIVS.ROLE_ID) ");
        // This SELECT ends the WITH statement. Its six columns, in this order, are what
        // getPartProxySql must match when QUERY_USER_OPERATION_DB2 appends that text after UNION
        // ALL.
        sb.append("SELECT PUB_OPERATIONS.OPERATION_CODE,PUB_OPERATIONS.OPERATION_NAME,");
        sb.append("PUB_OPERATIONS.FUNCTION_CODE,PUB_OPERATIONS.OPERATION_TYPE_CODE,");
        sb.append("PUB_OPERATIONS.IS_DEFAULT,PUB_OPERATIONS.SEQ FROM ");
        sb.append("PUB_OPERATIONS,PUB_ROLE_OPERATION ");
        sb.append("WHERE PUB_OPERATIONS.OPERATION_CODE=PUB_ROLE_OPERATION.OPERATION_CODE AND ");
        sb.append("PUB_ROLE_OPERATION.ROLE_ID IN (");
        // DISTINCT applies only to the granted roles. The UNION ALL with USER_ROLE may repeat an
        // id, which the IN test treats as one.
        sb.append("SELECT DISTINCT GRANTED_ROLE FROM RPL ");
        sb.append("UNION ALL ");
        sb.append("SELECT ROLE_ID FROM USER_ROLE)");
        return sb.toString();
    }
    
    private static String queryUserOperationWithFuncinfOracle() {
        // Built on the Oracle prefix with ALL_USER and USER_ROLE, so its four placeholders bind in
        // the prefix's order: proxy user id, the two times, then user id.
        StringBuffer sf = new StringBuffer();
        sf.append(USER_ROLE_UNION_PROXYED);
        // Selects eleven columns, adding module and function names and codes to the operation
        // columns. FUNCTION_CODE appears twice, once from each table.
        sf.append("SELECT PUB_MODULES.MODULE_NAME,PUB_FUNCTIONS.FUNCTION_NAME,");
        sf.append("PUB_MODULES.APP_CODE,PUB_MODULES.MODULE_CODE,PUB_FUNCTIONS.FUNCTION_CODE,");
        sf.append("PUB_OPERATIONS.OPERATION_CODE,PUB_OPERATIONS.OPERATION_NAME,");
        sf.append("PUB_OPERATIONS.FUNCTION_CODE,PUB_OPERATIONS.OPERATION_TYPE_CODE,");
        sf.append("PUB_OPERATIONS.IS_DEFAULT,PUB_OPERATIONS.SEQ FROM ");
        sf.append("PUB_OPERATIONS,PUB_ROLE_OPERATION,PUB_MODULES,PUB_FUNCTIONS ");
        // Inner joins to PUB_FUNCTIONS and PUB_MODULES drop any operation whose function or module
        // row is absent. This can return fewer operations than QUERY_OPERATION_ORACLE_COMMON for
        // the same user.
        sf.append("WHERE PUB_MODULES.MODULE_CODE=PUB_FUNCTIONS.MODULE_CODE AND ");
        sf.append("PUB_FUNCTIONS.FUNCTION_CODE=PUB_OPERATIONS.FUNCTION_CODE ");
        sf.append("AND PUB_OPERATIONS.OPERATION_CODE=PUB_ROLE_OPERATION.OPERATION_CODE AND ");
        sf.append("PUB_ROLE_OPERATION.ROLE_ID IN (");
        // The role set matches the common Oracle body: roles reached through CONNECT BY plus the
        // user's direct roles from USER_ROLE.
        sf.append("SELECT DISTINCT GRANTED_ROLE FROM PUB_ROLE_PRIVS START WITH ");
        sf.append("ROLE_ID IN (SELECT ROLE_ID FROM USER_ROLE) CONNECT BY ");
        sf.append("PRIOR GRANTED_ROLE=ROLE_ID ");
        sf.append("UNION ALL ");
        sf.append("SELECT ROLE_ID FROM USER_ROLE)");
        return sf.toString();
    }
    
    private static String queryUserOperationWithFuncinfDB2() {
        // DB2 counterpart of queryUserOperationWithFuncinfOracle, with the same columns and joins.
        // QUERY_USER_OPERATION_WITH_FUNCINF_SQL2005 reuses its result.
        StringBuffer sf = new StringBuffer();
        sf.append(USER_ROLE_UNION_PROXYED_DB2);
        // Repeats the RPL expression of getQueryOperationDB2Common inline instead of appending
        // that method's output, because that output ends in a SELECT without module and function
        // columns. The two copies are independent, so editing one leaves the other unchanged.
        sf.append(" , RPL(ROLE_ID,GRANTED_ROLE) AS(");
        sf.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM PUB_ROLE_PRIVS ");
        sf.append("WHERE ROLE_ID IN (SELECT ROLE_ID FROM USER_ROLE) UNION ALL ");
        sf.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE FROM RPL,PUB_ROLE_PRIVS ");
        sf.append("WHERE RPL.GRANTED_ROLE=PUB_ROLE_PRIVS.ROLE_ID) ");
        sf.append("SELECT PUB_MODULES.MODULE_NAME,PUB_FUNCTIONS.FUNCTION_NAME,");
        sf.append("PUB_MODULES.APP_CODE,PUB_MODULES.MODULE_CODE,PUB_FUNCTIONS.FUNCTION_CODE,");
        sf.append("PUB_OPERATIONS.OPERATION_CODE,PUB_OPERATIONS.OPERATION_NAME,");
        sf.append("PUB_OPERATIONS.FUNCTION_CODE,PUB_OPERATIONS.OPERATION_TYPE_CODE,");
        sf.append("PUB_OPERATIONS.IS_DEFAULT,PUB_OPERATIONS.SEQ FROM ");
        sf.append("PUB_OPERATIONS,PUB_ROLE_OPERATION,PUB_MODULES,PUB_FUNCTIONS ");
        sf.append("WHERE PUB_MODULES.MODULE_CODE=PUB_FUNCTIONS.MODULE_CODE AND ");
        sf.append("PUB_FUNCTIONS.FUNCTION_CODE=PUB_OPERATIONS.FUNCTION_CODE ");
        sf.append("AND PUB_OPERATIONS.OPERATION_CODE=PUB_ROLE_OPERATION.OPERATION_CODE AND ");
        sf.append("PUB_ROLE_OPERATION.ROLE_ID IN (");
        sf.append("SELECT DISTINCT GRANTED_ROLE FROM RPL ");
        sf.append("UNION ALL ");
        sf.append("SELECT ROLE_ID FROM USER_ROLE");
        // This closing parenthesis ends the IN list opened by ROLE_ID IN (.
        sf.append(")");
        return sf.toString();
    }
    private static String getQuerySysadminUserOperationWithFuncinfOracle() {
        // Starts from TEMP_QUERY, which defines ALL_USER and TEMP_TJ, the distinct STRU_ID values
        // of PUB_USER_DATA_PERMIT for users in ALL_USER. No USER_ROLE is defined, so roles come
        // from data permissions rather than from role assignments.
        StringBuffer sf = new StringBuffer();
        sf.append(TEMP_QUERY);
        // OPERATION_NAME is both the first and the eighth column, so this list has twelve columns
        // and does not line up with the eleven of queryUserOperationWithFuncinfOracle.
        sf.append("SELECT PUB_OPERATIONS.OPERATION_NAME,PUB_MODULES.MODULE_NAME,PUB_FUNCTIONS.FUNCTION_NAME,");
        sf.append("PUB_MODULES.APP_CODE,PUB_MODULES.MODULE_CODE,PUB_FUNCTIONS.FUNCTION_CODE,");
        sf.append("PUB_OPERATIONS.OPERATION_CODE,PUB_OPERATIONS.OPERATION_NAME,");
        sf.append("PUB_OPERATIONS.FUNCTION_CODE,PUB_OPERATIONS.OPERATION_TYPE_CODE,");
        sf.append("PUB_OPERATIONS.IS_DEFAULT,PUB_OPERATIONS.SEQ FROM ");
        sf.append("PUB_OPERATIONS,PUB_ROLE_OPERATION,PUB_MODULES,PUB_FUNCTIONS ");
        sf.append("WHERE PUB_MODULES.MODULE_CODE=PUB_FUNCTIONS.MODULE_CODE AND ");
        sf.append("PUB_FUNCTIONS.FUNCTION_CODE=PUB_OPERATIONS.FUNCTION_CODE ");
        sf.append("AND PUB_OPERATIONS.OPERATION_CODE=PUB_ROLE_OPERATION.OPERATION_CODE AND ");
        // A role qualifies if its RELATION_ID is a TEMP_TJ structure id, or if its group is tied
        // to one by PUB_ROLE_GROUP.CORPORATION or by a PUB_ROLE_GROUP_SCOPE SCOPE_VALUE. Example:
        // with TEMP_TJ {S1}, role RA with RELATION_ID S1 and role RB in a group scoped to S1 both
        // qualify. PUB_ROLE_PRIVS is not walked here.
        sf.append("PUB_ROLE_OPERATION.ROLE_ID IN ( ");
        // This is the same condition as QUERY_TABLE_ROLE_SYSADMIN_USER_ROLEID, written out inline
        // rather than appended.
        sf.append(" SELECT DISTINCT ROLE_ID FROM PUB_ROLES WHERE PUB_ROLES.RELATION_ID IN");
        sf.append("(SELECT STRU_ID FROM TEMP_TJ) OR (PUB_ROLES.ROLE_GROUP_ID IN ");
        sf.append("( SELECT ROLE_GROUP_ID FROM PUB_ROLE_GROUP WHERE CORPORATION IN ");
        sf.append("(SELECT STRU_ID FROM TEMP_TJ) UNION ALL SELECT ROLE_GROUP_ID FROM ");
        sf.append("PUB_ROLE_GROUP_SCOPE WHERE SCOPE_VALUE IN (SELECT STRU_ID FROM TEMP_TJ)) )");
        sf.append(" )");
        return sf.toString();
    }
    private static String getQuerySysadminUserOperationWithFuncinfDB2() {
        // TEMP_QUERY_DB2 declares ALL_USER with an explicit column list. The body after it is the
        // same text as the Oracle version, since it needs no hierarchy walk.
        // QUERY_SYSADMIN_USER_OPERATION_WITH_FUNCINF_SQL2005 reuses this result.
        StringBuffer sf = new StringBuffer();
        sf.append(TEMP_QUERY_DB2);
        sf.append("SELECT PUB_OPERATIONS.OPERATION_NAME,PUB_MODULES.MODULE_NAME,PUB_FUNCTIONS.FUNCTION_NAME,");
        sf.append("PUB_MODULES.APP_CODE,PUB_MODULES.MODULE_CODE,PUB_FUNCTIONS.FUNCTION_CODE,");
        sf.append("PUB_OPERATIONS.OPERATION_CODE,PUB_OPERATIONS.OPERATION_NAME,");
        sf.append("PUB_OPERATIONS.FUNCTION_CODE,PUB_OPERATIONS.OPERATION_TYPE_CODE,");
        sf.append("PUB_OPERATIONS.IS_DEFAULT,PUB_OPERATIONS.SEQ FROM ");
        sf.append("PUB_OPERATIONS,PUB_ROLE_OPERATION,PUB_MODULES,PUB_FUNCTIONS ");
        sf.append("WHERE PUB_MODULES.MODULE_CODE=PUB_FUNCTIONS.MODULE_CODE AND ");
        sf.append("PUB_FUNCTIONS.FUNCTION_CODE=PUB_OPERATIONS.FUNCTION_CODE "); 
        sf.append("AND PUB_OPERATIONS.OPERATION_CODE=PUB_ROLE_OPERATION.OPERATION_CODE AND ");
        // The only placeholders are the four in TEMP_QUERY_DB2, bound as proxy user id, the two
        // times, then user id; the body adds none.
        sf.append("PUB_ROLE_OPERATION.ROLE_ID IN ( ");
        sf.append(" SELECT DISTINCT ROLE_ID FROM PUB_ROLES WHERE PUB_ROLES.RELATION_ID IN");
        sf.append("(SELECT STRU_ID FROM TEMP_TJ) OR (PUB_ROLES.ROLE_GROUP_ID IN ");
        sf.append("( SELECT ROLE_GROUP_ID FROM PUB_ROLE_GROUP WHERE CORPORATION IN ");
        sf.append("(SELECT STRU_ID FROM TEMP_TJ) UNION ALL SELECT ROLE_GROUP_ID FROM ");
        sf.append("PUB_ROLE_GROUP_SCOPE WHERE SCOPE_VALUE IN (SELECT STRU_ID FROM TEMP_TJ)) )");
        sf.append(" )");
        return sf.toString();
    }
}
