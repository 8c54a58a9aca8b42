package org.lorvalix.bsp.security.idp.common;

/**
 * These path fragments are matched against request path info, so changing one changes which
 * binding is chosen.
 */
public class Constants {

	//SSO POST参数
	public static final String HTTP_POST_WEBSSO = "/POST/SSO";
	//SSO REDIRECT参数
	public static final String HTTP_REDIRECT_WEBSSO = "/REDIRECT/SSO";
	//SLO POST Request or Response
	public static final String HTTP_POST_WEBSLO = "/SLO/POST";
	//SLO REDIRECT Request or Response
	public static final String HTTP_REDIRECT_WEBSLO = "/SLO/REDIRECT";
	//SLO SOAP Request
	public static final String HTTP_SOAP_WEBSLO = "/SLO/SOAP";
	//SSO ARTIFACT参数
	public static final String ARTIFACT_WEBSSO = "/Artifact";
}
