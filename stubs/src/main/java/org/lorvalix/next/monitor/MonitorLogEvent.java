/*
 * Stand-in for the framework's MonitorLogEvent (the maker's framework is not available).
 */
package org.lorvalix.next.monitor;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.lorvalix.next.event.Event;
import org.lorvalix.next.event.EventListener;
import org.lorvalix.next.event.EventUtils;

/**
 * A log record for the remote monitor. Every one dispatched leaves the program: it is posted to
 * the remote monitor's address (monitor.url in monitor.properties) as "KEY=value" lines. A record
 * the monitor does not take is dropped with a warning, as the event was already handled here.
 */
public class MonitorLogEvent extends Event {
	private static final Log log = LogFactory.getLog(MonitorLogEvent.class);

	static {
		EventUtils.registerListener(new EventListener() {
			public String[] getEventType() {
				return new String[] { MonitorLogEvent.class.getName() };
			}

			public void handle(Event e) {
				send(((MonitorLogEvent) e).map);
			}
		});
	}

	private final Map map;

	public MonitorLogEvent(Map map) {
		this.map = map;
	}

	private static void send(Map map) {
		StringBuilder body = new StringBuilder();
		for (Iterator it = new TreeMap(map).entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			body.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue()).append('\n');
		}
		String address = (String) TempPreference.getTemp().get("monitor.url");
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(address).openConnection();
			c.setConnectTimeout(2000);
			c.setReadTimeout(2000);
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = c.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			int status = c.getResponseCode();
			if (status >= 300)
				log.warn("the monitor at " + address + " refused a log record: HTTP " + status);
		} catch (IOException e) {
			log.warn("cannot send a log record to the monitor at " + address + ": " + e);
		}
	}
}
