/*
 * Stand-in for the HSF service registry's ServiceFactory (the maker's framework is not available).
 */
package com.inspur.hsf.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.lorvalix.sca.ScaComponentFactory;

/**
 * Gives the services named in the file hsf.properties on the class path, where each name is
 * mapped to the SCA component ("name=Component/Service") that provides it in this program.
 */
public class ServiceFactory {
	private static Properties names;

	/**
	 * @return the service, or null for a name that is not listed
	 */
	public static Object getService(String name) {
		String component = names().getProperty(name);
		return component == null ? null : ScaComponentFactory.getService(Object.class, component.trim());
	}

	private static synchronized Properties names() {
		if (names == null) {
			Properties p = new Properties();
			InputStream in = ServiceFactory.class.getClassLoader().getResourceAsStream("hsf.properties");
			if (in == null)
				throw new IllegalStateException("hsf.properties is not on the class path");
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read hsf.properties", e);
			}
			names = p;
		}
		return names;
	}
}
