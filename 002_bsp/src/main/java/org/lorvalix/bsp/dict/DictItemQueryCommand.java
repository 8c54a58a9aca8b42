/*
 * Runs the generic item query with the request's parameters. When no PARENT_CODE is given, it adds
 * a PARENT_CODE@IS NULL condition so only top-level items come back; rows are keyed by itemCode.
 */
package org.lorvalix.bsp.dict;

import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class DictItemQueryCommand extends BaseQueryCommand {

	private DictItemDao dao = (DictItemDao) DaoFactory.getDao("org.lorvalix.bsp.dict.DictItemDao");

	public DataSet execute() {
		ParameterSet parameterSet = getParameterSet();
		String parentCode = (String) parameterSet.getParameter("PARENT_CODE");
		if ((parentCode == null) || (parentCode.equals("")))
			parameterSet.setParameter("PARENT_CODE@IS", "NULL");
		DataSet ds = this.dao.query(parameterSet);
		ds.getMetaData().setIdProperty("itemCode");
		return ds;
	}
}
