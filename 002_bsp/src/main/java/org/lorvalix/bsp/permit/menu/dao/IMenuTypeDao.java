/*
 * Declares MenuType persistence: CRUD plus item lookup by menu type, the system menu type, appMenu
 * and batch SQL import.
 */
package org.lorvalix.bsp.permit.menu.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.menu.data.MenuType;
import org.lorvalix.next.dao.BaseCURD;

/**
 * MenuType的数据持久化接口类
 */
public interface IMenuTypeDao extends BaseCURD<MenuType> {

	/**
	 * 按ID 查询菜单项
	 */
	public List<Map> getMenuItemsByMenuTypeId(String MenuTypeId);
	public MenuType getSysMenuType();
	public void appMenu(String MenuTypeId);
	public void importSql(String[] sql);
}
