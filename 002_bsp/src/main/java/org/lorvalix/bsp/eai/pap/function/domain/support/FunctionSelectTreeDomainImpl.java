/*
 * Builds the child nodes of a selection tree that is expanded one level at a time, covering
 * applications, modules, functions and operations. getTreeData chooses the level from the treeType
 * parameter and returns records holding treeId, treeName, treeType, isWithMenu and menuId (module
 * nodes also carry isLeafModule), so the treeType of each returned node selects the branch for the
 * next call. At the root it lists applications, leaving out app code "-1", followed by the modules
 * queried with "-1" for both the app and parent arguments. A module falls through to its functions
 * only when it has no child modules. The DAOs come in through the @Reference setters.
 */
package org.lorvalix.bsp.eai.pap.function.domain.support;

import org.lorvalix.bsp.eai.pap.application.dao.IAppDao;
import org.lorvalix.bsp.eai.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.eai.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.eai.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.eai.pap.function.domain.IFunctionSelectTreeDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.osoa.sca.annotations.Reference;

/**
 * 功能选择树 树对象接口实现
 */
public class FunctionSelectTreeDomainImpl implements IFunctionSelectTreeDomain {

	/**
	 * app数据访问对象
	 */
	private IAppDao appDao;

	/**
	 * 模块数据访问对象
	 */
	private IModuleDao moduleDao;

	/**
	 * 功能数据访问对象
	 */
	private IFunctionDao functionDao;

	/**
	 * 操作数据访问对象
	 */
	private IOperationDao operationDao;

	/*
	 * (non-Javadoc)
	 * org.lorvalix.bsp.eai.pap.function.domain.IFunctionSelectTreeDomain#getTreeData(org.lorvalix.next.data.ParameterSet)
	 */
	public DataSet getTreeData(ParameterSet parameter) {
		// treeType must be non-null unless it is "root"; the later comparisons call equals on it
		// directly.
		String treeId = (String) parameter.get("treeId");
		String treeType = (String) parameter.get("treeType");
		DataSet ds = new DataSet();
		if ("root".equals(treeType)) {
			ds = this.getTreeDataForApp();
			// Encoded as "root:-1" and split again in getTreeDataForModule, which selects the root
			// query and ignores the code part.
			DataSet commds = this.getTreeDataForModule("root:"
					+ "-1");
			for (int i = 0; i < commds.getCount(); i++) {
				ds.add(commds.getRecord(i));
			}
		} else if (treeType.equals("app")) {
			// 查询实际的模块
			ds = this.getTreeDataForModule("app:" + treeId);
		} else if (treeType.equals("module")) {
			// 取得特定模块下的子模块
			ds = this.getTreeDataForModule("module:" + treeId);
			// A module with child modules shows only those; its functions are listed only when the
			// module has none.
			if (ds.getCount() == 0) {
				ds = this.getTreeDataForFunction(treeId);
			}
		} else if (treeType.equals("function")) {
			// Any other treeType falls through and returns the empty DataSet created above.
			ds = this.getTreeDataForOparetion(treeId);
		}
		return ds;
	}

	/**
	 * 设置节点参数字
	 * 
	 * @param treeId
	 *            节点id
	 * @param treeName
	 *            节点名称
	 * @param treeType
	 *            节点类型
	 * @param isWithMenu
	 *            是否有菜单节点
	 * @param menuId
	 *            菜单id
	 * @return Record
	 */
	private Record getRecordFroTree(String treeId, String treeName,
			String treeType, String isWithMenu, String menuId) {
		// This overload has no isLeafModule field and is used for app, function and operation
		// nodes; the six-argument one below is used for modules.
		Record r = new Record();
		r.set("treeId", treeId);
		r.set("treeName", treeName);
		r.set("treeType", treeType);
		r.set("isWithMenu", isWithMenu);
		r.set("menuId", menuId);
		return r;
	}

	/**
	 * APP下的模块列表
	 * 
	 * @param treeId
	 *            节点id
	 * @param treeName
	 *            节点名称
	 * @param treeType
	 *            节点类型
	 * @param isLeafModule
	 *            模块叶子标记
	 * @param isWithMenu
	 *            有菜单标记
	 * @param menuId
	 *            菜单id
	 * @return Record
	 */
	private Record getRecordFroTree(String treeId, String treeName,
			String treeType, String isLeafModule, String isWithMenu,
			String menuId) {
		Record r = new Record();
		r.set("treeId", treeId);
		r.set("treeName", treeName);
		r.set("treeType", treeType);
		r.set("isLeafModule", isLeafModule);
		r.set("isWithMenu", isWithMenu);
		r.set("menuId", menuId);
		return r;
	}

