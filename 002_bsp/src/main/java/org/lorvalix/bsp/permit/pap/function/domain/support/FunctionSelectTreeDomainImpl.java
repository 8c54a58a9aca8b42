/*
 * Builds one level at a time of a selection tree whose nodes are apps, modules, functions and
 * operations. getTreeData picks a branch from the type of the node being expanded, and each
 * private builder reads one DAO and turns its rows into records with the same tree keys through
 * getRecordFroTree. The four DAO references are set through the @Reference setters and must all be
 * present before getTreeData runs. Beyond those references no state is kept between calls.
 */
package org.lorvalix.bsp.permit.pap.function.domain.support;

import org.lorvalix.bsp.permit.pap.function.dao.IAppDao;
import org.lorvalix.bsp.permit.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.domain.IFunctionSelectTreeDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.osoa.sca.annotations.Reference;

public class FunctionSelectTreeDomainImpl implements IFunctionSelectTreeDomain{
	private IAppDao appDao;
	private IModuleDao moduleDao;
	private IFunctionDao functionDao;
	private IOperationDao operationDao;
	
	public IModuleDao getModuleDao() {
		return moduleDao;
	}
	@Reference
	public void setModuleDao(IModuleDao moduleDao) {
		this.moduleDao = moduleDao;
	}
	
	/**
	 * Returns the children of the node named by the "treeId" and "treeType" parameters. Any type
	 * other than root, app, module or function yields an empty DataSet.
	 */
	public DataSet getTreeData(ParameterSet paramSet) {
		String id = (String) paramSet.get("treeId");
		String type = (String) paramSet.get("treeType");
		
		DataSet result = new DataSet();
		// The root level lists every app first and then the top-level modules, all in one DataSet.
		if(type.equals("root")){
			result = getTreeDataForApp();
			// Only the "root" prefix matters here, because the root branch of getTreeDataForModule
			// ignores the id part.
			DataSet moduleDataSet=getTreeDataForModule("root"+":"+"-1");
			for(int i=0;i<moduleDataSet.getCount();i++){
				Record r=moduleDataSet.getRecord(i);
				result.add(r);
			}
			
		}else if (type.equals("app")) {
			result = getTreeDataForModule("app"+":"+id);
		} else if (type.equals("module")) {
			// A module shows its child modules if it has any, and otherwise its functions. For
			// example, a module with two sub-modules lists just those two, and a module with none
			// lists the functions queried by its code.
			result = getTreeDataForModule("module"+":"+id);
			if(result.getCount()==0){
				result=getTreeDataForFunction(id);
			}
		}else if (type.equals("function")) {
			// Function nodes expand to their operations, which are the deepest level built here.
			result=getTreeDataForOparetion(id);
		}
		return result;
	}
	
	private DataSet getTreeDataForApp(){
		DataSet result = new DataSet();
		DataSet appDataSet = getAppDao().queryWithMenu();
		for(int i =0;i<appDataSet.getCount();i++){
			Record row = appDataSet.getRecord(i);
	
			String appCode = (String) row.get("appCode");
			// Rows whose app code is "-1" are left out of the tree. That is the same value the
			// module queries use for "no app" or "no parent".
			if(appCode.equals("-1")){
				continue;
			}
			result.add(getRecordFroTree(appCode, (String) row.get("appName"),
					"app",(String)row.get("isWithMenu"),(String)row.get("menuId")));
		}
		return result;
	}
	
