/*
 * Stand-in for the framework's CommandContext (the maker's framework is not available).
 */
package org.lorvalix.next.web.cmd;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.lorvalix.next.data.ParameterSet;

/**
 * The request, response and parameters of the command running in this thread; set by
 * CommandServlet.
 */
public class CommandContext {
	private static final ThreadLocal<HttpServletRequest> REQUEST = new ThreadLocal<HttpServletRequest>();
	private static final ThreadLocal<HttpServletResponse> RESPONSE = new ThreadLocal<HttpServletResponse>();
	private static final ThreadLocal<ParameterSet> PARAMETERS = new ThreadLocal<ParameterSet>();

	static void set(HttpServletRequest request, HttpServletResponse response, ParameterSet parameters) {
		REQUEST.set(request);
		RESPONSE.set(response);
		PARAMETERS.set(parameters);
	}

	static void clear() {
		REQUEST.remove();
		RESPONSE.remove();
		PARAMETERS.remove();
	}

	public static HttpServletRequest getRequest() {
		return REQUEST.get();
	}

	public static HttpServletResponse getResponse() {
		return RESPONSE.get();
	}

	static ParameterSet getParameterSet() {
		return PARAMETERS.get();
	}
}
