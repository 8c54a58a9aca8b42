/*
 * Returns rows of the URL table that match the request's parameter set, through the URL DAO.
 */
package org.lorvalix.bsp.eai.pap.function.cmd;

import org.lorvalix.bsp.eai.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.UrlJdbcDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

/**
 * 查询URL表
 */
public class UrlQueryCommand extends BaseQueryCommand {
	/**
	 * 直接操作URL表的dao
	 */
	private IUrlDao dao = (IUrlDao) DaoFactory.getDao(UrlJdbcDao.class);

	/**
	 * 查询URL表
	 */
	public DataSet execute() {
		// The request's filters pass through unchanged, with no added conditions.
		DataSet ds = dao.query(getParameterSet());
		return ds;
	}

}
