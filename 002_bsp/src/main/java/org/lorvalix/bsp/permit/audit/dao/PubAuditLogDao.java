/*
 * Data access for the PUB_SECURITY_AUDIT_LOG table, built on the generic EntityDao for SecurityLog
 * entities. Range deletes and per-user deletes bind their values as VARCHAR parameters.
 * querySecurityLogs joins each log row to its operation, function, module and operation type names
 * and appends filters as quoted literals escaped by escapeSql. Blank or missing filter parameters
 * are ignored, and the result is paged when a page limit is set.
 */
package org.lorvalix.bsp.permit.audit.dao;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.lorvalix.bsp.permit.audit.data.SecurityLog;
import org.lorvalix.bsp.util.BspConfig;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class PubAuditLogDao extends EntityDao<SecurityLog> implements
		IPubAuditLogDao {

	public PubAuditLogDao() throws Exception {
		// The named dataSource is attached before afterPropertiesSet runs.
		setDataSource(DataSourceFactory.defaultFactory.getDataSource(
				"dataSource"));
		afterPropertiesSet();
	}

	public Class getEntityClass() {
		return SecurityLog.class;
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each single quote so a value stays inside its quoted literal, for example it's
		// becomes it''s. Callers only pass non-empty values, since a null would throw here.
		return value.replace("'", "''");
	}

	public void delete(ParameterSet ps) {
		StringBuffer sb = new StringBuffer("DELETE FROM PUB_SECURITY_AUDIT_LOG WHERE ");
		String startTime = (String) ps.get("startTime");
		String endTime = (String) ps.get("endTime");
		List<String> args = new ArrayList<String>();
		if (startTime != null && !startTime.equals("")) {
			sb.append(" " + "PUB_SECURITY_AUDIT_LOG." + "LOG_TIME" + " >=?");
			args.add(startTime);

		}

		if (endTime != null && !endTime.equals("")) {

			// AND is needed only when a start bound was already added; with both bounds set the
			// clause is LOG_TIME >=? AND LOG_TIME <=?, with two arguments.
			sb.append((args.isEmpty() ? "" : " AND") + " PUB_SECURITY_AUDIT_LOG." + "LOG_TIME" + " <=?");
			args.add(endTime);
		}
		int[] types = new int[args.size()];
		// 12 is java.sql.Types.VARCHAR, so every time bound is bound as a string.
		Arrays.fill(types, 12);
		executeUpdate(sb.toString(), types, args.toArray(new String[args.size()]));
	}

	public DataSet querySecurityLogs(ParameterSet ps) {
		String chineseLoginName = (String) ps.get("userId");
		if (chineseLoginName != null && !chineseLoginName.equals("")) {

			String resValue = BspConfig.getString("bsp.userId_case_sensitive");
	        // Unless bsp.userId_case_sensitive is true (compared ignoring case), the filter is
	        // uppercased and written back into ps, so the caller's parameter set changes too.
	        if (resValue == null || !resValue.equalsIgnoreCase("true")) {
	        	chineseLoginName = chineseLoginName.toUpperCase();
				ps.setParameter("userId", chineseLoginName);
			}
		}
		
		String startTime = (String) ps.get("startTime");// 登陆开始时间
		String endTime = (String) ps.get("endTime"); // 登陆结束时间
		String moduleCode = (String) ps.get("moduleCode");

		String functionCode = (String) ps.get("functionCode");
		String operationCode = (String) ps.get("operationCode");

		StringBuffer sb = new StringBuffer();
		sb.append("SELECT A.LOG_ID,A.USER_ID,A.USER_NAME,A.SERVER_IP,A.LOGIN_IP,A.LOG_TYPE,A.LOG_TIME,A.URL,D.OPERATION_NAME,D.FUNCTION_NAME,D.MODULE_NAME,D.OPERATION_TYPE_NAME ");
		sb.append("FROM PUB_SECURITY_AUDIT_LOG A LEFT JOIN(SELECT O.OPERATION_CODE,O.OPERATION_NAME,F.FUNCTION_CODE,F.FUNCTION_NAME,");
		sb.append("M.MODULE_CODE,M.MODULE_NAME,T.OPERATION_TYPE_NAME FROM PUB_OPERATIONS O,PUB_FUNCTIONS F,PUB_MODULES M,");
		sb.append("PUB_OPERATION_TYPE T WHERE O.FUNCTION_CODE=F.FUNCTION_CODE AND F.MODULE_CODE=M.MODULE_CODE ");
		sb.append("AND O.OPERATION_TYPE_CODE=T.OPERATION_TYPE_CODE)D ");
		sb.append("ON D.OPERATION_CODE=A.OPERATION_CODE ");
		// 后续条件均以AND拼接，保证没有时间范围时仍作为过滤条件
		sb.append(" WHERE 1=1");

		// The time range applies only when both bounds are given; a single bound adds no time
		// filter.
		if (startTime != null && !startTime.equals("") && endTime != null
				&& !endTime.equals("")) {
			sb.append(" AND A." + "LOG_TIME");
			sb.append(" >='").append(escapeSql(startTime)).append("'");

			sb.append(" AND A." + "LOG_TIME");
			sb.append(" <='").append(escapeSql(endTime)).append("'");

		}

		if (chineseLoginName != null && !chineseLoginName.equals("")) {
			// Substring match: for example, userId abc becomes USER_ID LIKE '%ABC%' after
			// uppercasing.
			sb.append(" AND A." + "USER_ID" + " LIKE '%");
			sb.append(escapeSql(chineseLoginName)).append("%'");
		}
		if (operationCode != null && !operationCode.equals("")) {
			sb.append(" AND D." + "OPERATION_CODE" + "='");
			sb.append(escapeSql(operationCode)).append("'");
		}
		if (functionCode != null && !functionCode.equals("")) {
			sb.append(" AND D." + "FUNCTION_CODE" + "='");
			sb.append(escapeSql(functionCode)).append("'");
		}
		if (moduleCode != null && !moduleCode.equals("")) {
			sb.append(" AND D." + "MODULE_CODE" + "='");
			sb.append(escapeSql(moduleCode)).append("'");
		}
		// A positive page limit returns one page starting at the page start; otherwise all
		// matching rows are returned.
		if (ps.getPageLimit() > 0) {
			return executeDataset(sb.toString(), ps.getPageStart(), ps
					.getPageLimit(), true);
		} else {
			return executeDataset(sb.toString(), true);
		}
	}

	public void deleteAuditLogOfUserId(String userId) {
		// Matches USER_ID exactly, without the uppercasing that querySecurityLogs applies.
		executeUpdate(
						"DELETE FROM PUB_SECURITY_AUDIT_LOG WHERE USER_ID=?",
						new int[] {Types.VARCHAR}, new String[] { userId });
	}
}
