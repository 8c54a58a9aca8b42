/*
 * Ajax command that writes audit log rows. Each method reads request parameters, converts Record
 * data to SecurityLog beans with toBean, and hands them to PubAuditLogDao; delete passes the whole
 * parameter set instead.
 */
package org.lorvalix.bsp.permit.audit.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.audit.dao.PubAuditLogDao;
import org.lorvalix.bsp.permit.audit.data.SecurityLog;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 审计记录维护
 * 
 */
public class PubAuditLogCommand extends BaseAjaxCommand {

	/**
	 * Looked up by class name once per command instance; delete fetches its own DAO by class.
	 */
	private PubAuditLogDao dao = (PubAuditLogDao) DaoFactory
			.getDao("org.lorvalix.bsp.permit.audit.dao.PubAuditLogDao");

	public void insert() {
		Record record = (Record) getParameter("record");
		SecurityLog log = (SecurityLog) record.toBean(SecurityLog.class);
		dao.insert(log);
	}

	public void update() {
		Record record = (Record) getParameter("record");
		SecurityLog log = (SecurityLog) record.toBean(SecurityLog.class);
		dao.update(log);
	}

	public void delete() {

		PubAuditLogDao ldao = (PubAuditLogDao) DaoFactory.getDao(PubAuditLogDao.class);
		// Rows are deleted by a LOG_TIME range taken from the startTime and endTime parameters,
		// not by record keys.
		ldao.delete(getParameterSet());

	}

	public void save() {
		Record[] record = (Record[]) getParameter("records");
		// An empty records array produces an empty list, which is still passed to save.
		List<SecurityLog> list = new ArrayList();
		for (int i = 0; i < record.length; i++) {
			list.add((SecurityLog) record[i].toBean(SecurityLog.class));
		}
		dao.save(list);
	}

}
