/*
 * Stand-in for the framework's BaseQueryCommand (the maker's framework is not available).
 */
package org.lorvalix.next.web.cmd;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.next.data.DataSet;
import org.lorvalix.next.data.ParameterSet;

/**
 * Base of the query commands (/command/query/&lt;class&gt;[/&lt;method&gt;]): an action returns
 * the DataSet CommandServlet replies; the default action is execute.
 */
public abstract class BaseQueryCommand {

	public BaseQueryCommand() {
	}

	/**
	 * @return the unmarshalled parameter, see BaseAjaxCommand
	 */
	@SuppressWarnings("unchecked")
	public <T> T getParameter(String name) {
		return (T) getParameterSet().getParameter(name);
	}

	/**
	 * @return the parameters, with the grid's paging ("start", "limit"), sorting ("sort", "dir")
	 *         and conditions
	 */
	public ParameterSet getParameterSet() {
		return CommandContext.getParameterSet();
	}

	public HttpServletRequest getRequest() {
		return CommandContext.getRequest();
	}

	/**
	 * The default action, for the subclasses that have one.
	 */
	public DataSet execute() throws Exception {
		throw new UnsupportedOperationException(getClass().getName() + ".execute() is not implemented");
	}
}
