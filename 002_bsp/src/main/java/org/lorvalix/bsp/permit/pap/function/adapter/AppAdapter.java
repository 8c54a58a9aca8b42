/*
 * Static facade that resolves one IAppDomain service when the class loads and forwards the tree
 * query to it.
 */
package org.lorvalix.bsp.permit.pap.function.adapter;

import org.lorvalix.bsp.permit.pap.function.domain.IAppDomain;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 应用系统适配类，按BspConstants.bspShareAdapter选择BSP3或默认的服务实现
 */

public class AppAdapter {
	
	private static IAppDomain appDomain;
	
	static{
		// A case-insensitive match on "BSP3" selects the bsp3PubApp service. Any other value, null
		// included, falls back to AppDomain.
		if("BSP3".equalsIgnoreCase(BspConstants.bspShareAdapter)){
			appDomain = (IAppDomain) ScaComponentFactory.getService(IAppDomain.class, "bsp3PubApp/bsp3PubApp");
		}
		else{
			appDomain = (IAppDomain) ScaComponentFactory.getService(IAppDomain.class, "AppDomain/AppDomain");
		}
	}
	
	public static DataSet queryWithMenuInTree() {
		return appDomain.queryWithMenuInTree();
	}
}
