/*
 * Checks an LDAP login by binding to the directory, then loads the matching user record and wraps
 * it in an Authentication. The LDAP URL and bind principal come from the current LDAP
 * configuration for the login name, and the password comes from the token. retrieveUser runs only
 * after the bind has succeeded. An empty password and a failed bind raise the same localized
 * error.
 */
package org.lorvalix.bsp.security.authen.provider;

import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.InitialDirContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.pap.ldap.LDAPAdapterFactory;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.security.Msg;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.authen.AuthenticationProvider;
import org.lorvalix.bsp.security.authen.account.UserNotFoundException;
import org.lorvalix.bsp.security.authen.token.AuthenticationToken;
import org.lorvalix.bsp.security.authen.token.LdapAuthenticationToken;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.security.exception.AuthenticationException;
import org.lorvalix.next.core.SystemException;

public class LdapAuthenticationProvider implements AuthenticationProvider {
	private static final Log logger = LogFactory
			.getLog(LdapAuthenticationProvider.class);
	private String domain;

	@Override
	public boolean supports(Class authentication) {
		// Accepts LdapAuthenticationToken and any subclass of it.
		return LdapAuthenticationToken.class.isAssignableFrom(authentication);
	}

	@Override
	public Authentication authenticate(AuthenticationToken authentication) {
		LdapAuthenticationToken token = (LdapAuthenticationToken) authentication;

		String loginName = token.getPrincipal();// 登录名
		String passward = token.getCredentials();// 密码

		// 获取当前有效的ldap配置，并根据登录名获取ldap相关配置
		Map<String, String> ldapAttrsMap = LDAPAdapterFactory.getInstance()
				.getAdapter().getInitLdapInfo(loginName);

		// 利用域用户名和密码认证，调LDAP拿到的用户名和密码验证
		if (passward == null || passward.length() == 0) {
			// Null or empty passwords are rejected here, so the bind below never runs with empty
			// credentials.
			throw new AuthenticationException(Msg.getLocaleMsg(
					"BSP.SECURITY.013", "LDAP 用户不存在或者口令有误"));
		}
		try {
			Hashtable<String, String> env = new Hashtable<String, String>(11);
			env.put(Context.INITIAL_CONTEXT_FACTORY,
					"com.sun.jndi.ldap.LdapCtxFactory");
			env.put(Context.PROVIDER_URL, ldapAttrsMap.get("URL"));
			// The bind identity is the configured PRINCIPAL for this login name, not the raw login
			// name.
			env.put(Context.SECURITY_PRINCIPAL, ldapAttrsMap.get("PRINCIPAL"));
			env.put(Context.SECURITY_CREDENTIALS, passward);
			env.put(Context.SECURITY_AUTHENTICATION, "simple");
			// Creating the context performs the simple bind, and a wrong password surfaces as a
			// NamingException. The context is closed at once because only the success of the bind
			// matters.
			new InitialDirContext(env).close();
		} catch (NamingException e) {
			if (logger.isErrorEnabled()) {
				logger.error(e);
			}
			// Any directory error, including an unreachable server, is reported with the same
			// message as a bad password.
			throw new AuthenticationException(Msg.getLocaleMsg(
					"BSP.SECURITY.013", "LDAP 用户不存在或者口令有误"));
		}
		return this.createSuccessAuthentication(this
				.retrieveUser((LdapAuthenticationToken) authentication));
	}

	protected Authentication createSuccessAuthentication(LoginUserInfo user) {
		Authentication auth = new Authentication();
		auth.setLoginUser(user);
		// The principal becomes the stored user id, not the login name typed in.
		auth.setPrincipal(user.getUserId());
		return auth;
	}

	protected LoginUserInfo retrieveUser(LdapAuthenticationToken authentication) {
		String principal = authentication.getPrincipal();
		LoginUserInfo user = null;
		try {
			user = this.getUserFromBackend(principal);
			if (user == null) {
				if (logger.isErrorEnabled()) {
					logger.error("User is null!");
				}
				throw new UserNotFoundException(Msg.getLocaleMsg(
						"BSP.SECURITY.014", "用户{0}不存在",
						new String[] { principal }));
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				// A UserNotFoundException is rethrown as a new one with the same message. Other
				// failures are logged and wrapped in SystemException.
				if (e instanceof UserNotFoundException) {
					throw new UserNotFoundException(e.getMessage());
				} else {
					if (logger.isErrorEnabled()) {
						logger.error("sca loadder exception", e);
					}
					throw new SystemException(e);
				}
			}
		}
		return user;
	}

	private LoginUserInfo getUserFromBackend(String username) {
		// Looks the user up by login name through GetUser's user domain.
		return GetUser.getUserDomain().getUserInfo(
				username);
	}

}
