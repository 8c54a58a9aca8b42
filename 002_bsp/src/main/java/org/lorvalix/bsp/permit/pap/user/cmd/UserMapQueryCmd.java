/*
 * Answers the user-mapping grid query by passing the request parameters straight to a directly
 * constructed UserMapDomainImpl.
 */
package org.lorvalix.bsp.permit.pap.user.cmd;

import org.lorvalix.bsp.permit.pap.user.domain.IUserMapDomain;
import org.lorvalix.bsp.permit.pap.user.domain.support.UserMapDomainImpl;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class UserMapQueryCmd extends BaseQueryCommand{

    private IUserMapDomain userMapDomain = new UserMapDomainImpl();

	
	@Override
	public DataSet execute() {
		ParameterSet ps =this.getParameterSet(); 
		return userMapDomain.query(ps);
	}

}
