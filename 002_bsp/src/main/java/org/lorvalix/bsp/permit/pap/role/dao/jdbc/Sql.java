/*
 * Holds the SQL text for the role DAO as string constants, each built once when the class loads by
 * joining StringBuffer pieces. Most queries come in several forms: a recursive WITH walk (the
 * SQL2005 and DB2 names), an Oracle CONNECT BY walk, and a plain single-level join. All three
 * forms of one query take the same single "?" parameter. Every parameterized statement here has
 * exactly one placeholder, and the two DELETE_ constants at the end have none.
 */
package org.lorvalix.bsp.permit.pap.role.dao.jdbc;

/**
 * 将dao中的多数sql语句提取到该类中，以设置为常量
 * 
 */
public class Sql {
	// 角色所赋予的角色
	public static final String GRANTED_ROLE_SQL2005 = new StringBuffer("WITH RPL(ROLE_ID,GRANTED_ROLE) AS(")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM PUB_ROLE_PRIVS WHERE ROLE_ID=? ")
			.append("UNION ALL ")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM RPL,PUB_ROLE_PRIVS WHERE RPL.GRANTED_ROLE=PUB_ROLE_PRIVS.ROLE_ID")
			.append(") SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION " )
			.append("FROM PUB_ROLES ")
			.append("WHERE PUB_ROLES.ROLE_ID IN (SELECT DISTINCT GRANTED_ROLE FROM RPL)").toString();
	/**
	 * Same text as GRANTED_ROLE_SQL2005. RPL is seeded with the start role's direct grants, and
	 * each recursive step follows GRANTED_ROLE to rows whose ROLE_ID matches it. For example, if A
	 * grants B and B grants C, binding A yields B and C, but not A itself. Because the outer query
	 * uses IN, each role comes back once.
	 */
	public static final String GRANTED_ROLE_DB2 = new StringBuffer("WITH RPL(ROLE_ID,GRANTED_ROLE) AS(")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM PUB_ROLE_PRIVS WHERE ROLE_ID=? ")
			.append("UNION ALL ")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM RPL,PUB_ROLE_PRIVS WHERE RPL.GRANTED_ROLE=PUB_ROLE_PRIVS.ROLE_ID")
			.append(") SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION " )
			.append("FROM PUB_ROLES ")
			.append("WHERE PUB_ROLES.ROLE_ID IN (SELECT DISTINCT GRANTED_ROLE FROM RPL)").toString();
	/**
	 * Oracle CONNECT BY walk from the same start. It joins on ROLE_PRIVS.GRANTED_ROLE, so it
	 * returns the granted roles along the chain, and a role appears once per path row with no
	 * DISTINCT.
	 */
	public static final String GRANTED_ROLE_ORACLE = new StringBuffer("SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ")
			.append("FROM (SELECT ROLE_ID,GRANTED_ROLE FROM PUB_ROLE_PRIVS ")
			.append("START WITH ROLE_ID=? ")
			.append("CONNECT BY PRIOR GRANTED_ROLE=ROLE_ID) ")
			.append("ROLE_PRIVS,PUB_ROLES " )
			.append("WHERE ROLE_PRIVS.GRANTED_ROLE=PUB_ROLES.ROLE_ID").toString();
	/**
	 * Single level only: it returns the roles granted directly to the bound role and does not
	 * follow further grants.
	 */
	public static final String GRANTED_ROLE = new StringBuffer("SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ")
			.append("FROM PUB_ROLES,PUB_ROLE_PRIVS " )
			.append("WHERE PUB_ROLE_PRIVS.ROLE_ID=? AND PUB_ROLES.ROLE_ID=GRANTED_ROLE").toString();
	
	// 用户继承了的角色
	public static final String USER_INHERITED_ROLE_DB2 = new StringBuffer()
			
			.append("WITH USER_ROLE(ROLE_ID) AS (")
			.append("SELECT ROLE_ID FROM PUB_USER_ROLE WHERE TARGET=?")
			.append("), RPL(ROLE_ID,GRANTED_ROLE) AS(")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM PUB_ROLE_PRIVS WHERE ROLE_ID IN (SELECT ROLE_ID FROM USER_ROLE) ")
			.append("UNION ALL ")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM RPL,PUB_ROLE_PRIVS WHERE RPL.GRANTED_ROLE=PUB_ROLE_PRIVS.ROLE_ID")
			.append(") SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ").append("FROM PUB_ROLES ")
			.append("WHERE PUB_ROLES.ROLE_ID IN (SELECT GRANTED_ROLE FROM RPL UNION ALL SELECT DISTINCT ROLE_ID FROM USER_ROLE)").toString();
	
