/*
 * Handles ajax requests that create, update, delete and batch-save organization structure rules,
 * turning request records into PubStruRule beans and passing them to the rule DAO. The
 * single-record methods hand one bean straight to the DAO. save() expands each record into delete
 * and insert beans, one per comma-separated rule id or target reference, and then persists all the
 * deletes before all the inserts.
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.organization.dao.IPubStruRuleDao;
import org.lorvalix.bsp.organization.dao.PubStruRuleDao;
import org.lorvalix.bsp.organization.data.PubStruRule;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 组织结构关系
 */
public class PubStruRuleCommand extends BaseAjaxCommand {
	/**
	 * The DAO is looked up by its implementation class name through DaoFactory and cast to the
	 * interface.
	 */
	private IPubStruRuleDao dao = (IPubStruRuleDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruRuleDao");

	public PubStruRuleCommand() {
	}

	/**
	 * 增加
	 */
	@SuppressWarnings("unchecked")
	public void insert() {
		Record record = (Record) getParameter("record");
		PubStruRule struRule = (PubStruRule) record.toBean(PubStruRule.class);
		dao.insert(struRule);
	}

	/**
	 * 修改
	 */
	@SuppressWarnings("unchecked")
	public void update() {
		Record record = (Record) getParameter("record");
		PubStruRule struRule = (PubStruRule) record.toBean(PubStruRule.class);
		dao.update(struRule);
	}

	/**
	 * 删除
	 */
	public void delete() {
		// Each element may hold several comma-separated ids, and each element's split array is
		// sent to batchDelete as its own batch.
		String[] delIds = (String[]) getParameter("delIds");
		for (int i = 0; i < delIds.length; i++) {
			String[] ids = delIds[i].split(",");
			dao.batchDelete(ids);
		}
	}

	/**
	 * State 2 deletes each comma-separated ruleId, state 1 inserts one rule per comma-separated
	 * targetRef, and any other state does both, replacing the old rules with new ones.
	 */
	public void save() {
		Record[] records = (Record[]) getParameter("records");
		List insertPOList = new ArrayList();// 插入
		List deletePOList = new ArrayList();// 删除
		for (int i = 0; i < records.length; i++) {
			Record record = records[i];
			PubStruRule struRule = (PubStruRule) record.toBean(PubStruRule.class);
			if (struRule.getState() == 2) {
				String[] ruleIds = struRule.getRuleId().split(",");
				for (int j = 0; j < ruleIds.length; j++) {
					deletePOList.add(getDeletePO(ruleIds[j]));
				}
			} else if (struRule.getState() == 1) {
				String[] targetRefs = struRule.getTargetRef().split(",");
				for (int j = 0; j < targetRefs.length; j++) {
					insertPOList.add(getInsertPO(struRule, targetRefs[j]));
				}
			} else {
				String[] ruleIds = struRule.getRuleId().split(",");
				for (int j = 0; j < ruleIds.length; j++) {
					deletePOList.add(getDeletePO(ruleIds[j]));
				}

				String[] targetRefs = struRule.getTargetRef().split(",");
				for (int j = 0; j < targetRefs.length; j++) {
					insertPOList.add(getInsertPO(struRule, targetRefs[j]));
				}
			}
		}

		// The deletes are saved first, so a rule that is re-created under the same composed id is
		// removed before it is inserted again.
		PubStruRuleDao struRuleDao = (PubStruRuleDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruRuleDao");
		struRuleDao.save(deletePOList);
		struRuleDao.save(insertPOList);
	}

	private PubStruRule getDeletePO(String ruleId) {
		PubStruRule po = new PubStruRule();
		po.setRuleId(ruleId);
		po.setState(2);
		return po;
	}

	private PubStruRule getInsertPO(PubStruRule struRule, String targetRef) {
		PubStruRule po = new PubStruRule();
		// The id is composed as struType:srcRef:targetRef, so type "A", source "S1" and target
		// "T2" give "A:S1:T2".
		po.setRuleId(struRule.getStruType() + ":" + struRule.getSrcRef() + ":" + targetRef);
		po.setStruType(struRule.getStruType());
		po.setSrcRef(struRule.getSrcRef());
		po.setTargetRef(targetRef);
		po.setState(1);
		return po;
	}
}