	/**
	 * 设置App树
	 * 
	 * @return App列表
	 */
	private DataSet getTreeDataForApp() {
		DataSet ds = new DataSet();

		// 查询所有基础应用
		DataSet ads = this.getAppDao().queryWithMenu();
		for (int i = 0; i < ads.getCount(); i++) {
			Record record = ads.getRecord(i);
			String appCode = (String) record.get("appCode");
			// 屏蔽根节点
			if (appCode.equals("-1")) {
				continue;
			}
			ds.add(this.getRecordFroTree((String) record.get("appCode"),
					(String) record.get("appName"), "app",
					(String) record.get("isWithMenu"),
					(String) record.get("menuId")));
		}
		return ds;
	}

	/**
	 * 取得某父节点下的所有子模块
	 * 
	 * @param parentModuleCode
	 *            父节点，格式为 类型:编码
	 * @return 模块列表
	 */
	private DataSet getTreeDataForModule(String parentModuleCode) {
		DataSet moduleData = new DataSet();
		// The argument must have the form type:code, such as "app:A1", which gives type "app" and
		// code "A1"; the type must be root, app or module, otherwise ads stays null and the loop
		// below fails.
		String[] codeStrs = parentModuleCode.split(":");
		String type = codeStrs[0];
		String code = codeStrs[1];
		DataSet ads = null;
		if(type.equals("root")){
			// 查询所有模块
			ads = this.getModuleDao().queryWithMenuInTree("-1","-1");
		}else if(type.equals("app")){
			// 查询所有模块
			ads = this.getModuleDao().queryWithMenuInTree(code,"-1");
		}else if(type.equals("module")){
			ads = this.getModuleDao().queryWithMenuByParentModuleCode(code);
		}
		
		// Each module row becomes a "module" node, so the next expansion of that node comes back
		// through the module branch of getTreeData.
		for (int i = 0; i < ads.getCount(); i++) {
			Record record = ads.getRecord(i);
			String isWithMenu = (String) record.get("isWithMenu");
			String menuId = (String) record.get("menuId");
			
			moduleData.add(this.getRecordFroTree((String) record.get("moduleCode"),
					(String) record.get("moduleName"), "module", (String)record.get("isLeafModule"), isWithMenu, menuId));
		}
		return moduleData;
	}

	private DataSet getTreeDataForFunction(String parentModuleCode) {
		DataSet functionData = new DataSet();

		ParameterSet ps = new ParameterSet();
		ps.setParameter("PUB_FUNCTIONS.MODULE_CODE@like", parentModuleCode);

		// Functions are fetched by the module code passed to the DAO; the ParameterSet built above
		// is not passed to this query.
		DataSet ads = this.getFunctionDao()
				.queryWithMenuInTree(parentModuleCode);
		for (int i = 0; i < ads.getCount(); i++) {
			Record record = ads.getRecord(i);
			String isWithMenu = (String) record.get("isWithMenu");
			String menu = (String) record.get("menuId");
			functionData.add(this.getRecordFroTree((String) record
					.get("functionCode"), (String) record.get("functionName"),
					"function", isWithMenu, menu));
		}
		return functionData;
	}

	/**
	 * 取得功能下的操作列表
	 * 
	 * @param parameterSet
	 *            功能编码
	 * @return 操作列表
	 */
	private DataSet getTreeDataForOparetion(String parameterSet) {
		DataSet functionData = new DataSet();
		ParameterSet ps = new ParameterSet();
		// Operations are filtered with a like condition on the function code, and each node takes
		// its menu id from the record's "menu" field.
		ps.setParameter("PUB_OPERATIONS.FUNCTION_CODE@like", parameterSet);
		DataSet ads = this.getOperationDao().query(ps);
		for (int i = 0; i < ads.getCount(); i++) {
			Record record = ads.getRecord(i);
			String isWithMenu = (String) record.get("isWithMenu");
			String menu = (String) record.get("menu");
			functionData.add(this.getRecordFroTree((String) record
					.get("operationCode"), (String) record
					.get("operationName"), "operation", isWithMenu, menu));
		}
		return functionData;
	}

	/**
	 * 获取模块Dao
	 * 
	 * @return 模块Dao
	 */
	public IModuleDao getModuleDao() {
		return moduleDao;
	}

	/**
	 * 设置模块Dao
	 * 
	 * @param moduleDao
	 *            模块Dao
	 */
	@Reference
	public void setModuleDao(IModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}

	/**
	 * 获取appDao
	 * 
	 * @return appDao
	 */
	public IAppDao getAppDao() {
		return appDao;
	}

	/**
	 * 设置Dao
	 * 
	 * @param appDao
	 *            Dao
	 */
	@Reference
	public void setAppDao(IAppDao appDao) {
		this.appDao = appDao;
	}

	/**
	 * 获取功能Dao
	 * 
	 * @return 功能Dao实体
	 */
	public IFunctionDao getFunctionDao() {
		return functionDao;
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
	 * 获取操作Dao
	 * 
	 * @return 操作Dao
	 */
	public IOperationDao getOperationDao() {
		return operationDao;
	}

	/**
	 * 设置操作Dao
	 * 
	 * @param operationDao
	 *            操作Dao实体
	 */
	@Reference
	public void setOperationDao(IOperationDao operationDao) {
		this.operationDao = operationDao;
	}
}
