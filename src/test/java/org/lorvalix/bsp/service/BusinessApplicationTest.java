/*
 * Tests the client library from a business application's side: URL authorisation in the example
 * application through signed tokens, the static SecurityProvider and IdProvider facades over this
 * program's tables, and the share factories in bsp5 and agent modes. The signed-ticket key pair is
 * written to the class path root before any test and removed after all of them. Rows are written
 * with MERGE ... KEY, so a rerun against the same database updates them instead of failing on
 * duplicate keys. The order-number checks use only differences between successive values of the
 * EXAMPLE_ORDER sequence, since earlier draws move its start.
 */
package org.lorvalix.bsp.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.db;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.share.id.IdFactory;
import org.lorvalix.bsp.share.util.publickey.GenerateKey;
import org.lorvalix.bsp.test.BspServer;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The client library as a business application uses it: the example at /example (seed data: user
 * clerk may list orders, not see the report) and the static facades over this program's providers.
 */
public class BusinessApplicationTest {

	/** The signed-ticket key pair on the class path, where a deployment puts the files GenerateKey writes. */
	@BeforeClass
	public static void keys() throws Exception {
		// A 1024-bit key pair saved into the class path root; removeKeys later deletes
		// public_key.dat and private_key.dat from the same directory.
		GenerateKey keys = new GenerateKey(1024);
		keys.savePublicKey(classPath().getPath());
		keys.savePrivateKey(classPath().getPath());
	}

	@AfterClass
	public static void removeKeys() throws Exception {
		// The delete results are ignored, so a missing file does not fail the run.
		new File(classPath(), "public_key.dat").delete();
		new File(classPath(), "private_key.dat").delete();
	}

	private static File classPath() throws Exception {
		// The root directory of the test class path as a file; toURI handles escaped characters in
		// the path.
		return new File(BusinessApplicationTest.class.getResource("/").toURI());
	}

	@Test
	public void urlAuthorisationInABusinessApplication() throws Exception {
		BspServer.Client clerk = new BspServer.Client("/example");
		// The one-day token signs the clerk in; the Client keeps the session, so later requests on
		// it need no token.
		String page = clerk.send("GET", "/desk/orders?view=list&token=" + token("clerk"), null, null);
		assertTrue(page, page.contains("<h1>Orders</h1>") && page.contains("User: CLERK"));
		// the checked URL is the path and the permitKey parameter: the report is another operation
		page = clerk.send("GET", "/desk/orders?view=report", null, null);
		assertTrue(page, page.contains("Refused") && page.contains("没有权限访问:/desk/orders?view=report"));
		// other parameters are not part of the checked URL
		assertTrue(clerk.send("GET", "/desk/orders?x=1&view=list", null, null).contains("<h1>Orders</h1>"));

		BspServer.Client anyone = new BspServer.Client("/example");
		// A fresh Client without a session still gets the stylesheet, since /skins/ is in the
		// no-authorise list checked below.
		assertTrue(anyone.send("GET", "/skins/example.css", null, null).contains("font-family"));
		assertEquals(200, anyone.status);
		assertTrue(anyone.send("GET", "/desk/orders?view=list", null, null).contains("您可能没有登录系统"));
	}

	@Test
	public void agentMode() throws Exception {
		BspServer.Client clerk = new BspServer.Client("/example");
		// The token on the application root signs the clerk in for the agent-mode pages that
		// follow.
		assertTrue(clerk.send("GET", "/?token=" + token("clerk"), null, null).contains("Signed in as CLERK."));
		String page = clerk.send("GET", "/agent/orders?view=list", null, null);
		assertTrue(page, page.contains("Orders (agent mode)") && page.contains("User: CLERK"));
		// authz.keyword=view: the provider is asked about /agent/orders?view=report
		page = clerk.send("GET", "/agent/orders?view=report", null, null);
		assertTrue(page, page.contains("没有权限访问:/agent/orders?view=report"));
		// no session: nothing bound to the thread
		page = new BspServer.Client("/example").send("GET", "/agent/orders?view=list", null, null);
		assertTrue(page, page.contains("您可能没有登录系统"));
	}

