/*
 * Contract for directory-specific adapters: turn raw search result maps into PubLdapSynUser
 * objects and supply a user's bind principal and URL.
 */
package org.lorvalix.bsp.permit.pap.ldap;

import java.util.List;
import java.util.Map;

import org.lorvalix.bsp.permit.pap.ldap.data.PubLdapSynUser;

public abstract class LDAPAdapter {

    public abstract List<PubLdapSynUser> transformUsers(List<Map> maps);
    
    public abstract Map<String,String> getInitLdapInfo(String user);

}
