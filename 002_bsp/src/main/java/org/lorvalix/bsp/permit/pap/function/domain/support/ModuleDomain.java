/*
 * Maintains module records for a permission system and keeps the menu tree, menu items and the
 * authorisation data beneath a module in step with them. Each module stores a '#'-joined path of
 * module codes and a parallel '#'-joined path of names; wrapModule builds these on insert, and
 * alterPath rewrites them for a whole subtree when a module is moved. deleteModule cascades a
 * removal through menu structures, menu items, URLs, role-operation grants, operations, functions
 * and finally modules. The fields set by the @Reference setters stay null until the container
 * calls those setters, so those setters must run before any public method; the other DAOs are
 * looked up when the object is constructed.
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
import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.FunctionJdbcDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.OperationJdbcDao;
import org.lorvalix.bsp.permit.pap.function.data.App;
import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.bsp.permit.pap.function.domain.IModuleDomain;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleOperationDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.KeyValue;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.ScaComponentFactory;
import org.osoa.sca.annotations.Reference;

public class ModuleDomain implements IModuleDomain {	
	
	/**
	 * Set only through setModuleDao; nearly every method reads it.
	 */
	private IModuleDao moduleDao;
	private IMenuItemDomain menuItemDomain;
	private IMenuStruDomain menuStruDomain;
	/**
	 * Looked up by service name when the object is built, not injected like moduleDao.
	 */
	private IMenuStruDao menuStruDao = (IMenuStruDao) ScaComponentFactory.getService(
			IMenuStruDao.class, "MenuStruDao/MenuStruDao");
	private IAppDao appDao;
	private IFunctionDao functionDao = (IFunctionDao) DaoFactory.getDao(FunctionJdbcDao.class);
	private IOperationDao operationDao = (IOperationDao) DaoFactory.getDao(OperationJdbcDao.class); 
	private IMenuItemDao menuItemDao = (IMenuItemDao) ScaComponentFactory.getService(   
			IMenuItemDao.class, "MenuItemDao/MenuItemDao");
	private IUrlDao urlDao = (IUrlDao) ScaComponentFactory.getService(
			IUrlDao.class, "UrlDao/UrlDao");
	private IRoleOperationDao roleOperationDao = (IRoleOperationDao) ScaComponentFactory.getService(
			IRoleOperationDao.class, "RoleOperationJdbcDao/RoleOperationJdbcDao");
	
	/**
	 * Parent module code that marks a module as a direct child of the root rather than of another
	 * module.
	 */
	private static final String rootId = "-1";
	/**
	 * 新增 Module 同时 新增 菜单项 并新增 菜单项与 Module 的引用 
	 * 
	 * @param mod : Module
	 */
	public void addWithMenu(Module mod, String parentPathName) {
		// Paths must be filled in before the insert so the stored row carries them; the menu item
		// and structure are then built from the same module.
		wrapModule(mod, parentPathName);
		moduleDao.insert(mod);
		menuItemDomain.insert(wrapMenuItem(mod), wrapMenuStru(mod));
	}
	
	/**
	 * 修改 Module 同时 修改 菜单项 
	 * 
	 * @param mod : Module
	 */
	public void updateWithMenu(Module mod) {
		moduleDao.update(mod);
		// Copies the module's sequence to its menu structure node so menu order follows module
		// order.
		menuStruDao.changeSEQ(mod.getMenuId(),mod.getSeq());
		menuItemDomain.update(wrapMenuItem(mod),true);
	}
	
	/**
	 * 删除 Module 同时 删除 菜单项
	 * 
	 * @param moduleId : Module Code 
	 */
	public void deleteWithMenu(String moduleId) {
		moduleDao.delete(moduleId);
		// 根据Module Code 查到 该Module对应的Menu ID
		String menuId = menuItemDomain.getMenuId(moduleId,1);
		menuStruDomain.deleteMenu(menuId);
	}

	public void saveWithMenu(List<Module> mods) {
	}
	
	/**
	 * 保存 Module 前 封装 Module 
	 * 包括  
	 *      modulePath : 模块路径 module code
	 * 		modulePathName : 模块路径名 module name
	 * 
	 * @param mod : Module
	 * @param parentPathName : String
	 */
	private void wrapModule(Module mod, String parentPathName) {
		
		String parentCode = mod.getParentModuleCode();
		String[] parentPath = null;
		
		// Top-level module: the name path is just the module name, or parentPathName#name when a
		// parent name is given. The code path gets an app prefix unless the app code is null,
		// empty or "-1"; e.g. app "A", code "M1" gives "A#M1", and no app gives "M1".
		if(rootId.equals(parentCode)) { // 根目录的子目录
			if(parentPathName != null && !"".equals(parentPathName))
				mod.setModulePathName(parentPathName + "#" + mod.getModuleName());
			else
				mod.setModulePathName(mod.getModuleName());
			if(mod.getModuleAppCode()==null || "".equals(mod.getModuleAppCode())||"-1".equals(mod.getModuleAppCode()))
				mod.setModulePath(mod.getModuleCode());
			else
				mod.setModulePath(mod.getModuleAppCode() + "#" + mod.getModuleCode());
		} else {
			// Nested module: index 0 of the returned array is used as the parent's code path and
			// index 1 as its name path, and the child's segment is appended to each; e.g. parent
			// "A#M1" plus code "M2" gives "A#M1#M2". parentPathName is ignored in this branch.
			parentPath = moduleDao.getBackInfo(parentCode);
			mod.setModulePath(parentPath[0] + "#" + mod.getModuleCode());
			mod.setModulePathName(parentPath[1] + "#" + mod.getModuleName());
		}
		
	}

	@Reference
	public void setModuleDao(IModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}

	@Reference
	public void setMenuItemDomain(IMenuItemDomain menuItemDomain) {
		this.menuItemDomain = menuItemDomain;
	}
		
	public void addModule(Module mod, String parentPathName) {
		wrapModule(mod, parentPathName);
		moduleDao.insert(mod);
	}

	@SuppressWarnings("unchecked")
	private Module getModule(String moduleCode) {
		ParameterSet ps = new ParameterSet();
		DataSet ds = moduleDao.query(ps);
		if(ds.getCount() < 1)
			return null;
		return (Module)ds.getRecord(0).toBean(Module.class);
	}

	private MenuItem wrapMenuItem(Module mod) {
		String menuId = mod.getMenuId();
		// An existing menu item is reused so its other stored fields survive the update; only the
		// fields below are overwritten.
		MenuItem mi = (MenuItem)menuItemDao.get(menuId);
		if(mi==null){
			mi = new MenuItem();	
		}
		mi.setMenuId( mod.getMenuId());
		mi.setMenuName(mod.getModuleName());
		// Module menu entries are always marked non-leaf here.
		mi.setIsLeaf("0");
		mi.setAppId(mod.getModuleAppCode());
		mi.setModuleId(mod.getModuleCode());
		return mi;
	}

	private MenuStru wrapMenuStru(Module mod) {
		MenuStru mi = new MenuStru();
		String menuId = mod.getMenuId();
		
		// The parent is taken from the module's menu id, falling back to a fixed literal when that
		// id is empty; a null menu id throws here on length().
		mi.setParentMenuId( menuId.length()==0 ? "rootId" : menuId );
		mi.setMenuTypeId("1");
		mi.setSeq(mod.getSeq());
		return mi;
	}
	
	@Reference
	public void setMenuStruDomain(IMenuStruDomain menuStruDomain) {
		this.menuStruDomain = menuStruDomain;
	}

	@Reference
	public void setAppDao(IAppDao appDao) {
		this.appDao = appDao;
	}

	@SuppressWarnings("unchecked")
	private App getApp(String appCode) {
		ParameterSet ps = new ParameterSet();
		ps.setParameter("APP_CODE@=", appCode);
		DataSet ds = appDao.query(ps);
		if(ds.getCount() < 1)
			return null;
		return (App)ds.getRecord(0).toBean(App.class);
	}

	@SuppressWarnings("unchecked")
	private void correctKidModulePath(Module mod, String oldPathCode, String oldPathName) {
		String appSegment = "#" + mod.getModuleAppCode() + "#";
		ParameterSet ps = new ParameterSet();
		ps.setParameter("MODULE_CODE@!=", mod.getModuleCode());
		ps.setParameter("MODULE_PATH@like", appSegment);
		DataSet ds = moduleDao.query(ps);
		int count = ds.getCount();
		if(count < 1)
			return;
		Module temp = null;
		List<Module> updateList = new ArrayList<Module>();
		String newPath = mod.getModulePath().split(appSegment)[0]; 
		String oldPath = oldPathCode.split(appSegment)[0];
		String[] ins = replaceHead(mod.getModulePathName(), oldPathName);
		/* 
		 * ins 里存的是 新 Module 路径 Name 与 要替换的 片段 用作 修改 
		 * 子 Module 的 modulePathName 字段  
		 */
		for(int i = 0; i < count; i++) {			
			temp = (Module)ds.getRecord(i).toBean(Module.class);
			temp.setModulePath(temp.getModulePath().replace(oldPath, newPath));	
			if("".equals(ins[0]) && "".equals(ins[1]))
				;
			else if("".equals(ins[0]) && !"".equals(ins[1]))
				temp.setModulePathName(temp.getModulePathName().replaceFirst(ins[1], ins[0]));
			else if(!"".equals(ins[0]) && "".equals(ins[1]))
				temp.setModulePathName(ins[0] + temp.getModulePathName());
			else if(!"".equals(ins[0]) && !"".equals(ins[1]))
				temp.setModulePathName(temp.getModulePathName().replaceFirst(ins[1], ins[0]));
			temp.setState(3);
			updateList.add(temp);
		}
		moduleDao.save(updateList);
	}

	private int detectSameCharTail(char[] oldArr, char[] newArr) {
		int oldLen = oldArr.length;
		int newLen = newArr.length;
		if(oldLen < 1)
			return 0;
		int j = Math.min(oldLen, newLen), i = 0;
		for(; i < j; i++)
			if(oldArr[--oldLen] != newArr[--newLen])
				return i;
		return i;
	}

	private String[] replaceHead(String a, String b) {
		
		/* 
		 *  比较 a 与 b 从后开始相同字符长度, 在从 a、b 前截掉该长度
		 *  （比较的是 char, 不是 #，所以可能并非是完整的 字符串）
		 * 数组 ress 存的是变化前后的 a，b 让后在用作 replace
		 */
		
		int a_len = a.length();
		int b_len = b.length();						
		int result = detectSameCharTail(a.toCharArray(), b.toCharArray());
		String[] ress = new String[2];
		ress[0] = a.substring(0, a_len - result); // new
		ress[1] = b.substring(0, b_len - result); // old
		return ress;
	}

	public void sort(Module[] mods) {
		sortModule(mods);
	}

	private void sortModule(Module[] mods) {
		// Uses exactly the first two entries; an array shorter than two throws
		// ArrayIndexOutOfBoundsException, and any further entries are ignored.
		moduleDao.updateSeq(mods[0].getSeq(), mods[0].getModuleCode());
		moduleDao.updateSeq(mods[1].getSeq(), mods[1].getModuleCode());
	}

	public void sortWithMenu(Module[] mods) {
		sortModule(mods);
		// Module sequences are written first, then the same values are pushed to the two menu
		// items.
		menuItemDomain.changeSEQ(mods[0].getMenuId(), mods[0].getSeq());
		menuItemDomain.changeSEQ(mods[1].getMenuId(), mods[1].getSeq());
	}

	/**
	 * 得到某个模块下的下级模块个数
	 */
	@SuppressWarnings("unchecked")
	public int getSubordinateCount(String moduleCode, String appCode) {
		ParameterSet ps = new ParameterSet();
		// Keys follow the "COLUMN@operator" form the DAO understands; the count covers direct
		// children of moduleCode within the given app.
		ps.setParameter("PARENT_MODULE_CODE@=", moduleCode);
		ps.setParameter("PUB_MODULES.APP_CODE@=", appCode);
		DataSet ds = moduleDao.query(ps);
		return ds.getCount();
	}

	@SuppressWarnings("unchecked")
	public void alterPath(String oldParentCode, String oldMenuId, String targetId, 
			String targetName, String parentCode,   
			String type) {
			
		List<Module> moduleList = new ArrayList<Module>();
		DataSet ds;
		Module mod;
		String appCode  = null;
		String[] modulePathCode;
		String[] modulePathName = null;
		
		// 转义单引号, 防止 SQL 注入
		String sqlCode = oldParentCode == null ? null : oldParentCode.replace("'", "''");
		// Matches every module whose path contains oldParentCode as a whole '#' segment (in the
		// middle, at the end, at the start, or as the entire path), i.e. the moved module and all
		// its descendants.
		ds = moduleDao.queryWithSql("(MODULE_PATH like '%#" + sqlCode+ "#%' OR MODULE_PATH like '%#" 
		+ sqlCode + "' OR MODULE_PATH like '" + sqlCode + "#%' OR MODULE_PATH='" + sqlCode + "')");
	
		// type "app" moves the subtree directly under an application; any other value treats
		// targetId as a parent module code.
		if(type.equals("app")){
		//选择项目作为父节点		
			appCode = targetId;
			//修改模块路径
			for(int i = 0; i < ds.getCount(); i++) {
				mod = (Module)ds.getRecord(i).toBean(Module.class);
				modulePathCode = mod.getModulePath().split("#");
				modulePathName = mod.getModulePathName().split("#");
				String path = null;
				String pathName = null;
				
				// Segments before the moved code are dropped and the rest are kept; e.g. path
				// "A#P#M#C" with oldParentCode "M" becomes "M#C", with the name path cut at the
				// same index.
				for(int j = 0; j < modulePathCode.length; j++){			
					if(modulePathCode[j].equals(oldParentCode)){
						path = modulePathCode[j];
						pathName = modulePathName[j];
					}else if(path != null){
						path = path + "#" + modulePathCode[j];
						pathName = pathName + "#" + modulePathName[j];
					}
				}
				mod.setModulePath(path);
				mod.setModulePathName(pathName);
				// Only the moved module itself is detached from its parent; descendants keep their
				// existing parent codes.
				if(mod.getModuleCode().equals(oldParentCode)){
					mod.setParentModuleCode("-1");					
				}
				// Every matched row, descendants included, is reassigned to the target app.
				mod.setModuleAppCode(targetId);
				mod.setAppName(targetName);
				moduleList.add(mod);				
			}
		}else{
		//选择模块作为父节点	
			Module parentModule = (Module)moduleDao.get(targetId);  //父模块
			
			for(int i = 0; i < ds.getCount(); i++) {
				mod = (Module) ds.getRecord(i).toBean(Module.class);				
				modulePathCode = mod.getModulePath().split("#");
				modulePathName = mod.getModulePathName().split("#");
				String path = null;
				String pathName = null;
				
				for(int j = 0; j < modulePathCode.length; j++){			
					if(modulePathCode[j].equals(oldParentCode)){
						// The old prefix is replaced by the parent's paths; e.g. parent path
						// "B#Q", row "A#M#C" with old code "M" gives "B#Q#M#C".
						path = parentModule.getModulePath()+"#"+modulePathCode[j];
						pathName = parentModule.getModulePathName()+"#"+modulePathName[j];					
					}else if(path != null){
						path = path + "#" + modulePathCode[j];
						pathName = pathName + "#" + modulePathName[j];
					}
				}
				mod.setModulePath(path);
				mod.setModulePathName(pathName);
				if(mod.getModuleCode().equals(oldParentCode)){
					// Only the moved module gets app code "-1" and the new parent; appCode is
					// taken from the parent module for the later menu update and stays null if no
					// row equals oldParentCode.
					mod.setModuleAppCode("-1");
					mod.setParentModuleCode(targetId);
					appCode = parentModule.getModuleAppCode(); //获取目标模块所属的项目ID
				}
				moduleList.add(mod);									
			}				
		}
		// All rows are rewritten in memory first and saved in one batch.
		moduleDao.batchUpdate(moduleList);
		
		//如果菜单树中存在子模块与父模块引用的关系, 则调用菜单树的更新方法
		if(oldMenuId!=null && !oldMenuId.equals("")){
			/*旧节点中传过来项目ID和父模块ID等一些信息,封装一个MenuItem实体方便菜单树更新的时候取值*/
			MenuItem oldMenuItem = new MenuItem();
			oldMenuItem.setMenuId(oldMenuId);//disabled属性的菜单节点id
			oldMenuItem.setModuleId(oldParentCode);//disabled属性的模块id
			oldMenuItem.setAppId(appCode);
			
			MenuItem newMenuItem = new MenuItem();
			// The new parent is passed as the menu id of the second item, together with the
			// target's name.
			newMenuItem.setMenuId(parentCode);//父模块ID
			newMenuItem.setMenuName(targetName);
			menuItemDomain.alterPath(oldMenuItem, newMenuItem);
		}
	}

	
	/**
	 * 根据ParameterSet参数条件查询模块
	 * @param params参数
	 * @return DataSet
	 */
	public DataSet query(ParameterSet params) {
		
		// Plain pass-through to moduleDao with the caller's conditions unchanged.
		return moduleDao.query(params);
		
	}
	/**
	 * 查询辅助树所需参数
	 * **/
	public DataSet queryWithMenu (String authItemCode){
		return moduleDao.queryWithMenu(authItemCode);
	}
	/**辅助树所需参数**/
	public DataSet queryWithMenuInTree(String authItemCode,String appCode){
		return moduleDao .queryWithMenuInTree(authItemCode,appCode);
	}
    /**辅助树所需参数，applyModule产生长路径**/
	public DataSet queryWithMenuInTree2(String authItemCode,String appCode,String operationCode, String roleCode){
		return moduleDao .queryWithMenuInTree2(authItemCode,appCode, operationCode, roleCode);
	}
	/**
	 * 根据权项,删除 Module
	 * 
	 * @return void
	 */
	public void deleteModule(String moduleCode, String delListTree, String meunTree) {
		// The module is loaded first because the collectors below need its leaf flag and code.
		Module mod=(Module)moduleDao.get(moduleCode);
		List<String> functionCodes=new ArrayList<String>();
		List<String> menustruCodes=new ArrayList<String>();
		List<String> menuCodes=new ArrayList<String>();
		List<String> moduleCodes=new ArrayList<String>();
		//结合URL中的表
		List<String> operationCodes=new ArrayList<String>();
		List<String> urlCodes=new ArrayList<String>();
		List<String> opeRoleList=new ArrayList<String>();
		// "true" deletes the whole subtree and everything hanging off it; any other value deletes
		// just this module.
		if("true".equals(delListTree)){
			//选中了结合菜单树删除
			if("y".equals(meunTree)||meunTree==null){
				//选择了同时删除对应的菜单及辅助树记录
				queryModuleWithMenu(mod, moduleCodes, menustruCodes, menuCodes);
			  //查询所有模块下所有功能
			  List<Map<String,Object>> funcCodes= functionDao.getFunctionByModule(moduleCodes);
			  for (int i = 0; i < funcCodes.size(); i++) {
				 functionCodes.add( (String)funcCodes.get(i).get("FUNCTION_CODE"));	
			  }
			  //查询所有功能所对应的功能树数据
			  List<Map<String,Object>> funcMenuMapList= functionDao.queryFunctionWithMenu(functionCodes);
			  for (int i = 0; i < funcMenuMapList.size(); i++) {
				 Map<String,Object> funcMenuMap= funcMenuMapList.get(i);
				 String menustruId = (String)funcMenuMap.get("MENU_STRU_ID");
				 String menuId = (String)funcMenuMap.get("MENU_ID");
				 menustruCodes.add(menustruId);
				 menuCodes.add(menuId);
			  }
			  //查询所有功能所对应的操作和url数据
			  operationDao.queryOperationAndUrlByFunction(functionCodes,operationCodes,urlCodes,opeRoleList);
			}else{
				// Without the menu tree, the menu lists stay empty, so no menu structure or menu
				// item rows are deleted below.
				queryAllUnderlingByModule(mod, moduleCodes,functionCodes,operationCodes,urlCodes,opeRoleList);
			}
			//删除功能树及辅助树
			if(menustruCodes.size()>0){
				String[] menustruCodesArr = (String[]) menustruCodes.toArray(new String[menustruCodes.size()]);
				menuStruDao.batchDelete(menustruCodesArr);
			}
			//删除菜单项
			if(menuCodes.size()>0){
				String[] menuCodesArr = (String[]) menuCodes.toArray(new String[menuCodes.size()]);
				menuItemDao.batchDelete(menuCodesArr);
			}
			//删除url
			if(urlCodes.size()>0){
				String[] urlCodesArr = (String[]) urlCodes.toArray(new String[urlCodes.size()]);
				urlDao.batchDelete(urlCodesArr);
			}
			//删除授权
			if(operationCodes.size()>0){
				String[] operationCodesArr = (String[]) operationCodes.toArray(new String[operationCodes.size()]);
				// Grants are removed only when operations exist, and before those operations are
				// deleted.
				if(opeRoleList.size()>0){
					KeyValue[] opeRoleArr =new KeyValue[opeRoleList.size()] ;
					for (int i = 0; i < opeRoleList.size(); i++) {
						// Each entry has the form "roleCode,operationCode" built by
						// queryAllUnderlingByModule, split into the key pair of a grant row.
						String[] keyValues=opeRoleList.get(i).split(",");
						KeyValue keyValue=new KeyValue(keyValues);
						opeRoleArr[i]=keyValue;
					}
					roleOperationDao.batchDelete(opeRoleArr);
				}
				//删除操作
				operationDao.batchDelete(operationCodesArr);
			}
			//删除功能
			if(functionCodes.size()>0){
				String[] functionCodesArr = (String[]) functionCodes.toArray(new String[functionCodes.size()]);
				functionDao.batchDelete(functionCodesArr);
			}
			//删除模块
			if(moduleCodes.size()>0){
				String[] moduleCodesArr = (String[]) moduleCodes.toArray(new String[moduleCodes.size()]);
				moduleDao.batchDelete(moduleCodesArr);
			}
		}else{
			//没有选中结合菜单树删除
			if("y".equals(meunTree)){
				deleteWithMenu(moduleCode);
			}
			moduleDao.delete(moduleCode);
		}
	}
	/**
	 * 删除结合菜单树，同时删除菜单树上对应结点
	 * @param mod
	 * @param moduleCodes
	 * @param menuTreeIdList
	 * @param authItemIdList
	 */
	public void queryModuleWithMenu(Module mod,List<String> moduleCodes,List<String> menuTreeIdList,List<String> authItemIdList){
		String isLeafModule=mod.getIsLeafModule();
		String moduleCode=mod.getModuleCode();
		moduleCodes.add(moduleCode);
		// Leaf module ("1"): only the first menu row found is recorded; no descendants are looked
		// up.
		if("1".equals(isLeafModule)){
			List<Map<String,String>> moduleWithMenus= moduleDao.queryModuleWithMenu(moduleCode);
			if(moduleWithMenus.size()>0){
				Map<String,String> moduleWithMenu = moduleWithMenus.get(0);
				String treeId= moduleWithMenu.get("MENU_STRU_ID");
				String menuId= moduleWithMenu.get("MENU_ID");
				menuTreeIdList.add(treeId);
				authItemIdList.add(menuId);
			}
		}else{
			//查询子模块
			List<Module> underlingList= moduleDao.getUnderlingModule(mod);
			for (int i = 0; i < underlingList.size(); i++) {
				moduleCodes.add(underlingList.get(i).getModuleCode());
			}
			// The module itself is added after the codes were copied, so its code is not listed
			// twice but its own menu rows are still found.
			underlingList.add(mod);
			List<Map<String,String>> moduleWithMenus= moduleDao.queryModuleWithMenu(underlingList);
			// Rows are appended without de-duplication, unlike in queryAllUnderlingByModule.
			for (int i = 0; i < moduleWithMenus.size(); i++) {
				Map<String,String> moduleWithMenu=moduleWithMenus.get(i);
				String menustruId= moduleWithMenu.get("MENU_STRU_ID");
				String menuId= moduleWithMenu.get("MENU_ID");
				menuTreeIdList.add(menustruId);
				authItemIdList.add(menuId);
			}
		}
	 }
	
	public void queryAllUnderlingByModule(Module mod,List<String> moduleCodes,List<String> functionCodes,List<String> operationCodes,List<String> urlCodes,List<String> roleOperationCodes) {
		String isLeafModule=mod.getIsLeafModule();
		String moduleCode=mod.getModuleCode();
		List<Module> underlingList=new ArrayList<Module>();
		moduleCodes.add(moduleCode);
		// Only "0" counts as non-leaf; any other flag value, null included, is treated as a leaf
		// with no descendants.
		if("0".equals(isLeafModule)){
			//查询子模块
			underlingList= moduleDao.getUnderlingModule(mod);
			for (int i = 0; i < underlingList.size(); i++) {
				moduleCodes.add(underlingList.get(i).getModuleCode());
			}
		}
		// The module is added last so the DAO query covers it along with its descendants.
		underlingList.add(mod);
		List<Map<String,String>> operationByModule=moduleDao.queryAllUnderlingByModule(underlingList);
		 for (int i = 0; i < operationByModule.size(); i++) {
			 Map<String,String> moduleOperationAndUrl= operationByModule.get(i);
			 String functionCode=moduleOperationAndUrl.get("FUNCTION_CODE");
			 String operationCode=moduleOperationAndUrl.get("OPERATION_CODE");
			 String urlCode=moduleOperationAndUrl.get("URL_CODE");
			 String roleCode=moduleOperationAndUrl.get("ROLE_ID");
			 // contains() keeps each list free of duplicates when the query returns one row per
			 // function, operation, URL and role combination; null and empty codes are skipped.
			 if(functionCode!=null&&!"".equals(functionCode)&&!functionCodes.contains(functionCode)){
				functionCodes.add(functionCode);
			 }
			 if(operationCode!=null&&!"".equals(operationCode)&&!operationCodes.contains(operationCode)){
				operationCodes.add(operationCode);
			 }
			 if(urlCode!=null&&!"".equals(urlCode)&&!urlCodes.contains(urlCode)){
				 urlCodes.add(urlCode);
			 }
			 if(roleCode!=null&&!"".equals(roleCode)){
				 // Same "roleCode,operationCode" format that deleteModule splits back apart; e.g.
				 // role "R1" with operation "OP7" gives "R1,OP7".
				 String roleOperation=roleCode+","+operationCode;
				 if(!roleOperationCodes.contains(roleOperation)){
					 roleOperationCodes.add(roleOperation);
				 }
			 }
		}
		
	}
	
}
