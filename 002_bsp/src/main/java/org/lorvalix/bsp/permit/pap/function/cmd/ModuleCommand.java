/*
 * Ajax command for module create, update, delete, reordering, moving and lookups. It reads request
 * parameters, converts posted records into Module beans and passes them to the module domain
 * service or the module DAO. In insert, update and changeSeq a "y" in isWithMenu selects the
 * domain's menu-aware call. checkDelete and testCode query the DAOs directly and answer only
 * through return values.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.permit.pap.function.dao.IModuleDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.FunctionJdbcDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.ModuleJdbcDao;
import org.lorvalix.bsp.permit.pap.function.data.Module;
import org.lorvalix.bsp.permit.pap.function.domain.IModuleDomain;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class ModuleCommand extends BaseAjaxCommand {
	private IModuleDao moduleDao = DaoFactory.getDao(ModuleJdbcDao.class);
	private IFunctionDao functionDao = DaoFactory.getDao(FunctionJdbcDao.class);
	private IModuleDomain moduleDomain = ScaComponentFactory.getService(IModuleDomain.class, "ModuleDomain/ModuleDomain");

	public void insert() {
		Record moduleRcd = (Record) this.getParameter("record");
		// Only the exact string "y" enables the menu-aware path; any other value takes the plain
		// addModule route.
		boolean addWithMenu = "y".equals(this.getParameter("isWithMenu"));
		Module module = (Module) moduleRcd.toBean(Module.class);
		// The application name is read from the raw record and passed alongside the bean.
		String appName = (String) moduleRcd.get("appName");
		if (addWithMenu) {
			moduleDomain.addWithMenu(module, appName);
		} else {
			moduleDomain.addModule(module, appName);
		}
	}

	public void update() {
		Record moduleRcd = (Record) this.getParameter("record");
		Module module = (Module) moduleRcd.toBean(Module.class);
		String appName = (String) moduleRcd.get("appName");

		String menuName = (String) this.getParameter("addMenu:");
		String menuCode = (String) this.getParameter("removeMenu:");
		String hasMenu = (String) this.getParameter("updateMenuPathOf");

		boolean removeMenu = "y".equals(this.getParameter("isWithMenu"));
		boolean fromTree = "y".equals(this.getParameter("moveUpdate"));

		// When moveUpdate is "y" neither branch writes anything. Otherwise isWithMenu "y" updates
		// through the domain, and any other value updates the DAO row directly.
		if (removeMenu) {
			if (!fromTree) {
				moduleDomain.updateWithMenu(module);
			}
		} else {
			if (!fromTree) {
				moduleDao.update(module);
			}
		}
	}

	public void delete() {
		String isWithMenu = (String) this.getParameter("isWithMenu");
		String moduleCode = (String) this.getParameter("id");
		 String isLeaf = (String) this.getParameter("b");
		// The id, b and isWithMenu strings go to the domain as plain strings, without conversion.
		moduleDomain.deleteModule(moduleCode ,isLeaf , isWithMenu);
	}

	public void save() {
		Record[] records = (Record[]) this.getParameter("records");
		// Unlike the other flags in this class, this one compares against "1" rather than "y".
		boolean updateMenuPathOf = "1".equals(this.getParameter("moveUpdate"));
		List modules = new ArrayList();
		for (int i = 0; i < records.length; i++) {
			Module folder = (Module) records[i].toBean(Module.class);
			// State 1 records, and state 3 records when moveUpdate is "1", get their path name set
			// to the row's appName. A state 3 record with moveUpdate "y" keeps its posted path.
			// All rows go to the DAO in one save call.
			if (folder.getState() == 1 || (folder.getState() == 3 && updateMenuPathOf)) {
				String appName = (String) records[i].get("appName");
				folder.setModulePathName(appName);
			}
			modules.add(folder);
		}
		moduleDao.save(modules);
	}

	public void changeSeq() {
		Record[] records = (Record[]) this.getParameter("records");
		// Reordering needs at least two records; fewer raise a BusinessException before any domain
		// call.
		if (records.length < 2)
			throw new BusinessException("records leng < 2 in changeSeq");
		boolean isFromTree = "y".equals(this.getParameter("isWithMenu"));
		if (isFromTree) {
			moduleDomain.sortWithMenu(Rcds2Databeans(records));
		} else {
			moduleDomain.sort(Rcds2Databeans(records));
		}
	}

	private Module[] Rcds2Databeans(Record[] records) {
		// Keeps the records' order, so the sort call sees the client's sequence.
		Module[] moduleArray = new Module[records.length];
		for (int i = 0; i < moduleArray.length; i++) {
			moduleArray[i] = (Module) records[i].toBean(Module.class);
		}
		return moduleArray;
	}

	public void checkDelete() {
		String moduleCode = (String) this.getParameter("id");

		int isUsed = 0;

		ParameterSet param = new ParameterSet();
		param.setParameter("MODULE_CODE@=", moduleCode);
		isUsed += functionDao.query(param).getCount();
		// The module-code filter is removed before the child query, so the second count is
		// filtered only by parent code. For example, 2 functions and 1 child module give a count
		// of 3.
		param.remove("MODULE_CODE@=");

		param.setParameter("PARENT_MODULE_CODE@=", moduleCode);
		isUsed += moduleDao.query(param).getCount();

		this.setReturn("count", isUsed);
	}

	public void testCode() {
		String moduleCode = (String) this.getParameter("moduleCode");
		ParameterSet param = new ParameterSet();
		param.setParameter("MODULE_CODE@=", moduleCode);
		// hasCode is set to "n" only when no module has this code; when the code exists, no return
		// value is set.
		if (moduleDao.query(param).getCount() < 1) {
			this.setReturn("hasCode", "n");
		}
	}

	public void alterPath() {
		ParameterSet param = getParameterSet();
		String moduleCode = (String) param.get("treeId");
		String moduleP_CODE = (String) param.get("menuId");
		String parentModuleCode = (String) param.get("newParentId");
		String parentModuleType = (String) param.get("newParentName");
		String modulePathName = (String) param.get("newMenuId");
		String moduleType = (String) param.get("newParentType");
		// Request keys map by position to the six domain arguments: treeId, menuId, newParentId,
		// newParentName, newMenuId, newParentType.
		moduleDomain.alterPath(moduleCode, moduleP_CODE, parentModuleCode, parentModuleType, modulePathName, moduleType);
	}

	public void getSubordinateCount() {
		ParameterSet param = getParameterSet();
		String id = (String) param.get("parentId");
		String appCode = (String) param.get("appCode");
		this.setReturn("seq", moduleDomain.getSubordinateCount(id, appCode));
	}
}
