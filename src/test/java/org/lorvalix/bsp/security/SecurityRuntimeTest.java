package org.lorvalix.bsp.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.db;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.bsp.test.Commands;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The security chain in front of the program: form login with random code, lock-out and session
 * limits, the security context across requests, URL authorisation and the current user.
 */
public class SecurityRuntimeTest {
	private static final String MAIN = "/bsp/jsp/bsp/main.jsp";
	private static final String LOGIN = "/bsp/jsp/bsp/login.jsp";
	private static final String SAVE = "ajax/org.lorvalix.bsp.dict.DictCommand/save";
	private static final String DELETE = "ajax/org.lorvalix.bsp.dict.DictCommand/delete";
	private static final String QUERY = "query/org.lorvalix.bsp.dict.DictQueryCommand";
	private static final String WHO = "ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserCmd/getLoginUserInfo";

	/** A user as the user screens store one: status 11, password encoded, a login policy. */
	static void user(String userId, String password, int maxSessions) throws Exception {
		db().update("MERGE INTO PUB_USERS (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS,"
				+ " PWD_TIME, EXPIRED_TIME) KEY (USER_ID) VALUES (?, ?, '00', ?, '11', '0', '99991231 23:59:59',"
				+ " '99991231 23:59:59')", userId, userId, new BspPasswordEncoder().encodePassword(password));
		db().update("MERGE INTO PUB_USER_POLICY (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) KEY (USER_ID)"
				+ " VALUES (?, '0', ?)", userId, maxSessions);
	}

	static String form(String user, String password, String code) {
		return "j_username=" + user + "&j_password=" + password + "&j_randomcode=" + code;
	}

	/** Saves one new dictionary; the reply echoes the user the command saw. */
	static JSONObject saveDict(BspServer.Client c, String dictCode) throws Exception {
		JSONObject record = new JSONObject().put("javaClass", "org.lorvalix.next.data.Record").put("state", 1)
				.put("data", new JSONObject().put("dictCode", dictCode).put("inUse", "1"));
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("records", new JSONArray().put(record));
		return c.command(SAVE, p);
	}

	@Test
	public void adminSignsInAndReachesCommands() throws Exception {
		BspServer.Client c = new BspServer.Client();
		assertTrue(c.login("admin", "admin").endsWith(MAIN));
		// the security context comes back from the session: the command sees the administrator
		JSONObject reply = saveDict(c, "SEC_ADMIN");
		assertEquals(200, c.status);
		assertEquals("ADMIN", reply.getJSONArray("echo").getString(0));
		assertEquals("ADMIN", db().queryForObject("SELECT SET_MAN FROM PUB_DICT WHERE DICT_CODE = 'SEC_ADMIN'",
				String.class));
	}

	@Test
	public void signInThroughTheLoginPage() throws Exception {
		BspServer.Client c = new BspServer.Client();
		String page = c.send("GET", "/jsp/bsp/login.jsp", null, null);
		assertTrue(page, page.contains("<img src=\"/bsp/randomCode\""));
		c.send("POST", "/j_bsp_security_check/", "application/x-www-form-urlencoded", form("admin", "wrong", c.randomCode()));
		assertTrue(c.location.contains(LOGIN));
		// the page tells why
		page = c.send("GET", "/jsp/bsp/login.jsp", null, null);
		assertTrue(page, page.contains("<p>\u60a8\u8f93\u5165\u7684\u7528\u6237\u540d\u6216\u5bc6\u7801\u9519\u8bef"));
		c.send("POST", "/j_bsp_security_check/", "application/x-www-form-urlencoded", form("admin", "admin", c.randomCode()));
		assertTrue(c.location.endsWith(MAIN));
		assertTrue(c.send("GET", "/jsp/bsp/main.jsp", null, null).contains("Signed in as Administrator (ADMIN)"));
	}

	@Test
	public void withoutSigningInCommandsGoToTheLoginPage() throws Exception {
		BspServer.Client c = new BspServer.Client();
		c.send("POST", "/command/" + SAVE, "application/json", "{}");
		assertEquals(302, c.status);
		assertTrue(c.location.contains(LOGIN));
		// the login page and the random code are open
		c.send("GET", "/jsp/bsp/login.jsp", null, null);
		assertEquals(200, c.status);
		byte[] image = c.sendBytes("GET", "/randomCode", null, null);
		assertEquals(200, c.status);
		// the code is shown as a picture, for the person at the page to read
		assertNotNull(ImageIO.read(new ByteArrayInputStream(image)));
	}

