/*
 * Turns security login and access events into audit log events, controlled by monitor preferences.
 * start loads any stored preference into a shared SecurityMonitorCfg, then registers two
 * listeners: one rewrites that config when a preference-change event arrives, the other receives
 * login and access events. When both the global and security switches are on and the event code
 * passes the filter, a flat map of session, user and host fields is built, with free-text names
 * URL-encoded as UTF-8, and dispatched as a MonitorLogEvent. stop unregisters both listeners.
 */
package org.lorvalix.bsp.security.audit.monitor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.lorvalix.bsp.security.audit.monitor.event.AccessOperEvent;
import org.lorvalix.bsp.security.audit.monitor.event.LoginEvent;
import org.lorvalix.bsp.util.DateUtil;
import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.monitor.Monitor;
import org.lorvalix.next.monitor.MonitorLogEvent;
import org.lorvalix.next.monitor.MonitorPreferenceChangeEvent;
import org.lorvalix.next.monitor.TempPreference;

public class SecurityMonitor implements Monitor {
	/**
	 * The only event type the preference listener subscribes to.
	 */
	private static final String[] event = { "org.lorvalix.next.monitor.MonitorPreferenceChangeEvent" };
	/**
	 * Written only by updatePreference and read on every security event; all switches start off,
	 * so nothing is logged until a preference turns them on.
	 */
	private SecurityMonitorCfg scfg = new SecurityMonitorCfg();
	private EventListener securityEventListener = new EventListener() {
		public String[] getEventType() {
			return new String[] { "lorvalix.security.login", "lorvalix.security.access" };
		}

		public void handle(Event event) {
			String eventType = event.getEventType();
			// Login and access events need the same two switches; any other event type is ignored.
			if (eventType.equals("lorvalix.security.login")) {
				if (SecurityMonitor.this.scfg.isOpenGlobal()
						&& SecurityMonitor.this.scfg.isSecuritySwitch()) {
					SecurityMonitor.this.sendLogLog((LoginEvent) event);
				}
			} else if (eventType.equals("lorvalix.security.access")
					&& SecurityMonitor.this.scfg.isOpenGlobal()
					&& SecurityMonitor.this.scfg.isSecuritySwitch()) {
				SecurityMonitor.this.sendAccessOperLog((AccessOperEvent) event);
			}
		}
	};
	private EventListener prefsEventListener = new EventListener() {
		public String[] getEventType() {
			return SecurityMonitor.event;
		}

		public void handle(Event event) {
			if (event.getEventType().equals("org.lorvalix.next.monitor.MonitorPreferenceChangeEvent")) {
				MonitorPreferenceChangeEvent prefEvent = (MonitorPreferenceChangeEvent) event;
				SecurityMonitor.this.updatePreference(prefEvent.getPreference());
			}
		}
	};

	/**
	 * Each switch is on only for the exact value "Y"; a missing key or any other value turns it
	 * off. For example, {MON_SWITCH=Y} without MON_SEC sets openGlobal true and securitySwitch
	 * false, so no logs are sent.
	 */
	private void updatePreference(Map map) {
		String switchValue = (String) map.get("MON_SWITCH");
		if ((switchValue != null) && (switchValue.equals("Y"))) {
			this.scfg.setOpenGlobal(true);
		} else {
			this.scfg.setOpenGlobal(false);
		}
		String secValue = (String) map.get("MON_SEC");
		if ((secValue != null) && (secValue.equals("Y"))) {
			this.scfg.setSecuritySwitch(true);
		} else {
			this.scfg.setSecuritySwitch(false);
		}
		// ONLY_EVENTS = "N" monitors every event; any other value restricts to EVENT_TYPES
		String onlyEvents = (String) map.get("ONLY_EVENTS");
		if ((onlyEvents != null) && ("N".equals(onlyEvents))) {
			this.scfg.setMonitorAll(true);
		} else if (onlyEvents != null) {
			this.scfg.setMonitorAll(false);
			this.scfg.setEventType((String) map.get("EVENT_TYPES"));
		}
	}

	public void start() {
		// The stored preference is applied before the listeners are registered, so the first
		// events handled already see it.
		Map temp = TempPreference.getTemp();
		if (temp != null) {
			updatePreference(temp);
		}
		EventUtils.registerListener(this.securityEventListener);
		EventUtils.registerListener(this.prefsEventListener);
	}

	public void stop() {
		EventUtils.removeListener(this.securityEventListener);
		EventUtils.removeListener(this.prefsEventListener);
	}

