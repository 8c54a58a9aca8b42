/*
 * Handles form login inside a servlet filter. A subclass supplies attemptAuthentication, and
 * doFilterHttp sends the result to a success or failure handler. Neither handler calls the chain;
 * each leaves the next page in the foword_url request attribute. On success, the session is
 * created or replaced, per-user and global session limits are checked against the shared
 * userSessionCache, online-user records are written on background threads, and in SSO mode an IdP
 * session with a signed _idp_session cookie is added. On a bad password or unknown user, a static
 * per-account counter tracks failures and locks the account at the policy limit; init must run
 * first because it loads the settings and fills the static Credentials map.
 */
package org.lorvalix.bsp.security.ui;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.permit.pap.user.dao.IGlobalPolicyDao;
import org.lorvalix.bsp.permit.pap.user.data.GlobalPolicy;
import org.lorvalix.bsp.permit.pap.user.data.LoginUserInfo;
import org.lorvalix.bsp.security.Msg;
import org.lorvalix.bsp.security.audit.auditlog.Proxy;
import org.lorvalix.bsp.security.audit.online.util.OnlineUserUtils;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.authen.AuthenticationManager;
import org.lorvalix.bsp.security.authen.ProviderManager;
import org.lorvalix.bsp.security.authen.account.BadPasswordException;
import org.lorvalix.bsp.security.authen.account.LockedException;
import org.lorvalix.bsp.security.authen.account.UserNotFoundException;
import org.lorvalix.bsp.security.authen.web.WebAuthenticationDetailsSource;
import org.lorvalix.bsp.security.context.SecurityContextHolder;
import org.lorvalix.bsp.security.data.BuildBspInfo;
import org.lorvalix.bsp.security.data.GetUser;
import org.lorvalix.bsp.security.exception.AuthenticationException;
import org.lorvalix.bsp.security.exception.SessionException;
import org.lorvalix.bsp.security.idp.session.IdpSession;
import org.lorvalix.bsp.security.idp.session.impl.SessionManagerImpl;
import org.lorvalix.bsp.security.utils.Base64;
import org.lorvalix.bsp.security.utils.DatatypeHelper;
import org.lorvalix.bsp.security.utils.RedirectUtils;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.bsp.util.BspConstants;
import org.lorvalix.bsp.util.uuid.UUIDGenerator;
import org.lorvalix.sca.ScaComponentFactory;

/**
 * 认证过滤器抽象类
 * 
 */

public abstract class AbstractProcessingFilter extends SecurityFilter{

	protected final Log	logger = LogFactory.getLog(getClass());

	/**
	 * Session attribute holding the SavedRequest that determineTargetUrl and getLoginContext read;
	 * outside SSO it is removed once the target URL has been taken.
	 */
	public static final String SECURITY_SAVED_REQUEST_KEY = "SECURITY_SAVED_REQUEST_KEY";

	/**
	 * Shared by all instances of the class: init fills it with one object per entry of
	 * authentication.buildCredital, keyed by the configured key, and a later init replaces entries
	 * with the same key.
	 */
	public static Map<String, Object> Credentials = new HashMap<String, Object>();

	// 按账号记录的登录失败次数，不依赖客户端会话
	private static final Map<String, Integer> LOGIN_FAILED_COUNTER = Collections
			.synchronizedMap(new HashMap<String, Integer>());

	/**
	 * Session bookkeeping used by the limit checks in createSession: the total count, the count
	 * per user and the mapping from session id to user.
	 */
	private IUserSession userSessionCache = UserSessionCacheFactory
			.getUserSessionCache();

	protected AuthenticationDetailsSource authenticationDetailsSource = new WebAuthenticationDetailsSource();

	private AuthenticationManager authenticationManager = new ProviderManager();

	private boolean useRelativeContext = false;

	private String defaultTargetURL;

	private int sessionMaxInactiveInterval;

	private boolean isWebSSO;

	/**
	 * Kept as the raw config string; only the exact value "true" lets a second login of a
	 * single-session user remove that user's earlier sessions.
	 */
	private String isKicked;

	private boolean controlCurrent;//是否控制并发连接

