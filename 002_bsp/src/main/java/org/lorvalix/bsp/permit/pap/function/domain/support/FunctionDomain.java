/*
 * Manages functions and keeps their menu entries, operations, URLs and role links consistent with
 * them. Writes go to the function DAO first. A Module looked up by code then supplies the module
 * and app ids for a MenuItem, which the menu item domain inserts or updates; updates also take the
 * request action from the first URL of the function's default operation. deleteFunction either
 * removes a whole set of related records with batch deletes, or removes only the function and, on
 * request, its menu. The @Reference setters must have run before use.
 */
package org.lorvalix.bsp.permit.pap.function.domain.support;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.menu.dao.IMenuItemDao;
import org.lorvalix.bsp.permit.menu.dao.IMenuStruDao;
import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.bsp.permit.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.permit.pap.function.data.Function;
import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.bsp.permit.pap.function.data.Url;
import org.lorvalix.bsp.permit.pap.function.domain.IFunctionDomain;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleOperationDao;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

public class FunctionDomain implements IFunctionDomain {
	private IUrlDao urlDao;
	private IOperationDao operationDao;
	private IFunctionDao functionDao;
	private IModuleDao moduleDao;
	private IMenuItemDomain menuItemDomain;
	private IMenuStruDomain menuStruDomain;
	private IMenuStruDao menuStruDao = (IMenuStruDao)ScaComponentFactory.getService(IMenuStruDao.class, "MenuStruDao/MenuStruDao");
	private IMenuItemDao menuItemDao = (IMenuItemDao)ScaComponentFactory.getService(IMenuItemDao.class, "MenuItemDao/MenuItemDao");
	private IRoleOperationDao roleOperationDao = (IRoleOperationDao)ScaComponentFactory.getService(IRoleOperationDao.class, "RoleOperationJdbcDao/RoleOperationJdbcDao");

	public void addWithMenu(Function function){
		if(function == null){
			return;
		}
		
		functionDao.insert(function);
		
		Module module = getModule(function.getModuleCode());
		// No URL is passed, so a newly added function's menu item has no request action until a
		// later update.
		MenuItem menuItem = wrapMenuItem(function, module, null);
		MenuStru menuStru = wrapMenuStru(function, module);
		menuItemDomain.insert(menuItem, menuStru);
	}
	
	public void updateWithMenu(Function function){
		functionDao.update(function);
		
		Module module = getModule(function.getModuleCode());
		// The URL is resolved before the item is rebuilt, so its request action follows the
		// current default operation; a null URL clears it.
		Url url = getFirstUrl(function.getFunctionCode());
		menuStruDao.changeSEQ(function.getMenuId(), function.getSeq());
		MenuItem menuItem = wrapMenuItem(function, module, url);
		menuItemDomain.update(menuItem, true);
	}
	
	public void deleteWithMenu(String functionCode){
		if(functionCode == null){
			return;
		}
		
		functionDao.delete(functionCode);
		
		// Type argument 2 selects the menu linked to a function; that menu is deleted after the
		// function row.
		String menuId = menuItemDomain.getMenuId(functionCode, 2);
		menuStruDomain.deleteMenu(menuId);
	}
	
	@Reference
	public void setFunctionDao(IFunctionDao functionDao) {
		this.functionDao = functionDao;
	}
	
	@Reference
	public void setMenuItemDomain(IMenuItemDomain menuItemDomain) {
		this.menuItemDomain = menuItemDomain;
	}
	
	@Reference
	public void setMenuStruDomain(IMenuStruDomain menuStruDomain) {
		this.menuStruDomain = menuStruDomain;
	}
	
	/**
	 * Reloads the stored item for the function's menuId so unset fields survive. Function items
	 * are leaves ("1"), and the module code and the module's app code come from the looked-up
	 * Module, so module must not be null.
	 */
	private MenuItem wrapMenuItem(Function function, Module module, Url url){
		String menuId = function.getMenuId();
		MenuItem menuItem = (MenuItem)menuItemDao.get(menuId);
		if(menuItem == null){
			menuItem = new MenuItem();
		}
		menuItem.setMenuId(function.getMenuId());
		menuItem.setMenuName(function.getFunctionName());
		menuItem.setIsLeaf("1");
		menuItem.setFunctionId(function.getFunctionCode());
		menuItem.setModuleId(module.getModuleCode());
		menuItem.setAppId(module.getModuleAppCode());
		menuItem.setRequestAction(url != null ? url.getUrlContent() : null);
		return menuItem;
	}
	
