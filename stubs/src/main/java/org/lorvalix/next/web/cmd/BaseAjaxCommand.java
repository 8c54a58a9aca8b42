/*
 * Stand-in for the framework's BaseAjaxCommand (the maker's framework is not available).
 */
package org.lorvalix.next.web.cmd;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.lorvalix.next.data.ParameterSet;

/**
 * Base of the ajax commands (/command/ajax/&lt;class&gt;/&lt;method&gt;): an action reads the
 * request parameters and publishes its results with setReturn; CommandServlet replies them as one
 * JSON object.
 */
public abstract class BaseAjaxCommand {
	private final Map<String, Object> returns = new LinkedHashMap<String, Object>();

	public BaseAjaxCommand() {
	}

	/**
	 * @return the unmarshalled parameter: a String, String[], Record, Record[], Boolean, Map, bean
	 *         or UploadFile
	 */
	@SuppressWarnings("unchecked")
	public <T> T getParameter(String name) {
		return (T) getParameterSet().getParameter(name);
	}

	public ParameterSet getParameterSet() {
		return CommandContext.getParameterSet();
	}

	public HttpServletRequest getRequest() {
		return CommandContext.getRequest();
	}

	public void setReturn(String key, Object value) {
		returns.put(key, value);
	}

	Map<String, Object> getReturns() {
		return returns;
	}
}
