/*
 * Static facade that resolves one IOperationDomain service when the class loads and forwards
 * parameter-set queries to it.
 */
package org.lorvalix.bsp.permit.pap.function.adapter;

import org.lorvalix.bsp.permit.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 操作适配类，按BspConstants.bspShareAdapter选择BSP3或默认的服务实现
 */
public class OperationAdapter {
	
	private static IOperationDomain operationDomain;
	
	static{
		// In BSP3 mode the operation interface is served by bsp3PubResource, which is not named
		// after operations. Any other value uses OperationDomain.
		if("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)){
			operationDomain = (IOperationDomain) ScaComponentFactory.getService(IOperationDomain.class, "bsp3PubResource/bsp3PubResource");
		}
		else{
			operationDomain = (IOperationDomain) ScaComponentFactory.getService(IOperationDomain.class, "OperationDomain/OperationDomain");
		}
	}
	
	/**
	 * The parameter set is forwarded as is, and the result comes straight from the chosen service.
	 */
	public static DataSet query(ParameterSet parameterSet) {
		return operationDomain.query(parameterSet);
	}
}
