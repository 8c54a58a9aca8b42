/*
 * Declares the data-access contract for Module entities on top of the generic BaseCURD operations.
 * It adds batch save, reordering and partial updates, tree and menu-joined queries that return
 * DataSet, lookups of direct and nested modules, the functions under given modules, and module
 * paths. Callers get either DataSet rows or plain Lists, and several lookups come in paired forms,
 * one taking a single code and one taking a collection.
 */
package org.lorvalix.bsp.permit.pap.function.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.next.dao.BaseCURD;
import org.lorvalix.next.data.DataSet;

public interface IModuleDao extends BaseCURD<Module> {

	public String[] getBackInfo(String moduleCode);

	public void save(List<Module> t);
	
	/**
	 * 更新模块顺序
	 * @param seq 
	 * @param id 模块ID
	 */
	public void updateSeq(int seq, String id);
	
	/**
	 * Takes the module's fields as a map from name to value rather than as a Module instance.
	 */
	public void update(Map<String,Object> module);

	/**
	 * 查找所有一级模块信息
	 * 
	 * @return DataSet
	 */
	public DataSet queryWithMenu(String parentMenuId);

	/**
	 * 组织模块树
	 * 
	 * @return DataSet
	 */
	public DataSet queryWithMenuInTree(String appCode,String parentModuleCode);
	/**
	 * Filters by parent module code alone, while queryWithMenuInTree also takes an application
	 * code.
	 */
	public DataSet queryWithMenuByParentModuleCode(String parentModuleCode);
	public DataSet queryWithMenuInTree2(String appCode, String parentModuleCode,String isLeafFlag,String expandId);
	/**
	 * 根据产品线代码查询相关信息
	 * @param inParams
	 */
	public Map<String, String[]> getAppModuMap(String[] inParams);
	public void updateColums(String[] moduleCodes,String [] values,String field);
	public String getWhere(String field,int type);
	/**
	 * batch
	 * 根据传入的模块编码查询模块下的所有功能
	 * @param moduleCodes
	 * @return
	 */
	public List queryAllFunctionByModuleCode(String[] moduleCodes,Boolean isModulePath);
	/**
	 * The caller supplies the complete SQL text.
	 */
	public DataSet queryWithSql(String sql);
	/**
	 * 根据应用代码查询所有的一级模块信息
	 * @param appCode
	 * @return
	 */
	public DataSet getModuleByApp(String appCode);
	/**
	 * 查询指定模块下的所有直属下级模块
	 * @param module
	 * @return
	 */
	public DataSet getModuleByModule(Module module);

	public void transformDataSet(DataSet moduleSet);
	
	public String getModulePathByModuleCode(String moduleCode);
	
	public DataSet getDirectUnderling(String moduleCode);

	public void importSql(String[] sqls);
	public DataSet getTopModule();
	public List queryModuleWithMenu(String moudleCode);
	
	/**
	 * For a single module the result is typed as List<Module>, while the collection-based lookups
	 * below return raw Lists.
	 */
	public List<Module> getUnderlingModule(Module module);
	public List queryModuleWithMenu(List<Module> codes);
	public List queryAllUnderlingByModule(List moduleGroups);
	public DataSet getAllUnderling(DataSet modules);
	
}
