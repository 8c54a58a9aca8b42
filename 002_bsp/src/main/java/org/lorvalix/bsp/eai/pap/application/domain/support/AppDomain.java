/*
 * Keeps application records in step with their menu entries. The add, update and delete paths
 * named "WithMenu" first write the App row through the DAO, then mirror it as a menu item and a
 * menu structure node; the plain paths touch only the App row. All collaborators are fetched from
 * the SCA factory and the DAO factory when an instance is created. Each menu write comes after the
 * App write, so a failure in the menu step happens after the App row has already changed.
 */
package org.lorvalix.bsp.eai.pap.application.domain.support;

import org.lorvalix.bsp.eai.pap.application.dao.IAppDao;
import org.lorvalix.bsp.eai.pap.application.data.App;
import org.lorvalix.bsp.eai.pap.application.domain.IAppDomain;
import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.ScaComponentFactory;

public class AppDomain implements IAppDomain {
	private IMenuItemDomain menuItemDomain = (IMenuItemDomain) ScaComponentFactory
			.getService(IMenuItemDomain.class, "MenuItemDomain/MenuItemDomain");
	private IAppDao appDao = (IAppDao) DaoFactory
			.getDao("org.lorvalix.bsp.eai.pap.application.dao.AppJdbcDao");
	private IMenuStruDomain menuStruDomain = (IMenuStruDomain) ScaComponentFactory
			.getService(IMenuStruDomain.class,
					"MenuStruDomain/MenuStruDomain");
	private IMenuStruDao menuStruDao = (IMenuStruDao) ScaComponentFactory
			.getService(IMenuStruDao.class, "MenuStruDao/MenuStruDao");

	public void addWithMenu(App app) {
		String seq = String.valueOf(app.getSeq());
		if (seq == null || "".equals(seq))
			app.setSeq(getSubordinateCount());
		// The App row is inserted before the menu item is built, and the menu item is linked back
		// to the app by the app's code.
		appDao.insert(app);
		MenuItem menuItem = wrapMenuItem(app);
		MenuStru menuStru = wrapMenuStru(app);
		menuItemDomain.insert(menuItem, menuStru);
	}

	public void updateWithMenu(App app) {
		appDao.update(app);
		// Moves the menu node to the app's new sequence before the item's name is refreshed, so
		// the menu order follows the app order.
		menuStruDao.changeSEQ(app.getMenuId(), app.getSeq());
		menuItemDomain.update(wrapMenuItem(app), true);
	}

	/**
	 * Builds a menu item keyed by the app's existing menuId and named after the app. It is flagged
	 * as non-leaf ("0") and carries the app code as its appId.
	 */
	private MenuItem wrapMenuItem(App app) {
		MenuItem menuItem = new MenuItem();
		menuItem.setMenuId(app.getMenuId());
		menuItem.setMenuName(app.getAppName());
		menuItem.setIsLeaf("0");
		menuItem.setAppId(app.getAppCode());
		return menuItem;
	}

	/**
	 * Places the node directly under the menu root with menu type "1", at the same position as the
	 * app's seq.
	 */
	private MenuStru wrapMenuStru(App app) {
		MenuStru menuStru = new MenuStru();
		menuStru.setParentMenuId("rootId");
		menuStru.setMenuTypeId("1");
		menuStru.setSeq(app.getSeq());
		return menuStru;
	}

	public void deleteWithMenu(String appCode) {
		appDao.delete(appCode);
		// The menu id is resolved from the app code rather than read from the deleted row, since
		// only the code is passed in.
		String menuId = menuItemDomain.getMenuId(appCode, 0);
		menuStruDomain.deleteMenu(menuId);
	}

	public void addApp(App app) {
		String seq = String.valueOf(app.getSeq());
		if (seq == null || "".equals(seq))
			app.setSeq(getSubordinateCount());
		appDao.insert(app);
	}

	public void updateApp(App app) {
		appDao.update(app);
	}

	public void deleteApp(String appCode) {
		// A null code returns without reaching the DAO.
		if (appCode != null)
			appDao.delete(appCode);
	}

	public int getSubordinateCount() {
		int iCount = 0;
		ParameterSet ps = new ParameterSet();
		// The filter keeps every App whose code is not "-1". For example, rows A, B and C plus a
		// "-1" row give a count of 3.
		ps.setParameter("APP_CODE@!=", "-1");
		DataSet ds = appDao.query(ps);
		iCount = ds.getCount();
		return iCount;
	}

}
