/*
 * Keeps function records in step with menu entries and with an external business platform. The
 * "WithMenu" methods write the function through the function DAO, then build a MenuItem (and, on
 * insert, a MenuStru) from the function and its module and pass them to the menu domains; the
 * plain variants touch only the function table. After the write, each add, update and delete
 * submits a notification to the shared thread pool when both the application code and the
 * dispatcher are non-null, so the platform call runs after the method returns and its exceptions
 * never reach the caller. The DAOs and menu domains come in through the @Reference setters and
 * must be set before any call; the dispatcher is optional.
 */
package org.lorvalix.bsp.eai.pap.function.domain.support;

import org.lorvalix.bsp.eai.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.eai.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.eai.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.eai.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.eai.pap.function.data.Function;
import org.lorvalix.bsp.eai.pap.function.data.Module;
import org.lorvalix.bsp.eai.pap.function.data.Url;
import org.lorvalix.bsp.eai.pap.function.domain.IFunctionDispatcher;
import org.lorvalix.bsp.eai.pap.function.domain.IFunctionDomain;
import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.bsp.util.ThreadManager;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.osoa.sca.annotations.Reference;

public class FunctionDomain implements IFunctionDomain {

	/**
	 * url Dao
	 */
	private IUrlDao urlDao;

	/**
	 * operation Dao
	 */
	private IOperationDao operationDao;

	/**
	 * function Dao
	 */
	private IFunctionDao functionDao;

	/**
	 * module Dao
	 */
	private IModuleDao moduleDao;

	/**
	 * 菜单项Domain
	 */
	private IMenuItemDomain menuItemDomain;

	/**
	 * 菜单结构Domain
	 */
	private IMenuStruDomain menuStruDomain;

	/**
	 * 动作ID，新增
	 */
	private static final int addMenu = 0;

	/**
	 * 动作ID，删除
	 */
	private static final int removeMenu = 1;

	/**
	 * 动作ID，修改
	 */
	private static final int updateMenu = 2;
	
	/**
	 * 功能同步到业务平台接口
	 */
	private IFunctionDispatcher functionDispatcher = null;
	
	/**
	 * 设置功能同步到业务平台接口
	 * 
	 * @param functionDispatcher 功能信息同步到业务平台接口
	 */
	public void addFunctionDispatcher(IFunctionDispatcher functionDispatcher) {
		// Until this is called the dispatcher stays null, and every business-platform sync branch
		// below is skipped.
		this.functionDispatcher = functionDispatcher;
	}
	
	/**
	 * 同时更新功能元表及菜单的相关信息，菜单项与菜单结构都需要生成 针对于‘功能定制’功能操作的新增方法
	 * 
	 * @param func
	 *            功能
	 */
	public void addWithMenu(Function func) {
		// A null function is ignored silently: nothing is inserted and no menu is created.
		if (func == null) {
			return;
		}

		// 在树上得seq必须准确
		func.setSeq(this.getSubordinateCount(func.getModuleCode()));
		this.functionDao.insert(func);

		// The app code comes from the module row here, not from the function, and is captured as
		// final for the background task.
		Module module = this.getModule(func.getModuleCode());
		final String appCode = module.getModuleAppCode();

		// No URL exists yet for a new function, so the menu item starts with a null request
		// action.
		MenuItem item = wrapMenuItem(func, module, null);
		MenuStru stru = wrapMenuStru(func, module);
		// The item and its structure are inserted together; the structure's seq is the value just
		// assigned above.
		this.menuItemDomain.insert(item, stru);

		// 业务平台同步功能处理
		if (appCode != null && functionDispatcher != null) {
			Runnable o1 = new Runnable() {
				public void run() {
					functionDispatcher.create(func.toXml(), appCode);
				}
			};
			// The platform call runs on a pool thread, so the database and menu writes above are
			// already done whether or not the sync succeeds.
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(o1);
		}
	}

