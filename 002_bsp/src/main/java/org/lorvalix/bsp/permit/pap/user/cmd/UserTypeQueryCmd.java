/*
 * Returns user types by passing the request parameters to the UserTypeDao service.
 */
package org.lorvalix.bsp.permit.pap.user.cmd;

import org.lorvalix.bsp.permit.pap.user.dao.IUserTypeDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class UserTypeQueryCmd extends BaseQueryCommand {

	private IUserTypeDao	userTypeDao=ScaComponentFactory.getService(IUserTypeDao.class,"UserTypeDao/UserTypeDao");

	@Override
	public DataSet execute() {
		return userTypeDao.query(this.getParameterSet());
	}

}
