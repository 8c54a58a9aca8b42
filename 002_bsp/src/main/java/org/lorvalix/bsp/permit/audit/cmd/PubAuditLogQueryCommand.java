/*
 * Query command that returns audit log rows by passing the request parameter set to
 * PubAuditLogDao.querySecurityLogs.
 */
package org.lorvalix.bsp.permit.audit.cmd;

import org.lorvalix.bsp.permit.audit.dao.PubAuditLogDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 审计记录查询
 */
public class PubAuditLogQueryCommand extends BaseQueryCommand {

	public DataSet execute() {
		return ((PubAuditLogDao) DaoFactory.getDao(PubAuditLogDao.class)).querySecurityLogs(
				this.getParameterSet());
	}

}
