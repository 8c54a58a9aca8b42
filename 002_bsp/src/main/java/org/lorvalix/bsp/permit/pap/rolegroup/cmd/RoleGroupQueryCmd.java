/*
 * Serves role group queries: a general query that hands the whole parameter set to the domain, and
 * a tree query that passes on only the corporation filter.
 */
package org.lorvalix.bsp.permit.pap.rolegroup.cmd;

import org.lorvalix.bsp.permit.pap.rolegroup.domain.IRoleGroupDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 
 * @ClassName: RoleGroupQueryCmd
 * @Description: 角色组查询
 * 
 */
public class RoleGroupQueryCmd extends BaseQueryCommand {
	private IRoleGroupDomain iRoleGroupDomain = (IRoleGroupDomain) ScaComponentFactory.getService(IRoleGroupDomain.class,
			"RoleGroupDomain/RoleGroupDomain");

	public DataSet execute() {

		return iRoleGroupDomain.query(getParameterSet());

	}
	
	public DataSet queryfortree(){
		ParameterSet pset = getParameterSet();
		// Only this one key is passed on, so any other filters in the parameter set are ignored by
		// the tree query.
		String corporation = (String)pset.get("CORPORATION@=");
		return iRoleGroupDomain.queryForTree(corporation);
	}

}