	/**
	 * treeInfor has the form "type:id". The part before the colon chooses the query and the part
	 * after it is the app or parent module code.
	 */
	private DataSet getTreeDataForModule(String treeInfor){
		DataSet result = new DataSet();
		String[] treeArray=treeInfor.split(":");
		String treeType=treeArray[0];

		String treeId = treeArray[1];
		DataSet moduleDataSet =null;
		if(treeType.equals("root")){
			// Passing "-1" for both arguments asks for the modules that sit directly under the
			// root.
			moduleDataSet = getModuleDao().queryWithMenuInTree("-1","-1");
		}else if (treeType.equals("app")) {
			moduleDataSet = getModuleDao().queryWithMenuInTree(treeId,"-1");
		} else if (treeType.equals("module")) {
			moduleDataSet = getModuleDao().queryWithMenuByParentModuleCode(treeId);
		}
		for (int j = 0; j < moduleDataSet.getCount(); j++) {
			Record moduleRow = moduleDataSet.getRecord(j);
			
			String isWithMenu=(String)moduleRow.get("isWithMenu");
			String menu=(String)moduleRow.get("menuId");
			// Module records use the six-argument overload so that isLeafModule is carried along
			// with the other keys.
			result.add(getRecordFroTree((String) moduleRow.get("moduleCode"),
					(String) moduleRow.get("moduleName"), "module",(String)moduleRow.get("isLeafModule"),isWithMenu,menu));
		}
		
		return result;
	}
	private DataSet getTreeDataForFunction(String parentId){
		DataSet result = new DataSet();
		ParameterSet paramSet = new ParameterSet();
		paramSet
				.setParameter("PUB_FUNCTIONS.MODULE_CODE@like", parentId);
		
		DataSet functionDataSet = getFunctionDao().queryWithMenuInTree(parentId);
		for ( int k=0;k<functionDataSet.getCount();k++ ) {
			Record functionRow = functionDataSet.getRecord(k);
			String isWithMenu=(String)functionRow.get("isWithMenu");
			String menu=(String)functionRow.get("menuId");
			result.add(getRecordFroTree((String) functionRow
					.get("functionCode"), (String) functionRow
					.get("functionName"), "function",isWithMenu,menu));
		}
		return result;
	}
	private DataSet getTreeDataForOparetion(String parentId){
		DataSet result = new DataSet();
		ParameterSet paramSet = new ParameterSet();
		// Operations are filtered with a like condition on the parent function code.
		paramSet
				.setParameter("PUB_OPERATIONS.FUNCTION_CODE@like", parentId);
		DataSet operationDataSet = getOperationDao().query(paramSet);
		for(int l=0;l<operationDataSet.getCount();l++){
			Record operationRow = operationDataSet.getRecord(l);
			String isWithMenu=(String)operationRow.get("isWithMenu");
			// Operation rows read the menu from the "menu" column, while the other levels read
			// "menuId". The output key is "menuId" in both cases.
			String menu=(String)operationRow.get("menu");
			result.add(getRecordFroTree((String) operationRow.get("operationCode"),
					(String) operationRow.get("operationName"), "operation",isWithMenu,menu));
		}
		return result;
	}
	
	/**
	 * Builds a tree node with the keys treeId, treeName, treeType, isWithMenu and menuId. Apps,
	 * functions and operations are built here.
	 */
	private Record getRecordFroTree(String treeId, String treeName,
			String treeType,String isWithMenu,String menu) {

		Record record = new Record();
		record.set("treeId", treeId);
		record.set("treeName", treeName);
		record.set("treeType", treeType);
		record.set("isWithMenu", isWithMenu);
		record.set("menuId", menu);
		return record;
	}
	
	/**
	 * Same as the five-argument builder but also sets isLeafModule. Only module nodes are built
	 * this way.
	 */
	private Record getRecordFroTree(String treeId, String treeName,
			String treeType, String isLeafModule, String isWithMenu,String menu) {

		Record record = new Record();
		record.set("treeId", treeId);
		record.set("treeName", treeName);
		record.set("treeType", treeType);
		record.set("isLeafModule", isLeafModule);
		record.set("isWithMenu", isWithMenu);
		record.set("menuId", menu);
		return record;
	}
	public IAppDao getAppDao() {
		return appDao;
	}

	@Reference
	public void setAppDao(IAppDao appDao) {
		this.appDao = appDao;
	}

	public IFunctionDao getFunctionDao() {
		return functionDao;
	}
	@Reference
	public void setFunctionDao(IFunctionDao functionDao) {
		this.functionDao = functionDao;
	}

	public IOperationDao getOperationDao() {
		return operationDao;
	}
	@Reference
	public void setOperationDao(IOperationDao operationDao) {
		this.operationDao = operationDao;
	}
	
}
