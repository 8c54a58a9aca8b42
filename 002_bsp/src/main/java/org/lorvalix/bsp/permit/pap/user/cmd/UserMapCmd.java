/*
 * Saves and deletes user mappings from a grid submission. save splits the records by state: state
 * 1 adds, state 3 deletes, and any other state is ignored. A new mapping whose user already has a
 * mapping of the same type aborts the save with an error before anything is written.
 */
package org.lorvalix.bsp.permit.pap.user.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.user.data.UserMap;
import org.lorvalix.bsp.permit.pap.user.domain.IUserMapDomain;
import org.lorvalix.bsp.permit.pap.user.domain.support.UserMapDomainImpl;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;

public class UserMapCmd extends BaseAjaxCommand {

		/**
		 * The domain is constructed directly rather than looked up as a service.
		 */
		private IUserMapDomain userMapDomain=new UserMapDomainImpl();

	public void delete(){
		String[] delIds=(String[])this.getParameter("delIds");
		userMapDomain.delete(delIds);
	}
	
	public void save(){
		Record[] rcds=(Record[])this.getParameter("records");
		List<UserMap> delRd=new ArrayList<UserMap>();
		List<UserMap> addRd=new ArrayList<UserMap>();
		for(int i=0;i<rcds.length;i++){
			UserMap usermap =(UserMap)rcds[i].toBean(UserMap.class);
			if(rcds[i].getState()==1){//检验新增同类型的用户映射是否存在
				// The duplicate check looks only at existing mappings, so two new rows for the
				// same user and type in one submission are not compared with each other.
				List<UserMap> u = userMapDomain.query(usermap.getUserId(), usermap.getTypeId());
				if(u!=null && !u.isEmpty()) {
					throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.030","用户【{0}】已经存在于此类型的映射中",new Object[]{usermap.getUserId()}));
				}
				addRd.add(usermap);
			  }
			if(rcds[i].getState()==3){
				delRd.add(usermap);
			}
		}
		
		userMapDomain.save(addRd, delRd);

	}
}