	/**
	 * Shares the DB2 string object, so changing the DB2 text also changes this constant.
	 */
	public static final String USER_INHERITED_ROLE_SQL2005 = USER_INHERITED_ROLE_DB2;

	/**
	 * Unions two sets: roles reached by CONNECT BY from the user's directly assigned roles, and
	 * those assigned roles themselves. It joins to PUB_ROLES rather than using IN, so a role
	 * appears once per occurrence. For example, if the user holds A and B and A grants B, then B
	 * is returned twice.
	 */
	public static final String USER_INHERITED_ROLE_ORACLE = new StringBuffer()
			.append("WITH USER_ROLE AS (")
			.append("SELECT ROLE_ID FROM PUB_USER_ROLE WHERE TARGET=?")
			.append(") SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ")
			.append("FROM ")
			.append("(SELECT GRANTED_ROLE ").append("FROM PUB_ROLE_PRIVS ")
			.append("START WITH ROLE_ID IN (SELECT ROLE_ID FROM USER_ROLE) ")
			.append("CONNECT BY PRIOR GRANTED_ROLE=ROLE_ID ")
			.append("UNION ALL SELECT ROLE_ID FROM USER_ROLE")
			.append(") ROLE_PRIVS,PUB_ROLES ")
			.append("WHERE ROLE_PRIVS.GRANTED_ROLE=PUB_ROLES.ROLE_ID").toString();
	
	/**
	 * Returns only roles assigned directly to the bound TARGET, with no walk through role grants.
	 */
	public static final String USER_INHERITED_ROLE = new StringBuffer(
			"SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ")
			.append("FROM PUB_ROLES,PUB_USER_ROLE ")
			.append("WHERE PUB_USER_ROLE.TARGET=? AND PUB_USER_ROLE.ROLE_ID=PUB_ROLES.ROLE_ID")
			.toString();
	
	// 用户代理的角色
	public static final String USER_PROXYED_ROLE_ORACLE = new StringBuffer()
			.append("WITH PROXY_USER AS (")
			.append("SELECT USER_ID FROM PUB_USER_PROXY WHERE  (PROXY_TYPE='2' OR PROXY_TYPE='0')  AND PROXY_USER_ID=?")
			.append(") SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ")
			.append("FROM ")
			.append("(SELECT GRANTED_ROLE ")
			.append("FROM PUB_ROLE_PRIVS ")
			.append("START WITH ROLE_ID IN (SELECT ROLE_ID FROM PUB_USER_ROLE WHERE TARGET IN (SELECT USER_ID FROM PROXY_USER)) ")
			.append("CONNECT BY PRIOR GRANTED_ROLE=ROLE_ID ")
			.append("UNION ALL SELECT ROLE_ID FROM PUB_USER_ROLE WHERE TARGET IN (SELECT USER_ID FROM PROXY_USER)) ")
			.append("ROLE_PRIVS,PUB_ROLES ")
			.append("WHERE ROLE_PRIVS.GRANTED_ROLE=PUB_ROLES.ROLE_ID").toString();
	
	/**
	 * PROXY_USER collects the USER_ID values whose proxy row has PROXY_TYPE '2' or '0' and a
	 * PROXY_USER_ID equal to the bound value. RPL then walks grants from those users' assigned
	 * roles. The final IN combines the granted roles with the directly assigned ones, so each role
	 * is listed once.
	 */
	public static final String USER_PROXYED_ROLE_DB2 = new StringBuffer()
			.append("WITH PROXY_USER(USER_ID) AS (")
			.append("SELECT USER_ID FROM PUB_USER_PROXY WHERE (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PROXY_USER_ID=?")
			.append("), RPL(ROLE_ID,GRANTED_ROLE) AS(")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM PUB_ROLE_PRIVS WHERE ROLE_ID IN (SELECT ROLE_ID FROM PUB_USER_ROLE WHERE TARGET IN (SELECT USER_ID FROM PROXY_USER)) ")
			.append("UNION ALL ")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM RPL,PUB_ROLE_PRIVS WHERE RPL.GRANTED_ROLE=PUB_ROLE_PRIVS.ROLE_ID")
			.append(") SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ").append("FROM PUB_ROLES ")
			.append("WHERE PUB_ROLES.ROLE_ID IN (SELECT GRANTED_ROLE FROM RPL UNION ALL SELECT DISTINCT ROLE_ID FROM PUB_USER_ROLE WHERE TARGET IN (SELECT USER_ID FROM PROXY_USER))").toString();
	
