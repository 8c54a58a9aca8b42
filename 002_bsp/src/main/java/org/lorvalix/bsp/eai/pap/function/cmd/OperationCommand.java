/*
 * Handles the Ajax requests that create, update, move, delete, reorder and re-parent operations
 * and their URLs. Each action reads request parameters, converts the submitted Record objects into
 * Operation or Url beans, and passes them to the domain service looked up from
 * ScaComponentFactory, which does the writes. checkDelete and testCode skip the domain service and
 * query the DAOs directly, sending their answers back through setReturn. When needUpdateAction is
 * "y", the menu-aware domain variants are used instead of the plain ones.
 */
package org.lorvalix.bsp.eai.pap.function.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.eai.pap.function.dao.IOperationDao;
import org.lorvalix.bsp.eai.pap.function.dao.IUrlDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.OperationJdbcDao;
import org.lorvalix.bsp.eai.pap.function.dao.jdbc.UrlJdbcDao;
import org.lorvalix.bsp.eai.pap.function.data.Operation;
import org.lorvalix.bsp.eai.pap.function.data.Url;
import org.lorvalix.bsp.eai.pap.function.domain.IOperationDomain;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 操作才做相关Command
 */
public class OperationCommand extends BaseAjaxCommand{
	/**
	 * 域对象
	 */
	private IOperationDomain domain = (IOperationDomain) ScaComponentFactory.getService(IOperationDomain.class, "EaiOperationDomain/EaiOperationDomain");
	/**
	 * 直接操作操作对象的dao
	 */
	private IOperationDao dao = (IOperationDao) DaoFactory.getDao(OperationJdbcDao.class);
	/**
	 * 直接操作URL的dao
	 */
	private IUrlDao urlDao = (IUrlDao) DaoFactory.getDao(UrlJdbcDao.class);

	/**
	 * 新增操作
	 */
	public void addOperation() {
		Operation operation = getOperation();
		// May be null when no URLs were submitted; getUrls also assigns codes to new URL rows
		// before the domain sees them.
		List<Url> urls = getUrls();
		String dftState = (String) getParameter("dftState");
		String updateAction = (String) getParameter("needUpdateAction");
		// Only the exact string "y" selects the variant that also maintains the menu; null or any
		// other value takes the plain path.
		if ("y".equals(updateAction)) {
			domain.addWithMenu(operation, urls, dftState);
		} else {
			domain.addOperation(operation, urls, dftState);
		}
	}

	/**
	 * 删除操作
	 */
	public void delete() {
		// The "id" parameter carries the operation code to remove.
		String operationCode = (String) getParameter("id");
		String updateAction = (String) getParameter("needUpdateAction");
		if ("y".equals(updateAction)) {
			domain.deleteWithMenu(operationCode);
		} else {
			domain.delete(operationCode);
		}
	}

	/**
	 * 载入操作bean
	 *
	 * @return
	 */
	private Operation getOperation() {
		Record operationRecord = (Record) getParameter("operation");
		// A missing "operation" parameter yields null, which is passed on to the domain unchanged.
		if (operationRecord == null) {
			return null;
		}
		Operation operation = (Operation) operationRecord.toBean(Operation.class);
		return operation;
	}

	/**
	 * 修改操作
	 */
	public void updateOperation() {
		String isDefault = (String) getParameter("dftState");
		// The "reqAction" value is passed on only in the menu branch; the plain update ignores it.
		String iconVal = (String) getParameter("reqAction");
		String updateAction = (String) getParameter("needUpdateAction");
		if ("y".equals(updateAction)) {
			// getOperation and getUrls run inside the chosen branch, so URL codes are generated
			// once per request.
			domain.updateWithMenu(getOperation(), getUrls(), iconVal, isDefault);
		} else {
			domain.update(getOperation(), getUrls(), isDefault);
		}
	}
	
	/**
	 * 移动操作
	 *
	 */
	public void moveOperation(){
		String param = (String) getParameter("deleteReqActionOf");
		// The "deleteReqActionOf" string is handed to the domain as is, with no checking here.
		domain.moveOpeartionWithMenu(getOperation(), param);
	}

	/**
	 * 获取url
	 *
	 * @return
	 */
	private List<Url> getUrls() {
		Record[] records = (Record[]) getParameter("urls");
		// A missing or empty array gives null rather than an empty list.
		if (records == null || records.length == 0) {
			return null;
		}
		List<Url> list = new ArrayList<Url>();
		UUIDGenerator uuidGenerator = new UUIDGenerator();
		for (int i = 0; i < records.length; i++) {
			/** 如果状态为NEW，则生成其URL CODE */
			Url url = (Url) records[i].toBean(Url.class);
			// Only records in state 1 get a new code from getNextSeqId(30); records in any other
			// state keep whatever urlCode they were submitted with.
			if (records[i].getState() == 1) {
				url.setUrlCode((String) uuidGenerator.getNextSeqId(30));
			}
			list.add(url);
		}
		return list;
	}

	/**
	 * 交换顺序
	 */
	public void changeSeq() {
		Record[] records = (Record[]) getParameter("records");
		// At least two records are needed to swap an order; one record is rejected with a
		// BusinessException.
		if (records.length < 2) {
			throw new BusinessException("records leng < 2 in changeSeq");
		}
		domain.sort(Rcds2Databeans(records));
	}

	/**
	 * 将Record[]转换成Databean[]
	 *
	 * @param records
	 * @return
	 */
	private Operation[] Rcds2Databeans(Record[] records) {
		// Keeps the length and order of the input, so the domain receives the operations in the
		// order the client sent them.
		int len = records.length;
		Operation[] operations = new Operation[len];
		for (int i = 0; i < len; i++) {
			operations[i] = (Operation) records[i].toBean(Operation.class);
		}
		return operations;
	}

	/**
	 * 判断是否可以删除该操作，返回该操作下URL的个数。
	 */
	public void checkDelete() {
		String operationCode = (String) getParameter("id");
		ParameterSet parameterSet = new ParameterSet();
		// Filters URL rows on their operation code; the count of matches is returned under "count"
		// so the client can decide about deletion.
		parameterSet.setParameter("operation_code@=", operationCode);
		DataSet urls = urlDao.query(parameterSet);
		setReturn("count", new Integer(urls.getCount()));
	}

	/**
	 * 判断操作编码是否已经存在
	 */
	public void testCode() {
		String opeCode = (String) getParameter("operationCode");
		ParameterSet flt = new ParameterSet();
		flt.setParameter("OPERATION_CODE@=", opeCode);
		DataSet ds = dao.query(flt);
		int count = ds.getCount();
		// "hasCode" is set only when no operation has this code; when the code exists, nothing is
		// returned, and that absence is the signal.
		if (count < 1) {
			setReturn("hasCode", "n");
		}
	}
	
	/**
	 * 修改操作所在的功能
	 */
	public void alterPath(){
		ParameterSet ps = getParameterSet();
		// "treeId" is the operation being moved and "newParentId" the function it moves under.
		String operationCode = (String) ps.get("treeId");
		String functionCode = (String) ps.get("newParentId");
		domain.alterPath(operationCode, functionCode);
	}
}
