/*
 * TokenUtil first extracts the user name from the SAML token text, then builds username token XML
 * from that name.
 */
package org.lorvalix.bsp.security.webservice.token.impl;

import org.lorvalix.bsp.security.webservice.token.TokenTransform;
import org.lorvalix.bsp.security.webservice.util.TokenUtil;

/**
 * SAML Token转换成UsernameToken
 *
 */
public class SAMLToUsernameTokenTransform implements TokenTransform {

	public String changeToken(String token) {
		return	TokenUtil.getUsernameTokenXMLString(TokenUtil.getUserNameFromSAMLToken(token));
	}


}
