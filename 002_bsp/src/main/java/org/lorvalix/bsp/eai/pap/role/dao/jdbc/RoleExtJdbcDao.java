/*
 * JDBC data access for PUB_ROLE_EXT, the table linking roles to apps. EntityDao supplies the
 * generic CURD operations, and delete removes every link for a set of role ids in one statement.
 */
package org.lorvalix.bsp.eai.pap.role.dao.jdbc;

import org.lorvalix.bsp.eai.pap.role.dao.IRoleExtDao;
import org.lorvalix.bsp.eai.pap.role.data.RoleExt;
import org.lorvalix.next.dao.EntityDao;

/**
 * 角色扩展表jdbc操作实现类
 *
 */
public class RoleExtJdbcDao extends EntityDao<RoleExt> implements IRoleExtDao{

	@Override
	protected Class getEntityClass() {
		return RoleExt.class;
	}

	/**
	 * 通过角色Id删除角色-应用关联关系
	 * @param ids
	 */
	public void delete(String[] ids){
		StringBuffer sql = new StringBuffer();
		sql.append("DELETE FROM PUB_ROLE_EXT WHERE ROLE_ID IN (");
		for(int i = 0;i< ids.length;i++) {
			sql.append("'").append(escapeSql(ids[i])).append("',");
		}
		// Removes the trailing comma left by the loop, so ids {"1","2"} produce IN ('1','2'), with
		// each id quote-escaped by escapeSql.
		sql.deleteCharAt(sql.length() - 1);
		sql.append(")");
		this.executeUpdate(sql.toString());
	}

	/**
	 * 转义SQL字符串字面量中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
