package org.lorvalix.bsp.security.saml.util;

/**
 * (Bean) implementation of an X509 credential.
 */
public class BasicX509Credential extends Credential {

}
