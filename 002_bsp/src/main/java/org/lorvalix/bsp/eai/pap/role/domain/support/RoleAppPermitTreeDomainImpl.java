/*
 * Builds the role authorization tree one level per getTreeData call: apps, modules, functions or
 * operations, each node with a check state in treeState. The current user's grantable permission
 * rows come from the user domain, and the role's existing rows come from the role DAO. Both sets
 * are grouped by node code into maps of operation codes. getState compares the two lists for a
 * node, and module nodes roll up the states of their permitted leaf modules. The current user and,
 * for non-superadmins, the allowed app codes are read from the session BspInfo.
 */
package org.lorvalix.bsp.eai.pap.role.domain.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.eai.pap.role.domain.IRoleAppPermitTreeDomain;
import org.lorvalix.bsp.eai.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IProxyPermissionDao;
import org.lorvalix.bsp.permit.pap.util.PermitUtil;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.osoa.sca.annotations.Reference;

public class RoleAppPermitTreeDomainImpl implements IRoleAppPermitTreeDomain {

	private Logger log = Logger.getLogger(RoleAppPermitTreeDomainImpl.class);
	private IRoleDao roleDao;
	private IAppDao appDao;
	private IOperationDao operationDao;
	private IModuleDao moduleDao;
	private IUserDomain userDomain;
	private IProxyPermissionDao proxyPermissionDao;

	public IProxyPermissionDao getProxyPermissionDao() {
		return proxyPermissionDao;
	}
    @Reference
	public void setProxyPermissionDao(IProxyPermissionDao proxyPermissionDao) {
		this.proxyPermissionDao = proxyPermissionDao;
	}

	public IUserDomain getUserDomain() {
		return userDomain;
	}
    @Reference
	public void setUserDomain(IUserDomain userDomain) {
		this.userDomain = userDomain;
	}

	public IModuleDao getModuleDao() {
		return moduleDao;
	}

	@Reference
	public void setModuleDao(IModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}

	public IAppDao getAppDao() {
		return appDao;
	}

	@Reference
	public void setAppDao(IAppDao appDao) {
		this.appDao = appDao;
	}

	public IOperationDao getOperationDao() {
		return operationDao;
	}

	@Reference
	public void setOperationDao(IOperationDao operationDao) {
		this.operationDao = operationDao;
	}

	public IRoleDao getRoleDao() {
		return roleDao;
	}
    @Reference
	public void setRoleDao(IRoleDao roleDao) {
		this.roleDao = roleDao;
	}
    
    /**
     * Returns a new empty DataSet whatever userId is passed; no DAO is consulted.
     */
    public DataSet getAppsUserHasDataPermit(String userId) {
    	return new DataSet();
    }
    
    /**
     * Reads the current user's id from the session context held by GetBspInfo.
     */
    private String getUseId() {
    	BspInfo bspInfo=GetBspInfo.getBspInfo();
    	return bspInfo.getUserId();
    }

	/**
	 * Removes, in place, each app row whose appCode matches no row of userPermits; the i-- after a
	 * removal re-checks the row that shifted into slot i. E.g. apps A,B,C with a permit only for B
	 * leave just B.
	 */
	private void filterAppByUserDataPermit(DataSet apps, DataSet userPermits) {
		Record app;
		Record permit;
		for (int i = 0; i < apps.getCount(); i++) {
			app = apps.getRecord(i);
			boolean remove = true;
			for (int j = 0; j < userPermits.getCount(); j++) {
				permit = userPermits.getRecord(j);
				if (app.get("appCode").equals(permit.get("appCode"))) {
					remove = false;
					break;
				}
			}
			if (remove) {
				apps.removeRecord(i);
				i--;
			}
		}
	}

