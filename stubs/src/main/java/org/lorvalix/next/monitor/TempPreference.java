/*
 * Stand-in for the framework's TempPreference (the maker's framework is not available).
 */
package org.lorvalix.next.monitor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Properties;

/**
 * Holds what the remote monitor has given this program before the monitors start: its
 * preferences (MON_SWITCH, MON_SEC, ONLY_EVENTS, EVENT_TYPES) and its address (monitor.url),
 * read from the settings file monitor.properties on the class path.
 */
public class TempPreference {
	private static Properties temp;

	public static synchronized Map getTemp() {
		if (temp == null) {
			Properties p = new Properties();
			InputStream in = TempPreference.class.getClassLoader().getResourceAsStream("monitor.properties");
			if (in == null)
				throw new IllegalStateException("monitor.properties is not on the class path");
			try {
				p.load(in);
				in.close();
			} catch (IOException e) {
				throw new IllegalStateException("cannot read monitor.properties", e);
			}
			temp = p;
		}
		return temp;
	}
}
