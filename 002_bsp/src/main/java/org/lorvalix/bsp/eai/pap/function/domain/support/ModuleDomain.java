/*
 * Keeps module records in the module DAO and, in the WithMenu variants, the matching menu item and
 * menu structure entries in step with them. After each insert, update or delete that has an
 * application code and a registered dispatcher, it hands the change to the dispatcher on a
 * thread-pool worker, so the caller does not wait for it. A module's place in the tree is held in
 * two '#'-joined strings, the code path and the name path. wrapModule derives them from the
 * parent's paths, and alterPath rewrites them for a whole subtree. The collaborators arrive
 * through the @Reference setters and must be set before any operation runs.
 */
package org.lorvalix.bsp.eai.pap.function.domain.support;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.eai.pap.application.dao.IAppDao;
import org.lorvalix.bsp.eai.pap.application.data.App;
import org.lorvalix.bsp.eai.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.eai.pap.function.data.Module;
import org.lorvalix.bsp.eai.pap.function.domain.IModuleDispatcher;
import org.lorvalix.bsp.eai.pap.function.domain.IModuleDomain;
import org.lorvalix.bsp.permit.menu.data.MenuItem;
import org.lorvalix.bsp.permit.menu.data.MenuStru;
import org.lorvalix.bsp.permit.menu.domain.IMenuItemDomain;
import org.lorvalix.bsp.permit.menu.domain.IMenuStruDomain;
import org.lorvalix.bsp.util.ThreadManager;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.osoa.sca.annotations.Reference;

public class ModuleDomain implements IModuleDomain {
	/**
	 * 根节点标识ID
	 */
	private final static String rootId = "-1";
	
	private IModuleDao moduleDao;
	
	private IMenuItemDomain menuItemDomain;
	
	private IMenuStruDomain menuStruDomain;
	
	private IAppDao appDao;
	
	/**
	 * Stays null until addModuleDispatcher is called, and every dispatch branch checks it, so
	 * without a dispatcher only local writes happen.
	 */
	private IModuleDispatcher moduleDispatcher = null;
	
	public void addModuleDispatcher(IModuleDispatcher moduleDispatcher){
		this.moduleDispatcher = moduleDispatcher;
	}

