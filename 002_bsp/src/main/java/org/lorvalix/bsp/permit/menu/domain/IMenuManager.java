package org.lorvalix.bsp.permit.menu.domain;

import org.lorvalix.bsp.permit.menu.data.Menu;

/**
 * <h1>菜单管理业务接口</h1>
 * <P>
 * 定义获取动态菜单的业务操作。
 * </P>
 */
public interface IMenuManager {

	/**
	 * 获取该用户的菜单信息 
	 * 
	 * @return Menu 类的返回值请参见 {@link org.lorvalix.bsp.permit.menu.data.Menu}
	 */
	Menu getMenu();

	/**
	 * 首先在当前用户的menuTypeId中查找userId是否存在，如果有对应关系则使用该菜单，
	 * 如果该用户没有所在菜单树列表，则返回默认菜单
	 * 
	 * @param userId
	 *            用户ID
	 * @return Menu 的返回值请参见 {@link org.lorvalix.bsp.permit.menu.data.Menu}
	 */
	Menu getMenu(String userId);

	/**
	 * 根据指定的菜单类型来获取相应的菜单信息
	 * 
	 * @param userId
	 *            用户ID
	 * @param menuTypeId
	 *            菜单类型ID
	 * @return Menu 的返回值请参见 {@link org.lorvalix.bsp.permit.menu.data.Menu}
	 */
	Menu getMenu(String userId, String menuTypeId);

}
