/*
 * Integration tests that drive a running server's security audit log, remote monitor events and
 * online-user list through signed-in HTTP clients, direct SQL and the OnlineFactory API. Each test
 * creates its own user ids and rows, so its queries only see its own data. The server writes log
 * entries and online rows in the background, so tests poll with await until the expected state
 * shows up. Id lists are sorted before comparison, so the server's row order is not relied on. The
 * monitor test runs an HttpServer at the configured monitor address and restores the preferences
 * in a finally block.
 */
package org.lorvalix.bsp.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.params;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.security.audit.online.data.Online;
import org.lorvalix.bsp.share.audit.online.OnlineFactory;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.bsp.test.Commands;
import org.lorvalix.next.event.EventUtils;
import org.lorvalix.next.monitor.MonitorPreferenceChangeEvent;

import com.sun.net.httpserver.HttpServer;

/**
 * Audit and online users: the security log written at sign-in, browsed and purged; the events
 * sent to the remote security monitor; the online-user list and its API for other code.
 */
public class AuditTest {
	/**
	 * Ajax command prefix; the method name ("insert", "update", "save", "delete") is appended
	 * after the slash.
	 */
	private static final String LOG = "ajax/org.lorvalix.bsp.permit.audit.cmd.PubAuditLogCommand/";
	private static final String LOG_QUERY = "query/org.lorvalix.bsp.permit.audit.cmd.PubAuditLogQueryCommand";
	private static final String ONLINE_QUERY = "query/org.lorvalix.bsp.security.audit.online.cmd.OnlineQueryCommand";
	/**
	 * login returns the redirect target: a success ends with MAIN, a refusal contains LOGIN.
	 */
	private static final String MAIN = "/bsp/jsp/bsp/main.jsp";
	private static final String LOGIN = "/bsp/jsp/bsp/login.jsp";
	/** LogType's descriptions of AUTHENTICATION_SUCCESS and AUTHENTICATION_FAILED */
	private static final String SUCCESS = "\u8ba4\u8bc1\u6210\u529f", FAILED = "\u8ba4\u8bc1\u5931\u8d25";

	@Test
	public void browseAndPurgeTheAuditLog() throws Exception {
		BspServer.Client c = admin();
		// Records are sent with a state: 1 inserts, 3 updates and, inside "save", 2 removes, as
		// AUDL3's absence from the later query shows.
		c.command(LOG + "insert", params("record", record(1, "logId", "AUDL1", "userId", "AUDLOG", "userName", "Log one",
				"logTime", "20100101 10:00:00")));
		c.command(LOG + "insert", params("record", record(1, "logId", "AUDL3", "userId", "AUDLOG", "logTime",
				"20110101 10:00:00")));
		c.command(LOG + "update", params("record", record(3, "logId", "AUDL1", "userId", "AUDLOG", "userName",
				"Log one, edited", "logTime", "20100101 10:00:00")));
		c.command(LOG + "save", params("records", new JSONArray().put(record(1, "logId", "AUDL2", "userId", "AUDLOG",
				"logTime", "20100102 10:00:00")).put(record(2, "logId", "AUDL3"))));
		// Only the status of the last command is held in c.status, so this checks the "save" call.
		assertEquals(200, c.status);

		// browse: the user id in any case (kept upper case), a time range, pages
		List<JSONObject> rows = rows(c.command(LOG_QUERY, params("userId", "audlog")));
		// The lower-case "audlog" still finds the rows stored as AUDLOG; only AUDL1 and AUDL2
		// remain after the save removed AUDL3.
		assertEquals(Arrays.asList("AUDL1", "AUDL2"), sorted(rows, "LOG_ID"));
		for (JSONObject row : rows)
			if (row.getString("LOG_ID").equals("AUDL1"))
				assertEquals("Log one, edited", row.getString("USER_NAME"));
		// AUDL1 is logged at 20100101 10:00:00, before the range start, so only AUDL2 (20100102)
		// falls inside.
		assertEquals(Arrays.asList("AUDL2"), sorted(rows(c.command(LOG_QUERY, params("userId", "AUDLOG", "startTime",
				"20100102 00:00:00", "endTime", "20101231 23:59:59"))), "LOG_ID"));
		// start 0 and limit 1 give one row per page, while totalCount still reports both matching
		// rows.
		JSONObject page = c.command(LOG_QUERY, params("userId", "AUDLOG", "start", 0, "limit", 1));
		assertEquals(1, rows(page).size());
		assertEquals(2, page.getInt("totalCount"));

		// purge by time range, from the log the sign-ins write and the list shows; either bound alone will do
		Commands.db().update("MERGE INTO PUB_SECURITY_AUDIT_LOG (LOG_ID, USER_ID, LOG_TIME) KEY (LOG_ID) VALUES"
				+ " ('AUDP2', 'AUDLOG', '20110101 10:00:00'), ('AUDP3', 'AUDLOG', '29990101 10:00:00')");
		// Removes AUDL1 and AUDL2 (both in 2010) and leaves AUDP2 (2011) and AUDP3 (2999).
		c.command(LOG + "delete", params("startTime", "20100101 00:00:00", "endTime", "20101231 23:59:59"));
		assertEquals(200, c.status);
		assertEquals(Arrays.asList("AUDP2", "AUDP3"), purgeRows());
		// With only an end bound, everything up to the end of 2011 goes, which takes AUDP2.
		c.command(LOG + "delete", params("endTime", "20111231 23:59:59"));
		assertEquals(200, c.status);
		assertEquals(Arrays.asList("AUDP3"), purgeRows());
		// With only a start bound, AUDP3 in 2999 is removed, so the user has no rows left.
		c.command(LOG + "delete", params("startTime", "29990101 00:00:00"));
		assertEquals(200, c.status);
		assertEquals(0, rows(c.command(LOG_QUERY, params("userId", "AUDLOG"))).size());
	}

