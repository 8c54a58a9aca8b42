/*
 * Stand-in for the framework's MonitorPreferenceChangeEvent (the maker's framework is not available).
 */
package org.lorvalix.next.monitor;

import java.util.Map;

import org.lorvalix.next.event.Event;

/**
 * Tells the monitors that the remote monitor changed its preferences for this program.
 */
public class MonitorPreferenceChangeEvent extends Event {
	private final Map preference;

	public MonitorPreferenceChangeEvent(Map preference) {
		this.preference = preference;
	}

	public Map getPreference() {
		return preference;
	}
}
