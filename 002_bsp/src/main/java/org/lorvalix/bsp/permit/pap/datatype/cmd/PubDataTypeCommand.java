/*
 * Ajax commands that maintain data type records. Each handler reads a request parameter, converts
 * posted Records into PubDataType beans and passes them to PubDataTypeDao. A code that already
 * exists is rejected before an insert. checkReferenced asks the user data permit DAO which of the
 * given codes are counted as in use, and returns their keys as a bracketed list under errI.
 */
package org.lorvalix.bsp.permit.pap.datatype.cmd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.datatype.dao.PubDataType;
import org.lorvalix.bsp.permit.pap.datatype.dao.PubDataTypeDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDataPermitDao;
import org.lorvalix.bsp.permit.pap.user.dao.jdbc.UserDataPermitJdbcDao;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

/**
 * 数据类型批量新增、修改、删除
 */
public class PubDataTypeCommand extends BaseAjaxCommand {

	
	/**
	 * The DAO is looked up by its class name string, and the cast assumes the factory returns the
	 * concrete PubDataTypeDao.
	 */
	private PubDataTypeDao dao = (PubDataTypeDao) DaoFactory.getDao("org.lorvalix.bsp.permit.pap.datatype.dao.PubDataTypeDao");
	
	private IUserDataPermitDao userDataDao = (IUserDataPermitDao) DaoFactory.getDao(UserDataPermitJdbcDao.class);
	
	/**
	 * 保存
	 */
	public void insert(){
		//前台发来的record中封装了数据类型对象
		PubDataType dataType = (PubDataType)((Record)this.getParameter("record")).toBean(PubDataType.class);
		// Duplicate check by primary key: if a row with the same dataTypeCode exists,
		// SystemException is raised with localized messages and nothing is inserted.
		if(dao.get(dataType.getDataTypeCode())!= null){
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.011", "数据异常"), Msg.getLocaleMsg("BSP.PERMIT.014", "记录重复！"));
		}else{
			dao.insert(dataType);
		}
	}
	/**
	 * 修改
	 */
	public void update(){
		//前台发来的record中封装了数据类型对象
		PubDataType dataType = (PubDataType)((Record)this.getParameter("record")).toBean(PubDataType.class);
		dao.update(dataType);
	}
	
	/**
	 * 删除
	 */
	public void delete(){
		String[] delIds = (String[])this.getParameter("delIds");
		// delIds is cast straight to String[] and handed to the DAO as one batch.
		dao.batchDelete(delIds);
	}
	/**
	 * 批量新增、修改、删除
	 */
	public void save(){
		Record[] records = (Record[])this.getParameter("records");
		List dataTypes = new ArrayList();
		for(int i=0;i<records.length;i++){
			PubDataType dataType = (PubDataType)records[i].toBean(PubDataType.class);			
			// State 1 marks a record being added, and only those records are checked for an
			// existing code. Other states pass straight through. One duplicate aborts the loop
			// before dao.save runs, so no record of the batch is saved by this call.
			if (dataType.getState()==1 && dao.get(dataType.getDataTypeCode())!= null){
				throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.011", "数据异常"), Msg.getLocaleMsg("BSP.PERMIT.014", "记录重复！"));
			}else{
				dataTypes.add(dataType);
			}
		}
		// The whole list, in request order, goes to a single save call.
		dao.save(dataTypes);
	}
	/**
	 * 检查所删数据类型是否被引用
	 */
	public void checkReferenced(){
		String[] ids = (String[]) this.getParameter("ids");
		Map map = userDataDao.queryDataTypeCount(ids);
		// A null map yields the literal "[]". Otherwise keySet().toString() gives, for example,
		// "[A01, B02]" for two keys.
		if (map == null) {
			this.setReturn("errI", "[]");
		} else {
			this.setReturn("errI", map.keySet().toString());
		}
	}
}
