/*
 * Shared string constants for the SP side: SAML 2.0 identifiers, the HTTP parameter names used to
 * carry SAML messages, relative paths of the metadata files, and element and attribute names of
 * the SP configuration file. SPConfig compares several of these names against the child elements
 * of the configuration root when it parses the file. Callers reach the values through the
 * interface, which has no methods.
 */
package org.lorvalix.bsp.security.sp.util;

/**
 * Constants 定义SP的常量
 *
 */
public interface Constants {
	
	/**
	 * SAML 2.0 subject confirmation method identifier for bearer confirmation.
	 */
	public static final String METHOD_BEARER = "urn:oasis:names:tc:SAML:2.0:cm:bearer";
	
	/**
	 * SAML 2.0 name identifier format for persistent identifiers.
	 */
	public static final String PERSISTENT = "urn:oasis:names:tc:SAML:2.0:nameid-format:persistent";
	
	/**
	 * Request域
	 */
	public static final String LOGIN_SESSION_NAME = "bsp.login";

	/**
	 * 请求参数
	 */
	public static final String BSP_SAML_SAMLREQUESTNAME = "SAMLRequest";			//SAML request名称
	public static final String BSP_SAML_RESPONSENAME = "SAMLResponse";				//SAML responser名称
	public static final String BSP_SAML_RELAYSTATE = "RelayState";					//relaystate名称
	/**
	 * SigAlg and Signature are the query parameters that carry a detached signature in the SAML
	 * HTTP-Redirect binding.
	 */
	public static final String BSP_SAML_SIGALG = "SigAlg";							//签名方法名称
	public static final String BSP_SAML_SIGNATURE = "Signature";					//签名名称

	/**
	 * metadata的文件路径
	 */
	public static final String BSP_IDPMETADATA_FILE = ".lssaml/metadata/IdP";			//idp metadata
	/**
	 * These paths are relative and have no leading slash.
	 */
	public static final String BSP_SPMETADATA_FILE = ".lssaml/metadata/SP/SPMetadata.xml";		//sp metadata
	public static final String BSP_KEYSTORE_LOCAL = ".lssaml/metadata/SP/SPMetadata.xml";			//keystore的文件
	
	/**
	 * 配置文件内容
	 */
	public static final String BSP_CONF_DEFAULTENTRYID = "defaultIDPEntityID";		//默认idp
	/**
	 * SPConfig.getContent matches direct children of the configuration root by this name and by
	 * the default IdP, keystore password and integration model names.
	 */
	public static final String BSP_CONF_DEFAULTBINDING = "defaultBinding";		//默认binding
	public static final String BSP_CONF_KEYSTOREPASSWORD = "keystorePassword";		//keystore密码
	public static final String BSP_CONF_SAMLHANDLER = "samlhandler";				//配置Handler
	public static final String BSP_CONF_ASSERTIONHANDLER = "assertionValidator";	//assertion合法性
	public static final String BSP_CONF_RESPONSEHANDLER = "responseValidator";	//response合法性
	/**
	 * SPConfig passes this to getElementsByTagName to find every bean definition. The nested
	 * property, ref and value elements are matched there as literal strings.
	 */
	public static final String BSP_CONF_CLASS = "class";
	public static final String BSP_CONF_PROPERTY = "property";
	public static final String BSP_CONF_REF = "ref";
	public static final String BSP_CONF_VALUE = "value";

	/**
	 * request域的属性
	 */
	public static final String BSP_REQUEST_USERNAME = "saml.userid";	//请求的用户名称
	
	/**
	 * 配置
	 */
	public static final String BSP_CLASSNAME_IDENTITYMANAGER = "identityManager";		//identityManager名称
	
	/**
	 * The text of the root child element with this name becomes SPConfig.integrationModel.
	 */
	public static final String BSP_CONF_INTEGRATIONMODEL = "integrationModel";	//集成方式
}
