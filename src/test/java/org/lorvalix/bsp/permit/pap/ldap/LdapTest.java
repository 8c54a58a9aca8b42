package org.lorvalix.bsp.permit.pap.ldap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.lorvalix.bsp.test.Commands.db;

import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.bsp.util.BspConfig;
import org.springframework.jdbc.core.JdbcTemplate;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * The LDAP jobs against a directory started here, as README starts one: UnboundID's in-memory
 * directory server with the people of stubs/ldap/people.ldif, on the address, base DN and
 * administrator of the LDAP.* settings. Pulling people into the sync list, creating platform users
 * from it, the connectivity check and the LDAP login.
 */
public class LdapTest {
	private static final String SYNC = "query/org.lorvalix.bsp.permit.pap.ldap.cmd.PubLdapSynUsersQueryCmd/SynPubLdap";
	private static final String LIST = "query/org.lorvalix.bsp.permit.pap.ldap.cmd.PubLdapSynUsersQueryCmd/query";
	private static final String CREATE = "ajax/org.lorvalix.bsp.permit.pap.ldap.cmd.PubLdapSynUsersSaveCmd/insertUser";
	private static final String MAIN = "/bsp/jsp/bsp/main.jsp";
	private static final String LOGIN = "/bsp/jsp/bsp/login.jsp";

	private static InMemoryDirectoryServer directory;

	@BeforeClass
	public static void startDirectory() throws Exception {
		directory = directory(BspConfig.getString("LDAP.PASSWORD"));
	}

	@AfterClass
	public static void stopDirectory() {
		directory.shutDown(true);
	}