	/**
	 * Shares the DB2 proxy string object, so both names always carry identical text.
	 */
	public static final String USER_PROXYED_ROLE_SQL2005 = USER_PROXYED_ROLE_DB2;
	
	/**
	 * Non-recursive form: binds the parameter to PUB_USER_PROXY.PROXY_USER_ID and joins roles held
	 * by USER_ID, as the recursive forms do. Inherited roles are not included.
	 */
	public static final String USER_PROXYED_ROLE = new StringBuffer(
			"SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ")
			.append("FROM  PUB_ROLES,PUB_USER_ROLE,PUB_USER_PROXY ")
			.append("WHERE  (PROXY_TYPE='2' OR PROXY_TYPE='0') AND PUB_USER_PROXY.PROXY_USER_ID=? AND PUB_USER_PROXY.USER_ID=PUB_USER_ROLE.TARGET AND PUB_USER_ROLE.ROLE_ID=PUB_ROLES.ROLE_ID")
			.toString();
	
	
	/**
	 * Lists the operations linked to the bound role, together with their function and module
	 * codes. The inner joins drop any operation whose function or module row is missing.
	 * FUNCTION_CODE is selected from both F and O, and the join makes the two values equal.
	 */
	public static final String QUERY_ROLE_OPERATION_WITH_FUNCINF = new StringBuffer()
			.append("SELECT M.APP_CODE,M.MODULE_CODE,")
			.append("F.FUNCTION_CODE,O.OPERATION_CODE,O.OPERATION_NAME,O.FUNCTION_CODE,")
			.append("O.OPERATION_TYPE_CODE,O.IS_DEFAULT,O.SEQ FROM PUB_OPERATIONS O,PUB_ROLE_OPERATION RO,")
			.append("PUB_MODULES M,PUB_FUNCTIONS F WHERE M.MODULE_CODE=F.MODULE_CODE AND ")
			.append("F.FUNCTION_CODE=O.FUNCTION_CODE AND O.OPERATION_CODE=RO.OPERATION_CODE ")
			.append("AND RO.ROLE_ID=?").toString();
	
	/**
	 * Removes every operation link of one role. Run it before inserting a new set of links if the
	 * old ones must not remain.
	 */
	public static final String DELETE_OPERATION_BY_ROLE = "DELETE FROM PUB_ROLE_OPERATION WHERE ROLE_ID=?";
	
	/**
	 * Walks downward: it starts at rows that grant the bound role and then moves to rows that
	 * grant those roles. It returns full PUB_ROLES rows, whereas the other QUERY_ROLE_CHILD forms
	 * return only ROLE_ID.
	 */
	public static final String QUERY_ROLE_CHILD_ORACLE = new StringBuffer()
			.append("SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,PUB_ROLES.DESCRIPTION ")
			.append("FROM (SELECT ROLE_ID,GRANTED_ROLE FROM PUB_ROLE_PRIVS ")
			.append("START WITH GRANTED_ROLE=? ")
			.append("CONNECT BY PRIOR ROLE_ID=GRANTED_ROLE) ROLE_PRIVS,PUB_ROLES ")
			.append("WHERE ROLE_PRIVS.ROLE_ID=PUB_ROLES.ROLE_ID")
			.toString();
	
	/**
	 * Single level: it returns only roles that are granted the bound role directly, and its text
	 * is the same as QUERY_ROLE_ID_CHILD.
	 */
	public static final String QUERY_ROLE_CHILD = "SELECT ROLE_ID FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? ";
	
