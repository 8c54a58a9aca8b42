/*
 * Query command that passes the request's parameter set unchanged to the role permit tree domain
 * service, returning its full tree data from execute or the menu tree from getMenuPermitTree.
 */
package org.lorvalix.bsp.permit.pap.role.cmd;

import org.lorvalix.bsp.permit.pap.role.domain.IRolePermitTreeDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class RolePermitTreeQuery extends BaseQueryCommand{
	private IRolePermitTreeDomain rolePermitTreeDomain = (IRolePermitTreeDomain)ScaComponentFactory.getService(IRolePermitTreeDomain.class,"RolePermitTreeDomain/RolePermitTreeDomain");
	@Override
	public DataSet execute() {
		return rolePermitTreeDomain.getTreeData(this.getParameterSet());
	}
	public DataSet getMenuPermitTree(){
		return rolePermitTreeDomain.getMenuPermitTreeData(this.getParameterSet());
	}
}