	@Test
	public void wrongPasswordAndWrongCodeAreRefused() throws Exception {
		user("SECFORM", "secret", -1);
		assertTrue(new BspServer.Client().login("secform", "wrong").contains(LOGIN));
		BspServer.Client c = new BspServer.Client();
		c.send("GET", "/randomCode", null, null);
		c.send("POST", "/j_bsp_security_check/", "application/x-www-form-urlencoded", form("secform", "secret", "0"));
		assertTrue(c.location.contains(LOGIN));
		// a code is needed: signing in without having fetched one fails too
		c = new BspServer.Client();
		c.send("POST", "/j_bsp_security_check/", "application/x-www-form-urlencoded", form("secform", "secret", ""));
		assertTrue(c.location.contains(LOGIN));
		assertTrue(new BspServer.Client().login("secform", "secret").endsWith(MAIN));
	}

	@Test
	public void accountIsLockedAfterThePolicysAttempts() throws Exception {
		user("SECLOCK", "secret", -1);
		// the global policy's LOGIN_ATTEMPTS, three when there is no policy row
		List<Integer> policy = db().queryForList("SELECT LOGIN_ATTEMPTS FROM PUB_GLOBAL_POLICY", Integer.class);
		int attempts = policy.isEmpty() ? 3 : policy.get(0);
		BspServer.Client c = new BspServer.Client();
		for (int i = 1; i < attempts; i++) {
			assertTrue(c.login("seclock", "wrong" + i).contains(LOGIN));
			assertEquals("11", status("SECLOCK"));
		}
		assertTrue(c.login("seclock", "wrong").contains(LOGIN));
		assertEquals("10", status("SECLOCK"));
		// locked: the right password no longer lets the user in, in this session or another
		assertTrue(c.login("seclock", "secret").contains(LOGIN));
		assertTrue(new BspServer.Client().login("seclock", "secret").contains(LOGIN));
	}

	@Test
	public void wrongPasswordsCountAcrossSessions() throws Exception {
		user("SECSPREAD", "secret", -1);
		List<Integer> policy = db().queryForList("SELECT LOGIN_ATTEMPTS FROM PUB_GLOBAL_POLICY", Integer.class);
		int attempts = policy.isEmpty() ? 3 : policy.get(0);
		// each wrong password typed in another browser session still counts
		for (int i = 1; i <= attempts; i++)
			assertTrue(new BspServer.Client().login("secspread", "wrong" + i).contains(LOGIN));
		assertEquals("10", status("SECSPREAD"));
		// unlocked again, the user has the policy's attempts anew
		db().update("UPDATE PUB_USERS SET ACCOUNT_STATUS = '11' WHERE USER_ID = 'SECSPREAD'");
		assertTrue(new BspServer.Client().login("secspread", "wrong").contains(LOGIN));
		assertEquals("11", status("SECSPREAD"));
	}

	static String status(String userId) throws Exception {
		return db().queryForObject("SELECT ACCOUNT_STATUS FROM PUB_USERS WHERE USER_ID = ?", String.class, userId);
	}

	@Test
	public void sessionsOverTheUsersLimit() throws Exception {
		// one session allowed, session.exceedLimitKickOut=true: a second login takes the place of the first
		user("SECONE", "secret", 1);
		assertTrue(new BspServer.Client().login("secone", "secret").endsWith(MAIN));
		assertTrue(new BspServer.Client().login("secone", "secret").endsWith(MAIN));
		// two sessions allowed: the third login is refused
		user("SECTWO", "secret", 2);
		assertTrue(new BspServer.Client().login("sectwo", "secret").endsWith(MAIN));
		assertTrue(new BspServer.Client().login("sectwo", "secret").endsWith(MAIN));
		assertTrue(new BspServer.Client().login("sectwo", "secret").contains(LOGIN));
		// no session allowed at all
		user("SECZERO", "secret", 0);
		assertTrue(new BspServer.Client().login("seczero", "secret").contains(LOGIN));
	}

	@Test
	public void kickedOutAndEndedSessionsAreSignedOut() throws Exception {
		// one session allowed: B's login signs A out; A's next command goes to the login page
		user("SECKICK", "secret", 1);
		BspServer.Client a = Commands.login("seckick", "secret");
		assertTrue(a.send("POST", "/command/" + WHO, "application/json", "{}").contains("SECKICK;"));
		BspServer.Client b = Commands.login("seckick", "secret");
		a.send("POST", "/command/" + WHO, "application/json", "{}");
		assertTrue(a.status + " " + a.location, a.status == 302 && a.location.contains(LOGIN));
		assertTrue(b.send("POST", "/command/" + WHO, "application/json", "{}").contains("SECKICK;"));
		// two sessions allowed: a session that ends (the program's logout) frees its place and its PUB_ONLINE row
		user("SECEND", "secret", 2);
		BspServer.Client c = Commands.login("secend", "secret");
		Commands.login("secend", "secret");
		awaitOnline("SECEND", 2);
		c.send("GET", "/SAML2/SLO/REDIRECT", null, null);
		awaitOnline("SECEND", 1);
		Commands.login("secend", "secret");
	}