	/*
	 * 将数据库返回的dataset构造成map，key值是app/module/function/operation的code值 value是该节点的操作编码集合
	 */
	private Map<String, List<String>> buildTypeKeyPermitMapFromDBData(
			String type, DataSet set) {
		// type selects the grouping column; only the four names below are recognized. Rows are
		// copied into a new DataSet so the grouping below removes rows from copy rather than from
		// set.
		String fieldtype = null;
		if (type.equals("app"))
			fieldtype = "appCode";
		else if (type.equals("module"))
			fieldtype = "moduleCode";
		else if (type.equals("function"))
			fieldtype = "functionCode";
		else if (type.equals("operation"))
			fieldtype = "operationCode";
		DataSet copy = new DataSet();
		for (int i = 0; i < set.getCount(); i++) {
			copy.add(set.getRecord(i));
		}
		String key;
		Map<String, List<String>> typekeyPermitMap = new HashMap<String, List<String>>();
		// Each pass takes the first remaining row's code as key, collects operationCode from every
		// row with that code and removes those rows, so the loop ends when copy is empty. E.g.
		// rows (A,add),(B,view),(A,del) give {A:[add,del], B:[view]}; duplicate operation codes
		// are kept.
		while (copy.getCount() != 0) {
			key = (String) copy.getRecord(0).get(fieldtype);
			List<String> operationCodes = new ArrayList<String>();
			for (int i = 0; i < copy.getCount(); i++) {
				Record record = copy.getRecord(i);
				if (key.equals(record.get(fieldtype))) {
					operationCodes.add((String) record.get("operationCode"));
					copy.removeRecord(i);
					i--;
				}
			}
			typekeyPermitMap.put(key, operationCodes);
		}
		return typekeyPermitMap;
	}

	/**
	 * Unlike the method above, keys come from roots rather than from set: every root code gets an
	 * entry, an empty list when set has no row for it, so getState sees an empty list instead of
	 * null. Only "app" and "module" select a column. E.g. roots A,B with rows (A,add) give
	 * {A:[add], B:[]}.
	 */
	public Map<String, List<String>> buildTypeKeyPermitMapFromDBDataByRootAndSuperadmin(
			String type, DataSet set, DataSet roots) {
		String fieldtype = null;
		if (type.equals("app"))
			fieldtype = "appCode";
		else if (type.equals("module"))
			fieldtype = "moduleCode";
		String key;
		Map<String, List<String>> typekeyPermitMap = new HashMap<String, List<String>>();
		for (int j = 0; j < roots.getCount(); j++) {
			key = (String) roots.getRecord(j).get(fieldtype);
			List<String> operationCodes = new ArrayList<String>();
			for (int i = 0; i < set.getCount(); i++) {
				Record record = set.getRecord(i);
				if (key.equals(record.get(fieldtype))) {
					operationCodes.add((String) record.get("operationCode"));
				}
			}
			typekeyPermitMap.put(key, operationCodes);
		}
		return typekeyPermitMap;
	}

	/**
	 * Builds app nodes for the apps returned by the APP_CODE query on appCode. An app appears only
	 * if its code is not "-1" and PermitUtil.isPermit grants it to the user. Superadmins get every
	 * such app; other users get only the apps in the session appcodeList, and a null list yields
	 * no nodes.
	 */
	private DataSet getTreeDataForApp(DataSet userPermit, DataSet rolePermit,
			String appCode) {
		DataSet treeData = new DataSet();
		ParameterSet filterAppCode = new ParameterSet();
		filterAppCode.setParameter("APP_CODE", appCode);
		DataSet result = getAppDao().query(filterAppCode);
		BspInfo bspInfo=GetBspInfo.getBspInfo();
		List appcodeList=bspInfo.getAppcodeList();
		String userId=bspInfo.getUserId();
		
		Record record;
		String treeId;
		String treeName;
		String treeType;
		String treeState = "0";
		String appType = "app";
		Map<String, List<String>> userPermitApps = buildTypeKeyPermitMapFromDBData(
				"app", userPermit);
		Map<String, List<String>> rolePermitApps = buildTypeKeyPermitMapFromDBData(
				"app", rolePermit);
		for (int i = 0; i < result.getCount(); i++) {
			record = result.getRecord(i);
			String tmpStr = (String) record.get("appCode");
			if (tmpStr.equals("-1"))
				;
			else {
				if (PermitUtil.isPermit(tmpStr, "app", userPermit)) {

					treeId = tmpStr;
					treeName = (String) record.get("appName");
					treeType = appType;
					treeState = "" + getState(tmpStr, appType, userPermitApps,
							rolePermitApps);
					//超级管理员，显示全部的树形结构
					if(userDomain.isSuperadmin(userId)){
						treeData.add(getRecordFroTree(treeId, treeName,
								treeType, treeState));
					}
					//子系统管理员，显示子系统树形结构
					else{
						if(appcodeList!=null){
							//判断应用编码在不在授权应用编码集合中
							for(Iterator it = appcodeList.iterator();it.hasNext();){
					 			if(((String)it.next()).equals(treeId)){
					 				treeData.add(getRecordFroTree(treeId, treeName,
											treeType, treeState));
									break;
					 			}
					 		}	
						}
					}
				}
				
			}
		}
		return treeData;

	}

