/*
 * Query command that returns URL rows from the URL DAO.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.bsp.permit.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.UrlJdbcDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class UrlQueryCommand extends BaseQueryCommand {

	private IUrlDao dao = DaoFactory.getDao(UrlJdbcDao.class);

    public DataSet execute() {
    	// The request's parameter set is passed to the DAO unchanged as the filter.
    	return dao.query( getParameterSet());
    }
}