	/**
	 * Order matters: wrapModule fills both paths before the insert, and seq is set before
	 * wrapMenuStru copies it into the menu structure. Seq is the sibling count taken before this
	 * insert, so a third child under the same parent and app gets seq 2.
	 */
	@Override
	public void addWithMenu(Module module, String oldPathName) {
		this.wrapModule(module, oldPathName);
		int seq = this.getSubordinateCount(module.getParentModuleCode(), module.getModuleAppCode());
		module.setSeq(seq);
		this.moduleDao.insert(module);			
		this.menuItemDomain.insert(wrapMenuItem(module), wrapMenuStru(module));
		
		final String appCode = module.getModuleAppCode();
		// The dispatch is queued only after the local writes have returned, and an exception
		// inside the runnable stays on the pool thread rather than reaching the caller.
		if (appCode!=null && moduleDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					moduleDispatcher.create(module.toXml(), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}

	/**
	 * Paths and seq are not recomputed here, and the menu item is rebuilt from the module's
	 * current fields.
	 */
	@Override
	public void updateWithMenu(Module module) {
		this.moduleDao.update(module);
		this.menuItemDomain.update(wrapMenuItem(module), true);
		
		final String appCode = module.getModuleAppCode();
		if (appCode!=null && moduleDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					moduleDispatcher.update(module.toXml(), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}
	
	@Override
	public void deleteWithMenu(String id) {
		// The module is read before the delete because its app code can only be looked up while
		// the row exists; an unknown id gives a null app code, which skips the dispatch.
		Module module = this.getModule(id);
		final String appCode = module==null?null:module.getModuleAppCode();
		this.moduleDao.delete(id);
		String menuId = this.menuItemDomain.getMenuId(id, 1);
		this.menuStruDomain.deleteMenu(menuId);	
		
		if (id!=null && appCode!=null && moduleDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					moduleDispatcher.delete(id, appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}

	public void saveWithMenu(List<Module> modules) {
		
	}	

	/**
	 * 填充module的modulePathName和modulePath属性，非根节点需通过dao查询上级节点的路径信息
	 * @param module
	 * @param oldPathName 
	 */
	private void wrapModule(Module module,String oldPathName) {
		// Worked example for a root module: oldPathName "Sales", name "Orders", app code "APP1"
		// and code "M7" give name path "Sales#Orders" and path "APP1#M7". With a null, empty or
		// "-1" app code the path is just "M7". For a child, oldPathName is ignored and both paths
		// extend the parent's: parent ["APP1#M7", "Sales#Orders"] plus child "M9"/"Lines" gives
		// "APP1#M7#M9" and "Sales#Orders#Lines".
		String tempPathName = null;
		if (rootId.equals(module.getParentModuleCode())){//当前节点已经是根节点
			if (oldPathName!=null && !"".equals(oldPathName)){
				tempPathName = oldPathName+"#"+module.getModuleName();
			}else{
				tempPathName = module.getModuleName(); 
			}
			module.setModulePathName(tempPathName);
			String tempPath = null;
			if (module.getModuleAppCode()!=null && !"".equals(module.getModuleAppCode()) && !rootId.equals(module.getModuleAppCode())){
				tempPath = module.getModuleAppCode();
				tempPath += "#" + module.getModuleCode();
			}else{
				tempPath = module.getModuleCode();
			}
			module.setModulePath(tempPath);
		}else{//当前节点有父节点
			// getBackInfo must return the parent's code path at index 0 and its name path at index
			// 1.
			String[] pathInfo = this.moduleDao.getBackInfo(module.getParentModuleCode());
			String tempPath = pathInfo[0] + "#" + module.getModuleCode();
			module.setModulePath(tempPath);
			
			tempPathName = pathInfo[1] + "#" + module.getModuleName();
			module.setModulePathName(tempPathName);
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

	@Override
	public void addModule(Module module, String oldPathName) {
		this.wrapModule(module, oldPathName);
		int seq = this.getSubordinateCount(module.getParentModuleCode(), module.getModuleAppCode());
		module.setSeq(seq);
		this.moduleDao.insert(module);			

		final String appCode = module.getModuleAppCode();
		if (appCode!=null && moduleDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					moduleDispatcher.create(module.toXml(), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}

	@Override
	public void updateModule(Module module) {
		this.moduleDao.update(module);
		final String appCode = module.getModuleAppCode();
		if (appCode!=null && moduleDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					moduleDispatcher.update(module.toXml(), appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}
	
	@Override
	public void deleteModule(String id) {
		Module module = this.getModule(id);
		final String appCode = module==null?null:module.getModuleAppCode();
		this.moduleDao.delete(id);
		
		if (id!=null && appCode!=null && moduleDispatcher!=null){
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					moduleDispatcher.delete(id, appCode);
				}
			};
			ThreadManager.getThreadPool().getThreadPoolExecutor().execute(runnable);
		}
	}
	
	/**
	 * Returns the first record whose MODULE_CODE equals id, or null when none match.
	 */
	private Module getModule(String id){
		ParameterSet pset = new ParameterSet();
		pset.setParameter("MODULE_CODE@=", id);
		DataSet ds = this.moduleDao.query(pset);
		if (ds.getCount()<1){
			return null;
		}
		return (Module)ds.getRecord(0).toBean(Module.class);
	}
	
	private MenuItem wrapMenuItem(Module module) {
		MenuItem menuItem = new MenuItem();
		menuItem.setMenuId(module.getMenuId());
		menuItem.setMenuName(module.getModuleName());
		menuItem.setIsLeaf("0");
		menuItem.setAppId(module.getModuleAppCode());
		menuItem.setModuleId(module.getModuleCode());
		
		return menuItem;
	}
	
	private MenuStru wrapMenuStru(Module module) {
		MenuStru menuStru = new MenuStru();
		String id = module.getMenuId();
		// A module with an empty menu id is placed under the parent menu id "rootId" (that literal
		// text, not the "-1" constant); the menu id must be non-null here.
		id = id.length()==0?"rootId":id;
		menuStru.setParentMenuId(id);
		menuStru.setMenuTypeId("1");
		menuStru.setSeq(module.getSeq());
		
		return menuStru;
	}
	
	@Reference
	public void setMenuStruDomain(IMenuStruDomain menuStruDomain) {
		this.menuStruDomain = menuStruDomain;
	}

	/**
	 * @param appDao the appDao to set
	 */
	@Reference
	public void setAppDao(IAppDao appDao) {
		this.appDao = appDao;
	}
	
	/**
	 * Returns the first App whose APP_CODE matches, or null when none match.
	 */
	private App getApp(String appCode){
		ParameterSet pset = new ParameterSet();
		pset.setParameter("APP_CODE@=", appCode);
		DataSet ds = this.appDao.query(pset);
		if (ds.getCount()<1){
			return null;
		}
		return (App)ds.getRecord(0).toBean(App.class);
	}

	/**
	 * @param module 被移动的节点
	 * @param oldAppCode 原先父节点所属的应用的CODE
	 * @param appCode 当前父节点所属应用的CODE
	 */
	private void correctKidModulePath(Module module, String oldAppCode, String _appCode) {
		/**
		 * 纠正被移动节点下边所有节点的modulePath, modulePathName
		 */
		String likeOldAppCode = "#" + module.getModuleAppCode() + "#";
		// Selects every module other than the moved one whose path contains "#<moved module's app
		// code>#", which are taken as its descendants.
		ParameterSet pset = new ParameterSet();
		pset.setParameter("MODULE_CODE@!=", module.getModuleCode());//当前处理本节点下边所有的子节点
		pset.setParameter("MODULE_PATH@like", likeOldAppCode);
		DataSet ds = this.moduleDao.query(pset);
		int oldKidCount = ds.getCount();
		if (oldKidCount<1){
			return;
		}
		Module tempModule = null;		
		List<Module> modules = new ArrayList<Module>();
		
		// oldVal and newVal are the parts before the first "#app#" in the moved module's path and
		// in oldAppCode; each descendant path swaps newVal for oldVal.
		String oldVal = module.getModulePath().split(likeOldAppCode)[0];
		String newVal = oldAppCode.split(likeOldAppCode)[0];
		// arr holds the differing prefixes of the module's name path and _appCode once their
		// common tail is cut; the four branches below pick the name-path rewrite by which prefix
		// is empty.
		String[] arr = this.replaceHead(module.getModulePathName(),_appCode);

		for (int i=0; i<oldKidCount; i++){
			tempModule = (Module)ds.getRecord(i).toBean(Module.class);
			
			String modulePath = tempModule.getModulePath();
			modulePath = modulePath.replace(newVal, oldVal);
			tempModule.setModulePath(modulePath);
			
			if ("".equals(arr[0]) && "".equals(arr[1])){	
				//两个名称没有不同部分时，子节点的modulePathName不变
			}else if ("".equals(arr[0]) && !"".equals(arr[1])){
				//nomal模式下，被移动的节点所属应用为根(_appCode===null),则子节点不加此应用的名称
				String modulePathName = tempModule.getModulePathName() ;
				modulePathName = modulePathName.replaceFirst(arr[1], arr[0]);
				tempModule.setModulePathName(modulePathName);
			}else if (!"".equals(arr[0]) && "".equals(arr[1])){
				//nomal模式下，被移动的节点的所属应用是根，原是某一应用，则子节点要加上此应用的名称（不包括被移动的节点的name）
				String modulePathName = arr[0] + tempModule.getModulePathName();
				tempModule.setModulePathName(modulePathName);
			}else if (!"".equals(arr[0]) && !"".equals(arr[1])){
				//nomal模式下，被移动节点的新应用名和原应用名不同（_appCode和对应原节点的原appCode不同）
				String modulePathName = tempModule.getModulePathName();
				modulePathName = modulePathName.replaceFirst(arr[1], arr[0]);
				tempModule.setModulePathName(modulePathName);
			}
			tempModule.setState(3);
			modules.add(tempModule);
		}
		// All rewritten descendants are written in a single save call after the loop.
		this.moduleDao.save(modules);
		
	}
	/**
	 * 在两字符中寻找共同的尾部的个数
	 * @param data 将要寻找共同的尾部的字符上转化为的字符数组
	 * @param _data 将要寻找共同的尾部的字符上转化为的字符数组
	 * @return 共同的尾部的个数
	 */
	private int detectSameCharTail(char[] data, char[] _data){
		// Compares characters from the ends backwards. For "abcXYZ" and "qXYZ", Z, Y and X match,
		// then 'c' differs from 'q', so it returns 3. If the shorter array matches completely, it
		// returns that array's length; an empty array on either side gives 0.
		int dataLen = data.length;
		int _dataLen = _data.length;
		if (dataLen<1){
			return 0;
		}
		//共同尾部不会超过较短的数组长度
		int realLen = Math.min(dataLen, _dataLen);
		for(int i=0; i<realLen; dataLen--,_dataLen--,i++){
			char firstChar = data[dataLen-1];
			char secondChar = _data[_dataLen-1];
			if (firstChar!=secondChar){
				return i;
			}
		}
		return realLen;
	}
	/**
	 * 将两个字符串尾部的共同部分截取掉，然后返回两字符串的不同部分
	 * @param data 原字符串
	 * @param _data 新字符串
	 * @return 原字符串的不同部分，新字符串的不同部分
	 */
	private String[] replaceHead(String data, String _data){
		String[] arr = new String[2];
		int dataLen = data.length();
		int _dataLen = _data.length();
		int tailLen = detectSameCharTail(data.toCharArray(), _data.toCharArray());
		// Example: "Sales#Orders" and "Admin#Orders" share the 7-character tail "#Orders", so the
		// result is ["Sales", "Admin"]; identical strings give two empty strings.
		arr[0] = data.substring(0, dataLen-tailLen);
		arr[1] = _data.substring(0, _dataLen-tailLen);
		return arr;
	}
	
	@Override
	public void sort(Module[] modules) {
		this.sortModule(modules);
	}
	
	/**
	 * Writes the caller-supplied seq of exactly the first two modules; the array must hold at
	 * least two, and any further elements are ignored.
	 */
	private void sortModule(Module[] modules) {
		this.moduleDao.updateSeq(modules[0].getSeq(), modules[0].getModuleCode());
		this.moduleDao.updateSeq(modules[1].getSeq(), modules[1].getModuleCode());
	}
	
	/**
	 * Mirrors the same two seq values onto the menu items found by each module's menu id.
	 */
	public void sortWithMenu(Module[] modules) {
		this.sortModule(modules);
		this.menuItemDomain.changeSEQ(modules[0].getMenuId(), modules[0].getSeq());
		this.menuItemDomain.changeSEQ(modules[1].getMenuId(), modules[1].getSeq());
		
	}

	@Override
	public int getSubordinateCount(String parentModuleCode, String moduleAppCode) {
		ParameterSet pset = new ParameterSet();
		pset.setParameter("PARENT_MODULE_CODE@=", parentModuleCode);
		pset.setParameter("PUB_MODULES.APP_CODE@=", moduleAppCode);
		DataSet ds = this.moduleDao.query(pset);
		return ds.getCount();//如果没记录，返回的是0
	}
	
	/**
	 * Moves a module and its subtree. Records are found by a substring match of moduleCode inside
	 * MODULE_PATH, and each one's code path and name path are rebuilt segment by segment. With
	 * flag "app" the module becomes a top-level module of the application alterMenuId; otherwise
	 * it goes under the module alterMenuId. flag must be non-null.
	 */
	public void alterPath(String moduleCode, String moduleMenuId, String alterMenuId, String moduleName, String actionId, String flag){
		List<Module> modules = new ArrayList<Module>();
		String actionModuleId = null;
		//转义单引号，防止SQL注入
		String safeModuleCode = moduleCode == null ? null : moduleCode.replace("'", "''");
		DataSet ds = this.moduleDao.queryWithSql("(MODULE_PATH like '%"+safeModuleCode+"%')");
		if(flag.equals("app")){
			for (int i = 0; i < ds.getCount(); i++) {
				Module module = (Module)ds.getRecord(i).toBean(Module.class);
				String[] temp1 = module.getModulePath().split("#");
				String[] temp2 = module.getModulePathName().split("#");
				String newPath = null;
				String newPathName = null;
				for (int j = 0; j < temp1.length; j++) {
					if(temp1[j].equals(moduleCode)){
						newPath = temp1[j];
						newPathName = temp2[j];
					}else{
						if(newPath!=null){
							newPath = temp1[j] + "#"+ newPath;
							newPathName = temp2[j] + "#"+ newPathName;
						}
					}
				}
				module.setModulePath(newPath);
				module.setModulePathName(newPathName);
				// Only the moved module's own record changes owner: new app code and app name, and
				// parent "-1".
				if(module.getModuleCode().equals(moduleCode)==true){
					module.setModuleAppCode(alterMenuId);
					module.setAppName(moduleName);
					module.setParentModuleCode("-1");
					actionModuleId = alterMenuId;
				}
				modules.add(module);
			}
		}else{
			// Segments from moduleCode onward are appended to the new parent's paths: parent path
			// "APP1#P" and record path "APP1#X#M#C" with moduleCode "M" give "APP1#P#M#C".
			Module mm = (Module)this.moduleDao.get(alterMenuId);
			for (int i = 0; i < ds.getCount(); i++) {
				Module module = (Module)ds.getRecord(i).toBean(Module.class);
				String[] temp1 = module.getModulePath().split("#");
				String[] temp2 = module.getModulePathName().split("#");
				String newPath = null;
				String newPathName = null;
				for (int j = 0; j < temp1.length; j++) {
					if(temp1[j].equals(moduleCode)){
						newPath = mm.getModulePath() +"#" + temp1[j];
						newPathName = mm.getModulePathName() +"#" + temp2[j];
					}else{
						if(newPath!=null){
							newPath = newPath + "#"+ temp1[j];
							newPathName = newPathName + "#"+ temp2[j];
						}
					}
				}
				module.setModulePath(newPath);
				module.setModulePathName(newPathName);
				if(module.getModuleCode().equals(moduleCode)==true){
					module.setModuleAppCode("-1");
					module.setParentModuleCode(alterMenuId);
					// In this mode the moved module gets app code "-1", and the menu is tied to
					// the new parent's application instead.
					actionModuleId = mm.getModuleAppCode();
				}
				modules.add(module);
			}
		}
		// All rewritten records go out in one batch before the menu move, which runs only when
		// moduleMenuId is non-empty. The first item carries the module's menu id, code and new app
		// id; the second carries actionId and moduleName.
		this.moduleDao.batchUpdate(modules);
		if(moduleMenuId!=null&&moduleMenuId.equals("") == false){
			MenuItem mim = new MenuItem();
			mim.setMenuId(moduleMenuId);
			mim.setModuleId(moduleCode);
			mim.setAppId(actionModuleId);
			MenuItem mim1 = new MenuItem();
			mim1.setMenuId(actionId);
			mim1.setMenuName(moduleName);
			this.menuItemDomain.alterPath(mim, mim1);		
		}
	}
}