	/**
	 * Every tree node carries these four fields; state is the string form of getState's -1, 0 or
	 * 1.
	 */
	private Record getRecordFroTree(String id, String name, String type,
			String state) {
		Record record = new Record();
		record.set("treeId", id);
		record.set("treeName", name);
		record.set("treeType", type);
		record.set("treeState", state);
		return record;
	}

	/***
	 * 递归获取module下所有的叶子模块
	 * 
	 * @param module
	 * @param modules
	 * @param leafModules
	 */
	private void getLeafModule(Record module, DataSet modules,
			DataSet leafModules) {
		// A module whose isLeafModule is "1" is itself the result, even as the starting node.
		// Otherwise every row in modules whose parentModuleCode equals its code is visited
		// depth-first, so parent links must contain no cycle for the recursion to end.
		if (module.get("isLeafModule") != null
				&& module.get("isLeafModule").equals("1")) {
			leafModules.add(module);
		} else {
			// 递归查找子模块
			Record record;
			for (int i = 0; i < modules.getCount(); i++) {
				record = modules.getRecord(i);
				if (record.get("parentModuleCode") != null
						&& record.get("parentModuleCode").equals(
								module.get("moduleCode")))
					getLeafModule(record, modules, leafModules);
			}
		}
	}

	/***
	 * 计算节点的选中状态 state分3类：-1表示不被选中，0表示半选中，1表示全选中
	 * 
	 * @param parentCode
	 * @param type
	 * @param typekeyPermitMap
	 * @param typekeyGranterPermitMap
	 * @return state
	 */
	private int getState(String parentCode, String type,
			Map<String, List<String>> typekeyPermitMap,
			Map<String, List<String>> typekeyGranterPermitMap) {
		int state = -1;
		int size = 0;
		// 角色权限为空时为未选中
		if (typekeyGranterPermitMap.isEmpty())
			return state;
		// A node absent from the user map is unchecked. Otherwise size counts how many of the
		// user's operation codes the role also has for that node: all gives 1, none gives -1, some
		// gives 0. E.g. user [add,del] and role [add] give 1 of 2, so 0. An empty user list gives
		// 0 == 0, so 1.
		List<String> userOps = typekeyPermitMap.get(parentCode);
		if (userOps == null)
			return state;
		for (String op : userOps) {
			List<String> ops = typekeyGranterPermitMap.get(parentCode);
			if ((ops != null) && ops.contains(op)) {
				size++;
			}
		}
		if (size == userOps.size())
			state = 1;
		else if (size == 0)
			state = -1;
		else
			state = 0;
		return state;

	}

	/***
	 * 建模块下的module节点TreeState 3分类 1(全选中) 0(半选中) -1(未选中) 判断条件是：根据所有叶子模块的状态取得TreeState
	 * 
	 * @param modules
	 * @param typekeyPermitMap
	 * @param typekeyGranterPermitMap
	 * @return
	 */
	private String getTreeStateForMoulde(DataSet modules,
			Map<String, List<String>> typekeyPermitMap,
			Map<String, List<String>> typekeyGranterPermitMap) {
		int AllSelect = 0;
		int partSelect = 0;
		int unSelect = 0;
		String fType = "module";
		String treeState = "";
		Record module;
		String moduleCode;
		// An empty role map returns "-1" without evaluating any leaf.
		if (typekeyGranterPermitMap.isEmpty()) {
			return "-1";
		} else {
			for (int i = 0; i < modules.getCount(); i++) {
				module = modules.getRecord(i);
				moduleCode = (String) module.get("moduleCode");
				switch (getState(moduleCode, fType, typekeyPermitMap,
						typekeyGranterPermitMap)) {
				case 1:
					AllSelect++;
					break;
				case 0:
					partSelect++;
					break;
				case -1:
					unSelect++;
				}
			}
			// The result is "1" only when no leaf is partial or unchecked, "-1" only when every
			// leaf is unchecked, and "0" otherwise. E.g. leaves 1,1,-1 give "0". With an empty
			// modules set all three counters stay 0, so the first test yields "1".
			if (partSelect == 0 && unSelect == 0)
				treeState = "1";
			else if (AllSelect == 0 && unSelect == 0)
				treeState = "0";
			else if (AllSelect == 0 && partSelect == 0)
				treeState = "-1";
			else
				treeState = "0";
			return treeState;
		}
	}

