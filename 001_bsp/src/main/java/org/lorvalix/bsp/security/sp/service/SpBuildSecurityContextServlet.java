/*
 * Servlet whose service method is overridden with an empty body, so requests of any HTTP method
 * are accepted and answered without any content being written.
 */
package org.lorvalix.bsp.security.sp.service;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Sp的SecurityContext上下文.
 * 
 */
public class SpBuildSecurityContextServlet extends HttpServlet {
	private Log log = LogFactory
			.getLog(SpBuildSecurityContextServlet.class);
	private static final long serialVersionUID = 1L;

	protected void service(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
	}
}
