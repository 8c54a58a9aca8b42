/*
 * Stand-in for the web-service engine's AxisService (the maker's framework is not available).
 */
package org.lorvalix.ws.description;

/**
 * A deployed service: its parameters and the class loader its classes are loaded with.
 */
public class AxisService extends AxisDescription {
	private final ClassLoader classLoader;

	public AxisService(ClassLoader classLoader) {
		this.classLoader = classLoader;
	}

	public ClassLoader getClassLoader() {
		return classLoader;
	}
}
