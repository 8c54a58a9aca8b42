/*
 * Query command that passes the request's parameter set to the structure rule DAO's
 * getStruTypeList and returns the resulting data set unchanged, looking the DAO up again on each
 * call.
 */
package org.lorvalix.bsp.organization.cmd;

import org.lorvalix.bsp.organization.dao.PubStruRuleDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class PubStruRuleQueryCommand extends BaseQueryCommand {
	public PubStruRuleQueryCommand() {
	}

	public DataSet execute() {
		ParameterSet parameterSet = getParameterSet();
		PubStruRuleDao pubStruRuleDao = (PubStruRuleDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruRuleDao");
		DataSet pubStruRuleDataSet = pubStruRuleDao.getStruTypeList(parameterSet);
		return pubStruRuleDataSet;
	}
}
