package org.lorvalix.bsp.permit.pap.userproxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.codes;
import static org.lorvalix.bsp.test.Commands.count;
import static org.lorvalix.bsp.test.Commands.data;
import static org.lorvalix.bsp.test.Commands.db;
import static org.lorvalix.bsp.test.Commands.map;
import static org.lorvalix.bsp.test.Commands.menuId;
import static org.lorvalix.bsp.test.Commands.record;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.test.BspServer;

/**
 * Delegation on users and roles of our own (ids PXT...): a user keeps sets of delegable
 * permissions (roles and operations she holds) and delegates them, or everything she holds, to
 * another user for a period; the delegate holds the delegated operations while the delegation is
 * in force.
 */
public class UserProxyTest {
	private static final String PP = "ajax/org.lorvalix.bsp.permit.pap.userproxy.cmd.ProxyPermissionCommand/";
	private static final String PP_Q = "query/org.lorvalix.bsp.permit.pap.userproxy.cmd.ProxyPermissionQueryCommand";
	private static final String UP = "ajax/org.lorvalix.bsp.permit.pap.userproxy.cmd.UserProxyCommand/";
	private static final String UP_Q = "query/org.lorvalix.bsp.permit.pap.userproxy.cmd.UserProxyQueryCommand";
	private static final String FUNC = "ajax/org.lorvalix.bsp.permit.pap.function.cmd.";
	private static final String ROLE = "ajax/org.lorvalix.bsp.permit.pap.role.cmd.RoleCommand/";
	private static final String DENIED = "org.lorvalix.bsp.security.exception.AccessDeniedException";
	/** the command the delegated operation guards in these tests */
	private static final String GUARDED = PP + "getProxyPermissionTree";

	// ---------------------------------------------------------------- the jobs

