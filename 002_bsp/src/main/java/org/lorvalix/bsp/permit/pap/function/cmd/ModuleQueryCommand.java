/*
 * Query command for module rows. execute narrows the request filters, runs the domain query and
 * derives each row's parentModuleName. The other methods forward tree and menu lookups to the
 * domain or the adapter.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import org.lorvalix.bsp.permit.pap.function.adapter.ModuleAdapter;
import org.lorvalix.bsp.permit.pap.function.domain.IModuleDomain;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class ModuleQueryCommand extends BaseQueryCommand {

	private IModuleDomain moduleDomain = ScaComponentFactory.getService(IModuleDomain.class,
			"ModuleDomain/ModuleDomain");

	public DataSet execute() {

		ParameterSet param = getParameterSet();
		String withLeaf = (String) param.remove("withLeaf");
		// Both keys are removed so they never reach the query as filters; withoutId only takes
		// effect when withLeaf is "y".
		String withoutId = (String) param.remove("withoutId");
		if ("y".equals(withLeaf)) {
			param.setParameter("IS_LEAF_MODULE@!=", "1");
			if (withoutId != null && !withoutId.equals("")) {
				param.setParameter("MODULE_CODE@!=", withoutId);
			}
		}
		DataSet ds = moduleDomain.query(param);

		int recordCount = ds.getCount();
		if (recordCount < 1) {
			// An empty result returns null, not an empty DataSet.
			return null;
		}
		String[] pathNames;
		Record rcd = null;
		for (int i = 0; i < recordCount; i++) {
			rcd = ds.getRecord(i);
			// Rows whose parentModuleCode is "-1" also get "-1" as their parent name.
			if (((String) rcd.get("parentModuleCode")).equals("-1")) {
				rcd.set("parentModuleName", "-1");
			} else {
				// The parent name is the second-to-last "#" segment, so "A#B#C" gives "B". Other
				// rows therefore need a path with at least two segments.
				pathNames = ((String) rcd.get("modulePathName")).split("#");
				rcd.set("parentModuleName", pathNames[pathNames.length - 2]);
			}
		}
		ds.getMetaData().setIdProperty("MODULE_CODE");
		return ds;
	}

	public DataSet queryWithMenu() {
		// The application code is read from the moduleCode parameter.
		String appCode = (String) this.getParameter("moduleCode");
		return moduleDomain.queryWithMenu(appCode);
	}

	public DataSet queryWithMenuInTree() {
		String appCode = (String) this.getParameter("appCode");
		String modulePCode = (String) this.getParameter("parentModuleCode");
		return ModuleAdapter.queryWithMenuInTree(appCode, modulePCode);
	}

	/**
	 * 查询树
	 */
	public DataSet queryWithMenuInTree2() {
		String appCode = (String) this.getParameter("appCode");
		String modulePCode = (String) this.getParameter("parentModuleCode");
		String withLeaf = (String) this.getParameter("withLeaf");
		String notEq = (String) this.getParameter("module_code@!=");
		return moduleDomain.queryWithMenuInTree2(appCode, modulePCode, withLeaf, notEq);
	}

}
