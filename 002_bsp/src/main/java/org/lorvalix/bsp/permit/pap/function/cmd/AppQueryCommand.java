/*
 * Query commands for applications. execute passes the request parameter set to the AppDomain
 * service, and queryWithMenu fetches by appCode through the same service. queryWithMenuInTree
 * instead goes through AppAdapter, which may route to the BSP3 service.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.bsp.permit.pap.function.adapter.AppAdapter;
import org.lorvalix.bsp.permit.pap.function.domain.IAppDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 应用系统查询Command
 */
public class AppQueryCommand extends BaseQueryCommand {

	private IAppDomain appDomain = (IAppDomain) ScaComponentFactory.getService(IAppDomain.class, "AppDomain/AppDomain");

	public DataSet execute() {
		ParameterSet parameterSet = this.getParameterSet();

		return appDomain.query(parameterSet);
	}
	
	/**
	 * Unlike the other two methods, this one uses AppAdapter rather than the appDomain field.
	 */
	public DataSet queryWithMenuInTree() {
		return AppAdapter.queryWithMenuInTree();
	}
	
	public DataSet queryWithMenu() {
		String appCode = (String) this.getParameter("appCode");
		return appDomain.queryWithMenu(appCode);
	}

}
