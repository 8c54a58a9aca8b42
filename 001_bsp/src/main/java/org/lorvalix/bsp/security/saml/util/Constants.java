/*
 * Groups the string constants used across SAML handling: the SAML URNs, the HTTP parameter names,
 * the metadata paths and the configuration keys.
 */
package org.lorvalix.bsp.security.saml.util;

/**
 * 该接口主要用于存放一些SAML相关常量配置
 * 
 */
public interface Constants {

	/**
	 * URN of the SAML 2.0 bearer subject confirmation method.
	 */
	public final static String METHOD_BEARER = "urn:oasis:names:tc:SAML:2.0:cm:bearer";
	/**
	 * URN of the SAML 2.0 persistent NameID format.
	 */
	public final static String PERSISTENT = "urn:oasis:names:tc:SAML:2.0:nameid-format:persistent";

	public final static String LOGIN_SESSION_NAME = "bsp.login";

	// Parameter
	public final static String BSP_SAML_SAMLREQUESTNAME = "SAMLRequest";
	public final static String BSP_SAML_RESPONSENAME = "SAMLResponse";

	/**
	 * The SAML HTTP bindings fix these parameter names, so renaming them breaks exchange with the
	 * other party.
	 */
	public final static String BSP_SAML_RELAYSTATE = "RelayState";
	public final static String BSP_SAML_SIGALG = "SigAlg";
	public final static String BSP_SAML_SIGNATURE = "Signature";

	// XML related file names
	public final static String BSP_IDPMETADATA_FILE = ".lssaml/metadata/IdP";
	public final static String BSP_SPMETADATA_FILE = ".lssaml/metadata/SP/SPMetadata.xml";
	public final static String BSP_KEYSTORE_LOCAL = ".lssaml/metadata/SP/SPMetadata.xml";

	// Configurations
	public final static String BSP_CONF_DEFAULTENTRYID = "defaultIDPEntityID";
	/**
	 * These are keys looked up in configuration, not configured values themselves.
	 */
	public final static String BSP_CONF_DEFAULTBINDING = "defaultBinding";
	public final static String BSP_CONF_KEYSTOREPASSWORD = "keystorePassword";
	public final static String BSP_CONF_SAMLHANDLER = "samlhandler";
	public final static String BSP_CONF_ASSERTIONHANDLER = "assertionValidator";
	public final static String BSP_CONF_RESPONSEHANDLER = "responseValidator";
	public final static String BSP_CONF_CLASS = "class";
	/**
	 * Generic configuration entry names used alongside the class-specific keys above.
	 */
	public final static String BSP_CONF_PROPERTY = "property";
	public final static String BSP_CONF_REF = "ref";
	public final static String BSP_CONF_VALUE = "value";
	public static final String BSP_REQUEST_USERNAME="saml.userid";
	public static final String BSP_CLASSNAME_IDENTITYMANAGER="identityManager";
	public static final String BSP_CONF_INTEGRATIONMODEL="integrationModel";
}