	/**
	 * Reads the table directly rather than through LOG_QUERY, so the purge is checked against the
	 * stored rows.
	 */
	private static List<String> purgeRows() throws Exception {
		return Commands.db().queryForList("SELECT LOG_ID FROM PUB_SECURITY_AUDIT_LOG WHERE USER_ID = 'AUDLOG'"
				+ " ORDER BY LOG_ID", String.class);
	}

	@Test
	public void signInsAreWrittenToTheSecurityLog() throws Exception {
		SecurityRuntimeTest.user("AUDLA", "secret", -1);
		SecurityRuntimeTest.user("AUDLB", "secret", -1);
		// signed in first: the log is written by a small pool that drops the oldest waiting entries
		final BspServer.Client admin = admin();
		assertTrue(new BspServer.Client().login("audla", "secret").endsWith(MAIN));
		assertTrue(new BspServer.Client().login("audlb", "secret").endsWith(MAIN));
		// A wrong password for an existing user, which produces the FAILED entry.
		assertTrue(new BspServer.Client().login("audlb", "wrong").contains(LOGIN));
		// written in the background; a failed login keeps the user id as typed
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Success entries are stored under the upper-case id, the failure under the
				// lower-case id as typed; logTypes compares ids exactly, so the two cases are told
				// apart.
				return logTypes(admin, "AUDLA").contains(SUCCESS) && logTypes(admin, "AUDLB").contains(SUCCESS)
						&& logTypes(admin, "audlb").contains(FAILED);
			}
		});
		for (JSONObject row : rows(admin.command(LOG_QUERY, params("userId", "AUDLA")))) {
			// user() stores the user name equal to the id, hence AUDLA here.
			assertEquals("AUDLA", row.getString("USER_NAME"));
			assertEquals("127.0.0.1", row.getString("LOGIN_IP"));
			assertEquals("j_bsp_security_check/", row.getString("URL"));
		}
	}

	/** The LOG_TYPEs of a user id, exactly as stored. */
	private static List<String> logTypes(BspServer.Client c, String userId) throws Exception {
		List<String> types = new ArrayList<String>();
		// Fetches all rows without a filter and matches USER_ID in Java with a case-sensitive
		// equals.
		for (JSONObject row : rows(c.command(LOG_QUERY, params())))
			if (userId.equals(row.getString("USER_ID")))
				types.add(row.getString("LOG_TYPE"));
		return types;
	}

	@Test
	public void securityEventsReachTheRemoteMonitor() throws Exception {
		BspServer.base();
		Properties settings = new Properties();
		// Read from the class path; the same settings are dispatched again in the finally block to
		// undo the preference changes below.
		settings.load(getClass().getClassLoader().getResourceAsStream("monitor.properties"));
		// this test is the remote monitor, at the address the program sends to
		URL address = new URL(settings.getProperty("monitor.url"));
		final List<Map<String, String>> received = new CopyOnWriteArrayList<Map<String, String>>();
		// Binds the port taken from monitor.url on all local addresses; a backlog of 0 leaves the
		// queue length to the system default.
		HttpServer monitor = HttpServer.create(new InetSocketAddress(address.getPort()), 0);
		// The handler runs on the server's threads while the test reads received, which is why
		// received is a CopyOnWriteArrayList.
		monitor.createContext(address.getPath(), x -> {
			Map<String, String> event = new HashMap<String, String>();
			// Each body line is split at its first '=' into key and value, so a value may itself
			// contain '='.
			for (String line : read(x.getRequestBody()).split("\n"))
				event.put(line.substring(0, line.indexOf('=')), line.substring(line.indexOf('=') + 1));
			received.add(event);
			// 204 with length -1 sends no response body.
			x.sendResponseHeaders(204, -1);
			x.close();
		});
		monitor.start();
		try {
			SecurityRuntimeTest.user("AUDMA", "secret", -1);
			assertTrue(new BspServer.Client().login("audma", "secret").endsWith(MAIN));
			assertTrue(new BspServer.Client().login("audma", "wrong").contains(LOGIN));
			// codes matches ids in any case, so the failed login typed as "audma" is counted with
			// the success; the order must be success, then failure.
			assertEquals(Arrays.asList("AUTHENTICATION_SUCCESS", "AUTHENTICATION_FAILED"), codes(received, "AUDMA"));
			Map<String, String> ok = event(received, "AUDMA");
			assertEquals("seclog", ok.get("xmlns:bam"));
			assertEquals("127.0.0.1", ok.get("CLENT_IP"));
			// The request path in percent-encoded form: %2F stands for '/'.
			assertEquals("%2Fj_security_check%2F", ok.get("URL_NAME"));

			// the monitor's preferences: only the listed event codes
			received.clear();
			// Monitoring on, security events on, and only the listed codes, so the successful
			// login below sends nothing.
			EventUtils.dispatch(new MonitorPreferenceChangeEvent(preference("Y", "Y", "Y", "AUTHENTICATION_FAILED")));
			new BspServer.Client().login("audma", "secret");
			new BspServer.Client().login("audma", "wrong");
			assertEquals(Arrays.asList("AUTHENTICATION_FAILED"), codes(received, "AUDMA"));
			// monitoring switched off: nothing is sent
			received.clear();
			// MON_SWITCH "N" turns sending off, so even a failed login produces no event.
			EventUtils.dispatch(new MonitorPreferenceChangeEvent(preference("N", "Y", null, null)));
			new BspServer.Client().login("audma", "wrong");
			assertEquals(0, codes(received, "AUDMA").size());
		} finally {
			EventUtils.dispatch(new MonitorPreferenceChangeEvent(settings));
			monitor.stop(0);
		}
	}

	/**
	 * Builds the map carried by MonitorPreferenceChangeEvent; HashMap accepts the null values used
	 * to leave a key unset.
	 */
	private static Map<String, String> preference(String on, String security, String onlyEvents, String types) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("MON_SWITCH", on);
		p.put("MON_SEC", security);
		p.put("ONLY_EVENTS", onlyEvents);
		p.put("EVENT_TYPES", types);
		return p;
	}

	/**
	 * Returns the first event whose USER_ID equals the id exactly, or null when none arrived.
	 */
	private static Map<String, String> event(List<Map<String, String>> received, String userId) {
		for (Map<String, String> event : received)
			if (userId.equals(event.get("USER_ID")))
				return event;
		return null;
	}

	/** The event codes received for a user id in any case, in order. */
	private static List<String> codes(List<Map<String, String>> received, String userId) {
		List<String> codes = new ArrayList<String>();
		for (Map<String, String> event : received)
			if (userId.equalsIgnoreCase(event.get("USER_ID")))
				codes.add(event.get("EVENT_CODE"));
		return codes;
	}

	@Test
	public void onlineUsersAreRegisteredAndListed() throws Exception {
		SecurityRuntimeTest.user("AUDOA", "secret", -1);
		SecurityRuntimeTest.user("AUDOB", "secret", -1);
		SecurityRuntimeTest.user("AUDOC", "secret", -1);
		assertTrue(new BspServer.Client().login("audoa", "secret").endsWith(MAIN));
		BspServer.Client b = new BspServer.Client();
		assertTrue(b.login("audob", "secret").endsWith(MAIN));
		// The wrong password keeps AUDOC out of the online list.
		assertTrue(new BspServer.Client().login("audoc", "wrong").contains(LOGIN));
		final BspServer.Client admin = admin();
		// The filter "AUDO" has to return both AUDOA and AUDOB, so the online query matches on
		// part of the id.
		awaitOnline(admin, "AUDO", "AUDOA", "AUDOB");
		JSONObject a = rows(admin.command(ONLINE_QUERY, params("userId", "AUDOA"))).get(0);
		assertEquals("AUDOA", a.getString("USER_NAME"));
		assertEquals("127.0.0.1", a.getString("REMOTEADDR"));
		assertNotNull(a.getString("LOGIN_TIME"));
		// one out: B's browser signs in as C, B's entry goes
		assertTrue(b.login("audoc", "secret").endsWith(MAIN));
		awaitOnline(admin, "AUDO", "AUDOA", "AUDOC");
	}

	@Test
	public void aOneSessionUsersNewLoginDropsTheEarlierEntry() throws Exception {
		SecurityRuntimeTest.user("AUDKO", "secret", 1);
		assertTrue(new BspServer.Client().login("audko", "secret").endsWith(MAIN));
		final BspServer.Client admin = admin();
		awaitOnline(admin, "AUDKO", "AUDKO");
		// AUDKO allows one session, so exactly one row is expected here.
		final String first = rows(admin.command(ONLINE_QUERY, params("userId", "AUDKO"))).get(0).getString("SESSION_ID");
		assertTrue(new BspServer.Client().login("audko", "secret").endsWith(MAIN));
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Only checks that the first session has gone, not that the new one is listed.
				return !sorted(rows(admin.command(ONLINE_QUERY, params("userId", "AUDKO"))), "SESSION_ID").contains(first);
			}
		});
	}

	private static void awaitOnline(final BspServer.Client c, final String userId, final String... users)
			throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The sorted ids must equal users in the given order, so callers pass users
				// already sorted.
				return sorted(rows(c.command(ONLINE_QUERY, params("userId", userId))), "USER_ID").equals(Arrays.asList(users));
			}
		});
	}

	@Test
	public void otherCodeReadsTheOnlineUsers() throws Exception {
		SecurityRuntimeTest.user("AUDFA", "secret", -1);
		assertTrue(new BspServer.Client().login("audfa", "secret").endsWith(MAIN));
		// The second login from a fresh client opens a second session for the same user.
		assertTrue(new BspServer.Client().login("audfa", "secret").endsWith(MAIN));
		// the user id in any case; first result and most results
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Waits until both sessions are readable; limit 10 is larger than the expected
				// two.
				return new OnlineFactory().queryOnlines(params("userId", "audfa"), 0, 10).size() == 2;
			}
		});
		List<Online> first = new OnlineFactory().queryOnlines(params("userId", "audfa"), 0, 1);
		// Start 1 and limit 1 return the second entry, selected by user name instead of user id.
		List<Online> second = new OnlineFactory().queryOnlines(params("userName", "AUDFA"), 1, 1);
		assertEquals(1, first.size());
		assertEquals(1, second.size());
		// Different session ids show the two pages returned different entries.
		assertFalse(first.get(0).getSessionId().equals(second.get(0).getSessionId()));
		assertEquals("AUDFA", first.get(0).getUserId());
		// user() stores the user name equal to the id, so both fields read AUDFA.
		assertEquals("AUDFA", first.get(0).getUserName());
		assertEquals("127.0.0.1", first.get(0).getRemoteAddr());
		assertNotNull(first.get(0).getLoginTime());
	}

	// ---------------------------------------------------------------- helpers

	private static BspServer.Client admin() throws Exception {
		BspServer.Client c = new BspServer.Client();
		assertTrue(c.login("admin", "admin").endsWith(MAIN));
		return c;
	}

	/** Waits up to 30 s for what the program does in the background. */
	private static void await(Callable<Boolean> done) throws Exception {
		// Polls every 100 ms at most 300 times, so at most 30 s; done is called once more for the
		// final assertion and must be safe to repeat.
		for (int i = 0; i < 300 && !done.call(); i++)
			Thread.sleep(100);
		assertTrue(done.call());
	}

	private static JSONObject record(int state, Object... kv) {
		// Wraps the key/value pairs in the Record JSON shape the commands expect, with the state
		// selecting the operation.
		return new JSONObject().put("javaClass", "org.lorvalix.next.data.Record").put("state", state)
				.put("data", new JSONObject(params(kv)));
	}

	private static List<JSONObject> rows(JSONObject dataSet) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// getJSONArray throws when the reply has no "records" array, so an error reply fails the
		// test here.
		JSONArray records = dataSet.getJSONArray("records");
		for (int i = 0; i < records.length(); i++)
			rows.add(records.getJSONObject(i).getJSONObject("data"));
		return rows;
	}

	private static List<String> sorted(List<JSONObject> rows, String field) {
		List<String> values = new ArrayList<String>();
		for (JSONObject row : rows)
			values.add(row.getString(field));
		// Lexicographic order, so the ids compare as plain strings.
		Collections.sort(values);
		return values;
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// Reads until read returns no more bytes, then decodes the whole body as UTF-8.
		for (int n; (n = in.read(b)) > 0;)
			buf.write(b, 0, n);
		return buf.toString("UTF-8");
	}
}
