/*
 * Query command that lists operation types through the DAO.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.bsp.permit.pap.function.dao.IOperationTypeDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.OperationTypeJdbcDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class OperationTypeQueryCommand extends BaseQueryCommand {

	private IOperationTypeDao dao = DaoFactory.getDao(OperationTypeJdbcDao.class);

    public DataSet execute() {
    	// A new empty ParameterSet is used, so request filters and paging never reach this query.
    	return dao.query( new ParameterSet());
    }
}
