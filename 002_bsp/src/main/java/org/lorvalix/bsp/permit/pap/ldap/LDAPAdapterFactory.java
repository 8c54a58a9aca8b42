/*
 * Eagerly created singleton that builds one AD adapter and one IBMTDS adapter and hands out the
 * one named by the LDAP.TYPE setting.
 */
package org.lorvalix.bsp.permit.pap.ldap;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.util.BspConfig;

public class LDAPAdapterFactory {

    private static final LDAPAdapterFactory instance = new LDAPAdapterFactory();

    private Map<String, Object> ldapTypes = new HashMap<String, Object>();

    /**
     * Read once in the constructor, so a later change to LDAP.TYPE does not switch adapters.
     */
    private String type = null;
    
    protected LDAPAdapterFactory() {
    	type = BspConfig.getString("LDAP.TYPE");
        
    	ADAdapter ad = new ADAdapter();
    	ldapTypes.put("AD", ad);
    	
    	IBMTDSAdapter tds = new IBMTDSAdapter();
    	ldapTypes.put("IBMTDS", tds);
    }

    public static LDAPAdapterFactory getInstance() {
        return instance;
    }

    /**
     * Returns null unless LDAP.TYPE is exactly "AD" or "IBMTDS", the only two keys in the map;
     * each call returns the same shared instance.
     */
    public LDAPAdapter getAdapter() {
        return (LDAPAdapter)ldapTypes.get(type);
    }
}
