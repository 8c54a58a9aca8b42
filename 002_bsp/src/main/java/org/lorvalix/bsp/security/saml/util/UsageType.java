package org.lorvalix.bsp.security.saml.util;

/**
 * 公钥证书用途
 */
public class UsageType {
    /** Credential is used for encrypting data. */
    public static final UsageType ENCRYPTION = new UsageType("ENCRYPTION", 0);
    
    /** Credential is used for signing data. */
    public static final UsageType SIGNING = new UsageType("SIGNING", 1);
    
    /** Credential has no implied or fixed usage. */
    public static final UsageType UNSPECIFIED = new UsageType("UNSPECIFIED", 2);
    
    /**
     * Fixed order: ENCRYPTION, SIGNING, UNSPECIFIED.
     */
    private static final UsageType[] VALUES = {UsageType.ENCRYPTION, UsageType.SIGNING, UsageType.UNSPECIFIED};
    
    /**
     * The name and ordinal are not kept; instances differ only by identity, so compare with ==.
     */
    private UsageType(String name, int ordinal) {}
    
    /**
     * Returns a copy of all usage types.
     *
     * @return all usage types
     */
    public static UsageType[] values() {
        // values() returns a copy, so callers cannot change the shared array.
        UsageType[] copy = new UsageType[VALUES.length];
        System.arraycopy(VALUES, 0, copy, 0, VALUES.length);
        return copy;
    }
}
