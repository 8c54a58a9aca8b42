/*
 * Serves list queries on coding rules: the request's ParameterSet goes unchanged to the
 * PubIdtableDao, fetched from DaoFactory on each call, and its DataSet is returned.
 */
package org.lorvalix.bsp.id.cmd;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * @see PubIdtable查询控制器
 */
public class PubIdtableQueryCommand extends BaseQueryCommand {

	public DataSet execute() {
		ParameterSet ps = this.getParameterSet();
		EntityDao dao = (EntityDao) DaoFactory.getDao("org.lorvalix.bsp.id.dao.PubIdtableDao");
		return dao.query(ps);
	}
}