	/**
	 * 同时更新功能元表及菜单的相关信息，菜单项是一定要存在的 针对于‘功能定制’功能操作的单一修改方法
	 * @param func 功能
	 */
	public void updateWithMenu(Function func) {
		// Unlike addWithMenu there is no null guard; func is dereferenced for its module code
		// right after the update.
		this.functionDao.update(func);
		Module module = this.getModule(func.getModuleCode());
		final String appCode = module.getModuleAppCode();
		// 活动URL
		Url url = this.getFirstUrl(func.getFunctionCode());
		// 修改菜单信息
		MenuItem item = wrapMenuItem(func, module, url);
		this.menuItemDomain.update(item, true);

		// 业务平台同步功能处理
		if (appCode != null && functionDispatcher != null) {
			Runnable o1 = new Runnable() {
				public void run() {
					functionDispatcher.update(func.toXml(), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(o1);
		}
	}

	/**
	 * 同时删除功能树中的功能和菜单中的功能项 针对于‘功能定制’功能操作的删除方法
	 * 
	 * @param id
	 *            功能编号
	 */
	public void deleteWithMenu(final String id) {
		if (id == null) {
			return;
		}

		// The app code is read before the delete, because the lookup goes through the function DAO
		// by this same code.
		final String appCode = this.getAppCodeByFunctionCode(id);
		this.functionDao.delete(id);

		// 获得当前功能对应的菜单项
		String menuId = this.menuItemDomain.getMenuId(id, 2);
		this.menuStruDomain.deleteMenu(menuId);

		// 业务平台同步功能处理
		if (id != null && appCode != null && functionDispatcher != null) {
			Runnable o = new Runnable() {
				public void run() {
					functionDispatcher.delete(id, appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(o);
		}

	}

	/**
	 * 设置功能Dao
	 * 
	 * @param functionDao
	 *            功能Dao
	 */
	@Reference
	public void setFunctionDao(IFunctionDao functionDao) {
		this.functionDao = functionDao;
	}

	/**
	 * 设置菜单项Domain
	 * 
	 * @param menuItemDomain
	 *            菜单项Domain
	 */
	@Reference
	public void setMenuItemDomain(IMenuItemDomain menuItemDomain) {
		this.menuItemDomain = menuItemDomain;
	}

	/**
	 * 设置菜单结构Domain
	 * 
	 * @param menuStruDomain
	 *            菜单结构Domain
	 */
	@Reference
	public void setMenuStruDomain(IMenuStruDomain menuStruDomain) {
		this.menuStruDomain = menuStruDomain;
	}

	/**
	 * 获得MenuItem
	 * 
	 * @param function
	 *            功能
	 * @param module
	 *            模块
	 * @param url
	 *            URL
	 * @return MenuItem
	 */
	private MenuItem wrapMenuItem(Function function, Module module, Url url) {
		// Every item built here is marked as a leaf ("1") and carries the function code, module
		// code and module app code, so the menu entry can be traced back to its function.
		MenuItem item = new MenuItem();
		item.setMenuId(function.getMenuId());
		item.setMenuName(function.getFunctionName());
		item.setIsLeaf("1");
		item.setFunctionId(function.getFunctionCode());
		item.setModuleId(module.getModuleCode());
		item.setAppId(module.getModuleAppCode());

		if (url != null) {
			item.setRequestAction(url.getUrlContent());
		} else {
			// The request action is set explicitly even when there is no URL, so an update
			// overwrites any earlier action with null.
			item.setRequestAction(null);
		}
		return item;
	}

	/**
	 * 获得MenuStru
	 * 
	 * @param function
	 *            功能
	 * @param module
	 *            模块
	 * @return MenuStru
	 */
	private MenuStru wrapMenuStru(Function function, Module module) {
		MenuStru stru = new MenuStru();
		// The parent menu id is taken from the function's menu id, the same value wrapMenuItem
		// uses as the item's own menu id.
		stru.setParentMenuId(function.getMenuId());
		stru.setMenuTypeId("1");
		stru.setSeq(function.getSeq());
		return stru;
	}

	/**
	 * 模块Dao
	 * 
	 * @param moduleDao
	 *            模块Dao
	 */
	@Reference
	public void setModuleDao(IModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}

	/**
	 * 获取模块信息
	 * 
	 * @param moduleCode
	 *            模块编号
	 * @return Module
	 */
	private Module getModule(String moduleCode) {
		// Exact match on module code; record 0 is read with no count check, so the module must
		// exist.
		ParameterSet ps = new ParameterSet();
		ps.setParameter("MODULE_CODE@=", moduleCode);
		DataSet ds = this.moduleDao.query(ps);
		Record rd = ds.getRecord(0);
		return (Module) rd.toBean(Module.class);
	}

	
	/**
	 * 获取第一个缺省活动地址
	 * 
	 * @param functionCode
	 *            功能编码
	 * @return Url
	 */
	private Url getFirstUrl(String functionCode) {
		// Two-stage lookup: first the function's default operation (IS_DEFAULT = "1"), then that
		// operation's URLs.
		ParameterSet ps = new ParameterSet();
		ps.setParameter("FUNCTION_CODE@=", functionCode);
		ps.setParameter("IS_DEFAULT@=", "1");

		DataSet ds = this.operationDao.query(ps);
		if (ds.getCount() == 0) {// 如果不存在缺省操作
			return null;
		}
		// If several default operations match, only the first record's operation code is used.
		Object operationCode = ds.getRecord(0).get("operationCode");

		// The same ParameterSet is reused, so it is cleared to keep the function-code and default
		// filters out of the URL query.
		ps.clear();
		ps.setParameter("OPERATION_CODE", operationCode);
		ps.setParameter("sort", "SEQ");
		ps.setParameter("dir", "asc");
		// URLs are sorted by SEQ ascending, so the one with the lowest SEQ is returned.
		DataSet urlds = this.urlDao.query(ps);
		if (urlds.getCount() < 1) {
			return null;
		}

		return (Url) urlds.getRecord(0).toBean(Url.class);
	}

	/**
	 * 设置URL Dao
	 * 
	 * @param urlDao
	 *            URL DAO
	 */
	@Reference
	public void setUrlDao(IUrlDao urlDao) {
		this.urlDao = urlDao;
	}
	/**
	 * 设置操作Dao
	 * 
	 * @param operationDao
	 *            操作Dao
	 */
	@Reference
	public void setOperationDao(IOperationDao operationDao) {
		this.operationDao = operationDao;
	}

	/**
	 * 
	 * 功能树中，移动一个节点的顺序号
	 * 
	 * @param functions
	 *            参加排序的功能
	 */
	public void sort(Function[] functions) {
		// Only elements 0 and 1 are written, each with its own seq, so the caller is expected to
		// have exchanged the seq values beforehand; further elements are ignored and fewer than
		// two raise ArrayIndexOutOfBoundsException.
		this.functionDao.updateSeq(functions[0].getSeq(), functions[0]
				.getFunctionCode());
		this.functionDao.updateSeq(functions[1].getSeq(), functions[1]
				.getFunctionCode());
	}

	/**
	 * 功能定制中，移动一个节点的顺序号
	 * 
	 * @param functions
	 *            参加排序的功能
	 */
	public void sortWithMenu(Function[] functions) {
		this.functionDao.updateSeq(functions[0].getSeq(), functions[0]
				.getFunctionCode());
		this.functionDao.updateSeq(functions[1].getSeq(), functions[1]
				.getFunctionCode());

		// The menu order is given the same seq values so that tree and menu stay consistent.
		this.menuItemDomain.changeSEQ(functions[0].getMenuId(), functions[0]
				.getSeq());
		this.menuItemDomain.changeSEQ(functions[1].getMenuId(), functions[1]
				.getSeq());
	}

	/**
	 * 新增方法
	 * 
	 * @param func
	 *            功能
	 */
	public void addFunction(final Function func) {
		// 在树上得seq必须准确
		func.setSeq(this.getSubordinateCount(func.getModuleCode()));
		// Same seq rule as addWithMenu, but no menu is created and there is no null guard.
		this.functionDao.insert(func);
		// Looked up after the insert, since the app code is resolved through the function DAO by
		// the function code of the row just written.
		final String appCode = this.getAppCodeByFunctionCode(func.getFunctionCode());

		// 业务平台同步功能处理
		if (appCode != null && functionDispatcher != null) {
			Runnable o1 = new Runnable() {
				public void run() {
					functionDispatcher.create(func.toXml(), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(o1);
		}
	}

	/**
	 * 查询从属功能的个数
	 * 
	 * @param moduleCode
	 *            模块编号
	 * @return 从属功能个数
	 */
	public int getSubordinateCount(String moduleCode) {
		// Counts every function row whose module code equals the given one; the add methods use
		// this count as the next seq.
		ParameterSet ps = new ParameterSet();
		ps.setParameter("MODULE_CODE@=", moduleCode);
		DataSet ds = this.functionDao.query(ps);
		return ds.getCount();
	}

	/**
	 * 根据功能编码，重置其路径信息
	 * 
	 * @param functionCode
	 *            功能编码
	 * @param menuId
	 *            菜单ID
	 * @param moduleCode
	 *            功能所属模块编号
	 * @param menuName
	 *            菜单名称
	 * @param parentMenuId
	 *            父菜单ID
	 */
	public void alterPath(String functionCode, String menuId,
			String moduleCode, String menuName, String parentMenuId) {
		String[] namestrs = { "MODULE_CODE" };
		String[] valuestrs = { moduleCode };
		// 转义单引号，防止拼接的条件被篡改
		String whereSatement = " WHERE FUNCTION_CODE='"
				+ (functionCode == null ? null : functionCode.replace("'", "''")) + "'";
		this.functionDao.updateColums(namestrs, valuestrs, whereSatement);

		// 对于定制的功能，才存在菜单，需要处理菜单项的更新
		if (menuId == null || menuId.equals("")) {
			return;
		}

		// 获取应用系统编号
		Module module = this.getModule(moduleCode);

		// The old item identifies the existing menu entry by menu, function, module and app id;
		// the new item's menu id field holds the parent menu id, and its name is the new menu
		// name.
		MenuItem miOld = new MenuItem();
		miOld.setMenuId(menuId);
		miOld.setFunctionId(functionCode);
		miOld.setModuleId(moduleCode);
		miOld.setAppId(module.getModuleAppCode());

		MenuItem miNew = new MenuItem();
		miNew.setMenuId(parentMenuId);
		miNew.setMenuName(menuName);
		this.menuItemDomain.alterPath(miOld, miNew);
	}

	/**
	 * 删除自定功能
	 * 
	 * @param functionCode
	 *            自定功能编号
	 */
	public void deleteFunction(final String functionCode) {
		// A null code is ignored, so neither the DAO nor the dispatcher is called.
		if (functionCode == null) {
			return;
		}
		// Read before the delete for the same reason as in deleteWithMenu.
		final String appCode = this.getAppCodeByFunctionCode(functionCode);
		this.functionDao.delete(functionCode);
		
		// 业务平台同步功能处理
		if (functionCode != null && appCode != null && functionDispatcher != null) {
			Runnable o = new Runnable() {
				public void run() {
					functionDispatcher.delete(functionCode, appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(o);
		}
	}

	/**
	 * 更新自定功能
	 * 
	 * @param func
	 *            功能
	 */
	public void updateFunction(final Function func) {
		// No null guard; func is dereferenced for its function code after the update.
		this.functionDao.update(func);
		
		// 业务平台同步功能处理
		final String appCode = getAppCodeByFunctionCode(func.getFunctionCode());
		if (appCode != null && functionDispatcher != null) {
			Runnable o1 = new Runnable() {
				public void run() {
					functionDispatcher.update(func.toXml(), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(o1);
		}
	}
	
	/**
	 * 根据功能代码获取appCode
	 * @param id 功能代码
	 * @return appCode
	 */
	public String getAppCodeByFunctionCode(String id) {
		// Both the sync branches and deleteWithMenu depend on this lookup; a null result
		// suppresses the dispatcher call.
		return this.functionDao.getAppCodeByFunctionCode(id);
	}
	
	
}
