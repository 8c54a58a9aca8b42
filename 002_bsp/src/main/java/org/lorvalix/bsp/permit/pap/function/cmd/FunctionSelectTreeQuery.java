/*
 * Tree selector query for functions: execute hands the whole request parameter set to the
 * functionPermitTreeDomain service and returns its tree data unchanged.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.bsp.permit.pap.function.domain.IFunctionSelectTreeDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 功能树形选择器查询CMD。
 */
public class FunctionSelectTreeQuery extends BaseQueryCommand{
	/**
	 * The service is resolved for each command instance under a fixed name, with no BSP3 switch
	 * like the one in the adapters.
	 */
	private IFunctionSelectTreeDomain functionPermitTreeDomain = (IFunctionSelectTreeDomain)ScaComponentFactory.getService(IFunctionSelectTreeDomain.class, "functionPermitTreeDomain/functionPermitTreeDomain");
	public FunctionSelectTreeQuery(){}
	
	/**
	 * 取ParameterSet，调用Domain的getTreeData方法，执行查询
	 */
	public DataSet execute(){	
		ParameterSet parameterSet = this.getParameterSet(); 
		return functionPermitTreeDomain.getTreeData(parameterSet);	
	}
}
