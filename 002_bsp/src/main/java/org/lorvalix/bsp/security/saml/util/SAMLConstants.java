package org.lorvalix.bsp.security.saml.util;

/**
 * 常量
 */
public class SAMLConstants
{
    /** SAML2 HTTP Artifact Binding, URI. */
    public static final String SAML2_ARTIFACT_BINDING_URI = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Artifact";

    /** SAML2 HTTP POST Binding, URI. */
    public static final String SAML2_POST_BINDING_URI = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST";

    /** SAML2 HTTP Redirect Binding, URI. */
    public static final String SAML2_REDIRECT_BINDING_URI = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect";

    /** SAML2 SOAP 1.1 Binding, URI. */
    public static final String SAML2_SOAP11_BINDING_URI = "urn:oasis:names:tc:SAML:2.0:bindings:SOAP";

    /** SAML2 assertion namespace, URI. */
    public static final String SAML20_NS = "urn:oasis:names:tc:SAML:2.0:assertion";

    /** SAML2 assertion namespace, prefix. */
    public static final String SAML20_PREFIX = "saml";

    /** SAML2 protocol namespace, URI. */
    public static final String SAML20P_NS = "urn:oasis:names:tc:SAML:2.0:protocol";

    /** Responder Status Code, URI. */
    public static final String RESPONDER_URI = "urn:oasis:names:tc:SAML:2.0:status:Responder";

    /** NoPassive Status Code, URI. */
    public static final String NO_PASSIVE_URI = "urn:oasis:names:tc:SAML:2.0:status:NoPassive";
    
    /** Success Status Code, URI. */
    public static final String SUCCESS_URI = "urn:oasis:names:tc:SAML:2.0:status:Success";
    
    /** NoSupportedIDP Status Code, URI. */
    public static final String NO_SUPPORTED_IDP_URI = "urn:oasis:names:tc:SAML:2.0:status:NoSupportedIDP";
    
    /** AuthnFailed Status Code, URI. */
    public static final String AUTHN_FAILED_URI = "urn:oasis:names:tc:SAML:2.0:status:AuthnFailed";
}
