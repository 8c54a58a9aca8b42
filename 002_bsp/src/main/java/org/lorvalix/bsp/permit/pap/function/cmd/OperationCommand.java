/*
 * Ajax command for operations. It turns the posted "operation" record and "urls" records into
 * beans and passes them to the operation domain service, with needUpdateAction "y" selecting the
 * menu-aware add, update and delete calls. checkDelete and testCode query the DAOs directly and
 * answer through return values.
 */
package org.lorvalix.bsp.permit.pap.function.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.pap.function.adapter.OperationAdapter;
import org.lorvalix.bsp.permit.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.permit.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.OperationJdbcDao;
import org.lorvalix.bsp.permit.pap.function.dao.jdbc.UrlJdbcDao;
import org.lorvalix.bsp.permit.pap.function.data.Operation;
import org.lorvalix.bsp.permit.pap.function.data.Url;
import org.lorvalix.bsp.permit.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class OperationCommand extends BaseAjaxCommand {

	private IOperationDomain domain = ScaComponentFactory.getService(IOperationDomain.class,
			"OperationDomain/OperationDomain");

	private IOperationDao dao = DaoFactory.getDao(OperationJdbcDao.class);

	private IUrlDao urlDao = DaoFactory.getDao(UrlJdbcDao.class);

	public void addOperation() {
		Operation operation = getOperation();
		List urlList = getUrls();
		String afterMode = (String) this.getParameter("dftState");
		// dftState is forwarded unchanged as afterMode in both branches.
		boolean needUpdateAction = "y".equals(this.getParameter("needUpdateAction"));
		if (needUpdateAction) {
			domain.addWithMenu(operation, urlList, afterMode);
		} else {
			domain.addOperation(operation, urlList, afterMode);
		}
	}

	public void delete() {
		String operationCode = (String) this.getParameter("id");
		boolean needUpdate = "y".equals(this.getParameter("needUpdateAction"));
		if (needUpdate) {
			domain.deleteWithMenu(operationCode);
		} else {
			domain.delete(operationCode);
		}
	}

	private Operation getOperation() {
		Record operationRcd = (Record) this.getParameter("operation");
		// A missing operation record yields null, which callers forward as is.
		if (operationRcd == null) {
			return null;
		}
		Operation operation = (Operation) operationRcd.toBean(Operation.class);
		return operation;
	}

	public void updateOperation() {
		String afterMode = (String) this.getParameter("dftState");

		// reqAction is used only in the menu-aware branch.
		String menuPathName = (String) this.getParameter("reqAction");
		boolean needUpdateAction = "y".equals(this.getParameter("needUpdateAction"));
		if (needUpdateAction) {
			// Each branch converts the records itself, and new URL rows get their codes during
			// that conversion.
			domain.updateWithMenu(getOperation(), getUrls(), menuPathName, afterMode);
		} else {
			domain.update(getOperation(), getUrls(), afterMode);
		}
	}

	public void moveOperation() {
		String operationCode = (String) this.getParameter("deleteReqActionOf");
		domain.moveOpeartionWithMenu(getOperation(), operationCode);
	}

	private List<Url> getUrls() {
		Record[] urlRcds = (Record[]) this.getParameter("urls");
		// A missing or empty URL array gives null rather than an empty list.
		if (urlRcds == null || urlRcds.length == 0) {
			return null;
		}
		List urlList = new ArrayList();
		UUIDGenerator idg = new UUIDGenerator();
		for (int i = 0; i < urlRcds.length; i++) {
			Url url = (Url) urlRcds[i].toBean(Url.class);
			// 新增的URL记录分配编码
			if (urlRcds[i].getState() == 1) {
				// Rows in any other state keep the urlCode that came with the record.
				url.setUrlCode((String) idg.getNextSeqId(30));
			}
			urlList.add(url);
		}
		return urlList;
	}

	public void changeSeq() {
		Record[] records = (Record[]) this.getParameter("records");
		// At least two records are required; fewer throw a BusinessException before sorting.
		if (records.length < 2)
			throw new BusinessException("records leng < 2 in changeSeq");
		domain.sort(Rcds2Databeans(records));
	}

	private Operation[] Rcds2Databeans(Record[] records) {
		Operation[] operationArray = new Operation[records.length];
		for (int i = 0; i < operationArray.length; i++) {
			operationArray[i] = (Operation) records[i].toBean(Operation.class);
		}
		return operationArray;
	}

	public void checkDelete() {
		String operationCode = (String) this.getParameter("id");
		ParameterSet param = new ParameterSet();
		param.setParameter("operation_code@=", operationCode);
		// The count is the number of URL rows whose operation_code equals the id, so 0 means none
		// reference it.
		int urlCount = urlDao.query(param).getCount();
		this.setReturn("count", urlCount);
	}

	public void testCode() {
		String operationCode = (String) this.getParameter("operationCode");
		ParameterSet param = new ParameterSet();
		param.setParameter("OPERATION_CODE@=", operationCode);
		// hasCode becomes "n" only when no operation has this code; otherwise nothing is returned.
		if (dao.query(param).getCount() < 1) {
			this.setReturn("hasCode", "n");
		}
	}

	public void alterPath() {
		ParameterSet param = getParameterSet();
		String treeId = (String) param.get("treeId");
		String newPath = (String) param.get("newParentId");
		// Only the tree id and the new parent id are used from the request.
		domain.alterPath(treeId, newPath);
	}

	/**
	 * 根据功能ID,获取功能对用的操作集合
	 * 
	 */
	public void getOperationByFunctionId() {
		DataSet ds = OperationAdapter.query(getParameterSet());

		// The array is sized from the dataset count, so an empty result returns an empty array,
		// not null.
		Record[] rcds = new Record[ds.getCount()];

		for (int i = 0; i < ds.getCount(); i++) {

			// 将 Dataset中的记录取出转成 record[] 返回
			rcds[i] = ds.getRecord(i);

		}
		this.setReturn("operationRecords", rcds);
	}

	public void getSubordinateCount() {
		ParameterSet param = getParameterSet();
		String id = (String) param.get("parentId");
		// Only parentId is passed; unlike the module version, no application code is given.
		setReturn("seq", domain.getSubOrdinateCount(id));
	}
}
