/*
 * Implements the sync domain over four injected DAOs and an LDAP adapter. Reads delegate directly
 * to a DAO. queryLdapUsers takes raw entries from the LDAPConnection singleton and converts them
 * with the adapter from the factory. insertUser writes in a fixed order: user rows, staging
 * deletion, employee links, then policies. The @Reference setters supply the DAOs, and each must
 * be set before the method that uses it runs.
 */
package org.lorvalix.bsp.permit.pap.ldap.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.ldap.LDAPAdapter;
import org.lorvalix.bsp.permit.pap.ldap.LDAPAdapterFactory;
import org.lorvalix.bsp.permit.pap.ldap.LDAPConnection;
import org.lorvalix.bsp.permit.pap.ldap.dao.IPubLdapSynUsersDao;
import org.lorvalix.bsp.permit.pap.ldap.data.PubLdapSynUser;
import org.lorvalix.bsp.permit.pap.user.dao.IUserDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserEmployeeDao;
import org.lorvalix.bsp.permit.pap.user.dao.IUserPolicyDao;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserPolicy;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.osoa.sca.annotations.Reference;

public class PubLdapSynUsersImpl implements IPubLdapSynUsers{
	private IUserDao userDao;
	private IPubLdapSynUsersDao pubLdapSynUsersDao;
	private IUserEmployeeDao userEmployeeDao;
	private IUserPolicyDao userPolicyJdbcDao;
	
	/**
	 * adapter and list are overwritten by every queryLdapUsers call and kept on the instance
	 * between calls.
	 */
	private LDAPAdapter adapter;
	private List<PubLdapSynUser> list=null;
	
	
	@Reference
	public void setUserDao(IUserDao userDao) {
		this.userDao = userDao;
	}

	@Reference
	public void setPubLdapSynUsersDao(IPubLdapSynUsersDao pubLdapSynUsersDao) {
		this.pubLdapSynUsersDao = pubLdapSynUsersDao;
	}
	
	@Reference
	public void setUserEmployeeDao(IUserEmployeeDao userEmployeeDao) {
		this.userEmployeeDao = userEmployeeDao;
	}
	
	@Reference
	public void setUserPolicyJdbcDao(IUserPolicyDao userPolicyJdbcDao){
		this.userPolicyJdbcDao = userPolicyJdbcDao;
	}
		
	public List<PubLdapSynUser> queryLdapUsers(){
		
		// The directory is read before the adapter is obtained.
		List users=LDAPConnection.getInstance().getUsers();
		try {
			adapter = LDAPAdapterFactory.getInstance().getAdapter();
		} catch (RuntimeException e) {
			// The new exception carries only the original exception's string form as its message.
			throw new RuntimeException(""+e);
		}
		list=adapter.transformUsers(users);
		
		return list;
	}
	
	//将同步用户并且按照要求填写的相关信息，保存到Public的用户表中
	public void insertUser(List<User> users,String[] userIds,String deptId,String corpId,List<UserPolicy> ups){
		this.userDao.batchInsert(users);
		// Staging rows are removed by the ids the caller passed, right after the users are
		// written.
		this.deleteFromSyn(userIds);
		this.userEmployeeDao.addUser(users, corpId, deptId);
		this.userPolicyJdbcDao.batchInsert(ups);
	}
	
	//将同步过等用户id从PUB_LDAP_SYN_USERS表中删除
	public void deleteFromSyn(String[] userIds){
		// A null or empty array skips the delete.
		if(userIds!=null && userIds.length>0){
			this.pubLdapSynUsersDao.batchDelete(userIds);
		}
	}
	
	//将用户加入到同步用户列表中
	public void insertUserToSynList(List<PubLdapSynUser> list){
		// No filtering happens here, and callers decide which users are new.
		this.pubLdapSynUsersDao.batchInsert(list);
	}
	
	public DataSet queryPubLdapSynUsers(ParameterSet paramSet){
		return this.pubLdapSynUsersDao.query(paramSet);
	}
	
	//从用户表中查询数据
	public DataSet queryFromPub(ParameterSet paramSet){
		return this.userDao.query(paramSet);
	}
	
	public PubLdapSynUser getUserInfo(String userId){
		return this.pubLdapSynUsersDao.getUserInfo(userId);
	}
	
}