	@Test
	public void serviceFacadesOverThisProgramsProviders() throws Exception {
		user("SVCON", "svcon");
		BspServer.Client browser = new BspServer.Client();
		assertTrue(browser.login("svcon", "svcon").endsWith("/jsp/bsp/main.jsp"));
		// the program records the sign-in in its online list; the facade finds the user by that session
		String sessionId = null;
		// Polls up to 50 times at 100 ms, about five seconds, since the online row may appear
		// after login returns; if it never does, sessionId stays null and the next assertion
		// fails.
		for (int i = 0; i < 50 && sessionId == null; i++) {
			List<String> ids = db().queryForList("SELECT SESSION_ID FROM PUB_ONLINE WHERE USER_ID='SVCON'", String.class);
			if (ids.isEmpty())
				Thread.sleep(100);
			else
				sessionId = ids.get(0);
		}
		assertEquals("SVCON", SecurityProvider.getUserIdFromOnline(sessionId));
		assertNull(SecurityProvider.getUserIdFromOnline("SVC-NO-SUCH-SESSION"));

		assertTrue(SecurityProvider.getNoAuthorizeList().contains("/skins/"));
		assertEquals("/example", SecurityProvider.getContextByAppCode("EXAMPLE"));
		assertEquals("http://localhost:8080/example", SecurityProvider.getURIByAppCode("EXAMPLE"));
		assertTrue(SecurityProvider.hasPermission("CLERK", "/desk/orders?view=list"));
		assertFalse(SecurityProvider.hasPermission("CLERK", "/desk/orders?view=report"));
		// A one-day token made for SVCON decodes back to SVCON.
		assertEquals("SVCON", SecurityProvider.decodeToken(SecurityProvider.getUserCaptcha("SVCON", System.currentTimeMillis(), 1)));
		// Two draws in a row differ by one, as long as nothing else draws from the sequence in
		// between.
		int next = Integer.parseInt(IdProvider.nextStringValue("EXAMPLE_ORDER"));
		assertEquals(next + 1, Integer.parseInt(IdProvider.nextStringValue("EXAMPLE_ORDER")));
	}

	@Test
	public void tokensOnlyHoldWhileValidAndUntouched() throws Exception {
		long now = System.currentTimeMillis();
		String token = SecurityProvider.getUserCaptcha("SVCU", now, 2);
		assertEquals("SVCU", SecurityProvider.decodeToken(token));
		// The token splits on commas into user, expiry and signature; with days 2 the expiry is
		// now + 2 * 86400000 ms = now + 172800000.
		String[] parts = token.split(",");
		assertEquals(now + 2 * 24L * 3600 * 1000, Long.parseLong(parts[1]));
		String last = parts[2].substring(parts[2].length() - 1);
		// Flipping the last signature character between '0' and '1' makes the token invalid.
		assertNull(SecurityProvider.decodeToken(token.substring(0, token.length() - 1) + ("0".equals(last) ? "1" : "0")));
		// Another user id with the same expiry and signature is rejected.
		assertNull(SecurityProvider.decodeToken("SVCX" + token.substring(token.indexOf(','))));
		// A negative day count gives an expiry already in the past.
		assertNull(SecurityProvider.decodeToken(SecurityProvider.getUserCaptcha("SVCU", now, -1)));
		assertNull(SecurityProvider.decodeToken("SVCU"));
		// the example: a broken token signs nobody in
		BspServer.Client browser = new BspServer.Client("/example");
		// Appending "0" breaks the signature, and the example then signs nobody in.
		String page = browser.send("GET", "/desk/orders?view=list&token=" + URLEncoder.encode(token + "0", "UTF-8"), null, null);
		assertTrue(page, page.contains("您可能没有登录系统"));
	}

