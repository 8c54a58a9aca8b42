/*
 * Reads and writes the password and login policy kept in PUB_GLOBAL_POLICY. query maps the first
 * row through the nested GlobalPolicyQuery. update and add bind the same eleven values in one
 * shared order. Binding is positional, so the types and values arrays in update and add must stay
 * aligned with the placeholders of their SQL strings. The select, by contrast, maps columns by
 * name.
 */
package org.lorvalix.bsp.permit.pap.user.dao.jdbc;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.List;

import javax.sql.DataSource;

import org.lorvalix.bsp.permit.pap.user.dao.IGlobalPolicyDao;
import org.lorvalix.bsp.permit.pap.user.data.GlobalPolicy;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.object.MappingSqlQuery;

public class GlobalPolicyJdbcDao extends EntityDao<GlobalPolicy> implements
		IGlobalPolicyDao {
	private static final String QUERY_SQL = "SELECT IS_LOWERCASE,IS_NUM,IS_REPEAT,IS_SPECIALCHAR,IS_UPCASE,LOGIN_ATTEMPTS,PWD_GRACE_TIME,PWD_LIFE_TIME,PWD_LOCK_TIME,PWD_MAX_LENGTH,PWD_MIN_LENGTH FROM PUB_GLOBAL_POLICY";
	private static final String UPDATE_SQL = "UPDATE PUB_GLOBAL_POLICY SET PWD_MIN_LENGTH=?,PWD_MAX_LENGTH=?, IS_UPCASE =?,IS_LOWERCASE=?,IS_NUM=?,IS_SPECIALCHAR=?,IS_REPEAT=?,PWD_LIFE_TIME=?,LOGIN_ATTEMPTS=?,PWD_LOCK_TIME=?,PWD_GRACE_TIME=?";

	/**
	 * Returns the first mapped row, or null when the table has no rows; any further rows are
	 * ignored.
	 */
	public GlobalPolicy query() {
		GlobalPolicy globalPolicy = null;

		GlobalPolicyQuery globalPolicyQuery = new GlobalPolicyQuery(
				getDataSource());
		List list = globalPolicyQuery.execute();

		if (list.size() > 0) {
			globalPolicy = (GlobalPolicy) list.get(0);
		}

		return globalPolicy;
	}

	public GlobalPolicy update(GlobalPolicy gp) {
		// The positional types are two NUMERIC lengths, five CHAR flags, then four NUMERIC limits,
		// matching the column order in UPDATE_SQL; reordering either side shifts values into the
		// wrong columns.
		int[] types = { Types.NUMERIC, Types.NUMERIC, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.NUMERIC, Types.NUMERIC, Types.NUMERIC, Types.NUMERIC };
		Object[] values = { gp.getPwdMinLength(), gp.getPwdMaxLength(),
				gp.getIsUPCase(), gp.getIsLowerCase(), gp.getIsNum(),
				gp.getIsSperialChar(), gp.getIsPepeat(), gp.getPwdLifeTime(),
				gp.getLoginAttempts(), gp.getPwdLockTime(),
				gp.getPwdGraceTime() };
		// UPDATE_SQL has no WHERE clause, so the values are written to every row of the table; the
		// passed object is returned as it was given.
		this.executeUpdate(UPDATE_SQL, types, values);
		return gp;
	}

	@Override
	protected Class getEntityClass() {
		return GlobalPolicy.class;
	}

	/**
	 * Maps each result row to a new GlobalPolicy by column name; for the numeric columns getInt
	 * yields 0 when the stored value is SQL NULL.
	 */
	protected static class GlobalPolicyQuery extends MappingSqlQuery {

		protected GlobalPolicyQuery(DataSource ds) {
			super(ds, QUERY_SQL);
		}

		@Override
		protected Object mapRow(ResultSet rs, int rowNum) throws SQLException {
			GlobalPolicy globalPolicy = new GlobalPolicy();

			globalPolicy.setIsLowerCase(rs.getString("IS_LOWERCASE"));
			globalPolicy.setIsNum(rs.getString("IS_NUM"));

			globalPolicy.setIsPepeat(rs.getString("IS_REPEAT"));

			globalPolicy.setIsSperialChar(rs.getString("IS_SPECIALCHAR"));
			globalPolicy.setIsUPCase(rs.getString("IS_UPCASE"));
			globalPolicy.setLoginAttempts(rs.getInt("LOGIN_ATTEMPTS"));
			globalPolicy.setPwdGraceTime(rs.getInt("PWD_GRACE_TIME"));
			globalPolicy.setPwdLifeTime(rs.getInt("PWD_LIFE_TIME"));
			globalPolicy.setPwdLockTime(rs.getInt("PWD_LOCK_TIME"));

			globalPolicy.setPwdMaxLength(rs.getInt("PWD_MAX_LENGTH"));
			globalPolicy.setPwdMinLength(rs.getInt("PWD_MIN_LENGTH"));

			return globalPolicy;
		}
	}

	private static final String INSERT_SQL = "INSERT INTO PUB_GLOBAL_POLICY (PWD_MIN_LENGTH,PWD_MAX_LENGTH,IS_UPCASE,IS_LOWERCASE,IS_NUM,IS_SPECIALCHAR,IS_REPEAT, PWD_LIFE_TIME,LOGIN_ATTEMPTS,PWD_LOCK_TIME,PWD_GRACE_TIME ) VALUES(?,?,?,?,?,?,?,?,?,?,?)";

	@Override
	public void add(GlobalPolicy policy) {
		Object[] objs = new Object[] { policy.getPwdMinLength(), policy.getPwdMaxLength(), policy.getIsUPCase(), policy.getIsLowerCase(), policy.getIsNum(),
				policy.getIsSperialChar(), policy.getIsPepeat(), policy.getPwdLifeTime(), policy.getLoginAttempts(), policy.getPwdLockTime(), policy.getPwdGraceTime() };
		// The type order is the same as in update, because INSERT_SQL lists its columns in the
		// same order as the SET clause of UPDATE_SQL.
		int[] types = { Types.NUMERIC, Types.NUMERIC, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.CHAR, Types.NUMERIC, Types.NUMERIC, Types.NUMERIC, Types.NUMERIC };
		executeUpdate(INSERT_SQL, types, objs);
	}
}