	private int sessionNumberLimit;//会话数限制

	private String loginForm;//登录页面地址

	/**
	 * Reads all settings once at startup. A non-numeric session.maxInactiveInterval or
	 * session.numberLimit makes parseInt throw NumberFormatException, so init fails. isSSO goes
	 * through Boolean.parseBoolean, which ignores case, while controlCurrent must equal "true"
	 * exactly.
	 */
	@Override
	public void init(FilterConfig filterConfig) throws ServletException {
		super.init(filterConfig);

		if (logger.isDebugEnabled())
			logger.debug("start read security.properties");

		// 从security.properties中读取webSSO参数类型
		this.setWebSSO(Boolean.parseBoolean(SecurityConfig.getString(
				"authentication.isSSO").trim()));

		// Applied to every authenticated session through setMaxInactiveInterval, so the value is
		// in seconds.
		this.setSessionMaxInactiveInterval(Integer.parseInt(SecurityConfig
				.getString("session.maxInactiveInterval").trim()));

		// 从security.properties中读取账号登陆成功以后的默认主页参数
		this.defaultTargetURL = SecurityConfig.getString(
				"authentication.mainPage").trim();

		// 从security.properties中读取账号登陆超过会话数限制以后是否踢人参数
		this.isKicked = SecurityConfig
				.getString("session.exceedLimitKickOut").trim();

		//从security.properties中读取是否控制并发连接参数
		this.controlCurrent = "true".equals(SecurityConfig.getString("session.controlCurrent").trim()) ? true : false;
		
		//从security.properties中读取会话数限制
		this.sessionNumberLimit = Integer.parseInt(SecurityConfig.getString("session.numberLimit").trim());

		//从security.properties中读取登录页面地址
		this.loginForm = SecurityConfig.getString("authentication.loginFormPage");
		// 从security.properties中读取账号的各个认证的实现类
		Map credentialBuilders = SecurityConfig.getMap("authentication.buildCredital");
		// Each configured class name is instantiated through instance(), whose reflection failures
		// surface as RuntimeException and so also stop init.
		for (Object key : credentialBuilders.keySet()) {
			String value = (String) credentialBuilders.get(key);
			Credentials.put((String) key, this.instance(value));
		}
		if (logger.isDebugEnabled())
			logger.debug("end read security.properties");
	}

	/**
	 * 认证方法，由子类实现
	 * 
	 * @param request
	 * @return
	 */
	public abstract Authentication attemptAuthentication(
			HttpServletRequest request);

	@Override
	protected void doFilterHttp(HttpServletRequest request,
			HttpServletResponse response, FilterChain chain) throws IOException,
			ServletException {

		Authentication authResult = null;

		// Only AuthenticationException is handled here: the failure is audited with the submitted
		// j_username and passed to unsuccessfulAuthentication. Any other runtime exception leaves
		// this method.
		try {
			// 执行认证流程，子类角色
			authResult = attemptAuthentication(request);
		} catch (AuthenticationException failed) {
			// Authentication failed
			Proxy.logAuthenticationFailed(request,request.getParameter("j_username")," ",null,null,"AUTHENTICATION_FAILED");

			unsuccessfulAuthentication(request, response, failed);
			return;
		}
		// The context holds the result before the success handling runs; if that handling throws,
		// unsuccessfulAuthentication clears it again.
		SecurityContextHolder.getContext().setAuthentication(authResult);

		// Errors on the success path, such as a SessionException from the limits in createSession,
		// are treated as login failures, so foword_url is reset to the login form. Since they are
		// neither BadPasswordException nor UserNotFoundException, they leave the failure counter
		// untouched.
		try {
			successfulAuthentication(request, response, authResult);
		} catch (Exception failed) {
			unsuccessfulAuthentication(request, response, failed);
		}
		return;
	}
 
