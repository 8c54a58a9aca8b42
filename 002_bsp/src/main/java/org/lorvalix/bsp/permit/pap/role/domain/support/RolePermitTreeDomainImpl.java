/*
 * Builds the node lists for two lazily loaded permission trees: one walks apps, modules, functions
 * and operations, and one follows the current user's menu structure. Each node record carries a
 * treeState of "1", "0" or "-1". The state compares the operation codes held by the logged-in user
 * with those held by a target role, or by a proxy permission when the request's function is
 * "proxy". getTreeData and getMenuPermitTreeData are the public entry points. Each request returns
 * only the children of the clicked node, and state is computed by grouping permission records with
 * buildTypeKeyPermitMapFromDBData and scoring them in getState.
 */
package org.lorvalix.bsp.permit.pap.role.domain.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.lorvalix.bsp.permit.menu.domain.IMenuTypeDomain;
import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.permit.pap.role.domain.IRolePermitTreeDomain;
import org.lorvalix.bsp.permit.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.permit.pap.userproxy.dao.IProxyPermissionDao;
import org.lorvalix.bsp.permit.pap.util.PermitUtil;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.osoa.sca.annotations.Reference;

public class RolePermitTreeDomainImpl implements IRolePermitTreeDomain {
	/**
	 * Only getState writes to this logger, at debug level, when the user holds nothing for a node
	 * id.
	 */
	private Logger log = Logger.getLogger(RolePermitTreeDomainImpl.class); 
	private IRoleDao roleDao;
	private IAppDao appDao;
	private IOperationDao operationDao;
	private IModuleDao moduleDao;
	private IMenuTypeDomain menuTypeDomain;
	private IUserDomain userDomain;
	
	/**
	 * Read only when getTreeData is called with function "proxy"; otherwise the target permissions
	 * come from roleDao.
	 */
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

	public IMenuTypeDomain getMenuTypeDomain() {
		return menuTypeDomain;
	}

