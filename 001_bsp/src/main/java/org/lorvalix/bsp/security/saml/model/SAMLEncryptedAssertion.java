package org.lorvalix.bsp.security.saml.model;

import org.apache.log4j.Logger;

/**
 *
 * SAMLEncryptedAssertion.java
 *
 * 封装了对加密的断言的处理。
 * 
 */
public class SAMLEncryptedAssertion {
    /** log */
    private static final Logger log = Logger.getLogger(SAMLEncryptedAssertion.class);

    
}
