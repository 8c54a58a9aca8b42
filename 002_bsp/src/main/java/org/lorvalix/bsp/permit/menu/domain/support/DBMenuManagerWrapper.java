package org.lorvalix.bsp.permit.menu.domain.support;

import org.lorvalix.bsp.permit.menu.data.Menu;

/**
 * <h1>菜单管理的支持类</h1>
 * <P>
 * 提供菜单管理的各种支持服务。
 * </P>
 */
public class DBMenuManagerWrapper extends DBMenuManagerSupport {

	/**
	 * 获取系统设定的树菜单
	 * @return 树菜单对象
	 */
	@Override
	public Menu getMenu() {
		// Returns a deep copy so callers can change the menu without touching the menu built by
		// the base class.
		Menu menu = super.getMenu();
		return this.cloneMenu(menu);
	}
}
