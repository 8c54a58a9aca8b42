/*
 * Manages menu items and the tree rows that place them in each menu type. A menu item is always
 * written before its structure row, and the structure row copies the item's id. In a structure
 * row, the path joins menu ids with '#' from the root down, and the path name joins the matching
 * menu names in the same positions. Renames rewrite one position in the path name, and alterPath
 * rebuilds whole paths when a subtree moves under a new parent. Both DAOs come in through the
 * @Reference setters and must be set before any other method runs.
 */
package org.lorvalix.bsp.permit.menu.domain.support;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.id.util.MaxValueUtil;
import org.lorvalix.bsp.permit.menu.dao.IMenuItemDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.osoa.sca.annotations.Reference;

public class MenuItemDomainImpl implements IMenuItemDomain {

	public static final int appCode = 0;// 对应MenuItem表的appCode

	public static final int moduleCode = 1;// 对应MenuItem表的moduleCode

	public static final int functionCode = 2;// 对应MenuItem表的functionCode

	private IMenuItemDao imenuItemDao = null;

	private IMenuStruDao imenuStruDao = null;

	public IMenuItemDao getImenuItemDao() {
		return imenuItemDao;
	}

	@Reference
	public void setImenuItemDao(IMenuItemDao imenuItemDao) {
		this.imenuItemDao = imenuItemDao;
	}

	public IMenuStruDao getImenuStruDao() {
		return imenuStruDao;
	}

	@Reference
	public void setImenuStruDao(IMenuStruDao imenuStruDao) {
		this.imenuStruDao = imenuStruDao;
	}

	/**
	 * Each call takes the next value of the "MENU_ID" key, so every new item gets a fresh id.
	 */
	private String getMenuItemId() {
		return MaxValueUtil.nextStringValue("MENU_ID");
	}

	private String getMenuStruId() {
		return MaxValueUtil.nextStringValue("MENU_STRU_ID");
	}

	/*
	 * 新建菜单项，同时生成对应的菜单结构项
	 */
	private void insertByMenu(MenuItem menu, MenuStru menuStru) {
		// The item row is inserted first because the structure row below refers to its id. The
		// method needs a non-null parentMenuId, because equalsIgnoreCase is called on it.
		ParameterSet parameterSet = new ParameterSet();
		Record record = null;
		int seq = 0;
		getImenuItemDao().insert(menu);// 新建系统功能
		String parentMenuId=menuStru.getParentMenuId();
		DataSet dataSet=null;
		//如果父菜单的id为 rootId,则为根节点
		if(parentMenuId.equalsIgnoreCase("rootId")){
			// A root node becomes its own parent, and its path is just its own id. Its siblings
			// are the other roots of the same menu type, which are the rows where MENU_ID =
			// PARENT_MENU_ID.
			menuStru.setParentMenuId(menu.getMenuId());
			menuStru.setMenuPath(menu.getMenuId());
			menuStru.setPathName(menu.getMenuName());
			parameterSet.setParameter("MENU_TYPE_ID@=", menuStru.getMenuTypeId());
			dataSet=getImenuStruDao().queryWithSql(parameterSet, "MENU_ID=PARENT_MENU_ID");	
		}else{
			// getRecord(0) expects the parent to already have a row in this menu type. For
			// example, parent path "A#B" and new id "C" give the path "A#B#C".
			ParameterSet param = new ParameterSet();
			param.setParameter("MENU_ID@=", parentMenuId);
			param.setParameter("MENU_TYPE_ID@=", menuStru.getMenuTypeId());
			DataSet parentDataSet = getImenuStruDao().query(param);
			record = parentDataSet.getRecord(0);
			
			menuStru.setMenuPath(record.get("menuPath") + "#" + menu.getMenuId());
			menuStru.setPathName(record.get("pathName") + "#" + menu.getMenuName());
			// The siblings are the rows of this type that share the parent.
			parameterSet.setParameter("PARENT_MENU_ID@=", parentMenuId);
			parameterSet.setParameter("MENU_TYPE_ID@=", menuStru.getMenuTypeId());
			dataSet = getImenuStruDao().query(parameterSet);
		}	
		
		menuStru.setMenuStruId(getMenuStruId());
		menuStru.setMenuId(menu.getMenuId());
		// The count is taken before this row is inserted, so the new node goes after its siblings:
		// with 3 siblings it gets seq 4.
		seq = dataSet.getCount();
		menuStru.setSeq(seq + 1);
		getImenuStruDao().insert(menuStru);

	}

