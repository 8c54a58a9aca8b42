/*
 * Stand-in for the framework's enumeration service (the maker's framework is not available).
 */
package org.lorvalix.next.commons.nenum;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Answers the named enumerations of the settings file enum.properties on the class path: a line
 * "&lt;name&gt;=&lt;value&gt;:&lt;description&gt;,&lt;value&gt;:&lt;description&gt;..." gives the
 * values and their descriptions in that order.
 */
public class EnumServiceImpl implements EnumService {
	private Properties enums;

	/**
	 * @throws IllegalArgumentException when no enumeration has the name
	 */
	public String[] getValues(String enumName) {
		return part(enumName, 0);
	}

	public String[] getDescs(String enumName) {
		return part(enumName, 1);
	}

	private String[] part(String enumName, int index) {
		String line = enums().getProperty(enumName);
		if (line == null)
			throw new IllegalArgumentException("no enumeration " + enumName + " in enum.properties");
		String[] items = line.split(",");
		String[] result = new String[items.length];
		for (int i = 0; i < items.length; i++) {
			String[] pair = items[i].split(":", 2);
			result[i] = pair[pair.length == 2 ? index : 0].trim();
		}
		return result;
	}

	private synchronized Properties enums() {
		if (enums == null) {
			Properties p = new Properties();
			InputStream in = EnumServiceImpl.class.getClassLoader().getResourceAsStream("enum.properties");
			if (in == null)
				throw new IllegalStateException("enum.properties is not on the class path");
			try {
				p.load(new InputStreamReader(in, "UTF-8"));
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read enum.properties", e);
			}
			enums = p;
		}
		return enums;
	}
}
