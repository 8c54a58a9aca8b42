/*
 * Query commands for proxy permissions, both using the IProxy service: execute lists the
 * permissions created by the session user, and getProxyRole returns the roles of one permission.
 */
package org.lorvalix.bsp.permit.pap.userproxy.cmd;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.userproxy.domain.IProxy;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 委托权限查询命令
 * 
 */
public class ProxyPermissionQueryCommand extends BaseQueryCommand {
	/**
	 * 基础中间层接口实现
	 */
	private IProxy domain = (IProxy) ScaComponentFactory
			.getService(IProxy.class, "ProxyDomain/ProxyDomain");

	/**
	 * 获取当前用户标识
	 * 
	 * @return 当前用户标识
	 */
	private String getUserId() {
		return GetBspInfo.getBspInfo().getUserId();
	}

	/**
	 * 查询委托权限
	 */
	public DataSet execute() {
		ParameterSet ps = getParameterSet();
		// The command's own parameter set is changed in place: any client-supplied userId is
		// dropped and a creator condition bound to the session user is added, so the query filters
		// on the current user whatever the request sent.
		ps.remove("userId");
		ps.setParameter("PROXY_PERMISSION_CREATOR@=", getUserId());
		return domain.getProxyPermissionDao().query(ps);
	}

	/**
	 * 获取当前委托权限角色
	 * 
	 * @return 委托的权限角色
	 */
	public DataSet getProxyRole() {
		ParameterSet ps = getParameterSet();
		String id = (String) ps.getParameter("proxyId");
		// Only null is rejected; an empty proxyId still reaches the domain.
		if (id != null) {
			return this.domain.getProxyRole(id);
		} else {
			throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.051",
					"在获取当前委托权限角色时委托权限编号为空"));
		}
	}
}
