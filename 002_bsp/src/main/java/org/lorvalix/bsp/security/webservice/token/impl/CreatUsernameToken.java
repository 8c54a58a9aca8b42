/*
 * Treats the incoming string as a user name and returns the username token XML that TokenUtil
 * builds from it.
 */
package org.lorvalix.bsp.security.webservice.token.impl;

import org.lorvalix.bsp.security.webservice.token.TokenTransform;
import org.lorvalix.bsp.security.webservice.util.TokenUtil;

/**
 * 用于构建usernametoken
 *
 */

public class CreatUsernameToken implements TokenTransform {

	public String changeToken(String token) {
		return TokenUtil.getUsernameTokenXMLString(token);
	}

}
