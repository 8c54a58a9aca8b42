/*
 * Ajax commands that maintain per-organ parameter rows through PubOrganParmsDao: single insert and
 * update, delete by ids or by organ id and parameter name, and batch save. save checks each new
 * record for duplicates, first within the submitted batch and then against stored rows. It leaves
 * out deleted-state records before passing the rest to the DAO.
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.PubOrganParmsDao;
import org.lorvalix.bsp.share.organization.bean.PubOrganParms;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 组织参数管理命令类 
 *
 */
public class PubOrganParmsCommand extends BaseAjaxCommand {

	/**
	 * Fetched at field initialization, once per command instance.
	 */
	private PubOrganParmsDao dao=(PubOrganParmsDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubOrganParmsDao");
	@SuppressWarnings("unchecked")
	public void insert(){
		PubOrganParms op=(PubOrganParms)((Record)getParameter("record")).toBean(PubOrganParms.class);
		dao.insert(op);
	}
	@SuppressWarnings("unchecked")
	public void update(){
		PubOrganParms op=(PubOrganParms)((Record)getParameter("record")).toBean(PubOrganParms.class);
		dao.update(op);
	}
	@SuppressWarnings("unchecked")
	public void delete(){
		String delIds[]=(String[])getParameter("delIds");
		dao.batchDelete(delIds);
	}
	@SuppressWarnings("unchecked")
	public void deleteParam(){
		Record record=(Record) getParameter("record");
		String organId=(String) record.get("organId");
		String parmsName=(String) record.get("parmsName");
		dao.delete(organId,parmsName);
	}
	
	@SuppressWarnings("unchecked")
	public void save()
	{
		Record[] recs=(Record[])getParameter("records");
		List addList = new ArrayList();
		// Keys already seen among the new records of this batch, each formed by joining organId
		// and parmsName.
		Map<String,String> tmp = new HashMap<String,String>();
		
		for(int i=0;i<recs.length;i++){
			Record rs =  recs[i];
			String organId = (String) rs.get("organId");
			String parmsName = (String) rs.get("parmsName");
			//判断是否重复插入数据
			ParameterSet ps = new ParameterSet();
			ps.setParameter("ORGAN_ID", organId);
			ps.setParameter("PARMS_NAME", parmsName);
			// 1: 新增状态
			if(rs.getState() == 1){
				// Checked before the database query, so a duplicate inside the submission gets its
				// own message and costs no query.
				if(tmp.get(organId+parmsName)!=null){
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.006","在提交的记录中，有重复的参数!"));
				}
				DataSet ds = dao.query(ps);
				if(ds.getCount() != 0){
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.007","这条记录已经存在，不能重复添加!"));
				}
				tmp.put(organId+parmsName, organId+parmsName);
			}
			
			// 2: 删除状态
			if(rs.getState() != 2){
				// Records in states other than 1 skip both duplicate checks, and all of them
				// except state 2 are still passed to save.
				PubOrganParms pp=(PubOrganParms)rs.toBean(PubOrganParms.class);
				addList.add(pp);
			}
		}
		dao.save(addList);
	}
}