	@Test
	public void usersAppsAndMenusFromThisProgramsTables() throws Exception {
		user("SVCU1", "svcu1");
		user("SVCU2", "svcu2");
		JdbcTemplate db = db();
		// Only SVC_STRU1 gets a structure row, linking it to SVC_ORGAN1; SVCU2's employee id
		// SVC_STRU2 has none.
		db.update("MERGE INTO PUB_STRU (STRU_ID, ORGAN_ID, STRU_TYPE, PARENT_ID) KEY (STRU_ID) VALUES ('SVC_STRU1', 'SVC_ORGAN1', '00', 'SVC_NONE')");
		db.update("MERGE INTO PUB_USER_EMPLOYEE (USER_ID, EMPLOYEE_ID, DEPARTMENT_ID, CORPORATION_ID) KEY (USER_ID)"
				+ " VALUES ('SVCU1', 'SVC_STRU1', 'SVC_DEPT', 'ROOT_ORGAN'), ('SVCU2', 'SVC_STRU2', 'SVC_DEPT', 'ROOT_ORGAN')");
		// SVCU1 gets two application mappings and SVCU2 none, which the lookups below rely on.
		db.update("MERGE INTO PUB_USER_SSO (USER_ID, APP_CODE, APP_USER_ID) KEY (USER_ID, APP_CODE)"
				+ " VALUES ('SVCU1', 'EXAMPLE', 'desk01'), ('SVCU1', 'SVCAPP', 'svc01')");

		assertEquals("desk01", SecurityProvider.getAppUserId("SVCU1", "EXAMPLE"));
		// without a mapping the user has the same id in the application
		assertEquals("SVCU2", SecurityProvider.getAppUserId("SVCU2", "EXAMPLE"));
		Map<String, String> ids = SecurityProvider.getAppUserIds("SVCU1");
		assertEquals(2, ids.size());
		assertEquals("svc01", ids.get("SVCAPP"));
		assertTrue(SecurityProvider.getAppUserIds("SVCU2").isEmpty());

		Map<String, String> attr = SecurityProvider.getUserBaseAttr("svcu1");
		assertEquals("SVCU1", attr.get("USER_NAME"));
		assertEquals("SVC_DEPT", attr.get("DEPARTMENT_ID"));
		assertEquals("SVC_ORGAN1", attr.get("ORGAN_ID"));
		assertNull(SecurityProvider.getUserBaseAttr("SVC-NOBODY"));
		assertEquals("SVC_ORGAN1", SecurityProvider.getEmployeeOrganId("SVCU1"));

		// The returned users are compared as a set, so their order does not matter.
		List<Map<String, String>> users = SecurityProvider.getUnderlingUserByOrgan("SVC_DEPT");
		HashSet<String> userIds = new HashSet<String>();
		for (Map<String, String> u : users)
			userIds.add(u.get("userId"));
		assertEquals(new HashSet<String>(Arrays.asList("SVCU1", "SVCU2")), userIds);
		assertTrue(SecurityProvider.getUnderlingUserByOrgan("SVC_NO_DEPT").isEmpty());

		// a custom menu (no function) in menu type 1 with a function's item and a sub-folder below it
		db.update("MERGE INTO PUB_MENU_ITEM (MENU_ID, MENU_NAME, REQUEST_ACTION, FUNCTION_CODE, IS_LEAF) KEY (MENU_ID) VALUES"
				+ " ('SVCM', 'Desk', NULL, NULL, '0'), ('SVCM1', 'Orders', '/example/desk/orders?view=list', 'EXAMPLE_ORDERS', '1'),"
				+ " ('SVCM2', 'More', NULL, NULL, '0'), ('SVCN', 'Other', '/other', 'EXAMPLE_ORDERS', '1')");
		db.update("MERGE INTO PUB_MENU_STRU (MENU_STRU_ID, MENU_TYPE_ID, MENU_ID, PARENT_MENU_ID, MENU_PATH) KEY (MENU_STRU_ID) VALUES"
				+ " ('SVCS', '1', 'SVCM', 'SVCM', 'SVCM'), ('SVCS1', '1', 'SVCM1', 'SVCM', 'SVCM#SVCM1'),"
				+ " ('SVCS2', '1', 'SVCM2', 'SVCM', 'SVCM#SVCM2'), ('SVCSN', '1', 'SVCN', 'SVCN', 'SVCN')");
		// Of the tree under SVCM only the leaf SVCM1 comes back: the sub-folder SVCM2 and the
		// separate root SVCN, though it has the same function code, are not included.
		List<Map<String, String>> menus = SecurityProvider.getMenuInfoByFunctionCode("SVCM", "1");
		assertEquals(1, menus.size());
		assertEquals("SVCM1", menus.get(0).get("MENU_ID"));
		assertEquals("/example/desk/orders?view=list", menus.get(0).get("REQUEST_ACTION"));
		assertTrue(SecurityProvider.getMenuInfoByFunctionCode("SVCM", "SVC_NO_TYPE").isEmpty());
	}