	@Reference
	public void setMenuTypeDomain(IMenuTypeDomain menuTypeDomain) {
		this.menuTypeDomain = menuTypeDomain;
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
	
	public DataSet getAppsUserHasDataPermit(String userId){
		return new DataSet();
	}
	/**
	 * 获得当前登录的用户Id
	 * @return
	 */
	private String getUseId(){
		return GetBspInfo.getBspInfo().getUserId();
	}
	
    private void filterAppByUserDataPermit(DataSet dsApp, DataSet dsUsersDataPermissions){
        for (int i = 0; i < dsApp.getCount(); i++) {
          Record appRec = dsApp.getRecord(i);
          boolean needRemove = true;
          for (int j = 0; j < dsUsersDataPermissions.getCount(); j++) {
            Record dataCodeRec = dsUsersDataPermissions.getRecord(j);
            if(appRec.get("appCode").equals(dataCodeRec.get("appCode"))){
            	needRemove = false;
            	break;
            }
          }
          if(needRemove){
        	  dsApp.removeRecord(i);
        	  i--;
          }
        }
    }
    /*
     * 构建一个map，该map的key为节点name(如：appCode中:1,2,3...,使用时由app获得该app可以具有的功能权限系列如：3,5,,,等等这些内容)，
     * 值为该节点可以具有的功能列表
     */
	private  Map<String,List<String>>  buildTypeKeyPermitMapFromDBData(String type, DataSet userPermitDS){
		String code = "";
		if(type.equals("app")){
			code = "appCode";
		}else if(type.equals("module")){
			code = "moduleCode";
		}
		else if(type.equals("function")){
			code = "functionCode";
		}
		else if(type.equals("operation")){
			code = "operationCode";
		}
		
		// Records are gathered into a separate DataSet so the removals below shrink only this
		// working set. The caller's userPermitDS is read again later by isPermit and the function
		// and operation lookups.
		DataSet ds = new DataSet();
		int size = userPermitDS.getCount();
		for(int i = 0;i<size;i++)
		{
			ds.add(userPermitDS.getRecord(i));
		}
		
		Map<String,List<String>> map = new HashMap<String,List<String>>();
		// The loop always ends, because each pass removes at least the seed record at index 0,
		// which matches its own key.
		while(ds.getCount()!=0){
			Record rec = ds.getRecord(0);
			List<String> list = new ArrayList<String>();
			for(int i=0;i<ds.getCount();i++){
				Record record = ds.getRecord(i);
				if(rec.get(code).equals(record.get(code))){
					list.add((String)record.get("operationCode"));
					ds.removeRecord(i);
					// Steps back so the record that shifted into the removed slot is still
					// checked.
					i--;
				}				
			}
			map.put((String)rec.get(code), list);
		}

		return map;
	}

	/**
	 * 获取应用列表数据（故不涉及功能）
	 * 
	 * @param userPermitDS
	 * @param usersDataPermissionDS
	 * @return
	 */
	private DataSet getTreeDataForApp(DataSet userPermitDS, DataSet usersDataPermissionDS) {
		DataSet ds = new DataSet();
		ParameterSet parameterSet = new ParameterSet();
		DataSet dsApp = getAppDao().query(parameterSet);
		
		Map<String,List<String>> userOperationMap = buildTypeKeyPermitMapFromDBData("app",userPermitDS);
		Map<String,List<String>> roleOperationMap = buildTypeKeyPermitMapFromDBData("app",usersDataPermissionDS);
		
		for (int i = 0; i < dsApp.getCount(); i++) {
			Record appRec = dsApp.getRecord(i);
			String appCode = (String)appRec.get("appCode");
			// In this class, "-1" as an app code marks modules hung directly under the root.
			// getTreeData adds those separately through getTreeDataForModule("root:0").
			if(appCode.equals("-1"))
				continue;
			if(PermitUtil.isPermit(appCode, "app", userPermitDS)){
			// getState returns an int, and appending "" turns it into the "1", "0" or "-1" string
			// stored in treeState.
			Record rec = getRecordFroTree(appCode, (String)(appRec.get("appName")), "app", getState(appCode,"app", userOperationMap, roleOperationMap)+"");
			ds.add(rec);
			}
		}
		return ds;
	}

	/**
	 * Every app, module, function and operation node uses these same four keys, so the UI-facing
	 * record shape is identical at every level.
	 */
	private Record getRecordFroTree(String id, String name, String type, String state){
		Record rec = new Record();
		rec.set("treeId",id);
		rec.set("treeName",name);
		rec.set("treeType",type);
		rec.set("treeState", state);
		
		return rec;
		
	}
	//找到所有的节点下的叶节点
	private void getLeafModule(Record rec, DataSet dsModules, DataSet dsLeafModule){
		if(rec.get("isLeafModule")!=null&&rec.get("isLeafModule").equals("1"))
			dsLeafModule.add(rec);
		else{
			for(int i =0;i<dsModules.getCount();i++){
				Record recSub = dsModules.getRecord(i);
				if(recSub.get("parentModuleCode")!=null&&recSub.get("parentModuleCode").equals(rec.get("moduleCode")))
					getLeafModule(recSub, dsModules, dsLeafModule);
			}
		}
	}
	/**
	 * 该函数通过检查该id和类型的节点的下级节点的选择状况，来计算出该节点的选择状况
	 * 函数功能为 若该节点下的所有叶节点均被选择则返回选择状态1；若该节点下的所有叶节点均未被选择则发回未选择状态-1；若该节点下的叶节点既有选择也有不选择，则返回部分选择状态0
	 * @param id
	 * @param type
	 * @param appOperationMap
	 * @param functionOperationMap
	 * @return
	 */
	private int getState(String id, String type, Map<String,List<String>> appOperationMap, Map<String,List<String>> functionOperationMap){
		if(functionOperationMap.isEmpty()){
			return -1;
		}
		int result = 0;
		List<String> list = appOperationMap.get(id);
		if(list==null){
				if(log.isDebugEnabled())
					log.debug("id:"+ id+",type:"+type+",user doesn't have corresponding authority!");
				return -1;
		}else{
		for (String string : list) {
			// If the target has no entry for id, nothing is counted and the result falls through
			// to -1.
			if(functionOperationMap.get(id)!=null&&functionOperationMap.get(id).contains(string)){
				result++;
			}
		}
		}
		int returnValue;
		// The full-match test comes first. This is sound because lists built by
		// buildTypeKeyPermitMapFromDBData are never empty, so a count of 0 can never equal
		// list.size().
		if(result == list.size())
			returnValue = 1;
		else if(result == 0)
			returnValue = -1;
		else returnValue = 0;
		return returnValue;
		
	}
	
	/**
	 * 通过判断模块下叶模块的选择状态来判断模块的选择状况
	 * @param dsModules
	 * @param userOperationMap
	 * @param leafOperationMap
	 * @return
	 */
	private String getTreeStateForMoulde(DataSet dsModules, Map<String,List<String>> userOperationMap, Map<String,List<String>> leafOperationMap){
		String result = "";
		if(leafOperationMap.isEmpty()){
			return "-1";
		}
		int statePlus = 0;
		int statePartion = 0;
		int stateReduce = 0;
		for (int i = 0; i < dsModules.getCount(); i++) {
			Record rec  = dsModules.getRecord(i);
		switch(	getState((String)rec.get("moduleCode"),"module", userOperationMap,leafOperationMap)){
		case -1 : stateReduce++;break;
		case 0 : statePartion++;break;
			case 1 : statePlus++;break;
		}

		}
		if(statePartion==0&&stateReduce==0&&statePlus!=0)
			result = "1";
		else if(statePlus==0&&statePartion==0&&stateReduce!=0)
			result = "-1";
			else if(statePartion!=0)
				result = "0";
				else if(statePlus!=0&&stateReduce!=0&&statePartion==0)
					result = "0";
					else result = "-1";
		
		return result;
		
	}
	
	private Record getTreeRecordForModule(Record rec, String state) {
		return getRecordFroTree((String)rec.get("moduleCode"), (String)rec.get("moduleName"), "module", state);
	}
	
	/**
	 * 获取模块
	 * 
	 * @param topModules
	 * @param userPermitDS
	 * @param usersDataPermissionDS
	 * @return
	 */
	private DataSet getTreeForModule(DataSet topModules, DataSet allModules, DataSet userPermitDS, DataSet usersDataPermissionDS) {
		DataSet ds = new DataSet();
		Map<String,List<String>> userOperationMap = buildTypeKeyPermitMapFromDBData("module",userPermitDS);
		Map<String,List<String>> roleOperationMap = buildTypeKeyPermitMapFromDBData("module",usersDataPermissionDS);
		for (int i = 0; i < topModules.getCount(); i++) {
		     Record moduleRec = topModules.getRecord(i);
		     DataSet leafModules = new DataSet();
		     getLeafModule(moduleRec, allModules, leafModules);
		     for (int j = 0; j < leafModules.getCount(); j++) {
				if(!PermitUtil.isPermit((String)leafModules.getRecord(j).get("moduleCode"), "module", userPermitDS)){
					leafModules.removeRecord(j);
					j--;
				}
			}
		     // A module whose leaves are all unpermitted is left out of the tree entirely.
		     if(leafModules.getCount()>0)
		     ds.add(getTreeRecordForModule(moduleRec,getTreeStateForMoulde(leafModules, userOperationMap, roleOperationMap)));		     
		}
		return ds;

	}
	/**
	 * 获取指定节点下的所有一层模块
	 * @param appCode
	 * @param parentType
	 * @param dsModuleCode
	 * @param isRoot
	 * @param firstModuleOnly
	 * @return
	 */
	private DataSet getModule(String appCode, String parentType, DataSet dsModuleCode, boolean isRoot, boolean firstModuleOnly) {
		DataSet ds = new DataSet();
		for (int j = 0; j < dsModuleCode.getCount(); j++) {
			Record moduleCodeRec = dsModuleCode.getRecord(j);	
			if (isRoot) {//如果是根节点
				if (moduleCodeRec.get("moduleAppCode").equals("-1") && moduleCodeRec.get("parentModuleCode").equals("-1")) {
					ds.add(moduleCodeRec);				
				}
				continue;
			}
			if (parentType.equals("app")) {//如果是应用节点
				if (firstModuleOnly) {//如果只获取一层模块
					if (moduleCodeRec.get("moduleAppCode").equals(appCode))
						if(moduleCodeRec.get("parentModuleCode").equals("-1"))
						ds.add(moduleCodeRec);
				} else {
						if (moduleCodeRec.get("moduleAppCode").equals(appCode))
					      ds.add(moduleCodeRec);
				}
				continue;
			}
			if (parentType.equals("module")) {
				if (moduleCodeRec.get("parentModuleCode").equals(appCode)) {
					ds.add(moduleCodeRec);
				}
				continue;
			}
			
		}
	
		return ds;
	}
	
	private void filterModule(DataSet dsModuleCode, DataSet userPermitDS, DataSet dsLeafModule) {
		for (int j = 0; j < dsModuleCode.getCount(); j++) {
		     Record moduleRec = dsModuleCode.getRecord(j);
		     DataSet leafModules = new DataSet();
		     getLeafModule(moduleRec, dsLeafModule, leafModules);
		     boolean isFilter = true;
		     for (int i=0;i<leafModules.getCount();i++) {
		    	 if(PermitUtil.isPermit((String)leafModules.getRecord(i).get("moduleCode"), "module", userPermitDS)){
		    		 isFilter = false;
		    		 break;
		    	 }
		     }
		     if(isFilter){
		    	 dsModuleCode.removeRecord(j);
		    	 j--;
		     }
		}
	}
	
	/**
	 * @see 获取模块节点，或指定模块下的下级模块
	 * @param userPermitDS
	 * @param usersDataPermissionDS
	 * @param parentTreeId
	 *            当前指定模块treeId
	 * @return
	 */
	private DataSet getTreeDataForModule(DataSet userPermitDS, DataSet usersDataPermissionDS,
			String parentTreeId) {
		DataSet ds = new DataSet();
		// parentTreeId must contain a colon; for example, "app:A1" splits into type "app" and
		// value "A1". For "root:0" the value is never read.
		String[] parentFuncId = parentTreeId.split(":");
		String parentType = parentFuncId[0];
		String parentVal = parentFuncId[1];
		DataSet dsModuleCode = null;
		DataSet dsModuleLeaf = new DataSet();
		if (parentType.equals("root")){

			dsModuleLeaf = moduleDao.getModuleByApp("-1");
			dsModuleCode = getModule(null, null, dsModuleLeaf, true, true);

		}else if (parentType.equals("app")) {
			dsModuleLeaf = moduleDao.getModuleByApp(parentVal);
			dsModuleCode = getModule(parentVal, "app", dsModuleLeaf, false,true);
		} else if (parentType.equals("module")) {
			dsModuleLeaf = moduleDao.getModuleByModule((Module)moduleDao.get(parentVal));
			dsModuleCode = getModule(parentVal, "module", dsModuleLeaf, false, true);
		}
		ds = getTreeForModule(dsModuleCode, dsModuleLeaf, userPermitDS, usersDataPermissionDS);
		return ds;
	}
	
	
	/**
	 * Filters the permission records to those with the given moduleCode and keeps the first record
	 * for each functionCode, preserving the original order. Several records can share a
	 * functionCode, one per operationCode, so without the dedup a function would appear once per
	 * operation.
	 */
	private DataSet getFunctionByModule(DataSet allDS, String moduleCode)
	{
		DataSet rtnDS = new DataSet();
		DataSet functionDS = new DataSet();
		// This map is used only as a set of functionCodes already emitted.
		Map<String,String> functionCodes = new HashMap<String,String>();
		
		for(int i=0,l=allDS.getCount();i<l;i++)
		{
			Record r = allDS.getRecord(i);
			if(r.get("moduleCode").equals(moduleCode))
			{
				functionDS.add(r);
			}
		}		
		for(int i=0,l=functionDS.getCount();i<l;i++)
		{
			Record r = functionDS.getRecord(i);
			if(!functionCodes.containsKey(r.get("functionCode"))){
				rtnDS.add(r);
				functionCodes.put((String)r.get("functionCode"), (String)r.get("functionCode"));
			}			
		}				
										
		return rtnDS;
	}
	/**
	 * 
	 * @param allDS 所有的权限数据
	 * @param functionCode 指定的功能
	 * @return
	 */
	private DataSet getOparetionByFunction(DataSet allDS, String functionCode)
	{
		DataSet rtnDS = new DataSet();
		DataSet operationDS = new DataSet();
		Map<String,String> operationCodes = new HashMap<String,String>();
		
		for(int i=0,l=allDS.getCount();i<l;i++)
		{
			Record r = allDS.getRecord(i);
			if(r.get("functionCode").equals(functionCode))
			{
				operationDS.add(r);
			}
		}		
		for(int i=0,l=operationDS.getCount();i<l;i++)
		{
			Record r = operationDS.getRecord(i);
			if(!operationCodes.containsKey(r.get("operationCode"))){
				rtnDS.add(r);
				operationCodes.put((String)r.get("operationCode"), (String)r.get("operationCode"));
			}			
		}				
										
		return rtnDS;
	}
	
	/**
	 * 获取功能节点
	 * 
	 * @param userPermitDS
	 * @param usersDataPermissionDS
	 * @param parentTreeId
	 *            当前父节点treeId
	 * @return
	 */
	private DataSet getTreeDataForFunction(DataSet userPermitDS, DataSet usersDataPermissionDS,
			String parentTreeId) {
		DataSet ds = new DataSet();
		 Map<String,List<String>> userOperationMap =
		 buildTypeKeyPermitMapFromDBData("function",userPermitDS);
		 Map<String,List<String>> roleOperationMap =
		 buildTypeKeyPermitMapFromDBData("function",usersDataPermissionDS);
		
		DataSet userFunctionDS = getFunctionByModule(userPermitDS,parentTreeId);
		for(int j=0,l=userFunctionDS.getCount();j<l;j++)
		{
			Record functionRec = userFunctionDS.getRecord(j);
			String state = getState((String) functionRec.get("functionCode"),"function", userOperationMap,roleOperationMap)
					+ "";
			ds.add(getRecordFroTree((String) functionRec.get("functionCode"), (String) functionRec
					.get("functionName"), "function", state));
		}
		return ds;

	}

	/**
	 * 获取操作节点
	 * 
	 * @param userPermitDS
	 * @param usersDataPermissionDS
	 * @param parentTreeId
	 *            当前父功树节点treeId
	 * @return
	 */
	private DataSet getTreeDataForOparetion(DataSet userPermitDS, DataSet usersDataPermissionDS,
			String parentTreeId) {
		DataSet ds = new DataSet();
		Map<String,List<String>> userOperationMap =
			 buildTypeKeyPermitMapFromDBData("operation",userPermitDS);
		 Map<String,List<String>> roleOperationMap =
			 buildTypeKeyPermitMapFromDBData("operation",usersDataPermissionDS);
		
		DataSet userOperationDS = getOparetionByFunction(userPermitDS,parentTreeId);
		for(int j=0,l=userOperationDS.getCount();j<l;j++)
		{
			Record operationRec = userOperationDS.getRecord(j);
			
			String state = getState((String) operationRec.get("operationCode"),"operation", userOperationMap,roleOperationMap)+ "";
			ds.add(getRecordFroTree((String) operationRec.get("operationCode"), (String) operationRec
					.get("operationName"), "operation", state));
			
		}		
		return ds;
	}
	private DataSet getUserPermit(String userId) {
		DataSet userPermitFuncDS = getUserDomain().getUserPermit(userId);
		return userPermitFuncDS;
	}
	/**
	 * The role id "definition" yields an empty DataSet. With an empty target map, getState and
	 * getStateForMenu's callees score every node -1, and getTreeStateForMoulde returns "-1".
	 */
	private DataSet getRolePermit(String roleId) {
		DataSet usersDataPermissionDS = null;
		 if(roleId.equals("definition")){
			 usersDataPermissionDS = new DataSet(); 
		 }else{
		 usersDataPermissionDS = roleDao.getRolePermition(roleId);
		 }
		return usersDataPermissionDS;
	}
	
	private DataSet getProxyedPermit(String proxyPermitId){
		DataSet proxyedPermitFuncDS = getProxyPermissionDao().getUserProxyedOperations(proxyPermitId);
		return proxyedPermitFuncDS;
	}
		
	/**
	 * 在角色授权中生成树的数据集的方法
	 */
	public DataSet getTreeData(ParameterSet ps) {
		DataSet rtnDs = new DataSet();
		String treeId = (String) ps.get("treeId");
		String treeType = (String) ps.get("treeType");
		String roleId = (String) ps.get("roleId");
		String proxyPermitId = (String) ps.get("proxyPermitId");
		String function = (String)ps.get("function");
		
		DataSet usersDataPermissionDS = null;

		boolean proxy=false;
		// The proxy mode is selected case-insensitively. Any other value, including null, falls
		// back to role permissions.
		if(null!=function&&function.equalsIgnoreCase("proxy"))
			proxy=true;
		else
			proxy=false;
		
		if(proxy){
			usersDataPermissionDS = getProxyedPermit(proxyPermitId);
		}else{
			usersDataPermissionDS = getRolePermit(roleId);
		}
		
		String userId = GetBspInfo.getBspInfo().getUserId();
		 DataSet userPermitDS = new DataSet();
		if (treeType.equals("root")) {
			//获取应用列表（仅应用节点）
			 
			userPermitDS = getUserPermit(userId);
			
			rtnDs = getTreeDataForApp(userPermitDS, usersDataPermissionDS);
			
			// 添加根节点下的模块节点
			DataSet dset= getTreeDataForModule(userPermitDS,usersDataPermissionDS, "root:0");
			// 将上一步返回数据集合并到最终集合中
			for(int i=0;i<dset.getCount();i++){
				rtnDs.add(dset.getRecord(i));
			}
			
			
		} else if (treeType.equals("app")) {
			userPermitDS = userDomain.getUserPermit(userId, treeId, treeType);
			rtnDs = getTreeDataForModule(userPermitDS,usersDataPermissionDS, "app:"+treeId);
		} else if (treeType.equals("module")) {
			userPermitDS = userDomain.getUserPermit(userId, treeId, treeType);
			rtnDs = getTreeDataForModule(userPermitDS,usersDataPermissionDS, "module:"+treeId);
		
			// A module's functions are listed only when it produces no child module node, for
			// example when it has no children or none of its leaves are permitted.
			if (rtnDs.getCount() == 0){
				rtnDs = getTreeDataForFunction(userPermitDS,usersDataPermissionDS, treeId);
			}
		} else if (treeType.equals("function")) {
			userPermitDS = userDomain.getUserPermit(userId, treeId, treeType);
			rtnDs = getTreeDataForOparetion(userPermitDS, usersDataPermissionDS, treeId);
		}
		return rtnDs;
	}
	
	/*
	 * 在菜单授权中生成树形数据集的方法
	 */
	/**
	 * 获得所有的第一级菜单，MneuId和ParentId相等即为第一级菜单
	 * @param allMenuList
	 * @return
	 */
	private List<Map> getFirstLevelMenu(List<Map> allMenuList){
		List<Map> firstLevelList = new ArrayList<Map>();
		for(Map map : allMenuList){
			if(map.get("parentId").equals(map.get("menuId"))){
				firstLevelList.add(map);
			}
		}
		return firstLevelList;
		
	}
	
	/**
	 * @param menuList 通过菜单结构获得的树路径需要进行过滤是否有功能权限的列表
	 * @param allMenuList 为了获得叶子菜单，需要使用菜单结构的本身的列表信息
	 * @param userPermit 用于过滤有权限的功能项菜单
	 */
	private void filterMenuWithFuncPermit(List<Map> menuList, List<Map> allMenuList, DataSet userPermit){
		for(int i = 0 ; i < menuList.size(); i++){
			Map menu = menuList.get(i);
			List<Map> leafMenuList = new ArrayList<Map>();
			PermitUtil.getLeafMenuList(menu, allMenuList, userPermit, leafMenuList);
			boolean needRemove = true;
			for(Map leafMenu : leafMenuList){
				if(PermitUtil.isPermit((String)leafMenu.get("functionCode"), "function", userPermit)){
					needRemove = false;
					break;
				}
			}
			if(needRemove){
				menuList.remove(i);
				i--;
			}
		}
	}

	/**
	 * Three of these keys (treeId, treeMenuStruId, isLeafMenu) are the parameter names
	 * getMenuPermitTreeData reads on the next request, so a node's record carries what is needed
	 * to expand it.
	 */
	private Record getRecordForMenuTree(String menuStruId, String treeId, String treeName, String treeType, String isLeaf, String state){
		Record r = new Record();
		 r.set("treeMenuStruId" , menuStruId);
		 r.set("treeId" , treeId);
		 r.set("treeName" , treeName);
		 r.set("treeType" , treeType);
		 r.set("isLeafMenu" , isLeaf);
		 r.set("treeState" , state);
		 return r;
	}
	/**
	 * 根据isLeaf判断是否是叶子节点
	 * @param m
	 * @return
	 */
	private boolean isLeafMenu(Map m){
		if(m.get("isLeaf")!=null&&m.get("isLeaf").equals("1"))
			return true;
		return false;
	}
	
	/**
	 * 判断是否为应用节点
	 * @param m
	 * @return
	 */
	private boolean isAppMenu(Map m){
		// A menu counts as an app node when its appCode is non-empty and not "-1", its moduleCode
		// is empty, and it is not a leaf.
		if((m.get("appCode") != null&&(!m.get("appCode").equals(""))&&(!m.get("appCode").equals(("-1"))))&&(m.get("moduleCode") == null||m.get("moduleCode").equals(""))&&(m.get("isLeaf") == null||(!m.get("isLeaf").equals("1"))))
			return true;
		return false;
	}
	
	/**
	 * 判断是否为模块节点
	 * @param m
	 * @return
	 */
	private boolean isModuleMenu(Map m){
		// A menu counts as a module node only when its appCode is absent, empty or "-1", its
		// moduleCode is non-empty, and it is not a leaf.
		if((m.get("appCode") != null&&(!m.get("appCode").equals(""))&&(!m.get("appCode").equals(("-1"))))||(m.get("moduleCode") == null||m.get("moduleCode").equals(""))||(m.get("isLeaf") != null&&m.get("isLeaf").equals("1")))
			return false;
		return true;
	}
	
	/**
	 * 获得当前节点的选择状态，根据该菜单下功能的选择状态取得是否
	 * @param leafMenuList
	 * @param userPermit
	 * @param rolePermit
	 * @return
	 */
	private String getStateForMenu(List<Map> leafMenuList,  DataSet userPermit, DataSet rolePermit){
		int minus = 0;
		int positive = 0;
		int partion = 0;
		
		Map<String,List<String>> userOperationMap = buildTypeKeyPermitMapFromDBData("function",userPermit);
		Map<String,List<String>> roleOperationMap = buildTypeKeyPermitMapFromDBData("function",rolePermit);
		
		for(Map leafMenu : leafMenuList){
			int state = getState(leafMenu.get("functionCode")+"", "function", userOperationMap, roleOperationMap);
			if(state == -1){
				minus ++;
			}
			if(state == 0){
				partion ++;
			}
			if(state == 1){
				positive ++;
			}
		}
		
		if(minus == 0 && partion == 0)
			return "1";
		else if(positive == 0 && partion == 0)
			return "-1";
		else return "0";
	}
	
	/**
	 * 判断菜单的类型为 用户自定义菜单 ，应用，模块 或功能
	 * @param menu
	 * @return
	 */
	private String getMenuTreeType(Map menu){
		String treeType = "userDefined";
		if(isLeafMenu(menu)){
			treeType = "function";
		}
		else if(isAppMenu(menu)){
			treeType = "app";
		}
		else if(isModuleMenu(menu)){
			treeType = "module";
		}
		return treeType;
	}

	/**
	 * 
	 * @param menuList 待展示的菜单集，在本方法中按功能权限过滤
	 * @param allMenuList 本次请求中最新的菜单结构集
	 * @param userPermit 能够过滤有权限的功能
	 * @param rolePermit
	 * @return
	 */
	private DataSet getTreeDataForMenu(List<Map> menuList, List<Map> allMenuList,  DataSet userPermit, DataSet rolePermit){
		DataSet ds = new DataSet();
		
		filterMenuWithFuncPermit(menuList, allMenuList, userPermit);
		for(Map menu : menuList){
			List<Map> leafMenuList = new ArrayList<Map>();
			PermitUtil.getLeafMenuList(menu, allMenuList, userPermit, leafMenuList);
			String state = getStateForMenu(leafMenuList, userPermit, rolePermit);
			//判断所属节点类型是什么
			String treeType = getMenuTreeType(menu);
			String menuId = "";
			String functionCode = (String) menu.get("functionCode");
			String appCode = (String) menu.get("appCode");
			String moduleCode = (String) menu.get("moduleCode");
			String menuCode = (String) menu.get("menuId");
			// The treeId is chosen as follows. With appCode "-1", no functionCode and a
			// moduleCode, it is the moduleCode. With a real appCode and no moduleCode, it is the
			// appCode. Otherwise it is the functionCode. For example, appCode "-1", moduleCode
			// "M1" and functionCode "" give "M1".
			if(appCode != null && appCode.equals("-1") && (functionCode == null || "".equals(functionCode)) && moduleCode != null){
			menuId = moduleCode ;
			}else if(appCode != null && !appCode.equals("-1") && (moduleCode == null || "".equals(moduleCode))){
			//应用节点
			menuId = appCode;
		}else {
			menuId = functionCode;
		}
			// Falls back to the menu's own menuId whenever the chosen code is null or empty, so
			// every record gets a non-empty treeId when menuId is set.
			if(menuId == null || menuId.equals("")){
				menuId = menuCode;
			}
			
			ds.add(getRecordForMenuTree((String) menu.get("menuStruId"), menuId,(String)menu.get("menuName"), treeType,isLeafMenu(menu)?"1":"0",state));
		}
		return ds;
	}
	
	/**
	 * 通过parentId字段获得当前节点下的所有子节点
	 * @param parentId
	 * @param allMenuList
	 * @return
	 */
	private List<Map> getMenuByParent(String parentId, List<Map> allMenuList){
		Map currentMenu = null;
		List<Map> menuList = new ArrayList<Map>();
		for(Map map : allMenuList){
			if(parentId.equals(map.get("menuStruId"))){
				currentMenu = map;
				break;
			}
		}
		if(currentMenu != null){
			for(Map map : allMenuList){
				if(!currentMenu.get("menuId").equals(map.get("parentId")))
					continue;
				if(!map.get("menuPath").equals(currentMenu.get("menuPath")+"#"+map.get("menuId")))
					continue;
				menuList.add(map);
			}
		}
		return menuList;
	}
	
	/**
	 * 获得菜单功能下操作项的树权限数据集的单条记录
	 * @param menuOperationRec 菜单功能项下的操作项记录
	 * @param rolePermit 角色权限信息集合，用于判断操作是否已授予角色（1 已授予，-1 未授予）
	 * @return 树数据的record
	 */
	private Record getTreeRecordForMenuOperation(Record menuOperationRec, DataSet rolePermit){
		return getRecordForMenuTree(menuOperationRec.get("operationCode")+"", menuOperationRec.get("operationCode")+"", menuOperationRec.get("operationName")+"","operation","0",(PermitUtil.isPermit(menuOperationRec.get("operationCode")+"", "operation", rolePermit))?"1":"-1");
	}
	
	/**
	 * 当菜单为叶子节点的时候进入，获得其下的功能项权限树数据集
	 * @param functionCode
	 * @param userPermit
	 * @param rolePermit
	 * @return
	 */
	private DataSet getTreeDataForMenuOperation(String functionCode,DataSet userPermit, DataSet rolePermit){
		DataSet dsRtn = new DataSet();
		DataSet dsOperation = getOparetionByFunction(userPermit, functionCode);
		for(int i = 0 ; i < dsOperation.getCount();i++){
			Record menuOperationRec = dsOperation.getRecord(i);
			dsRtn.add(getTreeRecordForMenuOperation(menuOperationRec,rolePermit));
		}
		return dsRtn;
	}
	/**
	 * Menu trees use only role permissions, so the proxy mode of getTreeData has no counterpart
	 * here. All four data sets are loaded before treeId is examined.
	 */
	public DataSet getMenuPermitTreeData(ParameterSet ps){
		DataSet rtnDs = new DataSet();
		String treeId = (String) ps.get("treeId");
		String menuStruId = (String) ps.get("treeMenuStruId");
		String isLeafMenu = (String) ps.get("isLeafMenu");
		String roleId = (String) ps.get("roleId");
		// 获取当前用户使用的菜单类型标识
		String menuTypeId = menuTypeDomain.getUsedMenuTypeId(getUseId());
		// 获取实际授权的角色的权限信息
		DataSet rolePermit = getRolePermit(roleId);
		// 获取当前用户的权限信息
		DataSet userPermit = getUserPermit(getUseId());

		// 获取该类型的菜单展示菜单树的所有菜单（但该菜单可能没有权限）
		List<Map> allMenuList = menuTypeDomain.getMenuItemsByMenuTypeId(menuTypeId);
		// With "rootId" the first-level menus are listed. With isLeafMenu "1", treeId is a
		// function code and its operations are listed. Otherwise the children of treeMenuStruId
		// are listed.
		if(treeId != null){// treeId为空时返回空数据集
			if(treeId.equals("rootId")) {
			// 根据当前菜单，进行权限过滤树结构
			rtnDs = getTreeDataForMenu(getFirstLevelMenu(allMenuList), allMenuList, userPermit, rolePermit);
		}
		else if(isLeafMenu.equals("1")){
			//获得该树左侧是叶子菜单，则根据functionCode，获得右侧的功能项的权限树信息
			rtnDs = getTreeDataForMenuOperation(treeId,userPermit,rolePermit);
		}
		else {
			//对权限树结构的子节点信息进行处理，包括对叶子菜单进行操作项的过滤
			rtnDs = getTreeDataForMenu(getMenuByParent(menuStruId, allMenuList), allMenuList, userPermit, rolePermit);
		}
		}
		return rtnDs;
		
	}
}
