/*
 * Base class for filters that let a subclass handle each HTTP request and then pass it on down the
 * chain. Both the request and the response are cast to their HTTP types first. Subclasses must
 * also say whether they take part in single sign-on.
 */
package org.lorvalix.bsp.security.ui;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 安全过滤器基类：处理完请求后交给过滤器链后面的servlet，
 * 由其按请求属性foword_url转到目标页面
 */
public abstract class SecurityFilter implements Filter {

	public void init(FilterConfig filterConfig) throws ServletException {
	}

	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
			throws IOException, ServletException {
		// A request that is not an HTTP request fails here with ClassCastException.
		doFilterHttp((HttpServletRequest) request, (HttpServletResponse) response, chain);
		// Runs on every path where doFilterHttp did not throw, even when the subclass has already
		// written or redirected the response.
		chain.doFilter(request, response);
	}

	protected abstract void doFilterHttp(HttpServletRequest request, HttpServletResponse response,
			FilterChain chain) throws IOException, ServletException;

	/**
	 * 是否单点登录
	 */
	public abstract boolean isWebSSO();

	public void destroy() {
	}
}
