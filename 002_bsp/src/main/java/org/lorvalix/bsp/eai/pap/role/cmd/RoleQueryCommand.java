/*
 * Paged role list query: reads the appCode, relationId and roleName filters plus the page window
 * from the request, and returns the DataSet built by the role DAO.
 */
package org.lorvalix.bsp.eai.pap.role.cmd;

import org.lorvalix.bsp.eai.pap.role.dao.IRoleDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class RoleQueryCommand extends BaseQueryCommand {
	
	IRoleDao roleDao=(IRoleDao)ScaComponentFactory.getService(IRoleDao.class, "EaiRoleDao/EaiRoleDao");
	
	public DataSet execute() {
		ParameterSet params = this.getParameterSet();
		DataSet dataSet = null;
		String appCode = (String) params.getParameter("appCode");
		String relationId = (String) params.getParameter("relationId");
		String roleName = (String) params.getParameter("roleName");
		// Start and limit are the parameter set's paging values and are passed through unchanged;
		// the DAO query skips any filter that is null or empty.
		int start =  params.getPageStart();
		int limit = params.getPageLimit();
		
		dataSet = roleDao.query(start, limit, appCode, relationId, roleName);
		return dataSet;
	}

}
