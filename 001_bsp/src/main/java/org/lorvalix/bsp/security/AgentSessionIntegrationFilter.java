/*
 * Copies the logged-in user's BspInfo from the HTTP session into ContextHolder for the rest of the
 * filter chain. BspInfoHolder is cleared when the chain returns or throws.
 */
package org.lorvalix.bsp.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.lorvalix.bsp.agent.context.holder.ContextHolder;
import org.lorvalix.bsp.security.context.BspInfo;
import org.lorvalix.bsp.security.context.BspInfoHolder;

/**
 * 代理获取Session中的BspInfo对象
 * 
 *
 */
public class AgentSessionIntegrationFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {

	}

	public void doFilter(ServletRequest servletRequest,
			ServletResponse servletResponse, FilterChain filterChain)
			throws IOException, ServletException {
		if (!(servletRequest instanceof HttpServletRequest)) {
			throw new ServletException("HttpServletRequest required");
		}
		if (!(servletResponse instanceof HttpServletResponse)) {
			throw new ServletException("HttpServletResponse required");
		}
		HttpServletRequest request = (HttpServletRequest) servletRequest;
		// Passing false means a request without a session gets null here instead of creating a new
		// session.
		HttpSession session = request.getSession(false);
		try {
			// 从session中获取BspInfo对象，放入上下文
			BspInfo bspInfo = getBspInfoFromSession(session);
			// Also called with null when no user is found; the chain still runs, so any refusal is
			// left to later filters.
			ContextHolder.setBspInfo(bspInfo);
			filterChain.doFilter(servletRequest, servletResponse);
		} finally {
			BspInfoHolder.clearBspInfo();
		}
	}

	public void destroy() {
	}

	/**
	 * Reads the "UserLoginInfo" attribute; a missing session, a missing attribute or an object of
	 * another type all give null.
	 */
	private BspInfo getBspInfoFromSession(HttpSession session) {
		if (session == null) {
			return null;
		}
		Object obj = session.getAttribute("UserLoginInfo");
		if (obj == null) {
			return null;
		}
		if (!(obj instanceof BspInfo)) {
			return null;
		}
		return (BspInfo) obj;
	}

	private void forwardErrorPage(HttpServletRequest request,
			HttpServletResponse response, Throwable throwable)
			throws IOException, ServletException {
		request.setAttribute("BSP_AUTHORIZATION_EXCEPTION", throwable);
		RequestDispatcher dispatcher = request
				.getRequestDispatcher("/jsp/bsp/error.jsp");
		dispatcher.forward(request, response);
	}


}
