/*
 * Keeps application records and their menu entries in step: each add, update or delete writes the
 * application through the app DAO, then mirrors the change into the menu item and menu structure
 * stores. The three @Reference setters must run before any business method. The tree query is the
 * only query that does more than pass through: it strips placeholder rows whose appCode is "-1".
 */
package org.lorvalix.bsp.permit.pap.function.domain.support;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.menu.dao.IMenuItemDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.data.App;
import org.lorvalix.bsp.permit.pap.function.domain.IAppDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

public class AppDomain implements IAppDomain {
	private IMenuItemDomain menuItemDomain;
	/**
	 * Looked up by service name when the object is built, not injected; wrapMenuItem uses it to
	 * reload an existing item.
	 */
	private IMenuItemDao menuItemDao = (IMenuItemDao)ScaComponentFactory.getService(IMenuItemDao.class, "MenuItemDao/MenuItemDao");
	private IAppDao appDao;
	private IMenuStruDomain menuStruDomain;
	private IMenuStruDao menuStruDao = (IMenuStruDao)ScaComponentFactory.getService(IMenuStruDao.class, "MenuStruDao/MenuStruDao");

	public void addWithMenu(App app){
 		appDao.insert(app);
		
		// The new item sits under the "rootId" parent with menu type "1" and the application's
		// sequence, and is inserted together with that structure.
		MenuStru menuStru = wrapMenuStru(app);
		MenuItem menuItem = wrapMenuItem(app);
		menuItemDomain.insert(menuItem, menuStru);
	}
	
	public void updateWithMenu(App app){
 		appDao.update(app);
		menuStruDao.changeSEQ(app.getMenuId(), app.getSeq());
		MenuItem menuItem=wrapMenuItem(app);
		menuItemDomain.update(menuItem, true);
	}
	
	/**
	 * Starts from the stored item for the app's menuId so fields not set here survive an update.
	 * Application items are non-leaf ("0") and carry the app code as appId.
	 */
	private MenuItem wrapMenuItem(App app){
		String menuId = app.getMenuId();
		MenuItem menuItem = (MenuItem)menuItemDao.get(menuId);
		if(menuItem == null){
			menuItem = new MenuItem();
		}
		menuItem.setMenuId(menuId);
		menuItem.setMenuName(app.getAppName());
		menuItem.setIsLeaf("0");
		menuItem.setAppId(app.getAppCode());
		return menuItem;
	}
	
	private MenuStru wrapMenuStru(App app){
		MenuStru menuStru = new MenuStru();
		menuStru.setParentMenuId("rootId");
		menuStru.setMenuTypeId("1");
		menuStru.setSeq(app.getSeq());
		return menuStru;
	}
	
	public void deleteWithMenu(String appCode){
		appDao.delete(appCode);
		// The menu id is resolved after the app row is deleted, with type argument 0;
		// FunctionDomain passes 2.
		String menuId = menuItemDomain.getMenuId(appCode, 0);
		menuStruDomain.deleteMenu(menuId);
	}
	
	@Reference
	public void setMenuStruDomain(IMenuStruDomain menuStruDomain) {
		this.menuStruDomain = menuStruDomain;
	}
	
	@Reference
	public void setMenuItemDomain(IMenuItemDomain menuItemDomain) {
		this.menuItemDomain = menuItemDomain;
	}
	
	@Reference
	public void setAppDao(IAppDao appDao) {
		this.appDao = appDao;
	}

	public void addApp(App app) {
		appDao.insert(app);
	}

	public int getSubordinateCount(){
		ParameterSet param = new ParameterSet();
		// The "@!=" suffix excludes APP_CODE "-1", so the placeholder application is not counted.
		param.setParameter("APP_CODE@!=", "-1");
		DataSet app = appDao.query(param);
		
		return app.getCount();
	}

	public DataSet queryWithMenuInTree() {
		DataSet dataSet = appDao.queryWithMenu();
		int count = dataSet.getCount();
		List<Record> list = new ArrayList<Record>();
		// Matches are gathered first and removed afterwards, because removing inside this index
		// loop would shift later records down and skip some.
		for(int i=0;i<count;i++){
			if("-1".equals(dataSet.getRecord(i).get("appCode"))){
				list.add(dataSet.getRecord(i));
			}
		}
		count = list.size();
		for(int i=0;i<count;i++){
			dataSet.removeRecord(list.get(i));
		}
		
		return dataSet;
	}

	public DataSet queryWithMenu(String moduleAppCode) {
		return appDao.queryWithMenu(moduleAppCode);
	}

	public DataSet query(ParameterSet paramSet) {
		return appDao.query(paramSet);
	}
}
