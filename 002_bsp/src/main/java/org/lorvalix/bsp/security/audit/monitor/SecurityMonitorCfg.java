/*
 * Mutable holder for the monitor switches and the event filter, which SecurityMonitor rewrites on
 * preference changes and reads on each event; all flags start false and the filter starts null.
 */
package org.lorvalix.bsp.security.audit.monitor;

public class SecurityMonitorCfg {
	private boolean openGlobal = false;

	private boolean securitySwitch = false;

	private boolean isMonitorAll = false;

	/**
	 * Raw EVENT_TYPES text, searched by substring and consulted only while isMonitorAll is false.
	 */
	private String eventType;

	public boolean isOpenGlobal() {
		return this.openGlobal;
	}

	public void setOpenGlobal(boolean openGlobal) {
		this.openGlobal = openGlobal;
	}

	public boolean isSecuritySwitch() {
		return this.securitySwitch;
	}

	public void setSecuritySwitch(boolean securitySwitch) {
		this.securitySwitch = securitySwitch;
	}

	public String getEventType() {
		return this.eventType;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public boolean isMonitorAll() {
		return this.isMonitorAll;
	}

	public void setMonitorAll(boolean isMonitorAll) {
		this.isMonitorAll = isMonitorAll;
	}
}
