/*
 * Declares item-level menu persistence on top of the shared CRUD contract: condition-based and raw
 * SQL queries, single-field and multi-field updates, non-leaf lookups by menu type and path,
 * detail lookup and batch SQL import.
 */
package org.lorvalix.bsp.permit.menu.dao;

import java.util.List;

import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * 菜单项基本信息数据访问层接口
 */
public interface IMenuItemDao extends BaseCURD<MenuItem> {

	public DataSet queryBySQL(ParameterSet set, String where);

	public List getMenuItemDataSet(ParameterSet set, String where);

	public List queryBySQL(String sql);

	/**
	 * 功能描述:更新菜单的请求地址
	 */
	public void updateRequestAction(String requestAction, String menuId);

	/**
	 * 功能描述:更新菜单名称
	 */
	public void updateMenuItemName(String menuId, String menuName);

	/**
	 * 查询指定模型下所有的非叶子菜单节点
	 */
	public List<MenuItem> queryMenuItem(String menuTypeId, String menuPath);

	/**
	 * In the JDBC implementation, codeType 0, 1 and 2 match app, module and function code, and an
	 * id is returned only when exactly one item matches.
	 */
	public String getMenuId(String codeId, int codeType);

	/**
	 * 更新多字段
	 *
	 * @param columns
	 *            字段
	 * @param objs
	 *            字段对应的值
	 * @param sql
	 *            "where id = 1"
	 */
	public void updateColums(String[] columns, String[] objs, String sql);

	/**
	 * 导入sql
	 */
	public void importSql(String[] sqls);

	/**
	 * 查询菜单详情
	 * 
	 * @param menuId
	 */
	public List queryDetail(String menuId);
}
