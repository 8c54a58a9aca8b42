/*
 * Query commands for function items. execute runs the domain query, then sets each record's
 * moduleName by looking up pub_modules with the record's moduleCode, and finally marks
 * FUNCTION_CODE as the id. The other methods fetch by function code, or fetch tree data for a
 * module. The plain tree query goes through FunctionAdapter so the BSP3 service can be used, while
 * queryWithMenuInTree2 always uses FunctionDomain.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.bsp.permit.pap.function.adapter.FunctionAdapter;
import org.lorvalix.bsp.permit.pap.function.domain.IFunctionDomain;
import org.lorvalix.bsp.util.uuid.ColumnGetter;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 功能查询Command
 * 
 */
public class FunctionQueryCommand extends BaseQueryCommand {

	private IFunctionDomain funcDomain = (IFunctionDomain) ScaComponentFactory.getService(IFunctionDomain.class,
			"FunctionDomain/FunctionDomain");

	public FunctionQueryCommand() {
	}
	
	/**
	 * 取ParameterSet，调用Domain的query方法，执行查询
	 */
	public DataSet execute() {	
		ParameterSet parameterSet = this.getParameterSet();
		DataSet returnDs = funcDomain.query(parameterSet);

		for(int i=0; i<returnDs.getCount(); i++){
			Record rcd = returnDs.getRecord(i);
			// ColumnGetter returns module_name where module_code matches the record's moduleCode,
			// and it is called once per record, so ten rows mean ten lookups.
			rcd.set("moduleName", ColumnGetter.getColumnByKey("pub_modules",
					"module_code", "module_name", (String)rcd.get("moduleCode")));
		}	
		// The id property here is the column-style FUNCTION_CODE, not a bean property name.
		returnDs.getMetaData().setIdProperty("FUNCTION_CODE");
		return returnDs;
	}
	
	public DataSet queryWithMenu() {
		String functionCode = (String)this.getParameter("functionCode");
		DataSet funDS = funcDomain.queryWithMenu(functionCode);
		
		return funDS;
	}
	
	public DataSet queryWithMenuInTree() {
		String moduleCode = (String)this.getParameter("moduleCode");
		return FunctionAdapter.queryWithMenuInTree(moduleCode);
	}
	
	public DataSet queryWithMenuInTree2() {
		// The value stored under the key "function_Code@!=" is read as a plain code and passed to
		// the domain as the function code.
		String functionCode = (String)this.getParameter("function_Code@!=");
		String moduleCode = (String)this.getParameter("moduleCode");
		return funcDomain.queryWithMenuInTree2(moduleCode, functionCode);
	}
}
