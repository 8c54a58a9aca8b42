/*
 * Ajax command for structure versions. Insert, update and batch delete go straight to the version
 * DAO, while save converts a grid of records into beans and hands the whole list to the DAO's
 * save.
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.organization.dao.PubStruVersion;
import org.lorvalix.bsp.organization.dao.PubStruVersionDao;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 组织结构版本
 */
public class PubStruVersionCommand extends BaseAjaxCommand{
	private PubStruVersionDao dao = (PubStruVersionDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruVersionDao");;

	public PubStruVersionCommand(){}
	
	/**
	 * 增加
	 */
	public void insert() {
		Record record = (Record)getParameter("record");
		PubStruVersion struVersion=(PubStruVersion)record.toBean(PubStruVersion.class);
		dao.insert(struVersion);
	}
	
	/**
	 * 修改
	 */
	public void update() {
		Record record = (Record)getParameter("record");
		PubStruVersion struVersion=(PubStruVersion)record.toBean(PubStruVersion.class);
		dao.update(struVersion);
	}
	
	/**
	 * 删除
	 */
	public void delete() {
		// Ids are passed on as received; unlike in the rule command, the elements are not split on
		// commas.
		String []delIds=(String [])getParameter("delIds");
		dao.batchDelete(delIds);
	}
	
	public void save() {
		Record []records=(Record[])getParameter("records");
		List poList=new ArrayList();
		// Every record is converted and passed on unfiltered. This method reads no state, so any
		// handling by state is left to the DAO's save.
		for(int i=0;i<records.length;i++){
			Record record = records[i];
			PubStruVersion poVirtual=(PubStruVersion)record.toBean(PubStruVersion.class);
			poList.add(poVirtual);
		}
		PubStruVersionDao pubStruVersionDao = (PubStruVersionDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruVersionDao");
		pubStruVersionDao.save(poList);
		
	}
}
