/*
 * Contract for reacting to a refused access: implementations receive the request, the response and
 * the AccessDeniedException, and produce the reply.
 */
package org.lorvalix.bsp.security.ui;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.lorvalix.bsp.security.exception.AccessDeniedException;

/**
 * 权限处理接口
 *
 */
public interface AccessDeniedHandler {

	void handle(ServletRequest request, ServletResponse response,
			AccessDeniedException accessDeniedException) throws IOException,
			ServletException;

}
