/*
 * Stand-in for the framework's BaseDispatcherCommand (the maker's framework is not available).
 */
package org.lorvalix.next.web.cmd;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Base of the dispatcher commands (/command/dispatcher/&lt;class&gt;[/&lt;method&gt;]): an action
 * writes the response or forwards the request itself.
 */
public abstract class BaseDispatcherCommand {

	public BaseDispatcherCommand() {
	}

	public HttpServletRequest getRequest() {
		return CommandContext.getRequest();
	}

	public HttpServletResponse getResponse() {
		return CommandContext.getResponse();
	}

	public ServletContext getServletContext() {
		return getRequest().getServletContext();
	}
}
