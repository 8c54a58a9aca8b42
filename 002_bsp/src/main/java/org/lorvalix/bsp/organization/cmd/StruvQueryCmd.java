/*
 * Query command over the structure view DAO. Both methods require an id parameter, then add an
 * in-use filter and structure type "00" to the request's parameter set before querying.
 */
package org.lorvalix.bsp.organization.cmd;

import org.lorvalix.bsp.organization.Msg;
import org.lorvalix.bsp.organization.dao.IStruVDao;
import org.lorvalix.bsp.organization.dao.StruVDao;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;

public class StruvQueryCmd extends BaseQueryCommand{

private IStruVDao struvDao=(IStruVDao)DaoFactory.getDao(StruVDao.class);

	
	public StruvQueryCmd(){
	}
	
	//得到下级部门信息
	public DataSet execute() {
		String parentId=(String)getParameter("PARENT_ID@=");
		// A null or empty PARENT_ID@= throws a localized BusinessException before any query runs.
		if(parentId!=null && parentId.length()>=1){
			ParameterSet ps=getParameterSet();
			ps.setParameter("PUB_STRU.IN_USE@=", "1");
			ps.setParameter("STRU_TYPE@=", "00");
			DataSet result = struvDao.query(ps);
			return result;
		}
		else throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.040", "在获取下级部门时上级部门id为空"));
	}
	
	public DataSet getEmployee(){
		String deptId=(String)getParameter("deptId");
		if(deptId !=null && deptId.length()>=1){
			ParameterSet ps=getParameterSet();
			// Unlike execute, this method uses the unqualified IN_USE@= filter rather than
			// PUB_STRU.IN_USE@=. It only checks deptId and does not add it to the parameter set
			// itself.
			ps.setParameter("IN_USE@=", "1");
			ps.setParameter("STRU_TYPE@=", "00");
			DataSet result = struvDao.query(ps);
			return result;
		}else
			throw new BusinessException(Msg.getLocaleMsg("BSP.ORG.041", "在获取用户信息时上级部门id为空"));
	}
}
