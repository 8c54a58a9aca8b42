/*
 * Builds a username/password credential from the login form parameters j_username, j_password and
 * j_randomcode. The password is hashed by the configured encoder so that it can be compared with
 * the stored hash.
 */
package org.lorvalix.bsp.security.authen.token.buildtoken;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.security.authen.token.AuthenticationToken;
import org.lorvalix.bsp.security.authen.token.UsernamePasswordAuthenticationToken;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;

/**
 * 根据请求参数构造用户名密码身份凭证，密码按库中保存的方式加密后再与库中密码比较
 */
public class BuildUserNamePasswordToken implements BuildAuthenticationToken {

	public AuthenticationToken getCredential(HttpServletRequest req) {
		String username = req.getParameter("j_username");
		String password = req.getParameter("j_password");
		String randomCode = req.getParameter("j_randomcode");
		// A missing password parameter stays null and is passed on unhashed, because the encoder
		// would be given no input.
		if (password != null) {
			password = BspPasswordEncoder.getBspEncoder().encodePassword(password);
		}
		return new UsernamePasswordAuthenticationToken(username, password, randomCode);
	}

}
