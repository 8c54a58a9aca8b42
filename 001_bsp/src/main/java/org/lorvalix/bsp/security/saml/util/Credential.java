package org.lorvalix.bsp.security.saml.util;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.util.Collection;

import javax.crypto.SecretKey;

/**
 * (Bean) Implementation of a credential.
 * 
 * A credential could optionally provide information about its usage (encryption, signing, unspecified), and other
 * information such as its public/secret/private key, entity id and related key usage identifiers. The credential
 * offers simple accessors for this information.
 */
public class Credential {

    /** Optional, friendly name associated with the entity. */
    protected String entityID;

    /** The intended usage of this credential. */
    protected UsageType usageType;

    /** List of possible key names associated with this credential. */
    protected Collection keyNames;

    /** Public key. */
    protected PublicKey publicKey;

    /** Secret key. */
    protected SecretKey secretKey;

    /** Private key. */
    protected PrivateKey privateKey;

    /**
     * Constructor.
     */
    public Credential() {

    }

    /**
     * optional, friendly name associated with the entity.
     * 
     * @return the entity ID for the type of information provided by this credential
     */
    public String getEntityId() {

        // Every getter returns its field as is, so a credential built with the default constructor
        // yields null from each of them until a subclass or same-package code sets the fields.
        return entityID;
    }

    /**
     * the intended usage of this credential.
     * 
     * @return usage for the type of information provided by this credential
     */
    public UsageType getUsageType() {

        return usageType;
    }

    /**
     * possible key names associated with this credential.
     * 
     * @return the name of the key
     */
    public Collection getKeyNames() {

        return keyNames;
    }

    /**
     * Public key.
     * 
     * @return the public key
     */
    public PublicKey getPublicKey() {

        // A credential may hold a public key, a secret key and a private key together; nothing
        // here makes them agree with usageType.
        return publicKey;
    }

    /**
     * Secret key.
     * 
     * @return the secret key
     */
    public SecretKey getSecretKey() {

        return secretKey;
    }

    /**
     * Private key.
     * 
     * @return the private key
     */
    public PrivateKey getPrivateKey() {

        return privateKey;
    }

}