	/*
	 * 生成菜单id后新建菜单项及其菜单结构项
	 */
	public MenuStru insert(MenuItem menu, MenuStru menuStru) {
		// The id must be set before insertByMenu, because the structure row copies it. The
		// returned menuStru carries the new ids, path and seq.
		menu.setMenuId(getMenuItemId());
		insertByMenu(menu, menuStru);
		return menuStru;
	}

	public DataSet query(ParameterSet parameterSet) {
		return getImenuItemDao().query(parameterSet);
	}

	private void updateChildPathName(MenuItem menu) {
		String menuId = menu.getMenuId();
		String menuName=menu.getMenuName();
		// The SQL does only a substring match on MENU_PATH. The loop below compares whole
		// segments, so a row that merely contains the id inside a longer id keeps its path name as
		// it is.
		DataSet dataSet = getImenuStruDao().queryWithSql(null, "(MENU_PATH LIKE '%#"+menuId+"%' OR MENU_PATH LIKE '%"+menuId+"%')");
		List list = new ArrayList();
		for (int j = 0;j < dataSet.getCount();j++) {
			MenuStru item = (MenuStru) dataSet.getRecord(j).toBean(MenuStru.class);
			// 菜单路径
			String menuPath = item.getMenuPath();
			String pathName = item.getPathName();
			String[] menuIds = menuPath.split("#");
			String[] pathNames = pathName.split("#");
			// The name at the same position as the id is replaced. For example, path "A#B#C" with
			// names "Sys#Users#Edit", after renaming B to "Accounts", becomes "Sys#Accounts#Edit".
			for(int g=0;g<menuIds.length;g++){
				if(menuIds[g].equals(menuId)){
					StringBuffer newPathName = new StringBuffer();
					for (int k = 0; k < pathNames.length; k++) {
						if (k > 0) {
							newPathName.append("#");
						}
						newPathName.append(k == g ? menuName : pathNames[k]);
					}
					item.setPathName(newPathName.toString());
					break;
				}
			}
			list.add(item);
		}
		// Every row fetched is written back, whether or not its name changed.
		getImenuStruDao().batchUpdate(list);
	}

	public MenuItem update(MenuItem menu,boolean isUpdate) {
		if(isUpdate){
			// Path names are rewritten only when isUpdate is true. The item row is saved in either
			// case.
			updateChildPathName(menu);
		}		
		return (MenuItem) getImenuItemDao().update(menu);
	}

	public List getMenuItemDataSet(ParameterSet parameters, String flag) {
		return getImenuItemDao().getMenuItemDataSet(parameters, flag);
	}

	public void updateRequestAction(String requestAction, String menuId) {
		getImenuItemDao().updateRequestAction(requestAction, menuId);
		// The cache refresh runs on its own thread, so this call returns without waiting for it.
		// Errors in the refresh never reach the caller.
		updateMenuCache();
	}

	/**
	 * 更新用户的菜单缓存
	 */
	private void updateMenuCache() {
		new Thread(new Runnable() {
			public void run() {
				new UserMenuHandler().updateMenuItem();
			}
		}).start();
	}

	/* (non-Javadoc)
	 * @see org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain#changeSEQ(java.lang.String, int)
	 */
	public void changeSEQ(String menuStruId, int seq) {		
		getImenuStruDao().changeSEQ(menuStruId, seq);
	}
	
	/**
	 * 根据菜单id更新菜单名称
	 * @param menuId
	 * @param menuName
	 */
	public void updateMenuName(String menuId, String menuName) {
		// The rename is passed as an item that holds only its id and its new name.
		MenuItem item = new MenuItem();
		item.setMenuId(menuId);
		item.setMenuName(menuName);
		updateChildPathName(item);
		getImenuItemDao().update(item);
	}

	/**
	 * 通过编码和编码所属类型获得功能ID
	 * 
	 * @param code   编码
	 * @param type   编码类型(应用，模块，功能)
	 * @return String 功能id
	 */

	public String getMenuId(String code, int type) {
		return imenuItemDao.getMenuId(code, type);
	}

