/*
 * Returns the stored organization parameters that match the request, running PubOrganParmsDao's
 * generic query with the request parameters unchanged.
 */
package org.lorvalix.bsp.organization.cmd;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 组织参数配置
 * 
 */
public class PubOrganParmsQueryCommand extends BaseQueryCommand {

	public PubOrganParmsQueryCommand() {
	}

	public DataSet execute() {
		ParameterSet ps = getParameterSet();
		EntityDao dao = (EntityDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubOrganParmsDao");
		DataSet ds = dao.query(ps);
		return ds;
	}
}