	private MenuStru wrapMenuStru(Function function, Module module){
		MenuStru menuStru = new MenuStru();
		// The parent menu id is taken from the function's own menuId.
		menuStru.setParentMenuId(function.getMenuId());
		menuStru.setMenuTypeId("1");
		menuStru.setSeq(function.getSeq());
		return menuStru;
	}
	
	@Reference
	public void setModuleDao(IModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}
	
	private Module getModule(String moduleCode){
		ParameterSet param = new ParameterSet();
		param.setParameter("MODULE_CODE@=", moduleCode);
		DataSet result = moduleDao.query(param);
		// Expects at least one module with this code; only the first matching record becomes the
		// Module.
		Record currentRecord = result.getRecord(0);
		Module module = (Module)currentRecord.toBean(Module.class);
		return module;
	}
	
	/**
	 * Makes two lookups: first the function's operation flagged IS_DEFAULT "1", then that
	 * operation's URLs sorted by SEQ ascending. Either empty result yields null. The parameter set
	 * is cleared and reused between the queries.
	 */
	private Url getFirstUrl(String functionCode){
		ParameterSet param = new ParameterSet();
		param.setParameter("FUNCTION_CODE@=", functionCode);
		param.setParameter("IS_DEFAULT@=", "1");
		DataSet operationDataSet = operationDao.query(param);
		if(operationDataSet.getCount() == 0){
			return null;
		}
		
		param.clear();
		Object operationCode = operationDataSet.getRecord(0).get("operationCode");
		param.setParameter("OPERATION_CODE", operationCode);
		param.setParameter("sort", "SEQ");
		param.setParameter("dir", "asc");
		DataSet urlDataSet = urlDao.query(param);
		if(urlDataSet.getCount() < 1){
			return null;
		}

		return (Url)urlDataSet.getRecord(0).toBean(Url.class);
	}
	
	@Reference
	public void setUrlDao(IUrlDao urlDao) {
		this.urlDao = urlDao;
	}
	
	@Reference
	public void setOperationDao(IOperationDao operationDao) {
		this.operationDao = operationDao;
	}

	/**
	 * Only elements 0 and 1 are written, so the array needs at least two entries; any further
	 * entries are ignored.
	 */
	public void sort(Function[] functions) {
		functionDao.updateSeq(functions[0].getSeq(), functions[0].getFunctionCode());
		functionDao.updateSeq(functions[1].getSeq(), functions[1].getFunctionCode());
	}

	public void sortWithMenu(Function[] functions) {
		functionDao.updateSeq(functions[0].getSeq(), functions[0].getFunctionCode());
		functionDao.updateSeq(functions[1].getSeq(), functions[1].getFunctionCode());
		// The menu order is changed through the menu item domain, using each function's menuId and
		// new sequence.
		menuItemDomain.changeSEQ(functions[0].getMenuId(), functions[0].getSeq());
		menuItemDomain.changeSEQ(functions[1].getMenuId(), functions[1].getSeq());
	}
	
	public void addFunction(Function function){
		functionDao.insert(function);
	}
	
	/**
	 * Counts functions whose MODULE_CODE equals the given code.
	 */
	public int getSubordinateCount(String moduleCode){
		ParameterSet pSet = new ParameterSet();
		pSet.setParameter("MODULE_CODE@=", moduleCode);
		DataSet dataSet = functionDao.query(pSet);
		return dataSet.getCount();
	}

	public void alterPath(String functionCode, String oldParentMenuId,String newModuleCode, String functionName, String parentMenuId) {
		// Only the MODULE_CODE column changes; the DAO applies the condition string built below.
		String[] names = { "MODULE_CODE" };
		String[] values = { newModuleCode };
		// 转义单引号，避免拼接进条件语句时被注入
		String safeFunctionCode = functionCode == null ? null : functionCode.replace("'", "''");
		String conStr = " WHERE FUNCTION_CODE='" + safeFunctionCode + "'";
		functionDao.updateColums(names, values, conStr);
		
		// Menu entries move only when an old parent menu id is given; a null or empty one leaves
		// the menu untouched.
		if(oldParentMenuId != null && !oldParentMenuId.equals("")){
			Module newModule = getModule(newModuleCode);
			// The first item describes the current placement under the old parent, with the new
			// module and its app code. The second carries the target parent menu id and display
			// name. Both go to the menu item domain.
			MenuItem menuItem = new MenuItem();
			menuItem.setMenuId(oldParentMenuId);
			menuItem.setFunctionId(functionCode);
			menuItem.setModuleId(newModuleCode);
			menuItem.setAppId(newModule.getModuleAppCode());
			
			MenuItem newMenuItem = new MenuItem();
			newMenuItem.setMenuId(parentMenuId);
			newMenuItem.setMenuName(functionName);
			menuItemDomain.alterPath(menuItem, newMenuItem);
		}
	}
	
