/*
 * Stand-in for the web-service engine's AxisDescription (the maker's framework is not available).
 */
package org.lorvalix.ws.description;

import java.util.HashMap;
import java.util.Map;

/**
 * A deployed part of the engine (service, module) and the parameters it was deployed with.
 */
public abstract class AxisDescription {
	private final Map<String, Parameter> parameters = new HashMap<String, Parameter>();

	public void addParameter(Parameter parameter) {
		parameters.put(parameter.getName(), parameter);
	}

	public Parameter getParameter(String name) {
		return parameters.get(name);
	}
}
