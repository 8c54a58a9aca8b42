/*
 * Holds shared names for the token utilities: service parameter names, element names read from
 * configuration, token type names and WS-Security namespace parts.
 */
package org.lorvalix.bsp.security.webservice.util;

/**
 * @remark 常量类
 */
public class Constants {

	public static String UNToSAMLTokenChange = "UNToSAML";
	
	public static String SAMLToUNTokenChange = "SAMLToUN";
	
	public static String ITEMS = "items";
	
	public static String PARAMETER_INFLOWSECURITY = "inFlowSecurity";
	
	/**
	 * Map key under which ESBTokenUtil stores the extracted user name.
	 */
	public static String USERNAME_PROPERTY_NAME = "username";
	
	public static String XML_NAME_MAKETOKENTYPECLASS = "makeTokenTypeClass";
	
	public static String PARAMETER_OUTFLOWSECURITY = "outFlowSecurity";
	
	/**
	 * This and XML_NAME_TOKENTYPE are the element names ServerTokenType reads inside each entry of
	 * its repository file.
	 */
	public static String XML_NAME_LOCATION = "location";
	
	public static String XML_NAME_TOKENTYPE = "tokenType";
	
	public static String WS_NOSECURITY = "nosecurity";
	
	public static String WS_TIMESTAMP = "Timestamp";
	
	public static final String WSU_NS = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-utility-1.0.xsd";
	
	public static final String WSU_PREFIX = "wsu";
	
	public static final long TIME_KG = 300000;
	
	public static final String TOKEN_SAMLTOKEN = "SAMLToken";
	
	public static final String TOKEN_USERNAMETOKEN = "UsernameToken";
	
	/**
	 * Prefixed name used both as the lookup name in ESBTokenUtil and as the literal tag name of
	 * the child that TokenUtil creates inside a UsernameToken.
	 */
	public static final String WSSE_USEERNAME = "wsse:Username";
}
