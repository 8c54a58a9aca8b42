/*
 * Provides Ajax handlers for maintaining parameter types: single insert and update, batch delete
 * by id, batch save of grid rows, and a check of which type ids are referenced. save turns each
 * record into a bean, validates it by row state and data source, and passes the surviving rows to
 * dao.save in one call. checkReferenced returns its result to the client as a string under errI.
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.IPubOrganParmsDao;
import org.lorvalix.bsp.organization.dao.PubOrganParmsDao;
import org.lorvalix.bsp.organization.dao.PubOrganParmsTypeDao;
import org.lorvalix.bsp.organization.data.PubOrganParmsType;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 组织参数管理命令类
 * 
 */
public class PubOrganParmsTypeCommand extends BaseAjaxCommand {

	private PubOrganParmsTypeDao dao;
	private IPubOrganParmsDao paramsDao;
	@SuppressWarnings("unchecked")
	public PubOrganParmsTypeCommand() {
		dao = (PubOrganParmsTypeDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubOrganParmsTypeDao");
		// Used only by checkReferenced.
		paramsDao = (IPubOrganParmsDao) DaoFactory.getDao(PubOrganParmsDao.class);
	}

	public void insert() {
		PubOrganParmsType pp = (PubOrganParmsType) ((Record) getParameter("record")).toBean(PubOrganParmsType.class);
		dao.insert(pp);

	}

	public void update() {
		PubOrganParmsType pp = (PubOrganParmsType) ((Record) getParameter("record")).toBean(PubOrganParmsType.class);
		dao.update(pp);
	}

	public void delete() {
		String delIds[] = (String[]) getParameter("delIds");
		dao.batchDelete(delIds);
	}

	public void save() {

		Record[] recs = (Record[]) getParameter("records");
		List addlist = new ArrayList();
		// Rows are validated in order, and the first failing check throws before dao.save runs.
		for (int i = 0; i < recs.length; i++) {
			Record temp = recs[i];
			PubOrganParmsType ppt = (PubOrganParmsType) temp.toBean(PubOrganParmsType.class);
			// 判断是否重复新增（1: 新增状态）
			if (ppt.getState() == 1) {
				// For rows in the new state (1), an existing type with the same name raises
				// BusinessException BSP.ORG.007.
				PubOrganParmsType check = (PubOrganParmsType) dao.get(ppt.getOrganParmsName());
				if (check != null) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.007","这条记录已经存在，不能重复添加!"));
				}
			}

			//只有不是删除状态（2）才增加
			if (ppt.getState() != 2) {
				if ("2".equals(ppt.getDataSource())) {//数据来源为表的时候要校验表是否存在 字段是否存在
					// 校验表
					dao.check(ppt.getSourceTableName(), ppt.getSelCol(),
							ppt.getDispCol());
					// With display column NAME, select column ID and table T, this builds "SELECT
					// NAME,ID FROM T WHERE 1=1", which dao.checkSql then runs as a check.
					StringBuffer sbuffer = new StringBuffer();
					sbuffer.append("SELECT ").append(ppt.getDispCol()).append(",")
					.append(ppt.getSelCol()).append(" FROM ").append(
							ppt.getSourceTableName()).append(" WHERE 1=1");
					// Any non-null isUseWhere value appends the condition; the value itself is not
					// compared.
					if (ppt.getIsUseWhere() != null) {
						sbuffer.append(" AND "
								+ ppt.getWhereCondition());
					}
					dao.checkSql(sbuffer.toString());
				}
				addlist.add(ppt);
			}
		}

		dao.save(addlist);
	}
	@SuppressWarnings("unchecked")
	public void checkReferenced(){
		String ids[]=(String[]) getParameter("ids");
		Map map=paramsDao.queryParamTypeCount(ids);
		// A null map is reported as the empty list "[]".
		if(map==null){
			this.setReturn("errI", "[]");
			return;
		}
			// The map keys go back as keySet().toString(), which is bracketed and comma-separated,
			// for example "[T1, T2]".
			this.setReturn("errI", map.keySet().toString());
		
	}
}
