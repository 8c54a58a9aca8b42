/*
 * Builds an LDAP token from the j_username, j_password and domain request parameters.
 */
package org.lorvalix.bsp.security.authen.token.buildtoken;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.security.authen.token.AuthenticationToken;
import org.lorvalix.bsp.security.authen.token.LdapAuthenticationToken;

/**
 * 根据请求参数构造LDAP身份凭证
 * 
 * 
 */
public class BuildLdapToken implements BuildAuthenticationToken {

	public AuthenticationToken getCredential(HttpServletRequest req) {
		// getParameter returns null for a missing parameter, and that null is passed into the
		// token unchanged.
		String username = req.getParameter("j_username");
		String password = req.getParameter("j_password");
		String domain = req.getParameter("domain");
		return (AuthenticationToken) new LdapAuthenticationToken(username,
				password,domain);
	}

}
