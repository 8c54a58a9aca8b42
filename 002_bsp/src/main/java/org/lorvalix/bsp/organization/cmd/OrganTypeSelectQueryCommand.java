/*
 * Runs the organ type DAO query with the request parameters as given, adding no filter or sort,
 * and makes organType the record id of the result.
 */
package org.lorvalix.bsp.organization.cmd;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 组织类型查询类
 *
 */
public class OrganTypeSelectQueryCommand extends BaseQueryCommand {

	public OrganTypeSelectQueryCommand() {
	}

	public DataSet execute() {
		ParameterSet ps = getParameterSet();       
        EntityDao dao=(EntityDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.OrganTypeDao");
        DataSet ds=dao.query(ps);
        ds.getMetaData().setIdProperty("organType");
		return ds;
	}

}
