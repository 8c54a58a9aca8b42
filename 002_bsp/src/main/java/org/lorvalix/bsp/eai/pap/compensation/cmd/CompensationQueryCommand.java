/*
 * Query command that passes the request's parameter set unchanged to the compensation DAO,
 * obtained from the SCA factory. It returns the resulting rows as the command's data set.
 */
package org.lorvalix.bsp.eai.pap.compensation.cmd;

import org.lorvalix.bsp.eai.pap.compensation.dao.ICompensationDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class CompensationQueryCommand extends BaseQueryCommand {

	private ICompensationDao compensationDao = (ICompensationDao) ScaComponentFactory
			.getService(ICompensationDao.class,
					"EaiCompensationDao/EaiCompensationDao");

	@Override
	public DataSet execute() {
		ParameterSet ps = this.getParameterSet();
		return compensationDao.query(ps);
	}

}
