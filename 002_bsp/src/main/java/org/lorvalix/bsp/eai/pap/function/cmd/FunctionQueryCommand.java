/*
 * Query command for business functions. The plain query adds each row's module name and sets the
 * id column. The other entries pass single request values to dedicated DAO queries for menu-linked
 * data.
 */
package org.lorvalix.bsp.eai.pap.function.cmd;

import org.lorvalix.bsp.eai.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.FunctionJdbcDao;
import org.lorvalix.bsp.util.uuid.ColumnGetter;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class FunctionQueryCommand extends BaseQueryCommand {
	private IFunctionDao dao = (IFunctionDao) DaoFactory
			.getDao(FunctionJdbcDao.class);

	public DataSet execute() {
		ParameterSet ps = getParameterSet();
		DataSet ds = dao.query(ps);
		for (int i = 0; i < ds.getCount(); i++) {
			Record r = ds.getRecord(i);
			// Runs one lookup per row, mapping moduleCode to module_name in pub_modules, so the
			// cost grows with the number of rows returned.
			r.set("moduleName", ColumnGetter.getColumnByKey("pub_modules",
					"module_code", "module_name", (String) r.get("moduleCode")));
		}
		// The id property marks FUNCTION_CODE as the column that identifies each row for the
		// client.
		ds.getMetaData().setIdProperty("FUNCTION_CODE");
		return ds;
	}

	public DataSet queryWithMenu() {
		String curFunc = (String) getParameter("functionCode");
		return dao.queryWithMenu(curFunc);
	}

	public DataSet queryWithMenuInTree() {
		String moduleCode = (String) getParameter("moduleCode");
		return dao.queryWithMenuInTree(moduleCode);
	}

	public DataSet queryWithMenuInTree2() {
		String currFuncCode = (String) getParameter("function_Code@!=");
		String moduleCode = (String) getParameter("moduleCode");
		return dao.queryWithMenuTree2(moduleCode, currFuncCode);
	}
}
