/*
 * Query command that runs the request's parameter set unchanged against the structure version DAO,
 * which it looks up as a generic EntityDao, and returns the result.
 */
package org.lorvalix.bsp.organization.cmd;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class PubStruVersionQueryCommand extends BaseQueryCommand{
	public PubStruVersionQueryCommand(){}
	
	public DataSet execute() {
		ParameterSet parameterSet=getParameterSet();
		EntityDao dao=(EntityDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruVersionDao");
		DataSet dataSet = dao.query(parameterSet);
		return dataSet;
	}
}
