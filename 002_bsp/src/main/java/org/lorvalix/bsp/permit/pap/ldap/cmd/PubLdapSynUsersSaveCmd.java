/*
 * Turns selected staged LDAP ids into system user accounts. Each id is checked against the user
 * table and its staged record is read. The command then builds a User with an encoded password and
 * fixed default codes, and a UserPolicy. Once every id passes, the domain's insertUser writes the
 * users, employee links and policies and removes the ids from the staging table.
 */
package org.lorvalix.bsp.permit.pap.ldap.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.ldap.data.PubLdapSynUser;
import org.lorvalix.bsp.permit.pap.ldap.domain.IPubLdapSynUsers;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDao;
import org.lorvalix.bsp.permit.pap.user.dao.jdbc.UserJdbcDao;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserPolicy;
import org.lorvalix.bsp.security.encoding.BspEncoder;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.next.core.BusinessException;
import org.lorvalix.next.dao.DaoFactory;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseAjaxCommand;
import org.lorvalix.sca.ScaComponentFactory;

public class PubLdapSynUsersSaveCmd extends BaseAjaxCommand{
	private IPubLdapSynUsers pubLdapSynUsersDomain=
		(IPubLdapSynUsers)ScaComponentFactory.getService(IPubLdapSynUsers.class,
				"pubLdapSynUsersDomain"+ "/" + "pubLdapSynUsersDomain");
	/**
	 * The user DAO is used only for the duplicate check.
	 */
	private IUserDao userDao=(IUserDao)DaoFactory.getDao(UserJdbcDao.class);
	
	public void insertUser(){
		String[] userIds=(String[])getParameter("userIds");
		String deptId=(String)getParameter("deptId");
		String corpId=(String)getParameter("corpId");
		List<UserPolicy> ups=new ArrayList<UserPolicy>();
		List<User> users=new ArrayList<User>();
		// An empty id array skips everything, and no insert call is made.
		if(userIds.length>0){
			for(int i=0;i<userIds.length;i++)
			{
				String userId=userIds[i];
				
				//不允许添加重复用户名
			    ParameterSet checkParam = new ParameterSet();			    
			    // Ids are upper-cased here because that is the form stored in the user table (see
			    // setUserId below).
			    checkParam.setParameter("USER_ID", userId.toUpperCase());
				DataSet checkdateSet = userDao.query(checkParam);
				// The first duplicate throws before insertUser runs, so nothing in the batch is
				// written.
				if(checkdateSet.getCount()!=0)
					throw new BusinessException(Msg.getLocaleMsg("BSP.PERMIT.015", "系统中已存在用户名为{0}的用户，不能重复添加", new Object[]{userId}));
				
				User user=new User();
				UserPolicy up=new UserPolicy(); 
				// This throws a SystemException unless exactly one staging row exists for the id
				// as given.
				PubLdapSynUser ldapUser=this.pubLdapSynUsersDomain.getUserInfo(userId);
				user.setUserId(userId.toUpperCase());	
				// Null name and password are replaced with fixed placeholder values.
				if(ldapUser.getUserName()==null){
					user.setUserName("0");
				}else{
					user.setUserName(ldapUser.getUserName());
				}
				
				if(ldapUser.getPassword()==null){
					user.setPassWord("1");
				}else{
					user.setPassWord(ldapUser.getPassword());
				}
				
				// The directory or placeholder password is replaced by its encoded form before it
				// is stored.
				user.setPassWord(((BspEncoder)ScaComponentFactory.getService(BspEncoder.class,
				"BspEncoder"+ "/" + "BspEncoder")).encodePassword(user.getPassWord()));
				// Status, type and system flag are fixed codes for every synced user.
				user.setAccountStatus("11");
				user.setUserTypeId("00");
				user.setCreateTime(DateUtil.getCurrentDateTime());
				user.setIsSys("0");
				users.add(user);
				
				up.setUserId(userId.toUpperCase());
				// Each policy turns the IP flag off and allows one session.
				up.setIsUseIP("0");
				up.setMaxSessionNumber(1);
				ups.add(up);
			}
			// The ids go in their original casing, which matched the staging rows in getUserInfo,
			// so the staging delete uses those keys.
			this.pubLdapSynUsersDomain.insertUser(users, userIds, deptId, corpId, ups);
		}
		
	}

}
