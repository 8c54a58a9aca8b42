/*
 * LDAPAdapter registered under "IBMTDS". It builds users from the uid, cn and userpassword values
 * of each map, and makes the bind principal a DN under cn=users of the configured search base.
 */
package org.lorvalix.bsp.permit.pap.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.ldap.data.PubLdapSynUser;
import org.lorvalix.bsp.util.BspConfig;

public class IBMTDSAdapter extends LDAPAdapter {
	@Override
	public List<PubLdapSynUser> transformUsers(List<Map> list){
		List<PubLdapSynUser> ldapUsers = new ArrayList<PubLdapSynUser>();
		for(int i=0; i<list.size(); i++){
			Map map = list.get(i);
			PubLdapSynUser ldapUser =new PubLdapSynUser();
			ldapUser.setUserId((String)map.get("uid"));
			ldapUser.setUserName((String)map.get("cn"));
			// The cast throws ClassCastException when the password value is not a String; the user
			// then gets an empty password instead of the whole conversion failing.
			try{
			  ldapUser.setPassword((String)map.get("userpassword"));
			}
			catch(ClassCastException ex){
				ldapUser.setPassword("");
			}
			ldapUsers.add(ldapUser);
		}
		return ldapUsers;		
	}
	
	@Override
	public Map<String,String> getInitLdapInfo(String domainUser){
		Map<String, String> ldapMap = new HashMap<String,String>();
		//获得基准DN
		String domain = BspConfig.getString("LDAP.SEARCHBASEDN");
		// For example, user u1 with base o=x gives uid=u1,cn=users,o=x; an empty or missing base
		// adds no PRINCIPAL.
		if(domain!=null && !"".equals(domain))
		   ldapMap.put("PRINCIPAL", "uid=" + domainUser + ",cn=users,"+domain);
		ldapMap.put("URL", BspConfig.getString("LDAP.DIRECTORYURL"));
		return ldapMap;
	}
}