	@Test
	public void shareFactoriesInBsp5AndAgentMode() throws Exception {
		// bsp5, the program's setting: the order page draws its number through IdFactory
		BspServer.Client clerk = new BspServer.Client("/example");
		// The server draws the first number through IdFactory in bsp5 mode.
		int first = orderNumber(clerk.send("GET", "/desk/orders?view=list&token=" + token("clerk"), null, null));

		// agent: a business application whose bspconfig.properties says agent, on its own copy of the
		// classes; its factories ask the HSF stand-in, which answers with this program's providers
		ClassLoader agent = agentClassLoader();
		Object ids = agent.loadClass(IdFactory.class.getName()).getMethod("getIdProvider").invoke(null);
		// The agent loader's IdFactory draws first + 1 and the server's next page shows first + 2,
		// so both modes use one sequence.
		assertEquals(first + 1, Integer.parseInt((String) ids.getClass().getMethod("nextStringValue", String.class)
				.invoke(ids, "EXAMPLE_ORDER")));
		assertEquals(first + 2, orderNumber(clerk.send("GET", "/desk/orders?view=list", null, null)));
		Object dicts = agent.loadClass("org.lorvalix.bsp.share.dict.DictionaryFactory").getMethod("getDictProvider").invoke(null);
		assertNotNull(dicts.getClass().getMethod("getAllDicts").invoke(dicts));
		assertNotNull(agent.loadClass("org.lorvalix.bsp.share.menu.MenuFactory").getMethod("getMenuProvider").invoke(null));
		// no financial-period provider is handed in
		assertNull(agent.loadClass("org.lorvalix.bsp.share.finance.FinancialPeriodFactory").getMethod("getFinancialYearProvider")
				.invoke(null));
	}

	private static int orderNumber(String page) {
		Matcher m = Pattern.compile("Next order number: (\\d+)").matcher(page);
		assertTrue(page, m.find());
		return Integer.parseInt(m.group(1));
	}

	/** The program's classes and settings with org.lorvalix.bsp.bspShareAdapter=agent; H2, Spring etc. shared. */
	private static ClassLoader agentClassLoader() throws Exception {
		// A temporary directory holding a copy of bspconfig.properties with only the adapter
		// setting changed to agent.
		File settings = Files.createTempDirectory("agent").toFile();
		Properties config = new Properties();
		InputStream in = BusinessApplicationTest.class.getClassLoader().getResourceAsStream("bspconfig.properties");
		config.load(in);
		in.close();
		config.setProperty("org.lorvalix.bsp.bspShareAdapter", "agent");
		OutputStream out = new FileOutputStream(new File(settings, "bspconfig.properties"));
		config.store(out, null);
		out.close();
		// The location the program's classes were loaded from, so the agent loader gets its own
		// copy of the same classes.
		URL classes = IdFactory.class.getProtectionDomain().getCodeSource().getLocation();
		return new URLClassLoader(new URL[] { settings.toURI().toURL(), classes }, BusinessApplicationTest.class.getClassLoader()) {
			// Classes under the two listed prefixes are loaded from this loader's own URLs, child
			// first, so their static state and settings are separate; everything else is delegated
			// to the parent.
			protected synchronized Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				if (!name.startsWith("org.lorvalix.") && !name.startsWith("com.inspur."))
					return super.loadClass(name, resolve);
				Class<?> c = findLoadedClass(name);
				return c != null ? c : findClass(name);
			}

			// Own resources are looked up first, so the temporary bspconfig.properties wins over
			// the parent's copy.
			public URL getResource(String name) {
				URL url = findResource(name);
				return url != null ? url : super.getResource(name);
			}
		};
	}

	private static String token(String userId) throws Exception {
		// A one-day token, URL-encoded for use as a query parameter.
		return URLEncoder.encode(SecurityProvider.getUserCaptcha(userId, System.currentTimeMillis(), 1), "UTF-8");
	}

	/** A user as the user screens store one (password MD5 hex), one login at a time or more. */
	private static void user(String userId, String password) throws Exception {
		// USER_NAME is set to the user id, and the password is stored through BspPasswordEncoder
		// so logins with the plain password match; both time columns lie far in the future.
		db().update("MERGE INTO PUB_USERS (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS,"
				+ " PWD_TIME, EXPIRED_TIME) KEY (USER_ID) VALUES (?, ?, '00', ?, '11', '0', '99991231 23:59:59',"
				+ " '99991231 23:59:59')", userId, userId, new BspPasswordEncoder().encodePassword(password));
		db().update("MERGE INTO PUB_USER_POLICY (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) KEY (USER_ID) VALUES (?, '0', -1)", userId);
	}
}