	@Test
	public void delegablePermissionSets() throws Exception {
		BspServer.Client admin = admin();
		catalogue(admin, "PXTA1", "PXTM1", "PXTF1", false, "PXTO1A", "PXTO1B", "PXTO1C");
		role(admin, "PXTR1", "PXT Clerk", "PXTO1A", "PXTO1B");
		role(admin, "PXTR1X", "PXT Auditor", "PXTO1C");
		user("PXTANN1");
		authorise(admin, "PXTR1", "PXTANN1");
		authorise(admin, "PXTR1X", "PXTANN1");
		BspServer.Client ann = login("pxtann1");

		// a set of her own: the clerk role and, from the function tree, one operation
		JSONObject r = ann.command(PP + "add", map("proxyPermission", record(1, "proxyPermissionName", "PXT Holiday",
				"note", "two weeks"), "proxyRole", "PXTR1", "operationRecords", new Object[] { tree("PXTO1C") }));
		assertEquals(r.toString(), 200, ann.status);
		String id = r.getString("proxyPermissionId");
		assertEquals("PXTANN1", r.getString("proxyPermissionCreator"));
		assertEquals("PXTANN1", db().queryForObject("SELECT PROXY_PERMISSION_CREATOR FROM PUB_PROXY_PERMISSION"
				+ " WHERE PROXY_PERMISSION_ID=?", String.class, id));
		assertEquals(list("01 PXTR1", "02 PXTO1C"), items(id));

		// her sets, the set's roles, the set's tree: operation to function, function to module, module to application
		assertEquals(list("PXT Holiday"), codes(ann.command(PP_Q, map("userId", "ADMIN")), "proxyPermissionName"));
		assertEquals("PXTR1", data(ann.command(PP_Q + "/getProxyRole", map("proxyId", id))).get(0).getString("proxyRole"));
		JSONArray created = ann.command(PP + "getUserCreatedProxyPermission", map("userId", "PXTANN1"))
				.getJSONObject("returnData").getJSONArray("list");
		assertEquals(1, created.length());
		assertEquals("PXT Holiday", created.getJSONObject(0).getJSONObject("data").getString("proxyPermissionName"));
		JSONArray tree = ann.command(PP + "getProxyPermissionTree", map("permissionId", id)).getJSONObject("funTree")
				.getJSONArray("list");
		assertEquals("[\"PXTO1C\"]", tree.getJSONObject(0).getJSONObject("map").getJSONArray("PXTF1").toString());
		assertEquals("[\"PXTF1\"]", tree.getJSONObject(1).getJSONObject("map").getJSONArray("PXTM1").toString());
		assertTrue(tree.getJSONObject(2).getJSONObject("map").has("PXTA1"));

		// renamed; the role taken out, one operation ticked off and another ticked on
		r = ann.command(PP + "update", map("proxyPermission", record(3, "proxyPermissionId", id, "proxyPermissionName",
				"PXT Sick leave", "proxyPermissionCreator", "PXTANN1"), "proxyRole", "", "operationRecords",
				new Object[] { tree("PXTO1A") }, "operationRecords_delete", new Object[] { tree("PXTO1C") }));
		assertEquals(r.toString(), 200, ann.status);
		assertEquals("PXT Sick leave", db().queryForObject("SELECT PROXY_PERMISSION_NAME FROM PUB_PROXY_PERMISSION"
				+ " WHERE PROXY_PERMISSION_ID=?", String.class, id));
		assertEquals(list("02 PXTO1A"), items(id));
		assertEquals("", data(ann.command(PP_Q + "/getProxyRole", map("proxyId", id))).get(0).getString("proxyRole"));

		ann.command(PP + "remove", map("removeIds", new String[] { id }));
		assertEquals(200, ann.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_PROXY_PERMISSION WHERE PROXY_PERMISSION_ID=?", id));
		assertEquals(list(), items(id));
	}

	@Test
	public void delegateToAnotherUser() throws Exception {
		BspServer.Client admin = admin();
		catalogue(admin, "PXTA2", "PXTM2", "PXTF2", true, "PXTO2A", "PXTO2B");
		role(admin, "PXTR2", "PXT Buyer", "PXTO2A", "PXTO2B");
		user("PXTANN2");
		user("PXTBEN2");
		authorise(admin, "PXTR2", "PXTANN2");
		guard("PXTO2A");
		try {
			BspServer.Client ann = login("pxtann2");
			String id = ann.command(PP + "add", map("proxyPermission", record(1, "proxyPermissionName", "PXT Buying"),
					"operationRecords", new Object[] { tree("PXTO2A") })).getString("proxyPermissionId");
			BspServer.Client ben = login("pxtben2");
			assertEquals(DENIED, ben.command(GUARDED, map()).getString("errorClass"));
			assertFalse(menuShows(ben, "PXTF2 function", false));

			// Ben acts for Ann from yesterday to tomorrow with that set; his menu is made anew
			ann.command(UP + "addUserProxy", map("rcd", record(1, "userId", "PXTANN2", "proxyUserId", "PXTBEN2",
					"proxyType", "1", "proxyPermissionId", id, "startTime", day(-1), "endTime", day(1))));
			assertEquals(200, ann.status);
			assertEquals(list("PXTBEN2 1 " + id), proxies("PXTANN2"));
			assertTrue(menuShows(ben, "PXTF2 function", true));
			// what he may do is settled when he signs in
			ben = login("pxtben2");
			assertFalse(ben.command(GUARDED, map()).has("errorClass"));
			assertEquals(200, ben.status);

			// the lists: Ann's delegations, and the one of them with its set's name
			assertEquals(list("PXTBEN2"), codes(ann.command(UP_Q, map("USER_ID@=", "PXTANN2")), "proxyUserId"));
			JSONObject mine = byField(ann.command(UP_Q + "/queryUserProxy", map()), "proxypermissionId", id);
			assertEquals("PXTBEN2", mine.getString("proxyuserid"));
			assertEquals("部分代理-PXT Buying", mine.getString("proxypermissionInfo"));
			assertEquals("PXTANN2", mine.getString("userid"));
			// a set in use is named before it is deleted
			JSONArray used = ann.command(UP + "validataDelete", map("ids", new String[] { id, "PXTNONE" }))
					.getJSONObject("return").getJSONArray("list");
			assertEquals(1, used.length());
			assertEquals(id, used.getString(0));

			// the period moved into the past: his menu loses it, and signed in anew he no longer holds it
			ann.command(UP + "updateUserProxy", map("rcd", record(3, "userId", "PXTANN2", "proxyUserId", "PXTBEN2",
					"proxyType", "1", "proxyPermissionId", id, "startTime", day(-3), "endTime", day(-1))));
			assertEquals(200, ann.status);
			assertFalse(menuShows(ben, "PXTF2 function", false));
			assertEquals(DENIED, login("pxtben2").command(GUARDED, map()).getString("errorClass"));

			ann.command(UP + "deleteUserProxy", map("proxyUserArray", new String[] { "PXTBEN2" }, "proxyTypeArray",
					new String[] { "1" }));
			assertEquals(200, ann.status);
			assertEquals(list(), proxies("PXTANN2"));
		} finally {
			unguard("PXTO2A");
		}
	}

	// ---------------------------------------------------------------- the rules they rest on

	@Test
	public void wholeDelegationCarriesEveryOperationOfTheDelegator() throws Exception {
		BspServer.Client admin = admin();
		catalogue(admin, "PXTA3", "PXTM3", "PXTF3", false, "PXTO3A");
		role(admin, "PXTR3", "PXT Cashier", "PXTO3A");
		user("PXTANN3");
		user("PXTBEN3");
		authorise(admin, "PXTR3", "PXTANN3");
		guard("PXTO3A");
		try {
			BspServer.Client ann = login("pxtann3");
			ann.command(UP + "addUserProxy", map("rcd", record(1, "userId", "PXTANN3", "proxyUserId", "PXTBEN3",
					"proxyType", "0", "startTime", day(-1), "endTime", day(1))));
			assertEquals(200, ann.status);
			BspServer.Client ben = login("pxtben3");
			assertFalse(ben.command(GUARDED, map()).has("errorClass"));
			assertEquals("全代理", byField(ann.command(UP_Q + "/queryUserProxy", map()), "proxyuserid", "PXTBEN3")
					.getString("proxypermissionInfo"));
			// Ben lists only his own delegations (none), and may manage the roles delegated to him
			assertEquals(list(), codes(ben.command(UP_Q + "/queryUserProxy", map()), "proxyuserid"));
			assertEquals(list("PXTR3"), codes(ben.command("query/org.lorvalix.bsp.permit.pap.role.cmd.RoleQueryCommand"
					+ "/getUserAbleRoles", map()), "roleId"));

			// the same delegation again is refused and nothing changes
			JSONObject refused = ann.command(UP + "addUserProxy", map("rcd", record(1, "userId", "PXTANN3",
					"proxyUserId", "PXTBEN3", "proxyType", "0", "startTime", day(0), "endTime", day(5))));
			assertEquals(500, ann.status);
			assertEquals("该权限委托在列表中已经存在，不能重复增加", refused.getString("errorMessage"));
			assertEquals(list("PXTBEN3 0 null"), proxies("PXTANN3"));

			// a delegation not yet begun gives nothing either
			ann.command(UP + "updateUserProxy", map("rcd", record(3, "userId", "PXTANN3", "proxyUserId", "PXTBEN3",
					"proxyType", "0", "startTime", day(1), "endTime", day(3))));
			assertEquals(DENIED, login("pxtben3").command(GUARDED, map()).getString("errorClass"));
		} finally {
			unguard("PXTO3A");
		}
	}

	@Test
	public void setsByRoleOrApplicationAndWhatTheCommandsCheck() throws Exception {
		BspServer.Client admin = admin();
		catalogue(admin, "PXTA4", "PXTM4", "PXTF4", false, "PXTO4A", "PXTO4B");
		role(admin, "PXTR4", "PXT Teller", "PXTO4A");
		user("PXTANN4");
		user("PXTBEN4");
		authorise(admin, "PXTR4", "PXTANN4");
		guard("PXTO4A");
		try {
			BspServer.Client ann = login("pxtann4");
			// a set ticked by application takes only the operations she holds in it
			String byApp = ann.command(PP + "add", map("proxyPermission", record(1, "proxyPermissionName", "PXT Bank"),
					"appRecords", new Object[] { tree("PXTA4") })).getString("proxyPermissionId");
			assertEquals(list("02 PXTO4A"), items(byApp));

			// a set that holds a role gives the delegate the role's operations
			String id = ann.command(PP + "add", map("proxyPermission", record(1, "proxyPermissionName", "PXT Till"),
					"proxyRole", "PXTR4")).getString("proxyPermissionId");
			assertEquals(list("01 PXTR4"), items(id));
			ann.command(UP + "addUserProxy", map("rcd", record(1, "userId", "PXTANN4", "proxyUserId", "PXTBEN4",
					"proxyType", "1", "proxyPermissionId", id, "startTime", day(-1), "endTime", day(1))));
			assertFalse(login("pxtben4").command(GUARDED, map()).has("errorClass"));

			// what the commands check
			JSONObject refused = ann.command(PP + "remove", map("removeIds", new String[0]));
			assertEquals(500, ann.status);
			assertEquals("删除委托权限时，委托权限编号为空", refused.getString("errorMessage"));
			refused = ann.command(PP + "add", map());
			assertEquals("增加委托权限时，委托权限为空 ", refused.getString("errorMessage"));
			refused = ann.command(PP + "getUserCreatedProxyPermission", map());
			assertEquals("在获取用户委托权限时用户编号为空", refused.getString("errorMessage"));
			refused = ann.command(PP_Q + "/getProxyRole", map());
			assertEquals(500, ann.status);
			assertEquals("在获取当前委托权限角色时委托权限编号为空", refused.getString("errorMessage"));
			assertEquals(2, count("SELECT COUNT(*) FROM PUB_PROXY_PERMISSION WHERE PROXY_PERMISSION_CREATOR='PXTANN4'"));
		} finally {
			unguard("PXTO4A");
		}
	}

	// ---------------------------------------------------------------- helpers

	/** A user as the user screens store one, password "secret". */
	private static void user(String userId) throws Exception {
		db().update("MERGE INTO PUB_USERS (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS,"
				+ " PWD_TIME, EXPIRED_TIME) KEY (USER_ID) VALUES (?, ?, '00', ?, '11', '0', '99991231 23:59:59',"
				+ " '99991231 23:59:59')", userId, userId, new BspPasswordEncoder().encodePassword("secret"));
		db().update("MERGE INTO PUB_USER_POLICY (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) KEY (USER_ID)"
				+ " VALUES (?, '0', -1)", userId);
	}

	private static BspServer.Client login(String userId) throws Exception {
		BspServer.Client c = new BspServer.Client();
		assertTrue(c.login(userId, userId.startsWith("admin") ? "admin" : "secret").endsWith("/bsp/jsp/bsp/main.jsp"));
		return c;
	}

	private static BspServer.Client admin() throws Exception {
		return login("admin");
	}

	/**
	 * An application with one leaf module, one function and its operations, as the catalogue pages
	 * make them; with menus each gets its menu entry.
	 */
	private static void catalogue(BspServer.Client c, String app, String module, String function, boolean withMenu,
			String... operations) throws Exception {
		String menu = withMenu ? "y" : "n";
		c.command(FUNC + "AppCommand/insert", map("isWithMenu", menu, "record", record(1, "appCode", app, "appName",
				app + " app", "seq", 1)));
		String appMenu = withMenu ? menuId(c, "AppQueryCommand/queryWithMenu", "appCode", app) : null;
		c.command(FUNC + "ModuleCommand/insert", map("isWithMenu", menu, "record", record(1, "moduleCode", module,
				"moduleName", module + " module", "parentModuleCode", "-1", "isLeafModule", "1", "seq", 1,
				"moduleAppCode", app, "appName", app + " app", "menuId", appMenu)));
		String moduleMenu = withMenu ? menuId(c, "ModuleQueryCommand/queryWithMenu", "moduleCode", module) : null;
		c.command(FUNC + "FunctionCommand/insert", map("isWithMenu", menu, "record", record(1, "functionCode", function,
				"functionName", function + " function", "moduleCode", module, "seq", 1, "menuId", moduleMenu)));
		for (String op : operations)
			c.command(FUNC + "OperationCommand/addOperation", map("needUpdateAction", "n", "operation", record(1,
					"operationCode", op, "operationName", op + " operation", "functionCode", function,
					"operationTypeCode", "01", "isDefault", "0", "seq", 1)));
		assertEquals(200, c.status);
	}

	/**
	 * Whether the user's menu, as the menu page loads it, shows the title; the menu files are made
	 * anew in the background, so a change is waited for a few seconds.
	 */
	private static boolean menuShows(BspServer.Client c, String title, boolean expected) throws Exception {
		boolean shows = false;
		for (int i = 0; i < 50; i++) {
			String menu = c.send("POST", "/command/dispatcher/org.lorvalix.bsp.permit.menu.cmd.MenuXmlCommand/execute",
					null, null);
			assertEquals(200, c.status);
			shows = menu.contains("title:'" + title + "'");
			if (shows == expected)
				break;
			Thread.sleep(100);
		}
		return shows;
	}

	/** A role holding the operations, as the role page makes one. */
	private static void role(BspServer.Client c, String id, String name, String... operations) throws Exception {
		Object[] ticked = new Object[operations.length];
		for (int i = 0; i < operations.length; i++)
			ticked[i] = tree(operations[i]);
		c.command(ROLE + "insert", map("record", record(1, "roleId", id, "roleName", name, "inheritedRoles", ""),
				"operationRecords", ticked));
		assertEquals(200, c.status);
	}

	private static void authorise(BspServer.Client c, String roleId, String userId) throws Exception {
		c.command(ROLE + "batchAuthorized", map("roleId", roleId, "authorizedUserRecord", new Object[] { record(1,
				"userId", userId) }));
		assertEquals(200, c.status);
	}

	/** The delegation test command from now on needs the operation. */
	private static void guard(String operationCode) throws Exception {
		db().update("INSERT INTO PUB_URLS (URL_CODE, URL_CONTENT, OPERATION_CODE) VALUES (?, ?, ?)", operationCode,
				"/command/" + GUARDED, operationCode);
	}

	private static void unguard(String operationCode) throws Exception {
		db().update("DELETE FROM PUB_URLS WHERE URL_CODE=?", operationCode);
	}

	/** A day relative to today, as the delegation page sends it. */
	private static String day(int days) {
		return new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(new Date(System.currentTimeMillis() + days * 86400000L));
	}

	private static List<String> items(String proxyPermissionId) throws Exception {
		return db().queryForList("SELECT ITEM_TYPE || ' ' || PROXY_PERMISSION_ITEM_CONTENT FROM PUB_PROXY_PERMISSION_ITEM"
				+ " WHERE PROXY_PERMISSION_ID=? ORDER BY 1", String.class, proxyPermissionId);
	}

	private static List<String> proxies(String userId) throws Exception {
		List<String> rows = new ArrayList<String>();
		for (Map<String, Object> r : db().queryForList("SELECT PROXY_USER_ID, PROXY_TYPE, PROXY_PERMISSION_ID"
				+ " FROM PUB_USER_PROXY WHERE USER_ID=? ORDER BY 1", userId))
			rows.add(r.get("PROXY_USER_ID") + " " + r.get("PROXY_TYPE") + " " + r.get("PROXY_PERMISSION_ID"));
		return rows;
	}

	private static Map<String, Object> tree(String treeId) {
		return record(1, "treeId", treeId);
	}

	private static JSONObject byField(JSONObject dataSet, String field, String value) {
		for (JSONObject r : data(dataSet))
			if (value.equals(r.optString(field)))
				return r;
		throw new AssertionError(value + " not in " + dataSet);
	}

	private static List<String> list(String... s) {
		return Arrays.asList(s);
	}
}
