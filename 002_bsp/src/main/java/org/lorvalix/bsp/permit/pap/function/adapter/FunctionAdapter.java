/*
 * Static facade that resolves one IFunctionDomain service when the class loads and forwards the
 * module tree query to it.
 */
package org.lorvalix.bsp.permit.pap.function.adapter;

import org.lorvalix.bsp.permit.pap.function.domain.IFunctionDomain;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 功能适配类，按BspConstants.bspShareAdapter选择BSP3或默认的服务实现
 */
public class FunctionAdapter {
	
	private static IFunctionDomain functionDomain;
	
	static{
		// "BSP3", compared case-insensitively, selects bsp3PubFunction. Any other value, null
		// included, uses FunctionDomain.
		if("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)){
			functionDomain = (IFunctionDomain) ScaComponentFactory.getService(IFunctionDomain.class, "bsp3PubFunction/bsp3PubFunction");
		}
		else{
			functionDomain = (IFunctionDomain) ScaComponentFactory.getService(IFunctionDomain.class, "FunctionDomain/FunctionDomain");
		}
	}
	
	/**
	 * The caller's module code is forwarded unchanged to whichever service was chosen at class
	 * load.
	 */
	public static DataSet queryWithMenuInTree(String moduleCode) {
		return functionDomain.queryWithMenuInTree(moduleCode);
	}
}
