/*
 * Ajax commands for maintaining function items. Write handlers convert posted records to Function
 * beans and, based on the isWithMenu flag, call either the FunctionDomain service's menu-aware
 * methods or the plain DAO. Delete always goes through the domain and passes the flag along.
 * changeSeq sorts two or more functions, alterPath forwards tree, menu and new-parent identifiers
 * to the domain, and the check methods answer through return values.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.bsp.permit.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.FunctionJdbcDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.OperationJdbcDao;
import org.lorvalix.bsp.permit.pap.function.data.Function;
import org.lorvalix.bsp.permit.pap.function.domain.IFunctionDomain;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 功能信息Command
 * 
 */
public class FunctionCommand extends BaseAjaxCommand {
	/**
	 * The object is cast to FunctionJdbcDao and stored as IFunctionDao, so the factory must return
	 * that concrete class.
	 */
	private IFunctionDao dao = (FunctionJdbcDao) DaoFactory.getDao(FunctionJdbcDao.class);
	
	private IOperationDao operationDao = (IOperationDao) DaoFactory.getDao(OperationJdbcDao.class);
	private IFunctionDomain funcDomain = (IFunctionDomain) ScaComponentFactory.getService(IFunctionDomain.class,
			"FunctionDomain/FunctionDomain");

	public FunctionCommand() {
	}	
	
	public void insert(){
		String isWithMenu = (String) this.getParameter("isWithMenu");
		//从record中获得要保存的databean对象
		Record rcd = (Record)this.getParameter("record");
		
		Function func = (Function) rcd.toBean(Function.class);		
		
		// Exactly "y" routes to addWithMenu; anything else, null included, calls addFunction.
		if ("y".equals(isWithMenu)) {
			funcDomain.addWithMenu(func);
		} else {
			funcDomain.addFunction(func);
		}
	}
	public void update(){
		String isWithMenu = (String) this.getParameter("isWithMenu");
		String moveUpdate = (String)this.getParameter("moveUpdate");
		String showAddMenu = (String)this.getParameter("addMenu:");
		String showRmMenu = (String)this.getParameter("removeMenu:");
		String showUpdate = (String)this.getParameter("updateMenuPathOf");
		
		//从record中获取到databean对象
		Record rcd = (Record)this.getParameter("record");
		
		Function func =  (Function) rcd.toBean(Function.class);
			
		if ("y".equals(isWithMenu)) {
			// With the menu flag set and moveUpdate "y", neither the domain nor the DAO is called,
			// so this update changes nothing. Only a non-move update reaches updateWithMenu.
			if("y".equals(moveUpdate)){
			    //如果是移动，不做处理
			}else{
			    //如果是修改
				funcDomain.updateWithMenu(func);
			}
		} else {
			// Without the menu flag the row is updated directly, whatever moveUpdate holds.
			dao.update(func);
		}
	}

	public void delete(){
		String id = (String) this.getParameter("id");
		// The three values are forwarded as read, each null if absent, and deleteFunction decides
		// how to remove the item.
		String b = (String) this.getParameter("b");
		String isWithMenu = (String) this.getParameter("isWithMenu");
		funcDomain.deleteFunction(id, b, isWithMenu);
	}	
	/**
	 * 调整功能项序号
	 */
	public void changeSeq(){
		//接收前台参数、从前台取得一个record数组
		Record[] records = (Record[]) this.getParameter("records");
		// Fewer than two records, for example a single item, raises BusinessException before
		// anything is sorted.
		if (records.length < 2) {
			throw new BusinessException("records leng < 2 in changeSeq");
		}
		String isWithMenu = (String) this.getParameter("isWithMenu");
		// Records are converted in request order, and both sort methods receive the resulting
		// array as is.
		if ("y".equals(isWithMenu)) {
			funcDomain.sortWithMenu(Rcds2Databeans(records));
		} else {
			funcDomain.sort(Rcds2Databeans(records));
		}
	}	
/**
 * 将Record数组转换为Databean对象
 * @param recds
 * @return
 */
	private Function[] Rcds2Databeans(Record[] recds){
		// Builds a Function for each Record at the same index, so an empty input gives an empty
		// array.
		int len = recds.length;
		Function[] functions = new Function[len];
		for(int i=0;i<len;i++){
			functions[i] = (Function) recds[i].toBean(Function.class);
		}
		return functions;
	}
	
	/**
	 * 判断功能下是否已经定义了资源
	 */
	public void checkDelete(){
		String id = (String)this.getParameter("id");
		ParameterSet paramSet = new ParameterSet();
    	// Counts operations whose FUNCTION_CODE equals the id; a count above 0 means resources are
    	// defined under the function.
    	paramSet.setParameter("FUNCTION_CODE@=", id);

    	DataSet returnDs = operationDao.query(paramSet);
		int count = returnDs.getCount();
		this.setReturn("count", count);
	}
	
	/**
	 * 判断功能编码
	 */
	public void testCode(){
		String functionCode = (String)this.getParameter("functionCode");
		ParameterSet parameterSet = new ParameterSet();
		parameterSet.setParameter("FUNCTION_CODE@=", functionCode);
		DataSet returnDS = dao.query(parameterSet);
		// "n" is returned only when no function has this code. When one exists, hasCode is left
		// unset.
		if (returnDS.getCount() < 1) {
			this.setReturn("hasCode", "n");
		}
	}
	
	public void alterPath() {
		ParameterSet parameterSet = this.getParameterSet();
		// All five values come from the parameter set, may be null if the page omits them, and are
		// forwarded unchanged.
		String treeId = (String) parameterSet.get("treeId");
		String menuId = (String) parameterSet.get("menuId");
		String newParentId = (String) parameterSet.get("newParentId");
		String newParentName = (String) parameterSet.get("newParentName");
		String newMenuId = (String) parameterSet.get("newMenuId");
		funcDomain.alterPath(treeId, menuId, newParentId, newParentName, newMenuId);
	}
	
	/**
	 * 获取同级下功能项最大序号
	 */
	public void getSubordinateCount(){
		// parentId comes from the parameter set and is passed on even when null.
		String parentId = (String) this.getParameterSet().get("parentId");
		int seq = funcDomain.getSubordinateCount(parentId);
		this.setReturn("seq", seq);
	}
}
