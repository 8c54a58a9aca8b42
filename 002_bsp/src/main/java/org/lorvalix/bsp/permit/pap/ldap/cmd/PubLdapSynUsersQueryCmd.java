/*
 * Provides two commands over the LDAP user-sync staging table. One returns staged rows filtered by
 * the request parameters. The other refreshes the staging table from the directory. The refresh
 * reads every directory user and drops those whose upper-cased id matches an id already in the
 * user table. It then stages only the users that have no staging row yet. Both methods share one
 * domain service looked up when the command is created.
 */
package org.lorvalix.bsp.permit.pap.ldap.cmd;

import java.util.ArrayList;
import java.util.List;

import org.lorvalix.bsp.permit.pap.ldap.data.PubLdapSynUser;
import org.lorvalix.bsp.permit.pap.ldap.domain.IPubLdapSynUsers;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.next.web.cmd.BaseQueryCommand;
import org.lorvalix.sca.ScaComponentFactory;

/** 
 * 
 * @Description: 查询同步用户列表
 * 
 */
public class PubLdapSynUsersQueryCmd extends BaseQueryCommand{
	/**
	 * Resolved through the SCA factory each time a command object is built, and used by both
	 * methods.
	 */
	private IPubLdapSynUsers pubLdapSynUsersDomain=
		(IPubLdapSynUsers)ScaComponentFactory.getService(IPubLdapSynUsers.class,
				"pubLdapSynUsersDomain"+ "/" + "pubLdapSynUsersDomain");
	
	/**
	 * Passes the request's parameters unchanged to the staging-table query.
	 */
	public DataSet query(){		
		ParameterSet paramSet = this.getParameterSet();
		DataSet result = this.pubLdapSynUsersDomain.queryPubLdapSynUsers(paramSet);
		return result;
	}
	
	//同步Ldap服务器的用户数据
	public void SynPubLdap(){
		// Left empty, so queryFromPub reads the user table without a filter.
		ParameterSet paramSet = new ParameterSet();
		List ldapUsers = this.pubLdapSynUsersDomain.queryLdapUsers();
		DataSet ds = this.pubLdapSynUsersDomain.queryFromPub(paramSet);
		List<User> users = new ArrayList<User>();
		if(ds.getCount()>0){
			for(int i=0;i<ds.getCount();i++){
				User user = (User) ds.getRecord(i).toBean(User.class);
				users.add(user);
			}
		}
		List list = new ArrayList();
		int sizeOfLdapUsers = ldapUsers.size();
		int sizeOfUsers = users.size();
		if(sizeOfLdapUsers>0){
			for(int i=0;i<sizeOfLdapUsers;i++){
				for(int j=0;j<sizeOfUsers;j++){
					// Only the directory id is upper-cased and the table id is compared as stored,
					// so "abc" from LDAP matches a table row "ABC".
					String userId_ldap = ((PubLdapSynUser)ldapUsers.get(i)).getUserId().toUpperCase();
					String userId = users.get(j).getUserId();
					if(userId_ldap.equals(userId)){
						// A directory user matching several table rows is added once per match.
						// removeAll below drops all copies regardless.
						list.add(ldapUsers.get(i));
					}
				}
			}
		}
		
		//从Ldap用户中剔除用户表中已存在的用户
		if(list.size()>0){
			// This changes the list returned by queryLdapUsers in place.
			ldapUsers.removeAll(list);
		}
		
		if(ldapUsers.size()>0){
			List listTmp = new ArrayList();
			// One parameter set is reused, and USER_ID is overwritten on each pass, so each query
			// filters on the current id only.
			ParameterSet param = new ParameterSet();
			for(int i=0;i<ldapUsers.size();i++){
				PubLdapSynUser user = (PubLdapSynUser)ldapUsers.get(i);
				String userId = user.getUserId();
				param.setParameter("USER_ID", userId);
				DataSet tmp = this.pubLdapSynUsersDomain.queryPubLdapSynUsers(param);
				// No staging row means the user is new to the staging table.
				if(tmp.getCount()==0){
					listTmp.add(user);
				}
			}
			if(listTmp.size()>0) {
				// All new users are written in one batch call.
				this.pubLdapSynUsersDomain.insertUserToSynList(listTmp);
			}
		}
	}
	
}