	/**
	 * Order matters here. onSuccessfulAuthentication sets up the session first, then
	 * determineTargetUrl picks the page. In SSO mode the login context is then read from the saved
	 * request that determineTargetUrl left in the session.
	 */
	protected void successfulAuthentication(HttpServletRequest request,
			HttpServletResponse response, Authentication authResult)
			throws IOException, ServletException {

		onSuccessfulAuthentication(request, response, authResult);
		
		Proxy.logAuthenticationOk(request,"AUTHENTICATION_SUCCESS");

		String targetUrl = determineTargetUrl(request);
		if (logger.isDebugEnabled()) {
			logger.debug("targetUrl=" + targetUrl);
		}
		// Reached only with a non-null targetUrl, which means a SavedRequest was found, so
		// getLoginContext has one to read.
		if(isWebSSO && targetUrl!=null){//单点登录
			if (logger.isDebugEnabled())
				logger.debug("start execute WEBSSO,and SP init");
			Object loginContext = getLoginContext(request);
			request.setAttribute("logincontext", loginContext);
		}
		// With no saved request, for example when the login page was opened directly, the user
		// goes to authentication.mainPage.
		if(targetUrl==null){
			targetUrl = getDefaultTargetURL();
		}
		request.setAttribute("foword_url", targetUrl);
	}

	/**
	 * Clears the context, stores the error message in the session (creating one if absent) and
	 * points foword_url at the login form. Then, only for a bad password or an unknown user, it
	 * advances the per-account failure counter.
	 */
	protected void unsuccessfulAuthentication(HttpServletRequest request,
			HttpServletResponse response, Exception failed)
			throws IOException, ServletException {
		SecurityContextHolder.getContext().setAuthentication(null);
		HttpSession session = null;
		session = request.getSession(false);
        if (session == null) {
            session = request.getSession(true);
        }
		if (logger.isErrorEnabled()) {
			logger.error(failed.getMessage());
		}
		session.setAttribute("AuthenticationException",
				failed.getMessage());

		request.setAttribute("foword_url", getLoginForm());
		// 如果认证失败，判断用户锁定
		String username = request.getParameter("j_username");
		try {
			if (failed instanceof BadPasswordException
					|| failed instanceof UserNotFoundException) {
				// Example with loginAttempts 3: the first failure stores 1, the second reads 1 and
				// stores 2, and the third reads 2 and reaches 3 >= 3. At that point it removes the
				// entry, locks the account and throws LockedException. While the shared map is
				// empty, the first failure of any account takes the else branch and stores 1
				// without reading the policy.
				if (!LOGIN_FAILED_COUNTER.isEmpty()) {
					Map counterMap = LOGIN_FAILED_COUNTER;
					int counter = 1;
					
					// Keys follow BspConstants.userId_Case_Sensitive: either the name as typed, or
					// upper-cased so that "Alice" and "ALICE" share one counter.
					if (BspConstants.userId_Case_Sensitive) {
						if (counterMap.get(username) != null)
							counter = ((Integer) counterMap.get(username))
									.intValue()+ 1;
					} else {
						if (counterMap.get(username.toUpperCase()) != null) 
							counter = ((Integer) counterMap.get(username.toUpperCase()))
									.intValue()+ 1;
					}		
					GlobalPolicy gp = ((IGlobalPolicyDao) ScaComponentFactory
							.getService(IGlobalPolicyDao.class,
									"GlobalPolicyJdbcDao/GlobalPolicyJdbcDao"))
							.query();
					// 3 is the limit used when the global policy query returns null.
					int loginAttempts = 3;
					if (gp != null)
						loginAttempts = gp.getLoginAttempts();
					if (counter >= loginAttempts) {
						// 密码输入次数达到系统限定的次数，锁定该账户，解锁后重新计数
						counterMap.remove(BspConstants.userId_Case_Sensitive ? username : username.toUpperCase());
						// A failure to lock is only logged at debug level; the LockedException
						// below is thrown either way.
						try {
							GetUser.getUserDomain().lockUserAccount(username);
						} catch (Exception e) {
							if (logger.isDebugEnabled())
								logger.debug("User login attempts exceed limit number of user"+e.getMessage()); 
						}
						// Caught by the outer catch, which replaces the session's
						// AuthenticationException message with this lock message.
						throw new LockedException(Msg.getLocaleMsg("BSP.SECURITY.022",
								"密码重试次数达到系统限定的次数，基于安全考虑，您的帐号被暂时锁定"));
					}else {
						if (BspConstants.userId_Case_Sensitive)
							counterMap.put(username, counter);
						else
							counterMap.put(username.toUpperCase(), counter);
					}
				} else {
					Map counterMap = LOGIN_FAILED_COUNTER;
					if (BspConstants.userId_Case_Sensitive)
						counterMap.put(username, new Integer(1));
					else
						counterMap.put(username.toUpperCase(), new Integer(1));
				}
			}
		} catch (Exception e) {
			session.setAttribute("AuthenticationException",
					e.getMessage());
		}
	}

