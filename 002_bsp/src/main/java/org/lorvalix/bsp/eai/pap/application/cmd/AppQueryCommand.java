/*
 * Answers application list queries, trimming results to what the logged-in user may see. The
 * session's BspInfo supplies the user id, the admin flag and the authorized app codes. A super
 * administrator, checked through the user domain, gets the full DAO result. An ordinary
 * administrator gets only rows whose appCode is in the authorized list, and other users get an
 * empty set. The "-1" code in that list stands for the root node and is skipped.
 */
package org.lorvalix.bsp.eai.pap.application.cmd;

import java.util.List;

import org.lorvalix.bsp.eai.pap.application.dao.IAppDao;
import org.lorvalix.bsp.eai.pap.user.dao.IUserDao;
import org.lorvalix.bsp.eai.pap.user.domain.IUserDomain;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.data.Record;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class AppQueryCommand extends BaseQueryCommand {
	
	private IUserDao userDao = (IUserDao) ScaComponentFactory.getService(
			IUserDao.class, "EaiUserDao/EaiUserDao");
	
	private IUserDomain userDomain =(IUserDomain)ScaComponentFactory.getService(IUserDomain.class, "EaiUserDomain/EaiUserDomain");

	private IAppDao dao = (IAppDao) DaoFactory
			.getDao("org.lorvalix.bsp.eai.pap.application.dao.AppJdbcDao");
	/**
	 * Passes the request's parameter set straight to the DAO, with no permission filtering.
	 */
	public DataSet execute() {
		ParameterSet ps = getParameterSet();
		DataSet ds = dao.query(ps);
		return ds;
	}

	public DataSet queryWithMenu() {
		String appCode = (String) getParameter("appCode");
		DataSet ds = dao.queryWithMenu(appCode);
		return ds;
	}
	
	/**
	 * 查询应用树
	 * 当前登陆用户不为管理员，则不显示任何应用；
	 * 当前登陆用户为管理员，则只显示该管理员授权的应用；
	 * 当前登陆用户为超级管理员，则显示全部应用；
	 */
	public DataSet queryWithMenuInTree() {
		ParameterSet ps = getParameterSet();
		DataSet resultDs=new DataSet();
		BspInfo bspInfo = GetBspInfo.getBspInfo();
		List<String> appcodeList = bspInfo.getAppcodeList();
		String userId = bspInfo.getUserId();
		boolean isAdmin=bspInfo.isAdmin();
		DataSet ds = dao.queryWithMenu();
		// The super administrator check runs before the admin flag, so a super administrator sees
		// every app even when isAdmin is false.
		if (userId!=null&&userDomain.isSuperadmin(userId)) {
			return ds;
		}else if(isAdmin){//为普通管理员
		  //管理员的权限过滤
			if (appcodeList != null && appcodeList.size() > 0) {
				// This removes "-1" from the very list object returned by BspInfo, since no copy
				// is made here.
				if (appcodeList.contains("-1")) {
					// 将根节点从appcodeList中移除
					appcodeList.remove("-1");
				}
				// Result order follows appcodeList rather than SEQ: with list [B, A] and rows A,
				// B, the result is B then A. A code listed twice adds its rows twice.
				for (int i = 0; i < appcodeList.size(); i++) {
					String appCode = appcodeList.get(i);
					
					for (int j = 0; j < ds.getCount(); j++) {
						Record rd = ds.getRecord(j);
						if (rd.get("appCode").equals(appCode)) {
							resultDs.addRecord(rd);
						}
					}
				}
			}
		}
		return resultDs;
	}
	
	public DataSet queryApp(){
	  ParameterSet ps = getParameterSet();
	  DataSet resultDs=new DataSet();
	  BspInfo bspInfo = GetBspInfo.getBspInfo();
	  String userId = bspInfo.getUserId();
	  boolean isAdmin=bspInfo.isAdmin();
	  // Here the admin flag is checked first, so a non-admin user gets an empty set even if they
	  // are a super administrator.
	  if(!isAdmin){
		  return resultDs;
	  }
	  List<String> appcodeList = bspInfo.getAppcodeList();
	  DataSet ds = dao.query(ps);
	  if (userId!=null&&userDomain.isSuperadmin(userId)) {
		 return ds;
	  }else{
		  //管理员的权限过滤
		  if (appcodeList != null && appcodeList.size() > 0) {
			for (int i = 0; i < appcodeList.size(); i++) {
				String appCode = appcodeList.get(i);
				// Skips the root code without changing the list, unlike queryWithMenuInTree.
				if("-1".equals(appCode)){
					continue;
				}
				for (int j = 0; j < ds.getCount(); j++) {
					Record rd = ds.getRecord(j);
					if (rd.get("appCode").equals(appCode)) {
						resultDs.addRecord(rd);
					}
				}
			}
		}
	  }
	  return resultDs;
	}
}
