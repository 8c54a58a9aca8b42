/*
 * Keys under which BspConfig holds LDAP settings; the adapters and factory read URL, SERVERNAME,
 * SERACHBASEDN and TYPE.
 */
package org.lorvalix.bsp.permit.pap.ldap;

/**
 * ldap configuration keys
 */
public class LDAPConstants {

    public static final String URL = "LDAP.DIRECTORYURL";

    public static final String USER = "LDAP.ADMINISTRTOR";

    public static final String PASSWORD = "LDAP.PASSWORD";

    /**
     * IBMTDSAdapter appends this value after cn=users to form the bind principal.
     */
    public static final String SERACHBASEDN = "LDAP.SEARCHBASEDN";

    public static final String FILTER = "LDAP.FILTER";

    public static final String ATTRIBUTES = "LDAP.ATTRIBUTES";

    public static final String TYPE = "LDAP.TYPE";

    public static final String SERVERNAME = "LDAP.SERVER";

}
