/*
 * Ajax actions for business functions. Each request reads its fields from the parameter set, turns
 * records into Function beans, and picks a domain call by the "isWithMenu" flag; "y" selects the
 * variant that also maintains the matching menu entry. Two DAOs from the DAO factory serve the
 * read-only checks (code existence and dependent operations). All writes go through the function
 * domain obtained from the SCA factory.
 */
package org.lorvalix.bsp.eai.pap.function.cmd;

import org.lorvalix.bsp.eai.pap.function.dao.IFunctionDao;
import org.lorvalix.bsp.eai.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.FunctionJdbcDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.OperationJdbcDao;
import org.lorvalix.bsp.eai.pap.function.data.Function;
import org.lorvalix.bsp.eai.pap.function.domain.IFunctionDomain;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class FunctionCommand extends BaseAjaxCommand {
	private IFunctionDao dao = (IFunctionDao) DaoFactory
			.getDao(FunctionJdbcDao.class);

	private IOperationDao operationDao = (IOperationDao) DaoFactory
			.getDao(OperationJdbcDao.class);

	private IFunctionDomain funcDomain = (IFunctionDomain) ScaComponentFactory
			.getService(IFunctionDomain.class,
					"EaiFunctionDomain/EaiFunctionDomain");

	public void insert() {
		Record r = (Record) getParameter("record");
		Function f = (Function) r.toBean(Function.class);
		String withMenu = (String) getParameter("isWithMenu");
		// Only the exact string "y" selects the menu variant; null or any other value falls
		// through to the plain add.
		if ("y".equals(withMenu)) {
			funcDomain.addWithMenu(f);
		} else
			funcDomain.addFunction(f);
	}

	public void update() {
		Record r = (Record) getParameter("record");
		String withMenu = (String) getParameter("isWithMenu");
		String moveUpdate = (String) getParameter("moveUpdate");
		String parentModuleCode = (String) getParameter("addMenu:");
		String oldParentCode = (String) getParameter("removeMenu:");
		String n = (String) getParameter("updateMenuPathOf");

		Function f = (Function) r.toBean(Function.class);

		// When both isWithMenu and moveUpdate are "y", the method returns with no write at all. On
		// the plain path, moveUpdate is not consulted.
		if ("y".equals(withMenu)) {
			if ("y".equals(moveUpdate))
				return;
			else
				funcDomain.updateWithMenu(f);
		} else {
			funcDomain.updateFunction(f);
		}

	}

	public void delete() {
		String id = (String) getParameter("id");
		String withMenu = (String) getParameter("isWithMenu");
		if ("y".equals(withMenu))
			funcDomain.deleteWithMenu(id);
		else
			funcDomain.deleteFunction(id);
	}

	public void changeSeq() {
		Record[] rs = (Record[]) getParameter("records");
		// A reorder needs at least two records; one or none raises BusinessException before any
		// domain call.
		if (rs.length < 2)
			throw new BusinessException("records leng < 2 in changeSeq");
		String withMenu = (String) getParameter("isWithMenu");
		if ("y".equals(withMenu))
			funcDomain.sortWithMenu(Rcds2Databeans(rs));
		else
			funcDomain.sort(Rcds2Databeans(rs));
		return;
	}

	/**
	 * Converts each posted record to a Function bean in the same order as the input array.
	 */
	private Function[] Rcds2Databeans(Record[] rs) {
		int len = rs.length;
		Function[] datas = new Function[len];
		for (int i = 0; i < len; ++i) {
			datas[i] = (Function) rs[i].toBean(Function.class);
		}
		return datas;
	}

	public void checkDelete() {
		String id = (String) getParameter("id");
		ParameterSet ps = new ParameterSet();
		// Counts the operations that reference this function code and returns the number under
		// "count"; zero means no operation uses the function.
		ps.setParameter("FUNCTION_CODE@=", id);
		DataSet ds = operationDao.query(ps);
		setReturn("count", ds.getCount());
	}

	public void testCode() {
		String funcCode = (String) getParameter("functionCode");

		ParameterSet ps = new ParameterSet();
		ps.setParameter("FUNCTION_CODE@=", funcCode);
		DataSet ds = dao.query(ps);
		// Sets "hasCode" to "n" only when no function has this code. When the code exists nothing
		// is returned, so an absent value means the code is taken.
		if (ds.getCount() < 1)
			setReturn("hasCode", "n");
	}

	/**
	 * 业务功能拖移
	 */
	public void alterPath() {
		// Reads the drop target from the request: the new parent id, its path name and its menu
		// id. These are passed to the domain together with the moved node's tree id and menu id.
		ParameterSet pset = this.getParameterSet();
		String treeId = (String) pset.get("treeId");
		String menuId = (String) pset.get("menuId");
		String parentId = (String) pset.get("newParentId");
		String parentPathName = (String) pset.get("newParentName");
		String parentMenuId = (String) pset.get("newMenuId");
		funcDomain.alterPath(treeId, menuId, parentId, parentPathName,
				parentMenuId);
	}
}