	/**
	 * Returns null when there is no session or no SavedRequest. Outside SSO it returns the full
	 * original URL and removes the saved request. In SSO mode it returns the servlet path plus the
	 * path info and keeps the saved request for getLoginContext.
	 */
	protected String determineTargetUrl(HttpServletRequest request) {

		SavedRequest savedRequest = getSavedRequest(request);
		String targetUrl = null;
		if (savedRequest != null) {
			targetUrl = savedRequest.getFullRequestUrl();
			if(isWebSSO){//单点登录时候
				targetUrl = savedRequest.getServletPath();
				if(savedRequest.getPathInfo()!=null)
					targetUrl = targetUrl+savedRequest.getPathInfo();
			}else{
				// Remove the authentication attribute.
				removeSaveRequest(request);
			}
		}
		return targetUrl;
	}

	/**
	 * Expects a SavedRequest in the session; successfulAuthentication calls it only after
	 * determineTargetUrl has found one.
	 */
	protected Object getLoginContext(HttpServletRequest request) {
		SavedRequest savedRequest = getSavedRequest(request);
		return savedRequest.getAttribute("logincontext");
	}

	/**
	 * Delegates to RedirectUtils, passing useRelativeContext, which this class leaves at its
	 * initial false.
	 */
	protected void sendRedirect(HttpServletRequest request,
			HttpServletResponse response, String url) throws IOException {
		RedirectUtils.sendRedirect(request, response, url, useRelativeContext);
	}

	/**
	 * 认证成功后处理
	 * 
	 * @param request
	 * @param response
	 * @param authResult
	 * @throws IOException
	 */
	protected void onSuccessfulAuthentication(HttpServletRequest request,
			HttpServletResponse response, Authentication authResult)
			throws IOException {
		
		// 创建session
		createSession(request, authResult);
		// Runs after createSession, so a login rejected by a session limit throws before this
		// point and keeps the account's failure count.
		clearLoginFailedCounter(request);
		
		//获取用户信息
		request.getSession(false).setAttribute("UserLoginInfo", BuildBspInfo.getBspInfo(authResult));
		// getSession(false) cannot return null here, because createSession has just created or
		// regenerated the session.
		LoginUserInfo bspUser = authResult.getLoginUser();
		request.getSession(false).setAttribute("pwdUpdateTimeMsg",bspUser.getPwdUpdateTimeMsg());
		
		// 判断sso登录是否需要创建新的IdPSession
		if (isWebSSO) {
			// An IdP session already on the request is reused; only when none is present is a new
			// one created and its signed cookie added to the response.
			IdpSession idpSession = (IdpSession) request
					.getAttribute("IdPSession");
			if (idpSession == null) {
				idpSession = SessionManagerImpl.getInstance().createSession();
				request.setAttribute("IdPSession", idpSession);
				addSessionCookie(request, response, idpSession);
			}
		}

	}

	/**
	 * Uses the same key rule as unsuccessfulAuthentication, so a successful login resets that
	 * account's count; a missing j_username leaves the map unchanged.
	 */
	private void clearLoginFailedCounter(HttpServletRequest request) {
		String username = request.getParameter("j_username");
		if (username != null)
			LOGIN_FAILED_COUNTER.remove(BspConstants.userId_Case_Sensitive ? username : username.toUpperCase());
	}