	/** The directory, its administrator signing in with the given password. */
	static InMemoryDirectoryServer directory(String adminPassword) throws Exception {
		InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(BspConfig.getString("LDAP.SEARCHBASEDN"));
		config.addAdditionalBindCredentials(BspConfig.getString("LDAP.ADMINISTRTOR"), adminPassword);
		config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("LDAP",
				new URI(BspConfig.getString("LDAP.DIRECTORYURL")).getPort()));
		InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
		server.importFromLDIF(true, "stubs/ldap/people.ldif");
		server.startListening();
		return server;
	}

	/** Adds a person where the LDIF keeps them (uid=..,cn=users,base DN). */
	static void person(String uid, String name, String password) throws Exception {
		directory.add("dn: uid=" + uid + ",cn=users," + BspConfig.getString("LDAP.SEARCHBASEDN"),
				"objectClass: inetOrgPerson", "uid: " + uid, "cn: " + name, "sn: " + name, "userPassword: " + password);
	}

	static BspServer.Client admin() throws Exception {
		BspServer.Client c = new BspServer.Client();
		assertTrue(c.login("admin", "admin").endsWith(MAIN));
		return c;
	}

	static JSONObject create(BspServer.Client c, String userId, String organId) throws Exception {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("userIds", new JSONArray().put(userId));
		p.put("deptId", organId);
		p.put("corpId", organId);
		return c.command(CREATE, p);
	}

	/** Signs in as the login page's LDAP branch does. */
	static String ldapLogin(BspServer.Client c, String user, String password) throws Exception {
		String code = c.randomCode();
		c.send("POST", "/j_bsp_security_check/ldap", "application/x-www-form-urlencoded",
				"j_username=" + user + "&j_password=" + URLEncoder.encode(password, "UTF-8") + "&domain="
						+ BspConfig.getString("LDAP.SERVER") + "&j_randomcode=" + code);
		return c.location;
	}

	/** Pulls the directory's people into the sync list; the command returns nothing. */
	static String sync(BspServer.Client c) throws Exception {
		return c.send("POST", "/command/" + SYNC, "application/json; charset=UTF-8",
				"{\"javaClass\":\"org.lorvalix.next.data.ParameterSet\",\"map\":{}}");
	}

	static int staged(String userId) throws Exception {
		return db().queryForObject("SELECT COUNT(*) FROM PUB_LDAP_SYN_USERS WHERE UPPER(USER_ID) = UPPER(?)",
				Integer.class, userId);
	}

	@Test
	public void syncPullsDirectoryPeopleIntoTheSyncList() throws Exception {
		// a directory person who is a platform user already stays out of the list
		person("admin", "Directory Admin", "x");
		try {
			BspServer.Client c = admin();
			sync(c);
			assertEquals(200, c.status);
			// a second pull adds nobody twice
			sync(c);
			assertEquals(200, c.status);
			Map<String, Object> p = new HashMap<String, Object>();
			p.put("USER_ID@=", "jsmith");
			JSONArray records = c.command(LIST, p).getJSONArray("records");
			assertEquals(1, records.length());
			assertEquals("John Smith", records.getJSONObject(0).getJSONObject("data").getString("userName"));
			assertEquals(1, staged("mlee"));
			assertEquals(1, staged("wzhang"));
			assertEquals(0, staged("admin"));
		} finally {
			directory.delete("uid=admin,cn=users," + BspConfig.getString("LDAP.SEARCHBASEDN"));
		}
	}

	@Test
	public void aPersonWithoutAPasswordIsPulledToo() throws Exception {
		String dn = "uid=ldnopass,cn=users," + BspConfig.getString("LDAP.SEARCHBASEDN");
		directory.add("dn: " + dn, "objectClass: inetOrgPerson", "uid: ldnopass", "cn: Nora Pass", "sn: Nora Pass");
		try {
			BspServer.Client c = admin();
			sync(c);
			assertEquals(200, c.status);
			assertEquals(1, staged("ldnopass"));
		} finally {
			directory.delete(dn);
		}
	}

	@Test
	public void stagedPersonBecomesAPlatformUser() throws Exception {
		person("ldsave", "Lin Save", "save-secret");
		BspServer.Client c = admin();
		sync(c);
		assertEquals(1, staged("ldsave"));
		assertEquals("{}", create(c, "ldsave", "ROOT_ORGAN").toString());

		JdbcTemplate db = db();
		Map<String, Object> user = db.queryForMap("SELECT * FROM PUB_USERS WHERE USER_ID = 'LDSAVE'");
		assertEquals("Lin Save", user.get("USER_NAME"));
		assertEquals("11", user.get("ACCOUNT_STATUS"));
		assertEquals("00", user.get("USER_TYPE_CODE"));
		assertEquals("0", user.get("IS_SYS"));
		// the directory hands userPassword over as bytes, which the IBMTDS adapter does not take, so
		// the user gets the fallback password "1", encoded
		assertEquals(new BspPasswordEncoder().encodePassword("1"), user.get("PASSWORD"));
		assertEquals(1, db.queryForObject("SELECT MAX_SESSION_NUMBER FROM PUB_USER_POLICY WHERE USER_ID = 'LDSAVE'"
				+ " AND IS_USE_IP = '0'", Integer.class).intValue());
		assertEquals(1, db.queryForObject("SELECT COUNT(*) FROM PUB_USER_EMPLOYEE WHERE USER_ID = 'LDSAVE'"
				+ " AND DEPARTMENT_ID = 'ROOT_ORGAN' AND CORPORATION_ID = 'ROOT_ORGAN'", Integer.class).intValue());
		assertEquals(0, staged("ldsave"));

		// the same person again is refused, and so is one who is not in the sync list
		JSONObject again = create(c, "ldsave", "ROOT_ORGAN");
		assertEquals("org.lorvalix.next.core.BusinessException", again.getString("errorClass"));
		assertTrue(again.getString("errorMessage"), again.getString("errorMessage").contains("ldsave"));
		assertEquals("org.lorvalix.next.core.SystemException",
				create(c, "ldnobody", "ROOT_ORGAN").getString("errorClass"));
		// and a later pull leaves the new platform user out
		sync(c);
		assertEquals(0, staged("ldsave"));
	}

	@Test
	public void connectivityCheckReadsThePeople() throws Exception {
		LDAPConnection.main(new String[0]);
		Map smith = null;
		for (Map entry : LDAPConnection.getInstance().getUsers())
			if ("jsmith".equals(entry.get("uid")))
				smith = entry;
		// the attributes of LDAP.ATTRIBUTES, the first value of each
		assertEquals("John Smith", smith.get("cn"));
		assertArrayEquals("smith2024".getBytes(StandardCharsets.UTF_8), (byte[]) smith.get("userpassword"));
	}

	@Test
	public void wrongAdministratorPasswordStopsTheSync() throws Exception {
		directory.shutDown(true);
		directory = directory("not-" + BspConfig.getString("LDAP.PASSWORD"));
		try {
			person("ldlate", "Lee Late", "late-secret");
			try {
				LDAPConnection.getInstance().getUsers();
				fail("the directory refuses the administrator");
			} catch (RuntimeException e) {
				// the search runs on no connection
			}
			BspServer.Client c = admin();
			JSONObject reply = new JSONObject(sync(c));
			assertEquals(500, c.status);
			assertEquals("java.lang.RuntimeException", reply.getString("errorClass"));
			assertEquals(0, staged("ldlate"));
		} finally {
			directory.shutDown(true);
			directory = directory(BspConfig.getString("LDAP.PASSWORD"));
		}
	}

	@Test
	public void directoryUserSignsInWithTheDirectoryPassword() throws Exception {
		person("ldlogin", "Lou Login", "login-secret");
		BspServer.Client admin = admin();
		sync(admin);
		create(admin, "ldlogin", "ROOT_ORGAN");

		BspServer.Client c = new BspServer.Client();
		assertTrue(ldapLogin(c, "ldlogin", "login-secret").endsWith(MAIN));
		assertTrue(c.send("GET", "/jsp/bsp/main.jsp", null, null).contains("Signed in as Lou Login (LDLOGIN)"));

		// a wrong directory password is refused, with the reason on the login page
		c = new BspServer.Client();
		assertTrue(ldapLogin(c, "ldlogin", "wrong").contains(LOGIN));
		String page = c.send("GET", "/jsp/bsp/login.jsp", null, null);
		assertTrue(page, page.contains("LDAP \u7528\u6237\u4e0d\u5b58\u5728\u6216\u8005\u53e3\u4ee4\u6709\u8bef"));
		// a directory person who is no platform user yet cannot sign in
		c = new BspServer.Client();
		assertTrue(ldapLogin(c, "jsmith", "smith2024").contains(LOGIN));
		page = c.send("GET", "/jsp/bsp/login.jsp", null, null);
		assertTrue(page, page.contains("\u7528\u6237jsmith\u4e0d\u5b58\u5728"));
	}
}
