/*
 * Authenticates username and password logins by loading the user through the subclass's
 * retrieveUser and then running three checkers in a fixed order: random code, then account status,
 * then password. Each checker throws an AuthenticationException subtype to stop the chain, so
 * reaching the end means every check passed, and an Authentication carrying the user and its user
 * ID is built. The account checker also writes back to the user store, either unlocking a
 * temporarily locked account or locking one whose expiry time has passed. It also fills empty time
 * fields on the UserDetail in place. Subclasses supply the user lookup and supports.
 */
package org.lorvalix.bsp.security.authen.provider;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.security.Msg;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.authen.AuthenticationProvider;
import org.lorvalix.bsp.security.authen.account.BadPasswordException;
import org.lorvalix.bsp.security.authen.account.IpAddressAuthenticationException;
import org.lorvalix.bsp.security.authen.account.LockedException;
import org.lorvalix.bsp.security.authen.rule.IpPolicy;
import org.lorvalix.bsp.security.authen.token.AuthenticationToken;
import org.lorvalix.bsp.security.authen.token.UsernamePasswordAuthenticationToken;
import org.lorvalix.bsp.security.authen.web.WebAuthenticationDetails;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.security.data.user.UserChecker;
import org.lorvalix.bsp.security.data.user.UserDetail;
import org.lorvalix.bsp.security.exception.AuthenticationException;
import org.lorvalix.bsp.util.DateUtil;

/**
 * 获取当前用户认证的AuthenticationProvider，负责根据提交的用户信息
 * 进行用户身份认证。
 */
