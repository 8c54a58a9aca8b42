/*
 * Answers queries for the members of one role set by handing the request parameters to the member
 * DAO.
 */
package org.lorvalix.bsp.permit.pap.confrole.cmd;

import org.lorvalix.bsp.permit.pap.confrole.dao.ConfRoleJdbcDao;
import org.lorvalix.bsp.permit.pap.confrole.dao.IConfRoleDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 角色集成员维护。
 */
public class ConfRoleQueryCommand extends BaseQueryCommand {
	// 角色集dao
	private IConfRoleDao confRoleDao= DaoFactory.getDao(ConfRoleJdbcDao.class);

	public DataSet execute() {
		ParameterSet ps = this.getParameterSet();
		// The setId value is removed and re-added under the SET_ID@= key, so the DAO receives the
		// set filter under that key instead of setId.
		ps.setParameter("SET_ID@=", (String) ps.remove("setId"));
		return confRoleDao.query(ps);
	}
}
