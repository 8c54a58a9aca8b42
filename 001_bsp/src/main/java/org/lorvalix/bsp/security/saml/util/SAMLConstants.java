package org.lorvalix.bsp.security.saml.util;

/**
 * SAML Constant values.
 */
public class SAMLConstants {

	/** SAML 2.0 Assertion namespace. */
	public static final String SAML20_NS = "urn:oasis:names:tc:SAML:2.0:assertion";

	/** Prefix value of {@value #SAML20_NS} namespace. */
	public static final String SAML20_PREFIX = "saml";

	/** SAML 2.0 Protocol namespace. */
	public static final String SAML20P_NS = "urn:oasis:names:tc:SAML:2.0:protocol";


	/** URI for the SAML2 HTTP Artifact binding. */
	public static final String SAML2_ARTIFACT_BINDING_URI = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Artifact";

	/** URI for the SAML2 HTTP POST binding. */
	public static final String SAML2_POST_BINDING_URI = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-POST";

	/** URI for the SAML2 HTTP Redirect binding. */
	public static final String SAML2_REDIRECT_BINDING_URI = "urn:oasis:names:tc:SAML:2.0:bindings:HTTP-Redirect";

	/** URI for the SAML2 SOAP binding. */
	public static final String SAML2_SOAP11_BINDING_URI = "urn:oasis:names:tc:SAML:2.0:bindings:SOAP";


	/** Top-level SAML2 status code: Responder. */
	public static final String RESPONDER_URI = "urn:oasis:names:tc:SAML:2.0:status:Responder";

	/** Second-level SAML2 status code: NoPassive. */
	public static final String NO_PASSIVE_URI = "urn:oasis:names:tc:SAML:2.0:status:NoPassive";

	/** Top-level SAML2 status code: Success. */
	public static final String SUCCESS_URI = "urn:oasis:names:tc:SAML:2.0:status:Success";
	/** Second-level SAML2 status code: NoSupportedIDP */
	public static final String NO_SUPPORTED_IDP_URI = "urn:oasis:names:tc:SAML:2.0:status:NoSupportedIDP";
	
	/** Second-level SAML2 status code: AuthnFailed */
	public static final String AUTHN_FAILED_URI = "urn:oasis:names:tc:SAML:2.0:status:AuthnFailed";
	/**
	 * Mutable and unset here, so it stays null until it is assigned somewhere at runtime.
	 */
	public static String LOCAL_URL;
}
