/*
 * Active Directory variant of LDAPAdapter. It turns each search-result map into a PubLdapSynUser
 * using samaccountname and name, and builds bind info with a user@domain principal taken from
 * LDAP.SERVER.
 */
package org.lorvalix.bsp.permit.pap.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.ldap.data.PubLdapSynUser;
import org.lorvalix.bsp.util.BspConfig;

public class ADAdapter extends LDAPAdapter {

	@Override
	public List<PubLdapSynUser> transformUsers(List<Map> list){
		List<PubLdapSynUser> ldapUsers = new ArrayList<PubLdapSynUser>();
		for(int i=0; i<list.size(); i++){
			PubLdapSynUser ldapUser =new PubLdapSynUser();
			Map map = list.get(i);
			ldapUser.setUserId((String)map.get("samaccountname"));
			ldapUser.setUserName((String)map.get("name"));
			ldapUsers.add(ldapUser);
		}
		return ldapUsers;
	}
	
	@Override
	public Map<String,String> getInitLdapInfo(String domainUser){
		Map<String, String> ldapMap = new HashMap<String,String>();
		//获得域名
		String domain = BspConfig.getString("LDAP.SERVER");
		// When LDAP.SERVER is null or empty, no PRINCIPAL entry is added, but URL always is; for
		// example, user u1 with server d1 gives u1@d1.
		if(domain!=null && !"".equals(domain))
			ldapMap.put("PRINCIPAL", domainUser + "@" + domain);
		ldapMap.put("URL", BspConfig.getString("LDAP.DIRECTORYURL"));
		return ldapMap;
	}
}
