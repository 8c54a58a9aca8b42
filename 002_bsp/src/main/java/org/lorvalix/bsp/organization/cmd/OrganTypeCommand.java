/*
 * Handles Ajax create, update, logical delete and batch save of organ types, using OrganTypeDao
 * for storage and the organ type domain service for reference checks. delete refuses a type that
 * is a parent of other types, is used in a structure rule or is used in an organ. Otherwise it
 * marks the type as not in use and keeps the row. save makes a record with no parent its own root,
 * validates the new records against all stored types, and then passes every record to the DAO.
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.OrganTypeDao;
import org.lorvalix.bsp.organization.domain.IOrganTypeDomain;
import org.lorvalix.bsp.share.organization.bean.OrganType;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 组织类型管理命令类 
 *
 */
public class OrganTypeCommand extends BaseAjaxCommand {
	/**
	 * Both collaborators are looked up once per command instance, in the constructor.
	 */
	private OrganTypeDao dao;
	private IOrganTypeDomain organTypeDomain;
	public OrganTypeCommand() {
		dao=(OrganTypeDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.OrganTypeDao");
		organTypeDomain=(IOrganTypeDomain)ScaComponentFactory.getService(IOrganTypeDomain.class,"OrganTypeDomain/OrganTypeDomain");
	}

	public void insert(){
		OrganType ot=(OrganType)((Record)getParameter("record")).toBean(OrganType.class);
		dao.insert(ot);
	}
	public void update(){
		OrganType ot=(OrganType)((Record)getParameter("record")).toBean(OrganType.class);
		dao.update(ot);
	}
	public void delete(){
		String[] ids=(String[])getParameter("ids");
		List list=new ArrayList();
		OrganType ot=null;
		List childList=null;
		// Every id is checked before anything is written, so the first failed check throws and no
		// type in the batch is updated.
		for(int i=0;i<ids.length;i++)
		{
			ot=(OrganType)dao.get(ids[i]);
			childList=organTypeDomain.getListByParentType(ot.getOrganType());
			if(childList!=null && childList.size()>0){
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.001","选中的组织类型已作为其他类型的父类型，不能删除!"));
			}
			if(organTypeDomain.IsUseInStruRule(ot.getOrganType())){
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.002","选中的组织类型已在组织结构规则中引用，不能删除!"));
			}
			if(organTypeDomain.IsUseInOrgan(ot.getOrganType())){
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.003","选中的组织类型已在组织中引用，不能删除!"));
			}
			// Logical delete: the in-use flag "0" keeps the row, and OrganTypeQueryCommand.query
			// filters it out.
			ot.setInUse("0");
			list.add(ot);
		}
		dao.batchUpdate(list);
	}
	public void save()
	{
		Record[] recs=(Record[])getParameter("records");
		List addlist=new ArrayList();
		List mdlist=new ArrayList();
		for(int i=0;i<recs.length;i++){
			OrganType ot=(OrganType)recs[i].toBean(OrganType.class);
			// A missing or empty parent marks a top-level type that points to itself; isValid
			// depends on this to apply its prefix rule only to such roots.
			if(ot.getParentType()==null||ot.getParentType().equals("")){
				ot.setParentType(ot.getOrganType());	
			}
			// 1: 新增状态
			if(ot.getState()==1){
				// Only new records are validated, but every record, new ones included, goes into
				// the list passed to save.
				mdlist.add(ot);
			}
			addlist.add(ot);
		}
		//数据有效化校验
    	this.isValid(mdlist);
		((OrganTypeDao) DaoFactory.getDao("org.lorvalix.bsp.organization.dao.OrganTypeDao")).save(addlist);
		
	}
	/**
	 * Rejects a new type whose code already exists, and rejects a new top-level type whose code
	 * starts with any stored code. For example, a stored "01" blocks a new root "0101", but a new
	 * "0101" with parent "01" passes because its parent differs from its own code. New codes are
	 * compared only with stored ones, not with each other.
	 */
	private void isValid(List rList)
	{
		List allList = dao.getAll();
		List olist = new ArrayList();
		for(int i=0;i<allList.size();i++) {
			OrganType ot = (OrganType)allList.get(i);
			olist.add(ot.getOrganType());
		}
		for(int i=0;i<rList.size();i++) {
			OrganType ot =(OrganType)rList.get(i);
			if(olist.contains(ot.getOrganType())) {
				throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.004","要增加组织类型{0}已存在，请重新修改!",new Object[]{ot.getOrganType()}));
			}
		}
		
		for(int i=0;i<rList.size();i++) {
			int count = 0;
			OrganType ot =(OrganType)rList.get(i);
			if(ot.getParentType().equals(ot.getOrganType())) {
				for(int j=0;j<olist.size();j++) {
					String organType = (String)olist.get(j);
					if(ot.getOrganType().startsWith(organType)) {
						count = count+1;
					}
				}
				if(count>0) {
					throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.005","要增加组织类型{0}不能以现有组织类型开头!",new Object[]{ot.getOrganType()}));
				}
			}
		}
	}
	
}