	public DataSet query(ParameterSet paramSet) {
		return functionDao.query(paramSet);
	}

	public DataSet queryWithMenu(String moduleCode) {
		return functionDao.queryWithMenu(moduleCode);
	}
	
	public DataSet queryWithMenuInTree(String moduleCode){
		return functionDao.queryWithMenuInTree(moduleCode);
	}

	public DataSet queryWithMenuInTree2(String appCode, String moduleCode) {
		return functionDao.queryWithMenuTree2(appCode, moduleCode);
	}

	/**
	 * With deleteSubTree "true", removes the function's menus, URLs, operations and role-operation
	 * links in batches. Any other value removes only its menu, and only when deleteMenu is "y".
	 * The function row itself is deleted at the end on every path.
	 */
	public void deleteFunction(String functionCode,String deleteSubTree,String deleteMenu){
		Function fun = (Function)functionDao.get(functionCode);
		List<String> functionCodes = new ArrayList<String>();
		List<String> menuStruIds = new ArrayList<String>();
		List<String> itemIds = new ArrayList<String>();
		List<String> urlIds=new ArrayList<String>();
		List<String> operationCodes=new ArrayList<String>();
		List<String>roleIds=new ArrayList<String>();
		
		if("true".equals(deleteSubTree)){
			functionCodes.add(functionCode);
			// Here a null deleteMenu counts as yes, whereas the else branch needs "y" exactly.
			if("y".equals(deleteMenu)||deleteMenu==null){
				List result =functionDao.queryFunctionWithMenu(functionCodes);
				// Each row may carry a menu structure id and a menu item id; null or empty values
				// are skipped, so no blank ids reach the batch deletes.
				for(int i=0;i<result.size();i++){
					Map row=(Map)result.get(i);
					String menuStruId=(String)row.get("MENU_STRU_ID");
					String menuItemId=(String)row.get("MENU_ID");
					if(menuStruId!=null&&!"".equals(menuStruId)){
						menuStruIds.add(menuStruId);
					}
					if(menuItemId!=null&&!"".equals(menuItemId)){
						itemIds.add(menuItemId);
					}
				}
			}
			//查询功能对应的操作以及urlId
			operationDao.queryOperationAndUrlByFunction(functionCodes, operationCodes, urlIds, roleIds);

			//删除functionCode以及子树
			if(menuStruIds.size()>0){
				// The lists filled by queryOperationAndUrlByFunction act as output parameters.
				// Each batch delete runs only when its list is non-empty.
				String[] menuStruIdsStr=(String[])menuStruIds.toArray(new String[menuStruIds.size()]);
				menuStruDao.batchDelete(menuStruIdsStr);
			}
			if(itemIds.size()>0){
				String[] itemIdsStr=(String[])itemIds.toArray(new String[itemIds.size()]);
				menuItemDao.batchDelete(itemIdsStr);
			}
			if(urlIds.size()>0){
				String[] urlIdsStr=(String[])urlIds.toArray(new String[urlIds.size()]);
				urlDao.batchDelete(urlIdsStr);
			}
			if(operationCodes.size()>0){//删除功能关联的操作。
				String[] operationCodeStr=(String[])operationCodes.toArray(new String[operationCodes.size()]);
				// Role links are removed only when operations are being deleted, and before those
				// operations are deleted.
				if(roleIds.size()>0){
					KeyValue[] arrKeys=new KeyValue[roleIds.size()];
					for(int i=0;i<roleIds.size();i++){
						// Each role entry is a comma-separated composite key: an entry with two
						// comma-separated parts becomes a two-part KeyValue.
						String[] temp=roleIds.get(i).split(",");
						arrKeys[i]=new KeyValue(temp);
					}
					roleOperationDao.batchDelete(arrKeys);//删除与角色有关联的数据
				}
				operationDao.batchDelete(operationCodeStr);//删除操作
			}
		}else{
			if("y".equals(deleteMenu)){
				deleteWithMenu(functionCode);
			}
		}
		functionDao.delete(functionCode);//删除功能节点
	}

}
