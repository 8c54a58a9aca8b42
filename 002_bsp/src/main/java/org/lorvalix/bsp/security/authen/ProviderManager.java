/*
 * Builds its provider list once, in the constructor, by creating an instance of every class named
 * under the authentication.provider prefix. It then hands each token to the first provider in list
 * order whose supports check accepts the token's runtime class. If no provider accepts the token,
 * authentication fails with an AuthenticationException.
 */
package org.lorvalix.bsp.security.authen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.Msg;
import org.lorvalix.bsp.security.authen.token.AuthenticationToken;
import org.lorvalix.bsp.security.exception.AuthenticationException;
import org.lorvalix.bsp.security.utils.SecurityConfig;

/**
 * 认证管理器默认实现，将身份凭证交给支持该凭证的认证提供者。
 * 认证提供者的实现类由security.properties中的authentication.provider.*配置。
 */
public class ProviderManager implements AuthenticationManager {

	private static final Log logger = LogFactory.getLog(ProviderManager.class);

	private List<AuthenticationProvider> providers = new ArrayList<AuthenticationProvider>();

	public ProviderManager() {
		Map<String, String> classes = SecurityConfig.getMap("authentication.provider");
		for (String className : classes.values()) {
			try {
				// A class that fails to load or to instantiate, or that is not a provider, stops
				// construction with a RuntimeException that wraps the cause.
				providers.add((AuthenticationProvider) Class.forName(className.trim()).newInstance());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	public Authentication authenticate(AuthenticationToken authentication) {
		// The first match wins even when a later provider also supports the token, so the order in
		// which the config map yields its values decides which provider handles it.
		for (AuthenticationProvider provider : providers) {
			if (provider.supports(authentication.getClass())) {
				if (logger.isDebugEnabled())
					logger.debug("authenticate with " + provider.getClass().getName());
				return provider.authenticate(authentication);
			}
		}
		throw new AuthenticationException(Msg.getLocaleMsg("BSP.SECURITY.016",
				"没有支持该登录方式的认证提供者"));
	}
}
