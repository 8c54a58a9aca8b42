/*
 * Servlet filter that checks URL access before passing a request down the chain. beforeInvocation
 * is run on a FilterInvocation wrapping the request. An AuthenticationException saves the request
 * in the session and redirects to the login form. An AccessDeniedException is passed to the
 * denied-access handler. In both of these cases the chain is not continued.
 */
package org.lorvalix.bsp.security.author.intercept.web;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.bsp.security.author.AccessDecisionManager;
import org.lorvalix.bsp.security.author.AccessDecisionManagerImpl;
import org.lorvalix.bsp.security.author.intercept.AbstractSecurityInterceptor;
import org.lorvalix.bsp.security.author.intercept.DefaultObjectDefintionSourceIml;
import org.lorvalix.bsp.security.author.intercept.ObjectDefinitionSource;
import org.lorvalix.bsp.security.exception.AccessDeniedException;
import org.lorvalix.bsp.security.exception.AuthenticationException;
import org.lorvalix.bsp.security.ui.AbstractProcessingFilter;
import org.lorvalix.bsp.security.ui.AccessDeniedHandler;
import org.lorvalix.bsp.security.ui.AccessDeniedHandlerImpl;
import org.lorvalix.bsp.security.ui.SavedRequest;
import org.lorvalix.bsp.security.utils.PortResolverImpl;
import org.lorvalix.bsp.security.utils.RedirectUtils;
import org.lorvalix.bsp.security.utils.SecurityConfig;

/**
 * URL访问权限过滤器。
 * 未登录时记下请求并转到登录页面，无权访问时交给AccessDeniedHandler处理。
 */
public class FilterSecurityInterceptor extends AbstractSecurityInterceptor implements Filter {

	private static final Log logger = LogFactory.getLog(FilterSecurityInterceptor.class);

	/**
	 * This is fixed at construction and exposed only through getAccessDecisionManager; the class
	 * has no setter.
	 */
	private AccessDecisionManager accessDecisionManager = new AccessDecisionManagerImpl();

	/**
	 * This is exposed through getObjectDefinitionSource and, like the other collaborators, is
	 * never replaced.
	 */
	private ObjectDefinitionSource objectDefinitionSource = new DefaultObjectDefintionSourceIml();

	/**
	 * This is used only for AccessDeniedException raised during beforeInvocation.
	 */
	private AccessDeniedHandler accessDeniedHandler = new AccessDeniedHandlerImpl();

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest req, ServletResponse res, FilterChain chain)
			throws IOException, ServletException {
		HttpServletRequest request = (HttpServletRequest) req;
		try {
			// Any exception type other than the two caught here propagates out of doFilter.
			beforeInvocation(new FilterInvocation(request));
		} catch (AuthenticationException e) {
			if (logger.isDebugEnabled())
				logger.debug(e.getMessage());
			// getSession() creates a session if there is none, so the saved request always has
			// somewhere to be stored before the redirect.
			request.getSession().setAttribute(AbstractProcessingFilter.SECURITY_SAVED_REQUEST_KEY,
					new SavedRequest(request, new PortResolverImpl()));
			// The login page comes from the authentication.loginFormPage setting.
			RedirectUtils.sendRedirect(request, (HttpServletResponse) res,
					SecurityConfig.getString("authentication.loginFormPage"), false);
			// Returning here skips chain.doFilter, so the protected resource is never reached.
			return;
		} catch (AccessDeniedException e) {
			accessDeniedHandler.handle(req, res, e);
			return;
		}
		// This is reached only when beforeInvocation completed without throwing.
		chain.doFilter(req, res);
	}

	public void destroy() {
	}

	public AccessDecisionManager getAccessDecisionManager() {
		return accessDecisionManager;
	}

	public ObjectDefinitionSource getObjectDefinitionSource() {
		return objectDefinitionSource;
	}
}