	/** Waits (at most 5 s) until the user has that many PUB_ONLINE rows; they are written in the background. */
	static void awaitOnline(String userId, int rows) throws Exception {
		for (int i = 0; i < 50 && Commands.count("SELECT COUNT(*) FROM PUB_ONLINE WHERE USER_ID = ?", userId) != rows; i++)
			Thread.sleep(100);
		assertEquals(rows, Commands.count("SELECT COUNT(*) FROM PUB_ONLINE WHERE USER_ID = ?", userId));
	}

	@Test
	public void grantedCommandIsReachedOthersAreRefused() throws Exception {
		user("SECUSER", "secret", -1);
		JdbcTemplate db = db();
		db.update("MERGE INTO PUB_ROLES (ROLE_ID, ROLE_NAME) KEY (ROLE_ID) VALUES ('SECROLE', 'Dictionary editor')");
		db.update("MERGE INTO PUB_USER_ROLE (RULE_ID, ROLE_ID, RULE_TYPE, TARGET) KEY (RULE_ID)"
				+ " VALUES ('SECUSER_SECROLE', 'SECROLE', '00', 'SECUSER')");
		db.update("MERGE INTO PUB_ROLE_OPERATION (ROLE_ID, OPERATION_CODE) KEY (ROLE_ID, OPERATION_CODE)"
				+ " VALUES ('SECROLE', 'SEC_DICT_SAVE')");
		try {
			// two operations, each covering one command; only the first is granted
			Commands.function("SECAPP", "SECMOD", "SECFUN");
			db.update("INSERT INTO PUB_OPERATIONS (OPERATION_CODE, OPERATION_NAME, FUNCTION_CODE) VALUES"
					+ " ('SEC_DICT_SAVE', 'Save', 'SECFUN'), ('SEC_DICT_DELETE', 'Delete', 'SECFUN')");
			db.update("INSERT INTO PUB_URLS (URL_CODE, URL_CONTENT, OPERATION_CODE) VALUES"
					+ " ('SEC_URL_SAVE', '/command/" + SAVE + "', 'SEC_DICT_SAVE'),"
					+ " ('SEC_URL_DELETE', '/command/" + DELETE + "', 'SEC_DICT_DELETE'),"
					+ " ('SEC_URL_QUERY', '/command/" + QUERY + "', 'SEC_DICT_DELETE')");
			BspServer.Client c = new BspServer.Client();
			assertTrue(c.login("secuser", "secret").endsWith(MAIN));
			assertEquals("SECUSER", saveDict(c, "SEC_USER").getJSONArray("echo").getString(0));

			Map<String, Object> p = new HashMap<String, Object>();
			p.put("dictCodes", new JSONArray().put("SEC_USER"));
			JSONObject refused = c.command(DELETE, p);
			assertEquals("org.lorvalix.bsp.security.exception.AccessDeniedException", refused.getString("errorClass"));
			assertEquals("1", db.queryForObject("SELECT IN_USE FROM PUB_DICT WHERE DICT_CODE = 'SEC_USER'",
					String.class));
			// other requests than ajax commands get the error page
			String page = c.send("POST", "/command/" + QUERY, "application/json", "{}");
			assertTrue(page, page.contains("<h1>Error</h1>") && page.contains("/command/" + QUERY));

			// the administrator does not hold the operation either
			BspServer.Client admin = new BspServer.Client();
			admin.login("admin", "admin");
			assertEquals("org.lorvalix.bsp.security.exception.AccessDeniedException",
					saveDict(admin, "SEC_ADMIN2").getString("errorClass"));
		} finally {
			db.update("DELETE FROM PUB_URLS WHERE URL_CODE IN ('SEC_URL_SAVE', 'SEC_URL_DELETE', 'SEC_URL_QUERY')");
			db.update("DELETE FROM PUB_OPERATIONS WHERE OPERATION_CODE IN ('SEC_DICT_SAVE', 'SEC_DICT_DELETE')");
		}
	}
}