	/* (non-Javadoc)
	 * @see org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain#alterPath(org.lorvalix.bsp.permit.menu.data.MenuItem, org.lorvalix.bsp.permit.menu.data.MenuItem)
	 */
	public void alterPath(MenuItem outerMenuItem, MenuItem menuItem){
		//根据id,修改菜单数据中相关应用、模块、功能的值
		String columnName[] = {"MODULE_CODE","APP_CODE"};
		// outerMenuItem is the menu being moved, and menuItem is its new parent. The moved menu's
		// module and app ids are written into the MODULE_CODE and APP_CODE columns.
		String columnValue[] = {outerMenuItem.getModuleId(),outerMenuItem.getAppId()};
		String where = " WHERE MENU_ID='"+outerMenuItem.getMenuId()+"'";
		imenuItemDao.updateColums(columnName, columnValue, where);
		
		//把当前菜单及所有子菜单的路径中包含当前菜单id的菜单取得
		String menuId = outerMenuItem.getMenuId();
		StringBuffer cSql = new StringBuffer();
		// The four patterns match the id only as a whole segment: in the middle, at the end, at
		// the start, or as the whole path. Together they select the moved node and all its
		// descendants, in every menu type.
		cSql.append("(")
		.append("MENU_PATH LIKE '%#").append(menuId).append("#%' ")
		.append("OR MENU_PATH LIKE '%#").append(menuId).append("' ")
		.append("OR MENU_PATH LIKE '").append(menuId).append("#%' ")
		.append("OR MENU_PATH='").append(menuId).append("'")
		.append(")");		
		DataSet dataSet = getImenuStruDao().queryWithSql(null, cSql.toString());
		
		StringBuffer mSql = new StringBuffer();
		//通过父菜单id取得父菜单
		mSql.append("(MENU_ID='").append(menuItem.getMenuId()).append("')");
		// The new parent's row is looked up by MENU_ID alone, and the first record found is used.
		MenuStru parentStru = (MenuStru) getImenuStruDao().queryWithSql(null, mSql.toString()).getRecord(0).toBean(MenuStru.class);
		
		List list = new ArrayList();
		List menuItemList = new ArrayList();
		//遍历所有子节点
		for(int j = 0;j < dataSet.getCount();j++) {
			MenuStru item = (MenuStru) dataSet.getRecord(j).toBean(MenuStru.class);
			// Every affected item takes the moved menu's appId.
			MenuItem m = (MenuItem) imenuItemDao.get(item.getMenuId());
			m.setAppId(outerMenuItem.getAppId());
			String menuPath = item.getMenuPath();
			String pathName = item.getPathName();
			String[] menuIds = menuPath.split("#");//当前菜单及所有子菜单所属菜单id
			String[] pathNames = pathName.split("#");//当前菜单及所有子菜单所属菜单名称
			// Only the moved node changes its parent. Its descendants keep theirs.
			if(item.getMenuId().equals(menuId)){
				//把当前菜单的父id替换为目标菜单的id
				item.setParentMenuId(menuItem.getMenuId());
			}
			String newPath = null;//新路径
			String newPathName = null;//新路径名称
			// The segments before the moved id are dropped and replaced by the parent's path. The
			// segments after it are appended. For example, "R#X#M#C" moved under "P#Q" becomes
			// "P#Q#M#C". The query above guarantees the id is found, so newPath is set.
			for(int g=0;g<menuIds.length;g++){
				if(menuIds[g].equals(menuId)){
					newPath = parentStru.getMenuPath()+"#"+menuIds[g];
					newPathName = parentStru.getPathName()+"#"+pathNames[g];
				}else{
					if(newPath != null){
						newPath += "#"+menuIds[g];
						newPathName += "#"+pathNames[g];
					}
				}
			}
			//菜单结构中保存信息替换
			item.setMenuPath(newPath);
			item.setPathName(newPathName);
			list.add(item);
			menuItemList.add(m);
		}
		// Both batches are written only after the loop has rebuilt every row.
		getImenuStruDao().batchUpdate(list);
		imenuItemDao.batchUpdate(menuItemList);
	}

	public MenuItem updateMenu(MenuItem item, boolean isUpdate, String seq,
			String menuStruId) {
		if(isUpdate){
			updateChildPathName(item);
		}		
		// A null or empty seq leaves the order unchanged. Any other value is parsed with
		// Integer.parseInt, which throws NumberFormatException on non-numeric text.
		if(null!=seq&&!"".equals(seq)){
			MenuStru menuStru=(MenuStru)imenuStruDao.get(menuStruId);
			menuStru.setSeq(Integer.parseInt(seq));
			imenuStruDao.update(menuStru);
		}
		return (MenuItem) getImenuItemDao().update(item);
	}
	
	public List queryDetailByMenuId(String menuId){
		return imenuItemDao.queryDetail(menuId);
	}

}