	/***
	 * 对于module的树节点的TreeState再次赋值获得一个记录
	 * 
	 * @param module
	 * @param state
	 * @return
	 */
	private Record getTreeRecordForModule(Record module, String state) {
		String treeId = (String) (module.get("moduleCode"));
		String treeName = (String) (module.get("moduleName"));
		String treeType = "module";
		String treeState = state;
		Record record = getRecordFroTree(treeId, treeName, treeType, treeState);
		return record;
	}

	/**
	 * 用于构造 模块权限下之后的结果
	 * 
	 * @param modules
	 * @param allModules
	 * @param userPermit
	 * @param rolePermit
	 * @param fromRoot
	 * @return
	 */
	private DataSet getTreeForModule(DataSet modules, DataSet allModules,
			DataSet userPermit, DataSet rolePermit, boolean fromRoot) {
		// Each row of modules becomes one node whose state is rolled up from its leaf modules
		// found in allModules.
		DataSet treeData = new DataSet();
		Map<String, List<String>> userAllPermitMap = new HashMap<String, List<String>>();
		Map<String, List<String>> roleAllPermitMap = new HashMap<String, List<String>>();
		// From the root, both maps are keyed by every loaded module, leaves included; otherwise they
		// are keyed by every moduleCode found in the permission rows.
		if (fromRoot == true) {
			// 从根节点获取时，以模块列表为键构造权限映射
			userAllPermitMap = buildTypeKeyPermitMapFromDBDataByRootAndSuperadmin(
					"module", userPermit, allModules);
			roleAllPermitMap = buildTypeKeyPermitMapFromDBDataByRootAndSuperadmin(
					"module", rolePermit, allModules);
		} else {
			userAllPermitMap = buildTypeKeyPermitMapFromDBData("module",
					userPermit);
			roleAllPermitMap = buildTypeKeyPermitMapFromDBData("module",
					rolePermit);
		}
		Record module;
		DataSet leafModules;
		for (int i = 0; i < modules.getCount(); i++) {
			module = modules.getRecord(i);
			leafModules = new DataSet();
			getLeafModule(module, allModules, leafModules);
			// Leaves the user may not grant are dropped before the roll-up, so they count neither
			// as checked nor as unchecked; j-- re-checks the row that shifted into slot j.
			for (int j = 0; j < leafModules.getCount(); j++) {
				if (!PermitUtil.isPermit((String) leafModules.getRecord(j).get(
						"moduleCode"), "module", userPermit)) {
					leafModules.removeRecord(j);
					j--;
				}
			}
			String moduleTreeState = this.getTreeStateForMoulde(leafModules,
					userAllPermitMap, roleAllPermitMap);
			treeData.add(this.getTreeRecordForModule(module, moduleTreeState));

		}
		return treeData;
	}

	/**
	 * 获取模块节点的子节点
	 * 
	 * @param code
	 * @param level
	 * @param modules
	 * @param root
	 * @param onlyUpper
	 * @return
	 */
	private DataSet getModule(String code, String level, DataSet modules,
			boolean root, boolean onlyUpper) {
		// With root set, this selects modules whose app and parent codes are both "-1". Level
		// "app" selects the modules of the app code, restricted to parentless ones when onlyUpper
		// is set. Level "module" selects the direct children of code. equals is called on these
		// fields, so rows need non-null values.
		DataSet moduleData = new DataSet();
		Record module;
		for (int i = 0; i < modules.getCount(); i++) {
			module = modules.getRecord(i);
			if (root) {
				if (module.get("moduleAppCode").equals("-1")
						&& module.get("parentModuleCode").equals("-1"))
					moduleData.add(module);
			} else {
				if (level.equals("app")) {
					if (onlyUpper) {
						if (module.get("moduleAppCode").equals(code)
								&& module.get("parentModuleCode").equals("-1"))
							moduleData.add(module);
					} else if (module.get("moduleAppCode").equals(code))
						moduleData.add(module);
				} else if (level.equals("module")) {
					if ((module.get("parentModuleCode").equals(code)))
						moduleData.add(module);
				}
			}
		}
		return moduleData;

	}

