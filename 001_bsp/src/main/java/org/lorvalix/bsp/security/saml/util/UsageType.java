package org.lorvalix.bsp.security.saml.util;

/** Enumeration defining the possible usage types of a credential. */
public class UsageType {

    /** Credential contains keys to encrypt data. */
    public static final UsageType ENCRYPTION= new UsageType();

    /** Credential contains keys to sign and verify signatures of data. */
    public static final UsageType SIGNING = new UsageType();

    /** Credential contains keys intended for an unspecified purpose. */
    public static final UsageType UNSPECIFIED = new UsageType();

    /** All usage types, in declaration order. */
    private static final UsageType[] VALUES = {ENCRYPTION, SIGNING, UNSPECIFIED};

    /** This class cannot be instantiated other then internal to this enum. */
    private UsageType() {
    }

    /**
     * @return a copy of all usage types
     */
    public static UsageType[] values() {
        // A fresh copy is returned each time, so callers cannot change the shared VALUES array.
        UsageType[] copy = new UsageType[VALUES.length];
        System.arraycopy(VALUES, 0, copy, 0, VALUES.length);
        return copy;
    }
}
