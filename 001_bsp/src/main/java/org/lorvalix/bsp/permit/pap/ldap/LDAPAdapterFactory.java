/*
 * Eager singleton that reads LDAP.TYPE once, at construction, and hands out the matching adapter
 * from a map holding one AD and one IBMTDS instance.
 */
package org.lorvalix.bsp.permit.pap.ldap;

import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.util.BspConfig;

public class LDAPAdapterFactory {

    private static final LDAPAdapterFactory instance = new LDAPAdapterFactory();

    private String type;

    private Map<String, Object> ldapTypes;

    protected LDAPAdapterFactory() {
	ldapTypes = new HashMap<String, Object>();
	type = BspConfig.getString( LDAPConstants.TYPE);
	LDAPAdapter adapter = new ADAdapter();
	ldapTypes.put("AD", adapter);
	adapter = new IBMTDSAdapter();
	ldapTypes.put("IBMTDS", adapter);
    }

    public static LDAPAdapterFactory getInstance() {
	return instance;
    }

    public LDAPAdapter getAdapter() {
	// The lookup is case-sensitive. Any other configured type, or none, returns null, and every
	// caller shares the same adapter instance.
	LDAPAdapter adapter = (LDAPAdapter) ldapTypes.get(type);
	return adapter;
    }

}