	/**
	 * Removes, in place, each module none of whose leaf modules (taken from allModules) is granted
	 * by permitted; i-- re-checks the row that shifted into slot i.
	 */
	private void filterModule(DataSet modules, DataSet permitted,
			DataSet allModules) {
		Record module;
		DataSet leafModules;
		boolean remove = true;
		for (int i = 0; i < modules.getCount(); i++) {
			module = modules.getRecord(i);
			leafModules = new DataSet();
			getLeafModule(module, allModules, leafModules);
			remove = true;
			for (int j = 0; j < leafModules.getCount(); j++) {
				if (PermitUtil.isPermit((String) leafModules.getRecord(j).get(
						"moduleCode"), "module", permitted)) {
					remove = false;
					break;
				}
			}
			if (remove) {
				modules.removeRecord(i);
				i--;
			}
		}

	}

	/**
	 * 获取模块权限的结果集
	 * 
	 * @param appCode 形如 "类型:编码" 的父节点标识
	 * @return
	 */
	private DataSet getTreeDataForModule(DataSet userPermit,
			DataSet rolePermit, String appCode, boolean fromRoot) {
		DataSet result = new DataSet();
		// appCode must have the form "level:code", e.g. "app:X" gives level app and code X; a
		// string without ":" leaves no second element to read.
		String[] splitParentCode = appCode.split(":");
		String parentCode = splitParentCode[0];
		String value = splitParentCode[1];
		DataSet allModules = new DataSet();
		DataSet upperModules = null;
		// For root the code part is not used: all modules of app "-1" are loaded, plus the DAO's
		// top modules. For app and module levels the subtree is loaded, and getModule picks its
		// top-level children.
		if (parentCode.equals("root")) {
			allModules = moduleDao.getModuleByApp("-1");
			upperModules = moduleDao.getTopModule();
		} else if (parentCode.equals("app")) {
			allModules = moduleDao.getModuleByApp(value);
			upperModules = getModule(value, "app", allModules, false, true);

		} else if (parentCode.equals("module")) {
			allModules = moduleDao.getModuleByModule((Module) moduleDao
					.get(value));
			upperModules = getModule(value, "module", allModules, false, true);

		}
		result = this.getTreeForModule(upperModules, allModules, userPermit,
				rolePermit, fromRoot);
		return result;
	}

	/**
	 * Selects the permission rows for moduleCode and keeps the first row for each functionCode, so
	 * function nodes come from permission rows. E.g. rows (F1,add),(F1,del),(F2,view) give F1 and
	 * F2 once each.
	 */
	private DataSet getFunctionByModule(DataSet functions, String moduleCode) {
		DataSet result = new DataSet();
		DataSet pmodulefunction = new DataSet();
		Record record;
		Map<String, String> pre = new HashMap<String, String>();
		for (int i = 0; i < functions.getCount(); i++) {
			record = functions.getRecord(i);
			if (record.get("moduleCode").equals(moduleCode)) {
				pmodulefunction.add(record);
			}
		}
		for (int i = 0; i < pmodulefunction.getCount(); i++) {
			record = pmodulefunction.getRecord(i);
			if (!pre.containsKey(record.get("functionCode"))) {
				result.add(record);
				pre
						.put((String) record.get("functionCode"), (String) record
								.get("functionCode"));
			}

		}
		return result;

	}

