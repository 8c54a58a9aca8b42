/*
 * Gives the server port a request should be treated as using; SavedRequest takes its port from
 * here.
 */
package org.lorvalix.bsp.security.utils;

import javax.servlet.ServletRequest;

/**
 * 获取请求的服务器端口
 */
public interface PortResolver {

	int getServerPort(ServletRequest request);
}
