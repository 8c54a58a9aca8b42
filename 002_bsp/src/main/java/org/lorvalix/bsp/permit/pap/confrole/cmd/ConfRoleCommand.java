package org.lorvalix.bsp.permit.pap.confrole.cmd;

import org.lorvalix.bsp.permit.pap.confrole.dao.ConfRoleJdbcDao;
import org.lorvalix.bsp.permit.pap.confrole.dao.IConfRoleDao;
import org.lorvalix.bsp.permit.pap.role.dao.IRoleDao;
import org.lorvalix.bsp.permit.pap.role.dao.jdbc.RoleJdbcDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 角色集成员及角色集管理维护。
 */
public class ConfRoleCommand extends BaseAjaxCommand {
	// 用户角色dao
	private IRoleDao pubRoleDao = DaoFactory.getDao(RoleJdbcDao.class);
	// 角色集dao
	private IConfRoleDao confRoleDao = DaoFactory
			.getDao(ConfRoleJdbcDao.class);

}