	/**
	 * Applies the same filtering one level down: it selects the rows for functionCode and keeps
	 * the first row for each operationCode.
	 */
	private DataSet getOparetionByFunction(DataSet operations,
			String functionCode) {
		DataSet result = new DataSet();
		DataSet pfunctionoperation = new DataSet();
		Record record;
		Map<String, String> pre = new HashMap<String, String>();
		for (int i = 0; i < operations.getCount(); i++) {
			record = operations.getRecord(i);
			if (record.get("functionCode").equals(functionCode)) {
				pfunctionoperation.add(record);
			}
		}
		for (int i = 0; i < pfunctionoperation.getCount(); i++) {
			record = pfunctionoperation.getRecord(i);
			if (!pre.containsKey(record.get("operationCode"))) {
				result.add(record);
				pre
						.put(
								(String) record.get("operationCode"),
								(String) record.get("operationCode"));
			}

		}
		return result;

	}

	/**
	 * Function nodes are built from userPermit, so only functions the user holds in the module
	 * appear; each state compares user and role operation codes keyed by functionCode.
	 */
	private DataSet getTreeDataForFunction(DataSet userPermit,
			DataSet rolePermit, String moduleCode) {
		DataSet treeData = new DataSet();
		String fType = "function";
		DataSet functions = getFunctionByModule(userPermit, moduleCode);
		Map<String, List<String>> userFunctionPermitMap = this
				.buildTypeKeyPermitMapFromDBData("function", userPermit);
		Map<String, List<String>> roleFunctionPermitMap = this
				.buildTypeKeyPermitMapFromDBData("function", rolePermit);
		Record record;
		String functionState;
		for (int i = 0; i < functions.getCount(); i++) {
			record = functions.getRecord(i);
			functionState = ""
					+ getState((String) record.get("functionCode"), fType,
							userFunctionPermitMap, roleFunctionPermitMap);
			treeData.add(getRecordFroTree((String) record.get("functionCode"),
					(String) record.get("functionName"), fType, functionState));
		}
		return treeData;
	}

	/**
	 * Here both maps are keyed by operationCode and hold that same code, so the role either has it
	 * or not: the state is 1 or -1, never 0. E.g. user [view] with a role lacking view gives -1.
	 */
	private DataSet getTreeDataForOparetion(DataSet userPermit,
			DataSet rolePermit, String functioncode) {
		DataSet treeData = new DataSet();
		String oType = "operation";
		DataSet operations = getOparetionByFunction(userPermit, functioncode);
		Map<String, List<String>> userOparetionPermitMap = this
				.buildTypeKeyPermitMapFromDBData("operation", userPermit);
		Map<String, List<String>> roleOparetionPermitMap = this
				.buildTypeKeyPermitMapFromDBData("operation", rolePermit);
		Record record;
		String oberationState;
		for (int i = 0; i < operations.getCount(); i++) {
			record = operations.getRecord(i);
			oberationState = ""
					+ getState((String) record.get("operationCode"), oType,
							userOparetionPermitMap, roleOparetionPermitMap);
			treeData
					.add(getRecordFroTree((String) record.get("operationCode"),
							(String) record.get("operationName"), oType,
							oberationState));
		}
		return treeData;
	}

	/**
	 * Delegates to the user domain; the three-argument form below also passes the node id and its
	 * level.
	 */
	private DataSet getUserPermit(String userId) {
		return this.getUserDomain().getUserPermit(userId);
	}

	private DataSet getUserPermit(String userId, String treeId,
			String treeCode) {
		return this.getUserDomain().getUserPermit(userId, treeId, treeCode);
	}

	/**
	 * The role id "definition" yields an empty set, so every node state and module roll-up is -1.
	 * Any other id is looked up through roleDao and must be non-null, since equals is called on
	 * it.
	 */
	private DataSet getRolePermit(String roleId) {
		DataSet rolePermit = null;
		if (roleId.equals("definition")) {
			rolePermit = new DataSet();
		} else
			rolePermit = this.roleDao.getRolePermition(roleId);

		return rolePermit;
	}

	/**
	 * Delegates to getUserProxyedOperations of the proxy permission DAO.
	 */
	private DataSet getProxyedPermit(String userId) {
		return this.getProxyPermissionDao().getUserProxyedOperations(userId);
	}

