/*
 * Query command for structure types. Execute runs a filtered DAO query that defaults to in-use
 * types, and query lists every type together with its root name.
 */
package org.lorvalix.bsp.organization.cmd;

import java.util.List;

import org.lorvalix.bsp.organization.dao.PubStruTypeDao;
import org.lorvalix.bsp.organization.data.StruTypeView;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.dao.EntityDao;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class PubStruTypeQueryCommand extends BaseQueryCommand{
	private PubStruTypeDao struTypeDao = (PubStruTypeDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruTypeDao");;

	public PubStruTypeQueryCommand(){}
	
	public DataSet execute() {
		ParameterSet parameterSet=getParameterSet();
		EntityDao dao=(EntityDao)DaoFactory.getDao("org.lorvalix.bsp.organization.dao.PubStruTypeDao");
		// A missing or empty in_Use filter becomes "1", so callers get in-use types unless they
		// ask for something else.
		if(parameterSet.get("in_Use")==null || parameterSet.get("in_Use").equals(""))
			parameterSet.setParameter("in_Use", "1");
		DataSet dataSet=dao.query(parameterSet);
		// Marks struType as the record id property of the returned set, which query also does for
		// its own result.
		dataSet.getMetaData().setIdProperty("struType");	
		return dataSet;
	}
	
	public DataSet query() {
		DataSet result=new DataSet();
		List<StruTypeView> list=struTypeDao.getAllWithRootName();
		for(int i = 0;i<list.size();i++){
			StruTypeView view = list.get(i);
			result.addRecord(view);
		}
		result.getMetaData().setIdProperty("struType");	
		return result;
	}
}