	private SavedRequest getSavedRequest(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null) {
			return null;
		}
		return (SavedRequest) session
				.getAttribute(SECURITY_SAVED_REQUEST_KEY);
	}

	private void removeSaveRequest(HttpServletRequest request) {
		HttpSession session = request.getSession(false);
		if (session == null) {
			return;
		}
		session.removeAttribute(SECURITY_SAVED_REQUEST_KEY);
	}

	public AuthenticationDetailsSource getAuthenticationDetailsSource() {
		return authenticationDetailsSource;
	}

	public void setAuthenticationDetailsSource(
			AuthenticationDetailsSource authenticationDetailsSource) {
		this.authenticationDetailsSource = authenticationDetailsSource;
	}

	public AuthenticationManager getAuthenticationManager() {
		return authenticationManager;
	}

	public void setAuthenticationManager(
			AuthenticationManager authenticationManager) {
		this.authenticationManager = authenticationManager;
	}

	public String getDefaultTargetURL() {
		return defaultTargetURL;
	}

	public void setDefaultTargetURL(String defaultTargetURL) {
		this.defaultTargetURL = defaultTargetURL;
	}
	
	
	/**
	 * 创建session
	 * @param request
	 * @param authentication
	 */
	private void createSession(HttpServletRequest request, Authentication authentication) {
        // An existing session is replaced through regenerateSession before any limit check. The
        // container session id therefore changes on every login, while attributes such as
        // BSPSessionId carry over.
        HttpSession session = request.getSession(false);
        if (session == null) {//如果session为空，创建session
            session = request.getSession(true);
        } else {//已有session，登录后更换会话标识并保留会话属性
            session = regenerateSession(request, session);
        }
        // The global check applies only when session.controlCurrent is "true". For example, with
        // numberLimit 100 and 100 sessions in the cache, the next login throws.
        if(controlCurrent&&(userSessionCache.getTotalSessionCount() >= sessionNumberLimit)){//控制并发且已超会话数限制
			throw new SessionException(Msg.getLocaleMsg("BSP.SECURITY.023","已超出系统的最大会话数!"));
		}
        
        session.setMaxInactiveInterval(sessionMaxInactiveInterval);
        String oldSession = (String) session.getAttribute("BSPSessionId");
		LoginUserInfo lui = authentication.getLoginUser();
		String userId = lui.getUserId();
		// Per-user policy: 0 forbids any session, and 1 allows one, removing older sessions only
		// if isKicked is "true". Any n > 1 rejects a login when the current count + 1 exceeds n;
		// for example, n 3 with 3 online gives 3 < 4 and throws. Negative values pass without a
		// check.
		int maxSessionPolicy = lui.getMaxSessions();
		if (maxSessionPolicy == 0) {
			throw new RuntimeException("User '" + userId
					+ "' is not allowed to create Session!");
		} else if (maxSessionPolicy == 1) {
			if(userSessionCache.getUserOnlineSessionCount(userId) >= 1){//该用户已有session
				if("true".equals(isKicked)){//允许踢人
					userSessionCache.deleteSessionByUserId(userId);
					dropOnlineUserByUserId(userId);
				}else
					throw new SessionException(Msg.getLocaleMsg("BSP.SECURITY.024","您的账号已经登录,请注销后再进行登录"));
			}
			
		} else if (maxSessionPolicy > 1) {
			if(maxSessionPolicy < (userSessionCache.getUserOnlineSessionCount(userId) + 1))
				throw new SessionException(Msg.getLocaleMsg("BSP.SECURITY.025","已超出当前登录用户的最大会话数"));
		}

		String newSessionid = "";
		// BSPSessionId decides the bookkeeping. If it is absent, or unknown to the cache, a new id
		// is created. If it belongs to the same user, the method returns early. If it belongs to a
		// different user, the old id is dropped before a new one is registered.
		if (oldSession == null || oldSession.equals("")) {//没有会话
			newSessionid = String.valueOf(new UUIDGenerator().getNextSeqId(30));
			createOnlineUser(newSessionid,request,authentication.getLoginUser());
			userSessionCache.addUserSession(userId,newSessionid);
		} else {//已有会话
			String userIdBySessionId = userSessionCache.getUserIdBySessionId(oldSession);
			if(userIdBySessionId == null){//sessionid为空
				newSessionid = String.valueOf(new UUIDGenerator().getNextSeqId(30));
				createOnlineUser(newSessionid,request,authentication.getLoginUser());
				userSessionCache.addUserSession(userId,newSessionid);
			}else{
				if(userIdBySessionId.equals(userId)){
					// The same user logging in again in this browser keeps the cache entry, the
					// online record and BSPSessionId as they are.
					return;
				}else{
					dropOnlineUserBySessionId(oldSession);
					userSessionCache.deleteSession(oldSession);
					newSessionid = String.valueOf(new UUIDGenerator().getNextSeqId(30));
					createOnlineUser(newSessionid,request,authentication.getLoginUser());
					userSessionCache.addUserSession(userId,newSessionid);
				}
			}
		}
		session.setAttribute("BSPSessionId", newSessionid);//将sessionId放入session中
	}

	/**
	 * Copies every attribute before invalidate, then writes them into a fresh session obtained
	 * from the same request. BSPSessionId is read into the copy before it is removed, so the new
	 * session still carries it.
	 */
	private HttpSession regenerateSession(HttpServletRequest request, HttpSession session) {
		Map<String, Object> attributes = new HashMap<String, Object>();
		Enumeration<?> names = session.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			attributes.put(name, session.getAttribute(name));
		}
		session.removeAttribute("BSPSessionId");//会话标识随属性转入新会话，旧会话结束时不删除它
		session.invalidate();
		HttpSession newSession = request.getSession(true);
		for (Map.Entry<String, Object> entry : attributes.entrySet()) {
			newSession.setAttribute(entry.getKey(), entry.getValue());
		}
		return newSession;
	}
	
	/**
	 * Runs OnlineUserUtils.createOnline on a new thread and does not wait for it; failures are
	 * logged only at debug level. The cache update in createSession does not depend on the result.
	 */
	private void createOnlineUser(final String sessionId, final HttpServletRequest request, final LoginUserInfo authResult) {
		class CreateOnlineUser implements Runnable{
			private String sessionId;
			private HttpServletRequest request;
			private LoginUserInfo authResult;
			
			CreateOnlineUser(String sessionId,HttpServletRequest request,LoginUserInfo authResult){
				this.sessionId = sessionId;
				this.request = request;
				this.authResult = authResult;
			}
			
			public void run() {
				try {
					OnlineUserUtils.createOnline(sessionId, request, authResult);
				} catch (Exception e) {
					if(logger.isDebugEnabled()){
						logger.debug("insert ["+authResult.getUserId()+"] to online user error!");
						logger.debug(e.getStackTrace());
					}
				}
			}
		}
		
		CreateOnlineUser createuser = new CreateOnlineUser(sessionId, request, authResult);
		Thread ts = new Thread(createuser);
		ts.start();
	};
	
	/**
	 * Same fire-and-forget pattern as createOnlineUser, here removing the online record of one
	 * session id.
	 */
	private void dropOnlineUserBySessionId(final String sessionId) {
		class DropOnlineUser implements Runnable{
			private String sessionId;
			
			DropOnlineUser(String sessionId){
				this.sessionId = sessionId;
			}
			
			public void run() {
				try {
					OnlineUserUtils.dropOnlineBySessionId(sessionId);
				} catch (Exception e) {
					if(logger.isDebugEnabled()){
						logger.debug("insert ["+sessionId+"] from online user error!");
						logger.debug(e.getStackTrace());
					}
				}
			}
		}
		
		DropOnlineUser dropuser = new DropOnlineUser(sessionId);
		Thread ts = new Thread(dropuser);
		ts.start();
	}
	
	/**
	 * Removes all online records of a user on a background thread when a single-session user is
	 * kicked out. createSession clears the cache side synchronously through deleteSessionByUserId
	 * just before this call.
	 */
	private void dropOnlineUserByUserId(final String userId) {
		class DropOnlineUser implements Runnable{
			private String userId;
			
			DropOnlineUser(String userId){
				this.userId = userId;
			}
			
			public void run() {
				try {
					OnlineUserUtils.dropOnlineByUserId(userId);
				} catch (Exception e) {
					if(logger.isDebugEnabled()){
						logger.debug("insert ["+userId+"] from online user error!");
						logger.debug(e.getStackTrace());
					}
				}
			}
		}
		
		DropOnlineUser dropuser = new DropOnlineUser(userId);
		Thread ts = new Thread(dropuser);
		ts.start();
	};

	// 获取签名，并添加到cookie中
	protected void addSessionCookie(HttpServletRequest request,
			HttpServletResponse response, IdpSession idpSession) {
		// The signature is an SHA digest over the session secret, the client address and the
		// session id, in that order; checking it requires the same order and the same remote
		// address.
		String userAddress = request.getRemoteAddr();
		byte[] userAddressBytes = userAddress.getBytes();

		String sessionId = idpSession.getSessionID();
		byte[] sessionIdBytes = sessionId.getBytes();

		// Compute signature over the session secret, user address and session ID
		String signature = null;
		try {

			MessageDigest messageDigest = MessageDigest.getInstance("SHA");
			messageDigest.update(idpSession.getSessionSecret());
			messageDigest.update(userAddressBytes);
			messageDigest.update(sessionIdBytes);

			signature = Base64.encodeBytes(messageDigest.digest());
		} catch (GeneralSecurityException e) {
			logger.error("Unable to compute signature over session cookie material",e);
		}

		logger.debug("Adding IdP session cookie to HTTP response");
		// The cookie value is address|sessionId|signature, with the first two parts Base64-encoded
		// and the whole string then URL-encoded; getIdpSessionId reverses these steps.
		StringBuilder cookieValue = new StringBuilder();
		cookieValue.append(Base64.encodeBytes(userAddressBytes, 8)).append("|");
		cookieValue.append(Base64.encodeBytes(sessionIdBytes, 8)).append("|");
		cookieValue.append(signature);

		Cookie cookie = null;
		try {
			cookie = new Cookie("_idp_session", URLEncoder.encode(cookieValue
					.toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Scoped to the application's context path, or to "/" when the context path is empty.
		String contextPath = request.getContextPath();
		if (DatatypeHelper.isEmpty(contextPath)) {
			cookie.setPath("/");
		} else {
			cookie.setPath(contextPath);
		}
		// The Secure flag follows whether the login request came over a secure channel, and maxAge
		// -1 keeps the cookie only until the browser closes.
		cookie.setSecure(request.isSecure());
		cookie.setMaxAge(-1);
		response.addCookie(cookie);
	}

	/**
	 * 登录时写下的_idp_session cookie（用户地址|会话标识|签名，各段Base64）中的IdP会话标识，没有时为null。
	 */
	public static String getIdpSessionId(HttpServletRequest request) {
		// Takes the first _idp_session cookie. After URL-decoding and splitting on "|", element 1
		// is Base64-decoded into the IdP session id.
		Cookie[] cookies = request.getCookies();
		if (cookies != null) {
			for (Cookie cookie : cookies) {
				if ("_idp_session".equals(cookie.getName())) {
					try {
						String[] parts = URLDecoder.decode(cookie.getValue(), "UTF-8").split("\\|");
						return new String(Base64.decode(parts[1]));
					} catch (UnsupportedEncodingException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		return null;
	}

	public int getSessionMaxInactiveInterval() {
		return sessionMaxInactiveInterval;
	}

	public void setSessionMaxInactiveInterval(int sessionMaxInactiveInterval) {
		this.sessionMaxInactiveInterval = sessionMaxInactiveInterval;
	}

	@Override
	public boolean isWebSSO() {
		return isWebSSO;
	}

	public void setWebSSO(boolean isWebSSO) {
		this.isWebSSO = isWebSSO;
	}

	public String getLoginForm() {
		return loginForm;
	}

	public void setLoginForm(String loginForm) {
		this.loginForm = loginForm;
	}

	/**
	 * Loads the class through the context class loader and calls its no-arg constructor; each
	 * checked reflection failure is wrapped in RuntimeException.
	 */
	private Object instance(String classname) {
		Object userObj = null;
		try {
			return SecurityActions.getContextClassLoader().loadClass(classname).newInstance();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