	private void sendLogLog(LoginEvent event) {
		// The filter is a plain substring search in the EVENT_TYPES string: with EVENT_TYPES
		// "LOGIN,LOGOUT" and event code "LOGIN", indexOf returns 0 and the event is logged.
		if ((this.scfg.isMonitorAll()) || (this.scfg.getEventType() != null
				&& 0 <= this.scfg.getEventType().indexOf(event.getEventDiv()))) {
			Map map = new HashMap();
			map.put("xmlns:bam", "seclog");
			map.put("SESSION_ID", event.getSessionId());
			map.put("LOGIN_TIME", event.getLoginTime());
			// LOGON_TIME is the time the log is built, not a value taken from the event.
			map.put("LOGON_TIME", DateUtil.getCurDateString());
			map.put("LOGOUT_TIME", event.getLogoutTime());
			map.put("HOST_IP", event.getServer());
			map.put("CLENT_IP", event.getClient());
			map.put("USER_ID", event.getUserId());
			map.put("ORG_ID", event.getOrganId());
			// CERT_ID falls back to the user id when the event has none.
			map.put("CERT_ID", event.getCert_id() == null ? event.getUserId() : event.getCert_id());
			map.put("EVENT_CODE", event.getEventDiv());
			// Null names are encoded as empty strings; if encoding throws, the remaining encoded
			// fields are missing but the event is still dispatched.
			try {
				map.put("USER_NAME", URLEncoder.encode(event.getUserName() == null ? "" : event.getUserName(), "UTF-8"));
				map.put("DEPT_NAME", URLEncoder.encode(event.getDepartmentName() == null ? "" : event.getDepartmentName(), "UTF-8"));
				map.put("CORP_NAME", URLEncoder.encode(event.getCorporationName() == null ? "" : event.getCorporationName(), "UTF-8"));
				map.put("URL_NAME", URLEncoder.encode(event.getAccessUrl() == null ? "" : event.getAccessUrl(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			EventUtils.dispatch(new MonitorLogEvent(map));
		}
	}

	private void sendAccessOperLog(AccessOperEvent event) {
		if ((this.scfg.isMonitorAll()) || (this.scfg.getEventType() != null
				&& 0 <= this.scfg.getEventType().indexOf(event.getEventDiv()))) {
			Map map = new HashMap();
			map.put("xmlns:bam", "seclog");
			map.put("LOGON_TIME", DateUtil.getCurDateString());
			map.put("SESSION_ID", event.getSessionId());
			map.put("REQUEST_ID", event.getRequestId());
			map.put("LOGIN_TIME", event.getLoginTime());
			map.put("HOST_IP", event.getServer());
			map.put("CLENT_IP", event.getClient());
			map.put("USER_ID", event.getUserId());
			// Unlike login logs, access logs default ORG_ID to "1" when the event has no organ id.
			map.put("ORG_ID", event.getOrganId() == null ? "1" : event.getOrganId());
			map.put("CERT_ID", event.getCert_id() == null ? event.getUserId() : event.getCert_id());
			map.put("RESOURCE_ID", event.getOperationCode());
			map.put("OPERATION_TYPE", event.getOperationType());
			map.put("EVENT_CODE", event.getEventDiv());
			try {
				map.put("USER_NAME", URLEncoder.encode(event.getUserName() == null ? "" : event.getUserName(), "UTF-8"));
				map.put("DEPT_NAME", URLEncoder.encode(event.getDepartmentName() == null ? "" : event.getDepartmentName(), "UTF-8"));
				map.put("CORP_NAME", URLEncoder.encode(event.getCorporationName() == null ? "" : event.getCorporationName(), "UTF-8"));
				map.put("URL_NAME", URLEncoder.encode(event.getAccessUrl() == null ? "" : event.getAccessUrl(), "UTF-8"));
				map.put("APP_NAME", URLEncoder.encode(event.getAppName() == null ? "" : event.getAppName(), "UTF-8"));
				map.put("MODULE_NAME", URLEncoder.encode(event.getModuleName() == null ? "" : event.getModuleName(), "UTF-8"));
				map.put("FUNCTION_NAME", URLEncoder.encode(event.getFunctionName() == null ? "" : event.getFunctionName(), "UTF-8"));
				map.put("RESOURCE_NAME", URLEncoder.encode(event.getOperationName() == null ? "" : event.getOperationName(), "UTF-8"));
				// This replaces the raw OPERATION_TYPE put earlier with its encoded form; the raw
				// value stays only if encoding failed first.
				map.put("OPERATION_TYPE", URLEncoder.encode(event.getOperationType() == null ? "" : event.getOperationType(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			EventUtils.dispatch(new MonitorLogEvent(map));
		}
	}
}
