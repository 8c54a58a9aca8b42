/*
 * Ajax actions for modules, which form a tree through parent module codes and may carry menu
 * entries. Each action maps posted records to Module beans, takes the record's "appName" field as
 * the module name or path name, and chooses between the menu-aware and plain domain calls by the
 * "isWithMenu" flag (only "y" counts). Batch save bypasses the domain and writes through the
 * module DAO. The delete check counts both the functions and the child modules that still point at
 * a module.
 */
package org.lorvalix.bsp.eai.pap.function.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.eai.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.eai.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.FunctionJdbcDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.ModuleJdbcDao;
import org.lorvalix.bsp.eai.pap.function.data.Module;
import org.lorvalix.bsp.eai.pap.function.domain.IModuleDomain;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class ModuleCommand extends BaseAjaxCommand {
	
	private IModuleDao moduleDao = (IModuleDao) DaoFactory
			.getDao(ModuleJdbcDao.class);
	private IModuleDomain moduleDomain = (IModuleDomain) ScaComponentFactory
			.getService(IModuleDomain.class, "EaiModuleDomain/EaiModuleDomain");
	private IFunctionDao functionDao = (IFunctionDao) DaoFactory
			.getDao(FunctionJdbcDao.class);

	public void insert() {
		Record module = (Record) getParameter("record");
		String withMenu = (String) getParameter("isWithMenu");
		boolean isWithMenu = ("y".equals(withMenu));
		Module m = (Module) module.toBean(Module.class);
		// The name passed to the domain comes from the record's "appName" field rather than from
		// the bean.
		String moduleName = (String) module.get("appName");
		if (isWithMenu) {
			moduleDomain.addWithMenu(m, moduleName);
		} else {
			moduleDomain.addModule(m, moduleName);
		}
	}

	public void update() {
		Record module = (Record) getParameter("record");
		Module m = (Module) module.toBean(Module.class);
		String moduleName = (String) module.get("appName"); // of pathname
		String addMenu = (String) getParameter("addMenu:");
		String removeMenu = (String) getParameter("removeMenu:");
		String updateMenuPathOf = (String) getParameter("updateMenuPathOf");
		boolean isWithMenu = ("y".equals((String) getParameter("isWithMenu")));
		boolean isMoveUpdate = ("y".equals((String) getParameter("moveUpdate")));
		// When moveUpdate is "y", neither branch writes anything.
		if (isWithMenu) {
			if (!isMoveUpdate)
				moduleDomain.updateWithMenu(m);
		} else {
			if (!isMoveUpdate)
				moduleDomain.updateModule(m);
		}
	}

	public void delete() {
		String app = (String) getParameter("id");
		// A missing id ends the call before any domain work.
		if (app == null)
			return;
		String withMenu = (String) getParameter("isWithMenu");
		// With the flag set, deleteWithMenu runs first, and deleteModule runs after it in both
		// cases.
		if ("y".equals(withMenu))
			moduleDomain.deleteWithMenu(app);
		moduleDomain.deleteModule(app);
	}

	public void save() {
		Record[] ms = (Record[]) getParameter("records");
		// This action treats "1" as the move flag, unlike the "y" that update checks.
		boolean isMoveUpdate = "1".equals((String) getParameter("moveUpdate"));
		List<Module> list = new ArrayList<Module>();
		for (int i = 0; i < ms.length; ++i) {
			Module m = (Module) ms[i].toBean(Module.class);
			// The path name is copied from "appName" only for state 1 records, or for state 3
			// records when the move flag is on. For example, a state 3 record without the flag
			// keeps whatever path name its bean already had.
			if (m.getState() == 1 || (m.getState() == 3 && isMoveUpdate)) {
				m.setModulePathName((String) ms[i].get("appName")); // of
																	// modulePathName
			}
			list.add(m);
		}
		// The whole list, including records whose path was not set, goes to the DAO in one save
		// call.
		moduleDao.save(list);
	}

	public void changeSeq() {
		Record[] rs = (Record[]) getParameter("records");
		// A reorder needs at least two records; one or none raises BusinessException before any
		// domain call.
		if (rs.length < 2)
			throw new BusinessException("records leng < 2 in changeSeq");
		String withMenu = (String) getParameter("isWithMenu");
		if ("y".equals(withMenu))
			moduleDomain.sortWithMenu(Rcds2Databeans(rs));
		else
			moduleDomain.sort(Rcds2Databeans(rs));
		return;
	}

	private Module[] Rcds2Databeans(Record[] rs) {
		int len = rs.length;
		Module[] datas = new Module[len];
		for (int i = 0; i < len; ++i) {
			datas[i] = (Module) rs[i].toBean(Module.class);
		}
		return datas;
	}

	public void checkDelete() {
		String module = (String) getParameter("id");
		ParameterSet ps = new ParameterSet();
		ps.setParameter("MODULE_CODE@=", module);
		DataSet ds = functionDao.query(ps);
		int count = ds.getCount();
		// The same parameter set is reused, so the function filter is removed before the
		// child-module filter is added, and the second query is not narrowed by both. For example,
		// 2 functions and 1 child module give a count of 3.
		ps.remove("MODULE_CODE@=");
		ps.setParameter("PARENT_MODULE_CODE@=", module);
		ds = moduleDao.query(ps);
		count += ds.getCount();
		setReturn("count", count);
	}

	public void testCode() {
		String moduleCode = (String) getParameter("moduleCode");

		ParameterSet ps = new ParameterSet();
		ps.setParameter("MODULE_CODE@=", moduleCode);
		DataSet ds = moduleDao.query(ps);
		// Sets "hasCode" to "n" only when no module has this code; an existing code leaves the
		// return empty.
		if (ds.getCount() < 1)
			setReturn("hasCode", "n");
		return;
	}
    public void alterPath(){
    	// Takes the same drop inputs as the function move, plus newParentType, which is passed to
    	// the domain unchanged.
    	ParameterSet pset = this.getParameterSet();
        String treeId=(String)pset.get("treeId");
        String menuId=(String)pset.get("menuId");
        String parentId=(String)pset.get("newParentId");
        String parentPathName=(String)pset.get("newParentName");
        String parentMenuId=(String)pset.get("newMenuId");
        String newParentType=(String)pset.get("newParentType");
        moduleDomain.alterPath(treeId, menuId, parentId, parentPathName, parentMenuId,newParentType);
    }
}
