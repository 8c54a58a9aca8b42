/*
 * Returns the port the servlet container reports for the request, unchanged.
 */
package org.lorvalix.bsp.security.utils;

import javax.servlet.ServletRequest;

/**
 * 取请求中的服务器端口
 */
public class PortResolverImpl implements PortResolver {

	public int getServerPort(ServletRequest request) {
		return request.getServerPort();
	}
}
