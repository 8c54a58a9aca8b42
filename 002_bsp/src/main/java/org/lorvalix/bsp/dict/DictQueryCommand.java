/*
 * Passes the request parameters unchanged to the dictionary DAO's generic entity query and returns
 * its result set, without setting an id property.
 */
package org.lorvalix.bsp.dict;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class DictQueryCommand extends BaseQueryCommand {

	public DataSet execute() {
		ParameterSet parameterSet = getParameterSet();
		EntityDao dictDao = (EntityDao) DaoFactory.getDao("org.lorvalix.bsp.dict.DictDao");
		return dictDao.query(parameterSet);
	}
}
