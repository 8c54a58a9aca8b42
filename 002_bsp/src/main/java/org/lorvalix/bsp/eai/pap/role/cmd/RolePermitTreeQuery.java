/*
 * Query command that passes the whole request parameter set to a role permission-tree domain
 * service and returns the DataSet that service builds, unchanged.
 */
package org.lorvalix.bsp.eai.pap.role.cmd;

import org.lorvalix.bsp.eai.pap.role.domain.IRoleAppPermitTreeDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class RolePermitTreeQuery extends BaseQueryCommand{
	
	/**
	 * Resolved by name through ScaComponentFactory when the command instance is created.
	 */
	private IRoleAppPermitTreeDomain roleAppPermitTreeDomain = 
		(IRoleAppPermitTreeDomain) ScaComponentFactory.getService(IRoleAppPermitTreeDomain.class, 
		"EaiRolePermitTreeDomain/EaiRolePermitTreeDomain");
	
	@Override
	public DataSet execute() {
		ParameterSet par=this.getParameterSet();
		DataSet dataSet=roleAppPermitTreeDomain.getTreeData(par);
		return dataSet;
	}

}
