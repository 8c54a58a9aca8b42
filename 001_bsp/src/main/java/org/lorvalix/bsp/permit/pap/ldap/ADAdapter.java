/*
 * LDAPAdapter for Active Directory style entries. It turns search result attribute maps into
 * PubLdapSynUser objects and builds a user@server bind principal plus the directory URL from
 * BspConfig.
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
    public List<PubLdapSynUser> transformUsers(List<Map> result) {
	List<PubLdapSynUser> users = new ArrayList<PubLdapSynUser>();
	Map<String, String> map;
	for (int i = 0; i < result.size(); i++) {
	    PubLdapSynUser user = new PubLdapSynUser();
	    map = result.get(i);
	    // Keys are looked up in lower case exactly as written; if an attribute is absent, that
	    // user field stays null.
	    user.setUserId(map.get("samaccountname"));
	    user.setUserName(map.get("name"));
	    users.add(user);
	}
	return users;
    }

    @Override
    public Map<String, String> getInitLdapInfo(String user) {
        Map<String, String> dirContextMap = new HashMap<String, String>();
        String serverName = BspConfig.getString( LDAPConstants.SERVERNAME);
        if(serverName != null && !"".equals(serverName)){
            String principal = user + "@" + serverName;
            dirContextMap.put("PRINCIPAL", principal);
        }
        String providerUrl = BspConfig.getString(LDAPConstants.URL);
        // The URL entry is always put, even when the config value is null.
        dirContextMap.put("URL", providerUrl);
        return dirContextMap;
    }

}
