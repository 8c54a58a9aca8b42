/*
 * LDAPAdapter that reads the uid, cn and userpassword attributes and builds a distinguished-name
 * bind principal under a fixed cn=users container beneath the configured search base.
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
    public List<PubLdapSynUser> transformUsers(List<Map> result) {
	List<PubLdapSynUser> users = new ArrayList<PubLdapSynUser>();
	for (int i = 0; i < result.size(); i++) {
	    Map<String, String> map = result.get(i);
	    PubLdapSynUser user = new PubLdapSynUser();
	    user.setUserId(map.get("uid"));
	    user.setUserName(map.get("cn"));
	    try {
		// The result maps are raw-typed, so a userpassword value that is not a String, such as a
		// byte array, fails the cast at this call. That case stores an empty password instead.
		user.setPassword(map.get("userpassword"));
	    } catch (ClassCastException e) {
		user.setPassword("");
	    }
	    users.add(user);
	}
	return users;
    }

    @Override
    public Map<String, String> getInitLdapInfo(String user) {
        Map<String, String> dirContextMap = new HashMap<String, String>();
        String serverName = BspConfig.getString(LDAPConstants.SERACHBASEDN);
        if(serverName != null && !"".equals(serverName)){
            // Example: user u1 and search base o=example give uid=u1,cn=users,o=example. With no
            // search base configured, no PRINCIPAL key is put.
            String principal = "uid=" + user + "," + "cn=users" + "," + serverName;
            dirContextMap.put("PRINCIPAL", principal);
        }
        String providerUrl = BspConfig.getString(LDAPConstants.URL);
        // Put unconditionally, so a missing URL setting yields a null value.
        dirContextMap.put("URL", providerUrl);
        return dirContextMap;
    }

}
