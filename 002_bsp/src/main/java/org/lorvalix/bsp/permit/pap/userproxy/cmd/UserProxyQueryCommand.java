/*
 * Query commands for user proxies. execute passes the request parameter set unchanged to the
 * domain's user proxy dao, while queryUserProxy calls the domain's query, which takes no
 * parameters.
 */
package org.lorvalix.bsp.permit.pap.userproxy.cmd;

import org.lorvalix.bsp.permit.pap.userproxy.domain.IProxy;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 用户委托查询命令类
 * 
 */
public class UserProxyQueryCommand extends BaseQueryCommand {
	/**
	 * 基础中间层接口实现
	 */
	private IProxy domain = (IProxy) ScaComponentFactory
			.getService(IProxy.class, "ProxyDomain/ProxyDomain");

	/**
	 * 根据用户查询权限委托
	 */

	public DataSet execute() {
		return this.domain.getUserProxyDao().query(this.getParameterSet());
	}

	/**
	 * 查询权限委托
	 * 
	 * @return 权限委托
	 */
	public DataSet queryUserProxy() {
		return this.domain.queryUserProxy();
	}
}
