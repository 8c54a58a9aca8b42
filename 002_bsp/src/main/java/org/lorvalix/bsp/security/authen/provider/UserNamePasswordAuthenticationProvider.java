/*
 * Concrete username and password provider that loads the user by login name from the user domain
 * and leaves the random-code, account and password checks to the parent class. It also offers a
 * standalone random-code check with looser rules than the parent's.
 */
package org.lorvalix.bsp.security.authen.provider;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.security.Msg;
import org.lorvalix.bsp.security.authen.account.UserNotFoundException;
import org.lorvalix.bsp.security.authen.token.UsernamePasswordAuthenticationToken;
import org.lorvalix.bsp.security.authen.web.WebAuthenticationDetails;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.security.data.user.UserDetail;
import org.lorvalix.bsp.security.exception.AuthenticationException;

/**
 * 获取当前用户认证的AuthenticationProvider，负责根据提交的用户信息 进行用户身份认证。
 */
public class UserNamePasswordAuthenticationProvider extends AbstractUserAuthenticationProvider {
	/**
	 * This static logger hides the parent's instance logger inside this class.
	 */
	private static final Log logger = LogFactory
			.getLog(UserNamePasswordAuthenticationProvider.class);

	@Override
	public boolean supports(Class authentication) {
		// Accepts UsernamePasswordAuthenticationToken and its subclasses, matching the cast in the
		// parent's authenticate.
		return UsernamePasswordAuthenticationToken.class
				.isAssignableFrom(authentication);
	}

	@Override
	protected UserDetail retrieveUser(
			UsernamePasswordAuthenticationToken authentication) {

		String principal = authentication.getPrincipal();
		LoginUserInfo user = null;
		try {
			user = this.getUserFromBackend(principal);
			if (user == null) {
				if (logger.isErrorEnabled()) {
					logger.error("User is null!");
				}
				// Uses BSP.SECURITY.012, the same message as a wrong password, so an unknown name
				// and a bad password look alike to the user.
				throw new UserNotFoundException(Msg.getLocaleMsg(
						"BSP.SECURITY.012", "您输入的用户名或密码错误，请重新输入"));
			}
		} catch (Exception e) {
			// When error logging is enabled, a not-found failure is rethrown with its message, and
			// other failures are logged and wrapped in RuntimeException.
			if (logger.isErrorEnabled()) {
				if (e instanceof UserNotFoundException) {
					throw new UserNotFoundException(e.getMessage());
				} else {
					if (logger.isErrorEnabled()) {
						logger.error("sca loadder exception", e);
					}
					throw new RuntimeException(e);
				}
			}
		}
		return user;
	}

	/**
	 * 验证码校验：loginToken中的验证码不为null且与details的不一致时不通过，否则通过
	 */
	public void validateRandomCode(
			UsernamePasswordAuthenticationToken authentication) {
		String tokenRandomCode = authentication
				.getRandomCode();
		String detailsRandomCode = ((WebAuthenticationDetails) authentication
				.getDetails()).getRandomCode();
		// Passes when the token carries no code; only a present code that differs fails. For
		// example, token null with details "ab" passes here but fails the parent's
		// RandomCodeChecks, while token "ab" with details null fails.
		if (tokenRandomCode != null && !tokenRandomCode.equals(detailsRandomCode)) {
			if (logger.isDebugEnabled()) {
				logger.debug("Random code validation failure");
			}
			throw new AuthenticationException(Msg.getLocaleMsg("BSP.SECURITY.015", "您输入的用户名或密码错误，请重新输入"));
		}
	}

	private LoginUserInfo getUserFromBackend(String username) {
		return GetUser.getUserDomain()
				.getUserInfo(username);
	}
}
