/*
 * Checks a source table with its value and display columns, and a filter statement, by running
 * probe queries through the default "dataSource". Any failure of a probe becomes a SystemException
 * with a localized message.
 */
package org.lorvalix.bsp.organization.dao;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.data.PubOrganParmsType;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.persistent.jdbc.datasource.DataSourceFactory;

public class PubOrganParmsTypeDao extends EntityDao<PubOrganParmsType> implements IPubOrganParmsTypeDao {
	
	public PubOrganParmsTypeDao() throws Exception {
		setDataSource(DataSourceFactory.defaultFactory.getDataSource("dataSource"));
		afterPropertiesSet();
	}

	/**
	 * 获取实体类对象
	 */
	public Class getEntityClass() {
		return PubOrganParmsType.class;
	}

	public void check(String tabName, String selColName, String dispColName) {
		try {
			// An IllegalArgumentException from name() is caught here too and reported as a missing
			// table.
			executeQuery("SELECT COUNT(1) FROM " + name(tabName));
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.ORG.046", "数据来源表名{0}不存在", new String[] { tabName }));

		}
		try {
			// WHERE 1=2 returns no rows, so this only tests that the column exists.
			executeQuery("SELECT " + name(selColName) + " FROM " + tabName + " WHERE 1=2");
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.ORG.047", "数据来源表名{0}中不存在列{1}", new String[] { tabName, selColName }));
		}
		try {
			executeQuery("SELECT " + name(dispColName) + " FROM " + tabName + " WHERE 1=2");
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.ORG.047", "数据来源表名{0}中不存在列{1}", new String[] { tabName, dispColName }));
		}

	}

	/**
	 * 表名、列名只能是普通的SQL名称（字母、数字及_ $ # .），否则抛出异常
	 */
	private static String name(String name) {
		// ORG.PUB_TAB passes, while "A B" or "A;B" is rejected. String.valueOf turns null into the
		// text null, which matches, so null is returned unchanged.
		if (!String.valueOf(name).matches("[A-Za-z0-9_$#.]+")) {
			throw new IllegalArgumentException(name);
		}
		return name;
	}

	public void checkSql(String sql) {
		try {
			// Any failure to run the statement is reported as a faulty WHERE condition.
			executeQuery(sql);
		} catch (Exception e) {
			throw new SystemException(Msg.getLocaleMsg("BSP.ORG.048", "WHERE过滤条件有误"));
		}

	}

}
