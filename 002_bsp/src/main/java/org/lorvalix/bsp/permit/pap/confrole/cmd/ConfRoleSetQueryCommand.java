/*
 * Queries role sets by passing every request parameter, unaltered, to the role-set DAO and
 * returning its result.
 */
package org.lorvalix.bsp.permit.pap.confrole.cmd;

import org.lorvalix.bsp.permit.pap.confrole.dao.ConfRoleSetJdbcDao;
import org.lorvalix.bsp.permit.pap.confrole.dao.IConfRoleSetDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 查询角色集。
 *
 */
public class ConfRoleSetQueryCommand extends BaseQueryCommand {
	// 角色集dao
	private IConfRoleSetDao confRoleSetDao = DaoFactory.getDao(ConfRoleSetJdbcDao.class);

    /**
     * 查询角色集。
     */
	public DataSet execute() {
		// No parameter is renamed here, so filters must already use the keys that the DAO's query
		// expects.
		ParameterSet ps = this.getParameterSet();
		return confRoleSetDao.query(ps);
	}

}
