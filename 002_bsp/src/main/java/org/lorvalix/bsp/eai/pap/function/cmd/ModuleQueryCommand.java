/*
 * Query command for the module tree. The main query can narrow the result to non-leaf modules,
 * then labels each row with its parent's name taken from the module path. The other entries pass
 * request values to dedicated menu-linked DAO queries.
 */
package org.lorvalix.bsp.eai.pap.function.cmd;

import org.lorvalix.bsp.eai.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.ModuleJdbcDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class ModuleQueryCommand extends BaseQueryCommand {
	private IModuleDao dao = (IModuleDao) DaoFactory
			.getDao(ModuleJdbcDao.class);

	public DataSet execute() {
		ParameterSet ps = getParameterSet();
		// The two control keys are removed from the set so that they do not reach the DAO as
		// column filters.
		String state = (String) ps.remove("withLeaf");
		String withoutId = (String) ps.remove("withoutId");
		if ("y".equals(state)) {
			ps.setParameter("IS_LEAF_MODULE@!=", "1");
			// The excluded code applies only when withLeaf is "y"; for any other value, withoutId
			// has already been removed and is ignored.
			if (withoutId != null && !withoutId.equals(""))
				ps.setParameter("MODULE_CODE@!=", withoutId);
		}
		DataSet ds = dao.query(ps);
		int len = ds.getCount();
		// An empty result returns null rather than an empty data set.
		if (len < 1)
			return null;
		String parent = null;
		Record r = null;
		String name = null;
		for (int i = 0; i < len; ++i) {
			r = ds.getRecord(i);
			parent = (String) r.get("parentModuleCode");
			// Top-level modules, whose parent code is "-1", get "-1" as their parent name.
			if (parent.equals("-1")) {
				r.set("parentModuleName", "-1");
				continue;
			}
			name = (String) r.get("modulePathName");
			// The parent name is the second-to-last "#" segment of the path; for example,
			// "Sales#Orders#Returns" gives "Orders".
			String[] ns = name.split("#");
			r.set("parentModuleName", ns[ns.length - 2]);
		}
		ds.getMetaData().setIdProperty("MODULE_CODE");
		return ds;
	}

	public DataSet queryWithMenu() {
		String curMod = (String) getParameter("moduleCode");
		return dao.queryWithMenu(curMod);
	}

	public DataSet queryWithMenuInTree() {
		String appCode = (String) getParameter("appCode");
		String parentModuleCode = (String) getParameter("parentModuleCode");
		return dao.queryWithMenuInTree(appCode, parentModuleCode);
	}

	public DataSet queryWithMenuInTree2() {
		String appCode = (String) getParameter("appCode");
		String parentModuleCode = (String) getParameter("parentModuleCode");
		String withLeaf = (String) getParameter("withLeaf");
		String moduleCodeNotEqual = (String) getParameter("module_code@!=");
		return dao.queryWithMenuInTree2(appCode, parentModuleCode, withLeaf,
				moduleCodeNotEqual);
	}
}
