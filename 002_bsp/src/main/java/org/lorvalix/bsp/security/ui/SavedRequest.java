/*
 * Takes a snapshot of a request's URL parts and attributes when it is constructed, so the URL can
 * be rebuilt later with getFullRequestUrl. The port comes from the given PortResolver rather than
 * being read from the request directly.
 */
package org.lorvalix.bsp.security.ui;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.bsp.security.utils.PortResolver;
import org.lorvalix.bsp.security.utils.UrlUtils;

/**
 * 登录前的原始请求，保存在会话中，登录后据此转回原来的地址
 */
public class SavedRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	private String scheme;

	private String serverName;

	private int serverPort;

	private String contextPath;

	private String servletPath;

	private String requestURI;

	private String pathInfo;

	private String queryString;

	/** 请求属性 */
	private Map<String, Object> attributes = new HashMap<String, Object>();

	public SavedRequest(HttpServletRequest request, PortResolver portResolver) {
		this.scheme = request.getScheme();
		this.serverName = request.getServerName();
		// With PortResolverImpl this is simply the request's server port.
		this.serverPort = portResolver.getServerPort(request);
		this.contextPath = request.getContextPath();
		this.servletPath = request.getServletPath();
		this.requestURI = request.getRequestURI();
		this.pathInfo = request.getPathInfo();
		this.queryString = request.getQueryString();
		// The map keeps the same attribute objects the request held; the objects themselves are
		// not copied.
		Enumeration<?> names = request.getAttributeNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			attributes.put(name, request.getAttribute(name));
		}
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	/**
	 * Built only from the fields captured at construction, so later changes to the original
	 * request do not affect the result.
	 */
	public String getFullRequestUrl() {
		return UrlUtils.buildFullRequestUrl(scheme, serverName, serverPort, contextPath, servletPath,
				requestURI, pathInfo, queryString);
	}

	public String getPathInfo() {
		return pathInfo;
	}

	public String getServletPath() {
		return servletPath;
	}
}
