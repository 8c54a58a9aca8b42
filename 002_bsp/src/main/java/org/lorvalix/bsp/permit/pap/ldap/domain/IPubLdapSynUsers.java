/*
 * Domain contract for LDAP user sync. It reads the directory, the staging table and the user
 * table. The three write methods carry @Trans and the reads do not.
 */
package org.lorvalix.bsp.permit.pap.ldap.domain;

import java.util.List;

import org.lorvalix.bsp.permit.pap.ldap.data.PubLdapSynUser;
import org.lorvalix.bsp.permit.pap.user.data.User;
import org.lorvalix.bsp.permit.pap.user.data.UserPolicy;
import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;
import org.lorvalix.sca.transaction.Trans;

public interface IPubLdapSynUsers {
	public List<PubLdapSynUser> queryLdapUsers();//获取LDAP服务器用户信息
	
	@Trans
	public void insertUser(List<User> users,String[] userIds,String deptId,String corpId,List<UserPolicy> ups);//将同步用户并且按照要求填写的相关信息，保存到Public的用户表中
	
	@Trans
	public void deleteFromSyn(String[] userIds);//将同步过等用户id从PUB_LDAP_SYN_USERS表中删除
	
	@Trans
	public void insertUserToSynList(List<PubLdapSynUser> list);

	public DataSet queryPubLdapSynUsers(ParameterSet paramSet);//从PUB_LDAP_SYN_USERS表中查询数据
	
	/**
	 * Queries the user table, not the staging table.
	 */
	public DataSet queryFromPub(ParameterSet paramSet);
	
	public PubLdapSynUser getUserInfo(String userId);
	
}
