/*
 * Reads and writes user accounts stored in the PUB_USERS table and its related policy, employee,
 * role and organ tables, all through the JDBC helpers inherited from EntityDao. Most SQL text is
 * built once into static strings when the class loads, while detail, getUsers and the permission
 * queries assemble theirs per call. Query methods turn each result row, a map keyed by upper-case
 * column name, into a LoginUserInfo, User, Role or Record, and several of them drop repeated rows
 * by keeping the first one seen for a key. Updates bind every value as VARCHAR, and timestamps are
 * handled as strings.
 */
package org.lorvalix.bsp.eai.pap.user.dao.jdbc;

import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.eai.pap.role.data.Role;
import org.lorvalix.bsp.eai.pap.user.dao.IUserDao;
import org.lorvalix.bsp.eai.pap.user.data.User;
import org.lorvalix.bsp.eai.pap.user.data.UserView;
import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.permit.pap.user.dao.jdbc.GlobalPolicyJdbcDao;
import org.lorvalix.bsp.permit.pap.user.dao.jdbc.Sql;
import org.lorvalix.bsp.permit.pap.user.data.GlobalPolicy;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.permit.pap.util.DBUtil;
import org.lorvalix.bsp.security.authen.account.UserNotFoundException;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.bsp.util.RecordUtil;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class UserJdbcDao extends EntityDao<User> implements IUserDao {

	/**
	 * Statics initialise in the order written; each builder is a static method that reads no other
	 * field, so the order among these constants does not matter.
	 */
	private final static String queryUser = getQueryUser();
	private final static String queryUserBaseInfo = getQueryUserBaseInfo();
	private final static String queryUserAndEmployeeInfo = getQueryUserAndEmployeeInfo();
	private final static String queryUnderlingUserByOrgan = getQueryUnderlingUserByOrgan();
	/**
	 * Base UPDATE with no WHERE clause; changeUserStatus always copies it into a new buffer and
	 * appends an optional column and then the WHERE clause.
	 */
	private static final String updateUserAccount = "UPDATE PUB_USERS SET ACCOUNT_STATUS =?";
	/**
	 * Lists users holding the role bound to the single parameter. The LEFT JOIN keeps users that
	 * have no employee row, in which case STRU_ID, ORGAN_ID and ORGAN_NAME come back null.
	 */
	private final static String QueryUserWithRoleId = new StringBuffer()
			.append("SELECT A.TARGET,A.USER_NAME ,B.STRU_ID,B.ORGAN_ID,B.ORGAN_NAME FROM")
			.append(
					" (SELECT PUB_USER_ROLE.TARGET,PUB_USERS.USER_NAME FROM PUB_USER_ROLE ,PUB_USERS WHERE PUB_USER_ROLE.ROLE_ID=? AND PUB_USER_ROLE.TARGET=PUB_USERS.USER_ID) A")
			.append(" LEFT JOIN (SELECT  B.USER_ID,C.STRU_ID,C.ORGAN_ID,D.ORGAN_NAME ")
			.append("FROM PUB_USER_EMPLOYEE B, PUB_STRU C,PUB_ORGAN D")
			.append(" WHERE B.EMPLOYEE_ID = C.STRU_ID AND C.ORGAN_ID=D.ORGAN_ID")
			.append(")B  ON A.TARGET = B.USER_ID").toString();
	private final static String queryUserGrantedRoles = getQueryUserGrantedRoles();

	/**
	 * The data source is looked up under the name "dataSource" and set before afterPropertiesSet
	 * is called, so that call runs with the data source already in place; any failure leaves the
	 * constructor as an exception.
	 */
	public UserJdbcDao() throws Exception {
		super();
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	@Override
	public Class getEntityClass() {
		return User.class;
	}

	/**
	 * 查询具有系统管理员角色的所有用户
	 * @return
	 */
	private String getSQLForQUERY_TABLE_ROLE_SYSADMIN_USER() {
		// The SQL text is chosen by DBUtil from the Sql class under this key, depending on the
		// data source, so the statement can differ between databases.
		return DBUtil.getSQLByDBAdapter(this.getDataSource(), Sql.class, "QUERY_TABLE_ROLE_SYSADMIN_USER");
	}

	/**
	 * 连接用户表、用户账户策略表和用户类型表，查询用户登录信息
	 * @return
	 */
	private static String getQueryUser() {
		// The joins to PUB_USER_POLICY and PUB_USER_TYPE are inner joins, so a user with no policy
		// row or an unknown type code matches no row at all.
		StringBuffer querySql = new StringBuffer();
		querySql.append("SELECT A.USER_ID,A.USER_NAME,A.USER_TYPE_CODE,");
		querySql.append("A.PASSWORD,A.ACCOUNT_STATUS,A.IS_SYS,");
		querySql.append("A.CREATE_TIME,A.LOCK_TIME,A.EXPIRED_TIME,");
		querySql.append("A.PWD_UPT_TIME,A.PWD_TIME,B.IS_USE_IP,");
		querySql.append("B.IP_POLICY_VALUE,B.MAX_SESSION_NUMBER,C.USER_TYPE_NAME ");
		querySql.append("FROM PUB_USERS A,PUB_USER_POLICY B,PUB_USER_TYPE C ");
		querySql.append("WHERE A.USER_ID=B.USER_ID ");
		querySql.append("AND A.USER_TYPE_CODE=C.USER_TYPE_CODE AND A.USER_ID=?");
		return querySql.toString();
	}

	/**
	 * 查询用户信息及其所在部门、单位和单点登录应用账号
	 * @return
	 */
	private static String getQueryUserAndEmployeeInfo() {
		// Both joins are LEFT JOINs, so the user row is kept even with no SSO or employee data; a
		// user with several SSO accounts yields one row per account.
		StringBuffer queryUserAndEmployeeInfo = new StringBuffer();
		queryUserAndEmployeeInfo.append("SELECT U.USER_ID, U.USER_NAME, B.DEPT_NAME,B.CORP_NAME ,C.APP_NAME,C.APP_USER_ID ");
		queryUserAndEmployeeInfo.append("FROM PUB_USERS U LEFT JOIN  ");
		queryUserAndEmployeeInfo.append("(SELECT S.USER_ID,S.APP_USER_ID,A.APP_NAME FROM PUB_USER_SSO S,PUB_APPS A ");
		queryUserAndEmployeeInfo.append("WHERE S.APP_CODE=A.APP_CODE) C ON U.USER_ID=C.USER_ID ");
		queryUserAndEmployeeInfo
				.append("LEFT JOIN(SELECT E.USER_ID, O1.ORGAN_NAME AS DEPT_NAME,O2.ORGAN_NAME AS CORP_NAME ");
		queryUserAndEmployeeInfo.append("FROM PUB_USER_EMPLOYEE E,PUB_ORGAN O1,PUB_ORGAN O2  ");
		queryUserAndEmployeeInfo
				.append("WHERE E.DEPARTMENT_ID=O1.ORGAN_ID AND E.CORPORATION_ID=O2.ORGAN_ID ) B ");
		queryUserAndEmployeeInfo.append("ON U.USER_ID=B.USER_ID  WHERE U.USER_ID=? ");
		return queryUserAndEmployeeInfo.toString();
	}

	private static String getQueryUserBaseInfo() {
		StringBuffer queryUserBaseInfo = new StringBuffer();
		queryUserBaseInfo.append("SELECT * FROM PUB_USERS WHERE PUB_USERS.USER_ID=?");
		return queryUserBaseInfo.toString();
	}

	private static String getQueryUnderlingUserByOrgan() {
		StringBuffer queryUnderlingUserByOrgan = new StringBuffer();
		queryUnderlingUserByOrgan.append("SELECT PUB_USERS.USER_ID,PUB_USERS.USER_NAME ");
		queryUnderlingUserByOrgan.append("FROM PUB_USERS,PUB_USER_EMPLOYEE ");
		queryUnderlingUserByOrgan
				.append("WHERE PUB_USERS.USER_ID=PUB_USER_EMPLOYEE.USER_ID AND PUB_USER_EMPLOYEE.DEPARTMENT_ID=?");
		return queryUnderlingUserByOrgan.toString();
	}

	/**
	 * 连接用户.角色映射表，角色表，查询用户拥有的角色信息。
	 * 
	 * @return
	 */
	private static String getQueryUserGrantedRoles() {
		StringBuffer queryUserGrantedRoles = new StringBuffer();
		queryUserGrantedRoles
				.append("SELECT PUB_ROLES.ROLE_ID,PUB_ROLES.ROLE_NAME,PUB_ROLES.RELATION_ID,PUB_ROLES.ROLE_GROUP_ID,");
		queryUserGrantedRoles.append("PUB_ROLES.DESCRIPTION FROM PUB_ROLES,PUB_USER_ROLE WHERE ");
		queryUserGrantedRoles.append("PUB_ROLES.ROLE_ID=PUB_USER_ROLE.ROLE_ID AND PUB_USER_ROLE.TARGET=?");
		return queryUserGrantedRoles.toString();
	}

	private String getSQLForUserPermitionWithFuncInf(){
		return DBUtil.getSQLByDBAdapter(this.getDataSource(), Sql.class, "QUERY_USER_OPERATION_WITH_FUNCINF");
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so the value can sit inside a quoted SQL literal; for example
		// a'b becomes a''b. A null value returns null.
		return value == null ? null : value.replace("'", "''");
	}
	
	/**
	 * Takes userId as given, with no case change, unlike getUserBaseInfo.
	 */
	public LoginUserInfo getUserInfo(String userId) {
		int sizes[] = { Types.VARCHAR };
		List<Map<String, Object>> dbs = executeQuery(queryUser, sizes, new String[] { userId });
		// Zero rows and more than one row are both rejected with the same message, so the caller
		// only ever gets a single matching row.
		if (dbs.size() != 1) {
			throw new UserNotFoundException(Msg.getLocaleMsg("BSP.EAI.012", "用户不存在或者用户相关数据冗余!"));
		}
		return transtoLoginUserInfo(dbs.get(0));
	}

	/**
	 * 封装从数据库取出的数据
	 * 
	 * @param map
	 * @return
	 */
	private LoginUserInfo transtoLoginUserInfo(Map<String, Object> map) {
		LoginUserInfo userInfo = new LoginUserInfo();
		userInfo.setUserId((String) map.get("USER_ID"));
		userInfo.setUser_type_code((String) map.get("USER_TYPE_CODE"));
		userInfo.setUserName((String) map.get("USER_NAME"));
		userInfo.setPassword((String) map.get("PASSWORD"));
		// new Boolean(String) is true only for the text "true" in any letter case; "1", "Y" or
		// null all give false.
		userInfo.setAdmin(new Boolean((String) map.get("IS_SYS")));
		userInfo.setAccountStatus((String) map.get("ACCOUNT_STATUS"));
		String date = (String) map.get("LOCK_TIME");
		// An empty or missing lock time is replaced by a far-past placeholder, so later code
		// always gets a parsable string.
		if (date == null || "".equals(date)) {
			date = "18000101 01:00:00";
		}
		userInfo.setLockTime(date);
		String t = (String) map.get("EXPIRED_TIME");
		// A missing account expiry and, below, a missing password expiry both default to the same
		// far-future placeholder, which reads as never expiring.
		if (t == null || "".equals(t)) {
			t = "99991231 23:59:59";
		}
		userInfo.setExpiredTime(t);
		String a = (String) map.get("PWD_TIME");
		if (a == null || "".equals(a)) {
			a = "99991231 23:59:59";
		}
		userInfo.setPwdTime(a);
		// MAX_SESSION_NUMBER is read as any Number, so integer or decimal column types both work;
		// a null value throws here.
		userInfo.setMaxSessions(((Number) map.get("MAX_SESSION_NUMBER")).intValue());
		// Only the text "0" turns IP checking off; every other value turns it on, and a null value
		// throws.
		userInfo.setIsUseIp(((String) map.get("IS_USE_IP")).equals("0") ? false : true);
		String ip = (String) map.get("IP_POLICY_VALUE");
		userInfo.setIp_policy_value(ip);
		return userInfo;
	}

	public User getUserBaseInfo(String userId) {
		int[] sizes = new int[] { Types.VARCHAR };
		// The id is upper-cased before binding, so "abc" looks up the row stored as "ABC"; a null
		// id throws here.
		userId = userId.toUpperCase();
		List<Map<String, Object>> items = executeQuery(queryUserBaseInfo, sizes, new String[] { userId });
		if (items.size() != 1) {
			throw new BusinessException(Msg.getLocaleMsg("BSP.EAI.012", "用户不存在或者用户相关数据冗余!"));
		}
		return transferToUser(items.get(0));
	}

	/**
	 * 用户实体类 数据包转换
	 * @param map
	 * @return
	 */
	private User transferToUser(Map<String, Object> map) {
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

	@Override
	public DataSet getUnderlingUserByOrgan(String departmentId) {
		DataSet ds = new DataSet();
		int[] sizes = new int[] { Types.VARCHAR };
		List<Map<String, Object>> items = executeQuery(queryUnderlingUserByOrgan, sizes, new String[] { departmentId });
		for (Map<String, Object> map : items) {
			ds.add(RecordUtil.getInstance().getRecordFromDB(map, User.class));
		}
		return ds;
	}

	/**
	 * 修改账户状态：statusType为0时清空锁定时间，为1时过期时间设为长期有效，为2时锁定时间设为长期有效
	 */
	@Override
	public void changeUserStatus(String userId, String accountStatus, String statusType) {
		int[] sizes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
		StringBuffer sb = new StringBuffer(updateUserAccount);
		String ext_info = null;
		// For example statusType "1" builds UPDATE PUB_USERS SET ACCOUNT_STATUS =?,EXPIRED_TIME=?
		// WHERE USER_ID=? and binds accountStatus, the far-future placeholder and userId. Type "0"
		// binds null to LOCK_TIME to clear it.
		if (statusType != null && "0".equals(statusType)) {
			sb.append(",LOCK_TIME=?");
			ext_info = null;
		}
		if (statusType != null && "1".equals(statusType)) {
			sb.append(",EXPIRED_TIME=?");
			ext_info = "99991231 23:59:59";
		}
		if (statusType != null && "2".equals(statusType)) {
			sb.append(",LOCK_TIME=?");
			ext_info = "99991231 23:59:59";
		}
		sb.append(" WHERE USER_ID=?");
		// Any other statusType, null included, adds no extra column, so only two values are bound:
		// the status and the user id.
		if ("0".equals(statusType) || "1".equals(statusType) || "2".equals(statusType)) {
			executeUpdate(sb.toString(), sizes, new String[] { accountStatus, ext_info, userId });
		} else {
			executeUpdate(sb.toString(), new int[] { Types.VARCHAR, Types.VARCHAR }, new String[] { accountStatus, userId });
		}
	}

	/**
	 * Maps the columns selected by detail to the camel-case keys callers read; columns that query
	 * does not return simply come back as null values.
	 */
	private Record getRecord(Map<String, Object> map) {
		Record retRecord = new Record();
		retRecord.set("userId", map.get("USER_ID"));
		retRecord.set("userTypeCode", map.get("USER_TYPE_CODE"));
		retRecord.set("userName", map.get("USER_NAME"));
		retRecord.set("accountStatus", map.get("ACCOUNT_STATUS"));
		retRecord.set("isSys", map.get("IS_SYS"));
		retRecord.set("isUseIP", map.get("IS_USE_IP"));
		retRecord.set("ipPolicyValue", map.get("IP_POLICY_VALUE"));
		retRecord.set("maxSessionNumber", map.get("MAX_SESSION_NUMBER"));
		retRecord.set("corporationName", map.get("CORPORATION_NAME"));
		retRecord.set("departmentName", map.get("DEPARTMENT_NAME"));
		retRecord.set("employeeName", map.get("EMPLOYEE_NAME"));
		retRecord.set("passWord", map.get("PASSWORD"));
		retRecord.set("employeeId", map.get("EMPLOYEE_ID"));
		return retRecord;
	}

	/**
	 * Shared by all three permission queries; operationCode is the key they use to drop repeated
	 * operations.
	 */
	private Record getRecordFromDBMapForUserPermition(Map<String, Object> map) {
		Record retRecord = new Record();
		retRecord.set("moduleName", map.get("MODULE_NAME"));
		retRecord.set("functionName", map.get("FUNCTION_NAME"));
		retRecord.set("operationName", map.get("OPERATION_NAME"));
		retRecord.set("operationCode", map.get("OPERATION_CODE"));
		retRecord.set("moduleCode", map.get("MODULE_CODE"));
		retRecord.set("functionCode", map.get("FUNCTION_CODE"));
		retRecord.set("appCode", map.get("APP_CODE"));
		return retRecord;
	}

	/**
	 * 查询用户详细信息，包括账户策略及所属单位、部门、岗位
	 */
	@Override
	public DataSet detail(String id) {
		DataSet retSet = new DataSet();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT PUB_USERS.USER_ID,");
		sb.append("PUB_USERS.USER_TYPE_CODE,");
		sb.append("PUB_USERS.PASSWORD,");
		sb.append("PUB_USERS.USER_NAME,");
		sb.append("PUB_USERS.ACCOUNT_STATUS,");
		sb.append("PUB_USERS.IS_SYS,");
		sb.append("PUB_USER_POLICY.IS_USE_IP,");
		sb.append("PUB_USER_POLICY.IP_POLICY_VALUE,");
		sb.append("PUB_USER_POLICY.MAX_SESSION_NUMBER,");
		sb.append("D_NAME.CORPORATION_NAME,");
		sb.append("D_NAME.DEPARTMENT_NAME,");
		sb.append("D_NAME.EMPLOYEE_NAME,");
		sb.append("D_NAME.EMPLOYEE_ID ");
		sb.append("FROM PUB_USER_POLICY,");
		// PUB_USER_POLICY is joined as an inner condition, so a user without a policy row gives an
		// empty result, while the outer joins keep users that have no employee or post data.
		sb.append("PUB_USERS LEFT OUTER JOIN ");
		sb.append("(SELECT A.ORGAN_NAME AS CORPORATION_NAME,");
		sb.append("B.ORGAN_NAME AS DEPARTMENT_NAME,");
		sb.append("F.ORGAN_NAME AS EMPLOYEE_NAME,");
		sb.append("E.USER_ID,");
		sb.append("E.EMPLOYEE_ID ");
		sb.append("FROM PUB_ORGAN A,PUB_ORGAN B,");
		sb.append("PUB_USER_EMPLOYEE E LEFT OUTER JOIN ");
		sb.append("(SELECT PUB_ORGAN.ORGAN_NAME,PUB_STRU.STRU_ID ");
		sb.append("FROM PUB_ORGAN,PUB_STRU WHERE PUB_ORGAN.ORGAN_ID=PUB_STRU.ORGAN_ID) F ");
		sb.append("ON F.STRU_ID=E.EMPLOYEE_ID  ");
		sb.append("WHERE A.ORGAN_ID=E.CORPORATION_ID AND ");
		sb.append("B.ORGAN_ID=E.DEPARTMENT_ID AND E.USER_ID=?) D_NAME ");
		sb.append("ON PUB_USERS.USER_ID=D_NAME.USER_ID ");
		sb.append("WHERE PUB_USERS.USER_ID=PUB_USER_POLICY.USER_ID AND PUB_USERS.USER_ID=?");
		int[] sizes = new int[] { Types.VARCHAR, Types.VARCHAR };
		List<Map<String, Object>> result = null;
		result = executeQuery(sb.toString(), sizes, new Object[] { id, id });
		// Only the first row is used; if a user has several employee rows, the rest are ignored.
		if (result.size() > 0) {
			retSet.add(getRecord(result.get(0)));
		}
		return retSet;
	}

	@Override
	public void updateUser(UserView userView, User user) {
		// A null or empty password means the stored password is left untouched.
		if (user.getPassWord() == null || user.getPassWord().equals("")) {
			String s = userView.getOldAccountStatus();
			// Only a change from old status "00" to new status "11" also writes the password and
			// expiry times; any other combination updates just name, status and the system flag.
			if ("00".equals(s) && "11".equals(user.getAccountStatus())) {
				int[] sizes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
						Types.VARCHAR, Types.VARCHAR };
				StringBuffer sb = new StringBuffer(
						"UPDATE PUB_USERS SET USER_NAME=?,ACCOUNT_STATUS=?,IS_SYS=?,PWD_UPT_TIME=?,PWD_TIME=?,EXPIRED_TIME=? WHERE USER_ID=? ");
				executeUpdate(sb.toString(), sizes, new Object[] { user.getUserName(), user.getAccountStatus(),
						user.getIsSys(), user.getPwdUptTime(), user.getPwdTime(), user.getExpiredTime(),
						user.getUserId() });
			} else {
				int[] sizes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
				executeUpdate("UPDATE PUB_USERS SET USER_NAME=?,ACCOUNT_STATUS=?,IS_SYS=? WHERE USER_ID=?", sizes,
						new Object[] { user.getUserName(), user.getAccountStatus(), user.getIsSys(), user.getUserId() });
			}
			return;
		} else {
			int[] sizes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,
					Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
			StringBuffer sb = new StringBuffer(
					"UPDATE PUB_USERS SET USER_NAME=?,PASSWORD=?,ACCOUNT_STATUS=?,IS_SYS=?,PWD_UPT_TIME=?,PWD_TIME=?,EXPIRED_TIME=? WHERE USER_ID=?");
			// In this branch the status written comes from userView, while the other branch takes
			// it from user.
			executeUpdate(sb.toString(), sizes,
					new Object[] { user.getUserName(), user.getPassWord(), userView.getAccountStatus(),
							user.getIsSys(), user.getPwdUptTime(), user.getPwdTime(), user.getExpiredTime(),
							user.getUserId() });
			return;
		}
	}

	@Override
	public void updatePassword(String userId, String pwd) {
		// The current time becomes PWD_UPT_TIME; the password expiry and the account expiry are
		// both counted forward from it.
		String s = DateUtil.getCurrentDateTime(); // 修改密码时间
		String date = null;
		String t = null;
		GlobalPolicy gp = (new GlobalPolicyJdbcDao()).query();
		if (gp != null) {
			// Each policy value is multiplied by 60 * 1000 before being added; for example a life
			// time of 30 becomes 1,800,000. The grace time is added to the password expiry rather
			// than to now, so EXPIRED_TIME always comes after PWD_TIME.
			date = DateUtil.plus(s, gp.getPwdLifeTime() * 60 * 1000);
			t = DateUtil.plus(date, gp.getPwdGraceTime() * 60 * 1000);
		} else {
			// With no global policy, both expiry times are set to the far-future placeholder, so
			// the password never expires.
			date = "99991231 23:59:59";
			t = "99991231 23:59:59";
		}
		StringBuffer sb = new StringBuffer();
		sb.append("UPDATE ");
		sb.append("PUB_USERS SET ");
		sb.append("PASSWORD=?,");
		sb.append("PWD_UPT_TIME=?,");
		sb.append("PWD_TIME=?, ");
		sb.append("EXPIRED_TIME=? ");
		sb.append("WHERE USER_ID=?");
		int[] sizes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
		executeUpdate(sb.toString(), sizes, new Object[] { pwd, s, date, t, userId });
	}

	@Override
	public DataSet getUserAndEmployeeInfo(String userId) {
		// One Record per joined row: a user with two SSO accounts gives two records that repeat
		// the user, department and corporation fields.
		List<Map<String, Object>> items = executeQuery(queryUserAndEmployeeInfo, new int[] { Types.VARCHAR },
				new Object[] { userId });
		DataSet ds = new DataSet();
		for (Map<String, Object> map : items) {
			Record rd = new Record();
			String departmentName = (String) map.get("DEPT_NAME");
			String corporationName = (String) map.get("CORP_NAME");
			String appuserid = (String) map.get("APP_USER_ID");
			String appname = (String) map.get("APP_NAME");

			rd.set("userId", map.get("USER_ID"));
			rd.set("userName", map.get("USER_NAME"));
			rd.set("departmentName", departmentName);
			rd.set("corporationName", corporationName);
			rd.set("appUserId", appuserid);
			rd.set("appName", appname);
			ds.add(rd);
		}
		return ds;
	}

	public List getUserInfoByRoleId(String roleId) {
		int[] sizes = new int[] { Types.VARCHAR };
		List<Map<String, Object>> queryUserWithRoleId = executeQuery(QueryUserWithRoleId, sizes,
				new String[] { roleId.toString() });
		return queryUserWithRoleId;
	}

	@Override
	public List<Role> getSysAdminUserRole(String userId) {
		List<Role> retList = new ArrayList<Role>();
		Map<Object, Object> temp = new HashMap<Object, Object>();
		List<Map<String, Object>> result = null;
		String today = DateUtil.getCurrentDateTime();
		int[] sizes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
		// The bound values follow the placeholder order of the adapter-selected SQL: user id,
		// current time twice, then user id again.
		result = executeQuery(getSQLForQUERY_TABLE_ROLE_SYSADMIN_USER(), sizes,
				new Object[] { userId, today, today, userId });
		for (Map<String, Object> map : result) {
			// Rows are kept only the first time their ROLE_ID is seen; for example three rows for
			// roles R1, R2, R1 yield two Role objects, R1 and R2.
			if (!temp.containsKey(map.get("ROLE_ID"))) {
				retList.add((Role) RecordUtil.getInstance().getBeanFromDB(map, Role.class));
				temp.put(map.get("ROLE_ID"), map.get("ROLE_ID"));
			}
		}
		return retList;
	}
	
	/**
	 * No duplicate check here, so each PUB_USER_ROLE row for the user becomes one Role.
	 */
	public List<Role> getUserGrantedRoles(String userId){
		List<Role> grantedRoles = new ArrayList<Role>();
		int[] sizes = new int[] { Types.VARCHAR };
		List<Map<String, Object>> dbs = executeQuery(queryUserGrantedRoles, sizes, new String[] { userId });
		for (Map<String, Object> db : dbs) {
			grantedRoles.add((Role) RecordUtil.getInstance().getBeanFromDB(db, Role.class));
		}
		return grantedRoles;
	}

	
	public DataSet getUserPermissionWithFuncInf(String userId) {
		DataSet retSet = new DataSet();
		List<Map<String, Object>> result = null;
		Map<Object, Object> temp = new HashMap<Object, Object>();
		String today = DateUtil.getCurrentDateTime();
		Record resultRecord = null;
		int[] sizes = new int[] { Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
		// Uses the same four-value binding order as getSysAdminUserRole, against SQL looked up
		// under its own key.
		result = executeQuery(this.getSQLForUserPermitionWithFuncInf(), sizes, new String[] { userId, today, today, userId });
		for (Map<String, Object> map : result) {
			resultRecord = this.getRecordFromDBMapForUserPermition(map);
			// The first row for each operation code wins; later rows for the same operation, for
			// example when it comes from several roles, are dropped.
			if (!temp.containsKey(resultRecord.get("operationCode"))) {
				temp.put(resultRecord.get("operationCode"), resultRecord.get("operationCode"));
				retSet.add(resultRecord);
			}
		}
		return retSet;
	}

	

	@Override
	public DataSet getUserPermissionWithFuncInfBySysAdminUser(String userId, List<String> appcodeList) {
		DataSet retSet = new DataSet();
		List<Map<String, Object>> result = null;
		Map<Object, Object> temp = new HashMap<Object, Object>();
		String today = DateUtil.getCurrentDateTime();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT M.MODULE_NAME,F.FUNCTION_NAME,M.APP_CODE,M.MODULE_CODE,F.FUNCTION_CODE, ");
		sb.append("O.OPERATION_CODE,O.OPERATION_NAME,O.FUNCTION_CODE,O.OPERATION_TYPE_CODE,O.IS_DEFAULT,O.SEQ ");
		sb.append(" FROM PUB_OPERATIONS O, PUB_MODULES M, PUB_FUNCTIONS F  ");
		sb.append(" WHERE M.MODULE_CODE=F.MODULE_CODE AND F.FUNCTION_CODE=O.FUNCTION_CODE ");
		sb.append("AND M.APP_CODE IN(");
		int[] sizes = new int[appcodeList.size()];
		Object[] args = new Object[appcodeList.size()];
		// One placeholder per app code: a list of three codes gives IN(?,?,?) with three VARCHAR
		// bindings. An empty list gives IN() with no values bound.
		for(int i=0;i<appcodeList.size();i++){
			sb.append("?");
			sizes[i] = Types.VARCHAR;
			args[i] = appcodeList.get(i);
			if(i<appcodeList.size()-1){
				sb.append(",");
			}
		}
		sb.append(")");
		result = executeQuery(sb.toString(), sizes, args);
		for (Map<String, Object> map : result) {
			// Deduplicates by OPERATION_CODE in the same way as getUserPermissionWithFuncInf.
			if (!temp.containsKey(map.get("OPERATION_CODE"))) {
				retSet.add(this.getRecordFromDBMapForUserPermition(map));
				temp.put(map.get("OPERATION_CODE"), map.get("OPERATION_CODE"));
			}
		}
		return retSet;
	}

	@Override
	public DataSet getUsers(ParameterSet parameters) {
		String userId = (String) parameters.get("userId");
		String username = (String) parameters.get("userName");
		String empId = (String) parameters.get("employeeId");
		String deptId = (String) parameters.get("dept");
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT DISTINCT A.USER_ID,A.USER_NAME,A.ACCOUNT_STATUS,A.IS_SYS, ") ;
		sb.append("B.CORPORATION_ID,B.DEPARTMENT_ID,B.EMPLOYEE_ID,C.STRU_PATH FROM PUB_USERS A, ");
		sb.append("PUB_USER_EMPLOYEE B, PUB_STRU C WHERE B.USER_ID=A.USER_ID ");
		// With an employee id, PUB_STRU is joined through EMPLOYEE_ID and the id must match
		// exactly. Without it, PUB_STRU is joined through the department's organ instead, so
		// STRU_PATH comes from a different row.
		if(empId!=null && !empId.equals("")){
			sb.append("AND B.EMPLOYEE_ID=C.STRU_ID AND B.EMPLOYEE_ID='");
			sb.append(escapeSql(empId)).append("'");
		}else{
			sb.append(" AND B.DEPARTMENT_ID=C.ORGAN_ID");
		}
		if(deptId!=null && !deptId.equals("")){
			sb.append(" AND B.DEPARTMENT_ID='");
			sb.append(escapeSql(deptId)).append("'");
		}
		if(userId!=null && !userId.equals("")){
			// userId and userName are matched as substrings, for example a'b becomes LIKE
			// '%a''b%'; DISTINCT keeps rows that the PUB_STRU join duplicates from repeating.
			sb.append(" AND A.USER_ID LIKE '%");
			sb.append(escapeSql(userId)).append("%'");
		}
		if(username!=null && !username.equals("")){
			sb.append(" AND A.USER_NAME LIKE '%");
			sb.append(escapeSql(username)).append("%'");
		}
		DataSet ds = null;
		// A page limit above zero pages the result from pageStart; zero or a negative limit
		// returns every row.
		if (parameters.getPageLimit() > 0) {
			ds = executeDataset(sb.toString(),parameters.getPageStart(),parameters.getPageLimit(),true);
		} else {
			ds = executeDataset(sb.toString(), true);
		}
		return ds;
	}

	@Override
	public DataSet getUserPermissionWithFuncInfBySysAdminUser(String userId, String fatherId, String type) {
		DataSet retSet = new DataSet();
		List<Map<String, Object>> result = null;
		Map<Object, Object> temp = new HashMap<Object, Object>();
		List<String> appcodeList = GetBspInfo.getBspInfo().getAppcodeList();
		String today = DateUtil.getCurrentDateTime();
		StringBuffer sb = new StringBuffer();
		sb.append("SELECT M.MODULE_NAME,F.FUNCTION_NAME,M.APP_CODE,M.MODULE_CODE,F.FUNCTION_CODE, ");
		sb.append("O.OPERATION_CODE,O.OPERATION_NAME,O.FUNCTION_CODE,O.OPERATION_TYPE_CODE,O.IS_DEFAULT,O.SEQ ");
		sb.append(" FROM PUB_OPERATIONS O, PUB_MODULES M, PUB_FUNCTIONS F  ");
		sb.append(" WHERE M.MODULE_CODE=F.MODULE_CODE AND F.FUNCTION_CODE=O.FUNCTION_CODE ");
		// type must not be null. "root" limits the query to the app codes of the current BSP
		// context, built the same way as in the list overload.
		if(type.equals("root")){
			sb.append("AND M.APP_CODE IN(");
			int[] sizes = new int[appcodeList.size()];
			Object[] args = new Object[appcodeList.size()];
			for(int i=0;i<appcodeList.size();i++){
				sb.append("?");
				sizes[i] = Types.VARCHAR;
				args[i] = appcodeList.get(i);
				if(i<appcodeList.size()-1){
					sb.append(",");
				}
			}
			sb.append(")");
			result = executeQuery(sb.toString(), sizes, args);
		}else{
			// "app", "module" and "function" each add one filter bound to fatherId; any other type
			// adds no filter, yet fatherId is still passed as one bound value.
			if(type.equals("app")){
				sb.append("AND M.APP_CODE=? ");
			}else if(type.equals("module")){
				sb.append("AND M.MODULE_CODE=? ");
			}else if(type.equals("function")){
				sb.append("AND F.FUNCTION_CODE=? ");
			}
			result = executeQuery(sb.toString(), new int[]{Types.VARCHAR}, new String[]{fatherId});

		}
		for (Map<String, Object> map : result) {
			if (!temp.containsKey(map.get("OPERATION_CODE"))) {
				retSet.add(this.getRecordFromDBMapForUserPermition(map));
				temp.put(map.get("OPERATION_CODE"), map.get("OPERATION_CODE"));
			}
		}
		return retSet;
	}


	
	public DataSet queryRoleByUserId(String userId){
		StringBuffer sb = new StringBuffer();
		// The user id is placed in the SQL as a quoted literal after its quotes are doubled, not
		// as a bound parameter.
		sb.append("SELECT ROLE_ID,TARGET FROM PUB_USER_ROLE WHERE TARGET='").append(escapeSql(userId)).append("'");
		return executeDataset(sb.toString(),true);
	}
	
}