public abstract class AbstractUserAuthenticationProvider implements
		AuthenticationProvider {
	/**
	 * Built from getClass(), so log entries carry the concrete subclass name; the inner checker
	 * classes log through this field.
	 */
	protected final Log logger = LogFactory.getLog(getClass());

	/**
	 * Each provider instance creates its own checkers; they are inner classes so they can reach
	 * logger.
	 */
	private UserChecker accountChecks = new DefaultAccountChecks();
	private UserChecker pwdChecks = new DefaultPwdChecks();
	private UserChecker rdmCodeChecks = new RandomCodeChecks();

	/**
	 * 当前用户认证的AuthenticationProvider，根据用户提交的用户身份信息，
	 * 重新再从后台获取标准的用户信息数据类型UserDetails。
	 * @param authentication
	 * @return
	 */
	protected abstract UserDetail retrieveUser(
			UsernamePasswordAuthenticationToken authentication);

	@Override
	public Authentication authenticate(AuthenticationToken authentication) {
		// The token is cast without a type test, so only UsernamePasswordAuthenticationToken may
		// be routed here, which is what the subclass's supports reports.
		UserDetail user = this
				.retrieveUser((UsernamePasswordAuthenticationToken) authentication);
		// 校验验证码
		this.rdmCodeChecks.check(user, authentication);
		// 校验用户的有效性
		this.accountChecks.check(user, authentication);
		// 校验用户密码的正确性。
		this.pwdChecks.check(user, authentication);

		return this.createSuccessAuthentication(user);
	}

	/**
	 * The retrieved UserDetail must also be a LoginUserInfo for this cast to succeed, and the
	 * principal is set to the user ID rather than the login name that was typed.
	 */
	protected Authentication createSuccessAuthentication(UserDetail user) {
		Authentication auth = new Authentication();
		auth.setLoginUser((LoginUserInfo) user);
		auth.setPrincipal(user.getUserId());
		return auth;
	}

	/**
	 * 验证码校验类
	 * loginToken中的验证码和details的验证码都不为null且一致时验证通过，
	 * 否则不通过
	 */
	private class RandomCodeChecks implements UserChecker {

		@Override
		public void check(UserDetail user, AuthenticationToken authentication) {
			UsernamePasswordAuthenticationToken uptoken = (UsernamePasswordAuthenticationToken)authentication;
			String tokenRandomCode = uptoken.getRandomCode();
			// The details must be WebAuthenticationDetails, and a missing code on either side
			// fails the check. For example, token "7k" with details null fails, and so does "7k"
			// against "7K".
			String detailsRandomCode = ((WebAuthenticationDetails)uptoken.getDetails()).getRandomCode();
			if(null == tokenRandomCode || null == detailsRandomCode || !tokenRandomCode.equals(detailsRandomCode)) {
				if (logger.isDebugEnabled()) {
					if(null == tokenRandomCode || null == detailsRandomCode) {
						logger.debug("No random code to validate!");
					}else {
						logger.debug("Random code validation failure");
					}
				}
				// Uses the same wording as a bad password, so a wrong code gives the user no
				// separate message.
				throw new AuthenticationException(Msg.getLocaleMsg("BSP.SECURITY.015", "您输入的用户名或密码错误，请重新输入"));
				
			}
		}
		
	}
	
	/**
	 * 密码校验类
	 */
	private class DefaultPwdChecks implements UserChecker {
		@Override
		public void check(UserDetail user, AuthenticationToken authentication) {
			String presentedPassword = (String) authentication.getCredentials();

			if (!passwordMatches(user.getPassword(), presentedPassword)) {
				throw new BadPasswordException(Msg.getLocaleMsg("BSP.SECURITY.012", "您输入的用户名或密码错误，请重新输入"));
			}
		}

		/**
		 * Compares the UTF-8 bytes of both strings with MessageDigest.isEqual; a null presented
		 * password returns false and becomes BadPasswordException. The stored value is compared as
		 * it is, so both sides must be in the same form.
		 */
		private boolean passwordMatches(String stored, String presented) {
			byte[] storedBytes = stored.getBytes(StandardCharsets.UTF_8);
			if (presented == null) {
				return false;
			}
			return MessageDigest.isEqual(storedBytes,
					presented.getBytes(StandardCharsets.UTF_8));
		}
	}

	/**
	 * 用户状态判断类
	 */
	private class DefaultAccountChecks implements UserChecker {
		// 分别判断用户状态 - 锁定 解锁密码过期
		@Override
		public void check(UserDetail user, AuthenticationToken authentication) {
			// Status "00" is refused outright, "10" and "11" go through the branches below, and
			// any other status skips straight to the expiry and IP checks.
			if (user.getAccountStatus().equals("00")) {
				throw new LockedException(Msg.getLocaleMsg("BSP.SECURITY.009",
						"您的账号已经被锁定，请联系管理员进行恢复"));
			} else if (user.getAccountStatus().equals("10")) {// 临时锁定，到锁定时间后解锁
				// An empty lock time is replaced with a fixed early date so compareDateTimeWithNow
				// always has a value to parse.
				if (user.getLockTime() == null || user.getLockTime().equals("")) {
					user.setLockTime("18000101 01:00:00");
				}
				// A result of zero or less keeps the login refused; a positive result unlocks the
				// account in the store and lets the later checks run.
				if (DateUtil.compareDateTimeWithNow(user.getLockTime()) <= 0) {
					throw new LockedException(Msg.getLocaleMsg(
							"BSP.SECURITY.009", "您的账号已经被锁定，请联系管理员进行恢复"));
				} else {// 解锁账号
					GetUser.getUserDomain().unLockUserAccount(user.getUserId());
				}
			} else if (user.getAccountStatus().equals("11")) {// 初始化过期时间
				// For status "11", empty expiry and password times are given the far-future
				// sentinel, which the expiry block below skips.
				if (user.getExpiredTime() == null
						|| user.getExpiredTime().equals("")) {
					user.setExpiredTime("99991231 23:59:59");
				}
				if (user.getPwdTime() == null || user.getPwdTime().equals("")) {
					user.setPwdTime("99991231 23:59:59");
				}
			}
			// 密码过期时间不为空、
			if (user.getExpiredTime() != null
					&& !user.getExpiredTime().equals("")
					&& !user.getExpiredTime().equals("99991231 23:59:59")) {
				// 密码过期判断
				if (DateUtil.compareDateTimeWithNow(user.getPwdTime()) > 0) {
					// 密码已经过期,修改用户状态
					if (DateUtil.compareDateTimeWithNow(user.getExpiredTime()) >= 0) {// 大于等于过期时间
						// Writes status "00" to the store, so later logins are refused at the
						// first branch before the expiry test is reached.
						GetUser.getUserDomain().changeUserStatus(
								user.getUserId(), "00", "2");
						throw new LockedException(Msg.getLocaleMsg(
								"BSP.SECURITY.009", "您的账号已经被锁定，请联系管理员进行恢复"));
					}
					// 密码有修改机会
					else {// 小于过期时间
						// The difference between the expiry time and now is placed into {0} of
						// BSP.SECURITY.010 and stored on the user for display; the login still
						// succeeds.
						long desInterval = DateUtil.sub(user.getExpiredTime(),
								DateUtil.getCurrentDateTime());
						((LoginUserInfo) user).setPwdUpdateTimeMsg(Msg
								.getLocaleMsg("BSP.SECURITY.010",
										"您的系统密码将在{0}天后过期",
										new Long[] { desInterval }));
					}
				}
			}
			// IP地址判断
			if (user.isUseIp()) {
				// Only users with IP restriction enabled are tested, using the remote address from
				// the token's WebAuthenticationDetails.
				boolean result = IpPolicy.decisionAccessByIp(
						((WebAuthenticationDetails) authentication.getDetails())
								.getRemoteAddress(), user.getIp_policy_value());
				if (!result) {
					throw new IpAddressAuthenticationException(
							Msg.getLocaleMsg("BSP.SECURITY.011",
									"抱歉,您不能在本机登录访问系统"));
				}
			}
		}
	}
}
