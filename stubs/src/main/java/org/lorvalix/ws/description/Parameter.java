/*
 * Stand-in for the web-service engine's Parameter (the maker's framework is not available).
 */
package org.lorvalix.ws.description;

import org.apache.axiom.om.OMElement;

/**
 * A deployment parameter: its name and its XML element as written in the descriptor.
 */
public class Parameter {
	private final String name;

	private final OMElement parameterElement;

	public Parameter(String name, OMElement parameterElement) {
		this.name = name;
		this.parameterElement = parameterElement;
	}

	public String getName() {
		return name;
	}

	public OMElement getParameterElement() {
		return parameterElement;
	}
}