	/**
	 * Recursive downward walk. If A is granted to B and B is granted to C, binding A yields B in
	 * the seed and C in the next step. DISTINCT removes roles that are reached by more than one
	 * path.
	 */
	public static final String QUERY_ROLE_CHILD_SQL2005 = new StringBuffer()
			.append("WITH RPL(ROLE_ID,GRANTED_ROLE) AS(")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? UNION ALL ")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM RPL,PUB_ROLE_PRIVS WHERE RPL.ROLE_ID=PUB_ROLE_PRIVS.GRANTED_ROLE) ")
			.append("SELECT DISTINCT ROLE_ID FROM RPL").toString();
	
	
	/**
	 * Same text as QUERY_ROLE_CHILD_SQL2005, built as a separate string.
	 */
	public static final String QUERY_ROLE_CHILD_DB2 = new StringBuffer()
			.append("WITH RPL(ROLE_ID,GRANTED_ROLE) AS(")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? UNION ALL ")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM RPL,PUB_ROLE_PRIVS WHERE RPL.ROLE_ID=PUB_ROLE_PRIVS.GRANTED_ROLE) ")
			.append("SELECT DISTINCT ROLE_ID FROM RPL").toString();

	/**
	 * Returns ROLE_ID values from the CONNECT BY walk without DISTINCT, so a role reached along
	 * two grant paths appears twice.
	 */
	public static final String QUERY_ROLE_ID_CHILD_ORACLE = new StringBuffer().append("SELECT ROLE_ID ")
			.append("FROM (SELECT ROLE_ID,GRANTED_ROLE FROM PUB_ROLE_PRIVS ")
			.append("START WITH GRANTED_ROLE=? ")
			.append("CONNECT BY PRIOR ROLE_ID=GRANTED_ROLE) ROLE_PRIVS")
			.toString();
			
	/**
	 * Single-level form with the same text as QUERY_ROLE_CHILD.
	 */
	public static final String QUERY_ROLE_ID_CHILD = "SELECT ROLE_ID FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? ";
	
	/**
	 * Same recursive text as QUERY_ROLE_CHILD_SQL2005, ending with DISTINCT ROLE_ID.
	 */
	public static final String QUERY_ROLE_ID_CHILD_SQL2005 = new StringBuffer()
			.append("WITH RPL(ROLE_ID,GRANTED_ROLE) AS(")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? UNION ALL ")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM RPL,PUB_ROLE_PRIVS WHERE RPL.ROLE_ID=PUB_ROLE_PRIVS.GRANTED_ROLE) ")
			.append("SELECT DISTINCT ROLE_ID FROM RPL").toString();
	
	/**
	 * Same recursive text as QUERY_ROLE_CHILD_DB2.
	 */
	public static final String QUERY_ROLE_ID_CHILD_DB2 = new StringBuffer()
			.append("WITH RPL(ROLE_ID,GRANTED_ROLE) AS(")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM PUB_ROLE_PRIVS WHERE GRANTED_ROLE=? UNION ALL ")
			.append("SELECT PUB_ROLE_PRIVS.ROLE_ID,PUB_ROLE_PRIVS.GRANTED_ROLE ")
			.append("FROM RPL,PUB_ROLE_PRIVS WHERE RPL.ROLE_ID=PUB_ROLE_PRIVS.GRANTED_ROLE) ")
			.append("SELECT DISTINCT ROLE_ID FROM RPL").toString();
	
	/**
	 * Lists the roles of one group and adds the group's name from PUB_ROLE_GROUP. The inner join
	 * means no rows come back if the bound group id has no PUB_ROLE_GROUP row.
	 */
	public static final String QUERY_ROLE_BY_ROLEGROUP = new StringBuffer().append("SELECT R.ROLE_ID,R.ROLE_NAME,R.RELATION_ID,R.ROLE_GROUP_ID,R.DESCRIPTION,G.ROLE_GROUP_NAME ")
		.append("FROM PUB_ROLES R,PUB_ROLE_GROUP G ")
		.append("WHERE R.ROLE_GROUP_ID=G.ROLE_GROUP_ID AND G.ROLE_GROUP_ID=?").toString();
	
	/**
	 * Has no WHERE clause, so run unchanged it removes every row of PUB_ROLE_OPERATION.
	 */
	public static final String DELETE_ROLE_OPERATION = new StringBuffer().append("DELETE FROM PUB_ROLE_OPERATION ").toString();
	
	/**
	 * Has no WHERE clause or parameter, so executed as is it removes every row of
	 * PUB_USER_DATA_PERMIT.
	 */
	public static final String DELETE_BY_USERID = "DELETE FROM PUB_USER_DATA_PERMIT";
}