	/**
	 * Returns the child nodes of the node given by treeId and treeType. roleId picks the role
	 * whose grants set the check states, and appCode restricts the root app level for
	 * non-superadmins. The role rows are loaded before branching, and an unrecognized treeType
	 * returns an empty DataSet.
	 */
	public DataSet getTreeData(ParameterSet parameterSet) {
		DataSet treeData = new DataSet();
		String treeId = (String) parameterSet.get("treeId");
		String treeType = (String) parameterSet.get("treeType");
		String roleId = (String) parameterSet.get("roleId");
		String appCode = (String) parameterSet.get("appCode");
		DataSet rolePermit = getRolePermit(roleId);
		BspInfo bspInfo=GetBspInfo.getBspInfo();
		String userId=bspInfo.getUserId();
		DataSet userPermit = null;
		// At root a superadmin gets every app followed by the top-level modules, built with
		// root-keyed maps so nodes without permission rows still get a list; other users get the
		// app level filtered by appCode.
		if (treeType.equals("root")) {
			userPermit = getUserPermit(userId);
			//判断如果是超级管理员，则把树形结构的第一层显示出所有子系统和顶层模块
			if(userDomain.isSuperadmin(userId)){
				System.currentTimeMillis();
				//获取子系统树形结构
				treeData = getTreeDataForApp(userPermit, rolePermit, true);
				//获取根下的顶层模块树形结构
				DataSet treeModuleData= getTreeDataForModule(userPermit, rolePermit, "root:0", true);
				//把结果放入treeData
				for(int i=0;i<treeModuleData.getCount();i++){
					treeData.add(treeModuleData.getRecord(i));
				}
			}
			//其它管理员，显示子系统树形结构
			else{
				treeData = getTreeDataForApp(userPermit, rolePermit, appCode);
			}
		} else if (treeType.equals("app")) {
			userPermit = getUserPermit(userId, treeId, treeType);
			treeData = getTreeDataForModule(userPermit, rolePermit, "app:"
					+ treeId, false);
		} else if (treeType.equals("module")) {
			userPermit = getUserPermit(userId, treeId, treeType);
			treeData = getTreeDataForModule(userPermit, rolePermit, "module:"
					+ treeId, false);
			if(treeData.getCount()==0)//如果该模块以下没有子模块了，则显示功能节点
				treeData = getTreeDataForFunction(userPermit, rolePermit,treeId);
		} else if (treeType.equals("function")) {
			userPermit = getUserPermit(userId, treeId, treeType);
			treeData = getTreeDataForOparetion(userPermit, rolePermit, treeId);
		}

		return treeData;
	}
	
	/**
	 * This overload is chosen by the boolean third argument. It queries every app with an empty
	 * ParameterSet and applies no appcodeList or superadmin check. fromRoot decides whether the
	 * maps are keyed by every queried app or only by apps present in the permission rows.
	 */
	private DataSet getTreeDataForApp(DataSet userPermit, DataSet rolePermit,
			boolean fromRoot) {
		DataSet treeData = new DataSet();
		ParameterSet filterAppCode = new ParameterSet();
		DataSet result = getAppDao().query(filterAppCode);
		Record record;
		String treeId;
		String treeName;
		String treeType;
		String treeState;
		String fType = "app";
		Map<String, List<String>> userAppPermitMap = new HashMap<String, List<String>>();
		Map<String, List<String>> roleAppPermitMap = new HashMap<String, List<String>>();
		if (fromRoot == true) {
			userAppPermitMap = buildTypeKeyPermitMapFromDBDataByRootAndSuperadmin(
					"app", userPermit, result);
			roleAppPermitMap = buildTypeKeyPermitMapFromDBDataByRootAndSuperadmin(
					"app", rolePermit, result);
		} else {
			userAppPermitMap = buildTypeKeyPermitMapFromDBData("app", userPermit);
			roleAppPermitMap = buildTypeKeyPermitMapFromDBData("app", rolePermit);
		}
		for (int i = 0; i < result.getCount(); i++) {
			record = result.getRecord(i);
				String tmpStr = (String) record.get("appCode");
				if (tmpStr.equals("-1"))
					;
				else {
					if (PermitUtil.isPermit(tmpStr, "app", userPermit)) {
							treeId = tmpStr;
							treeName = (String) record.get("appName");
							treeType = fType;
							treeState = ""
									+ getState(tmpStr, fType, userAppPermitMap, roleAppPermitMap);
							treeData.add(getRecordFroTree(treeId, treeName,
									treeType, treeState));
					}
				}
		}
		return treeData;

	}

}
