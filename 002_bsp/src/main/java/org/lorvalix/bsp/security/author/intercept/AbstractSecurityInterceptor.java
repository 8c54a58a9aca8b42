/*
 * Guards access to a secured object: beforeInvocation asks the subclass's ObjectDefinitionSource
 * whether the object needs checking and returns it unchanged if not. Otherwise it requires an
 * Authentication in the security context and, when the session carries a BSPSessionId, a user
 * registered for that id in the user session cache. It then optionally records user, session and
 * thread ids in SqlContext and hands the final decision to the subclass's AccessDecisionManager.
 */
package org.lorvalix.bsp.security.author.intercept;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.lorvalix.bsp.security.Msg;
import org.lorvalix.bsp.security.authen.Authentication;
import org.lorvalix.bsp.security.author.AccessDecisionManager;
import org.lorvalix.bsp.security.author.AuthenticationCredentialsNotFoundException;
import org.lorvalix.bsp.security.author.intercept.web.FilterInvocation;
import org.lorvalix.bsp.security.context.GetBspInfo;
import org.lorvalix.bsp.security.context.SecurityContextHolder;
import org.lorvalix.bsp.security.ui.UserSessionCacheFactory;
import org.lorvalix.bsp.security.utils.SecurityConfig;
import org.lorvalix.persistent.SqlContext;

/**
 * 当用户请求被认为是合法的情况下才能访问安全对象。
 * 
 */
public abstract class AbstractSecurityInterceptor {

	/**
	 * Read once when the class loads; only the exact string "true" turns on contextInit.
	 */
	private static String isUseRemote = SecurityConfig.getString("audit.useRemoteMonitor");// 是否开启远程监控
	
	protected Object beforeInvocation(Object object) {
		if (object == null) {
			throw new IllegalArgumentException("Object was null");
		}

		// 检查目标是否在权限校验范围内
		if (!getObjectDefinitionSource().isCheckTargetsPrivliage(object)) {
			return object;
		}
		
		// 从安全上下文中得到当前用户信息即Authentication对象
		Authentication authenticated = (Authentication) SecurityContextHolder.getContext(). getAuthentication();
		
		// Past the scope check the object must be a FilterInvocation, or the cast throws
		// ClassCastException.
		HttpServletRequest request = ((FilterInvocation)object).getHttpRequest();
		
		// 会话被踢出或已结束（用户会话登记表中已没有其会话标识）时视同未登录
		HttpSession session = request.getSession(false);
		// getSession(false) creates no session; with no session or no BSPSessionId attribute the
		// cache lookup is skipped and only the Authentication must be present.
		String bspSessionId = session == null ? null : (String) session.getAttribute("BSPSessionId");
		if (null == authenticated || (bspSessionId != null
				&& UserSessionCacheFactory.getUserSessionCache().getUserIdBySessionId(bspSessionId) == null)) {
			throw new AuthenticationCredentialsNotFoundException(
					Msg.getLocaleMsg("BSP.SECURITY.015" , "系统缺少足够的认证信息，您可能没有登录系统"));
		}
		
		contextInit(request);
		
		// No result is read here, so the object is returned whenever decide completes without
		// throwing.
		getAccessDecisionManager().decide(authenticated, object);
		
		return object;

	}

	public abstract AccessDecisionManager getAccessDecisionManager();

	public abstract ObjectDefinitionSource getObjectDefinitionSource();
	
	private void contextInit(HttpServletRequest request){
		if(isUseRemote != null && "true".equals(isUseRemote)){
			SqlContext.put("USER_ID", GetBspInfo.getBspInfo().getUserId());
			SqlContext.put("SESSION_ID", request.getSession(false).getId());
			SqlContext.put("REQUEST_ID", Long.toString(Thread.currentThread().getId()));
		}
	}
}
