/*
 * Static facade that resolves one IModuleDomain service when the class loads and forwards the
 * module tree query to it.
 */
package org.lorvalix.bsp.permit.pap.function.adapter;

import org.lorvalix.bsp.permit.pap.function.domain.IModuleDomain;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 模块适配类，按BspConstants.bspShareAdapter选择BSP3或默认的服务实现
 */
public class ModuleAdapter {
	
	private static IModuleDomain moduleDomain;
	
	static{
		// "BSP3", compared case-insensitively, selects bsp3PubModule. Any other value, null
		// included, uses ModuleDomain.
		if("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)){
			moduleDomain = (IModuleDomain) ScaComponentFactory.getService(IModuleDomain.class, "bsp3PubModule/bsp3PubModule");
		}
		else{
			moduleDomain = (IModuleDomain) ScaComponentFactory.getService(IModuleDomain.class, "ModuleDomain/ModuleDomain");
		}
	}
	
	/**
	 * Both codes are passed through unchanged to the service fixed at class load.
	 */
	public static DataSet queryWithMenuInTree(String appCode,String curModuleCode) {
		return moduleDomain.queryWithMenuInTree(appCode, curModuleCode);
	}
}
