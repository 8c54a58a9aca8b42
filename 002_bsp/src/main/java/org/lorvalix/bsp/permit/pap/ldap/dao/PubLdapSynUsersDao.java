/*
 * Looks up one row of PUB_LDAP_SYN_USERS by USER_ID through the inherited executeQuery and copies
 * its columns into a new PubLdapSynUser.
 */
package org.lorvalix.bsp.permit.pap.ldap.dao;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.Msg;
import org.lorvalix.bsp.permit.pap.ldap.data.PubLdapSynUser;
import org.lorvalix.next.core.SystemException;
import org.lorvalix.next.dao.EntityDao;

public class PubLdapSynUsersDao extends EntityDao<PubLdapSynUser> implements IPubLdapSynUsersDao{

	private static final String QUERY_USERINFO="SELECT * FROM  PUB_LDAP_SYN_USERS WHERE USER_ID=?";	
	
	public Class getEntityClass() {
		return PubLdapSynUser.class;
	}

	/* (non-Javadoc)
	 * @see org.lorvalix.bsp.permit.pap.ldap.dao.IPubLdapSynUsersDao#getUserInfo(java.lang.String)
	 */
	public PubLdapSynUser getUserInfo(String userId) {
		// The user id is bound as the one VARCHAR parameter, and each returned row is read as a
		// Map.
		List list=this.executeQuery(QUERY_USERINFO, new int[]{java.sql.Types.VARCHAR}, new String[]{userId});
		// Exactly one row is required; zero rows or duplicates both raise the same localized
		// SystemException.
		if(list.size()==1){
			return transferToPubLdapSynUser((Map)list.get(0));
		}else{
			throw new SystemException(Msg.getLocaleMsg("BSP.PERMIT.016", "用户不存在或者用户相关数据冗余!"));
		}
	}
	
	/**
	 * 
	 * 将map里的内容赋值给PubLdapSynUser相应的属性
	 * @param map
	 * @return 
	 * 
	 */
	private PubLdapSynUser transferToPubLdapSynUser(Map map){
		PubLdapSynUser user=new PubLdapSynUser();
		// Columns are read by uppercase name, so an absent key leaves that field null, while a
		// non-String value fails the cast.
		user.setUserId((String)map.get("USER_ID"));
		user.setUserName((String)map.get("USER_NAME"));
		user.setPassword((String)map.get("PASSWORD"));
		user.setMobile((String)map.get("MOBILE"));
		user.setEmail((String)map.get("EMAIL"));
		return user;
	}

}
