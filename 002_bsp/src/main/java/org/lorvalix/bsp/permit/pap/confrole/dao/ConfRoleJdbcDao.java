/*
 * Deletes role-set members by set id, using one equality statement for a single id and otherwise
 * batches of IN lists with bound VARCHAR parameters. Other CRUD comes from EntityDao.
 */
package org.lorvalix.bsp.permit.pap.confrole.dao;

import org.lorvalix.next.dao.EntityDao;

/**
 * 此类完成角色集实体的CRUD、查询操作。
 * 
 */
public class ConfRoleJdbcDao extends EntityDao<ConfRole> implements
		IConfRoleDao {
	@Override
	protected Class<ConfRole> getEntityClass() {
		return ConfRole.class;

	}

	public void deleteBySets(String[] setIds) {
		this.deleteBySets(setIds, 8);
	}

	private static String deleteSql = "DELETE FROM PUB_CONF_ROLES WHERE SET_ID IN";

	private static String SingleDeleteSql = "DELETE FROM PUB_CONF_ROLES WHERE SET_ID =";

	/**
	 * Example: 20 ids with eachSize 8 run three statements that bind 8, 8 and 4 ids. One id uses
	 * the single-id statement, and an empty array runs no statement.
	 */
	public void deleteBySets(String[] setIds, int eachSize) {
		int length = setIds.length;
		if (length == 1) {
			this.deleteBySet(setIds[0]);
			return;
		}
		// 分批删除，每条SQL删除eachSize条数据，最后一批可不足eachSize条。
		for (int start = 0; start < length; start += eachSize) {
			int end = Math.min(start + eachSize, length);
			this.deleteIn(setIds, start, end);
		}
	}

	private void deleteIn(String[] setIds, int startIndex, int endIndex) {
		int size = endIndex - startIndex;
		// Builds text such as IN(?,?,?) with one placeholder for each id in the slice, so the id
		// values are bound as parameters and not spliced into the SQL.
		StringBuilder sql = new StringBuilder(deleteSql);
		sql.append("(");
		int[] types = new int[size];
		String[] args = new String[size];
		for (int i = 0; i < size; i++) {
			sql.append(i == 0 ? "?" : ",?");
			types[i] = java.sql.Types.VARCHAR;
			args[i] = setIds[startIndex + i];
		}
		sql.append(")");
		this.executeUpdate(sql.toString(), types, args);
	}

	private void deleteBySet(String setId) {
		StringBuilder sql = new StringBuilder(SingleDeleteSql);
		sql.append("?");
		this.executeUpdate(sql.toString(), new int[] { java.sql.Types.VARCHAR },
				new String[] { setId });
	}
}
