/*
 * Exercises the EAI console through the same ajax and query commands its pages send. It checks the
 * rows in the PUB_ tables, read with db() and count(), and the calls that reach the target
 * program, which prints each call it receives as a line starting with the operation name. Target
 * starts that program before the tests and gathers its output into a shared list that await polls,
 * so a check on an outgoing call waits up to about 15 seconds instead of failing at once. The
 * helpers at the end build each test's applications, catalogue, roles and users under codes
 * beginning EAIT and the section number.
 */
package org.lorvalix.bsp.eai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.admin;
import static org.lorvalix.bsp.test.Commands.codes;
import static org.lorvalix.bsp.test.Commands.count;
import static org.lorvalix.bsp.test.Commands.data;
import static org.lorvalix.bsp.test.Commands.db;
import static org.lorvalix.bsp.test.Commands.list;
import static org.lorvalix.bsp.test.Commands.map;
import static org.lorvalix.bsp.test.Commands.record;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.test.BspServer;

import com.sun.net.httpserver.HttpServer;

/**
 * The EAI console as its pages use it: target applications, their catalogue, roles and users,
 * each change sent to the target application (the stand-in in stubs/eai-target, started as its own
 * program), and a call that failed kept in the compensation list and sent again.
 */
public class EaiTest {
	/**
	 * Package prefixes of the command classes; a command path is "ajax/" or "query/", then prefix,
	 * class name and an optional "/method".
	 */
	private static final String APP = "org.lorvalix.bsp.eai.pap.application.cmd.";
	private static final String FUN = "org.lorvalix.bsp.eai.pap.function.cmd.";
	private static final String ROLE = "org.lorvalix.bsp.eai.pap.role.cmd.";
	private static final String USER = "org.lorvalix.bsp.eai.pap.user.cmd.";
	private static final String COMP = "org.lorvalix.bsp.eai.pap.compensation.cmd.";

	/**
	 * Shared by every test; the failure test stops it and restarts it in a finally block so the
	 * tests after it still reach a running program.
	 */
	private static Target target;

	@BeforeClass
	public static void startTarget() throws Exception {
		target = new Target();
		target.start();
	}

	@AfterClass
	public static void stopTarget() throws Exception {
		target.stop();
	}

	// ---- 1. target applications ----

	@Test
	public void applicationsAreRegistered() throws Exception {
		BspServer.Client c = admin();
		// testCode answers hasCode "n" while the code is free and leaves hasCode out once it is
		// taken, as checked after the insert.
		assertEquals("n", c.command("ajax/" + APP + "AppCommand/testCode", map("appCode", "EAIT1")).getString("hasCode"));
		// port and uri point at the target program; insert answers with the code it stored.
		assertEquals("EAIT1", c.command("ajax/" + APP + "AppCommand/insert", map("isWithMenu", "y", "record",
				record(1, "appCode", "EAIT1", "appName", "EAI orders", "transport", "http", "serverHost", "localhost",
						"port", String.valueOf(target.port), "context", "/orders", "uri", target.address(), "seq", 1)))
				.getString("appCode"));
		assertFalse(c.command("ajax/" + APP + "AppCommand/testCode", map("appCode", "EAIT1")).has("hasCode"));
		assertEquals(target.address(), one(c.command("query/" + APP + "AppQueryCommand", map("APP_CODE@=", "EAIT1")))
				.getString("uri"));
		// isWithMenu y makes the insert add a menu item too; queryWithMenu gives its id, and its
		// name in PUB_MENU_ITEM is the application name.
		String menuId = one(c.command("query/" + APP + "AppQueryCommand/queryWithMenu", map("appCode", "EAIT1")))
				.getString("menuId");
		assertEquals("EAI orders", db().queryForObject("SELECT MENU_NAME FROM PUB_MENU_ITEM WHERE MENU_ID=?",
				String.class, menuId));
		// the super administrator sees every application
		assertTrue(codes(c.command("query/" + APP + "AppQueryCommand/queryWithMenuInTree", map()), "appCode")
				.contains("EAIT1"));
		assertTrue(codes(c.command("query/" + APP + "AppQueryCommand/queryApp", map()), "appCode").contains("EAIT1"));

		c.command("ajax/" + APP + "AppCommand/update", map("isWithMenu", "y", "record", record(3, "appCode", "EAIT1",
				"appName", "EAI order desk", "uri", target.address(), "seq", 3, "menuId", menuId)));
		assertEquals(200, c.status);
		assertEquals("EAI order desk", c.command("ajax/" + APP + "AppCommand/getAppNameByAppCode",
				map("appCode", "EAIT1")).getString("appName"));
		// move stores the seq of the record it gets, 5 here; count reads the first column as a
		// number, so it reads SEQ as well as counts.
		c.command("ajax/" + APP + "AppCommand/move", map("record", record(3, "appCode", "EAIT1", "appName",
				"EAI order desk", "uri", target.address(), "seq", 5)));
		assertEquals(5, count("SELECT SEQ FROM PUB_APPS WHERE APP_CODE='EAIT1'"));

		// checkDelete finds 0 dependents first; with isWithMenu y the delete also removes the menu
		// item.
		assertEquals(0, c.command("ajax/" + APP + "AppCommand/checkDelete", map("id", "EAIT1")).getInt("count"));
		c.command("ajax/" + APP + "AppCommand/delete", map("id", "EAIT1", "isWithMenu", "y"));
		assertEquals(200, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_APPS WHERE APP_CODE='EAIT1'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MENU_ITEM WHERE MENU_ID=?", menuId));
	}

	// ---- 2. modules, functions, operations and URLs ----

	@Test
	public void theCatalogueReachesTheApplication() throws Exception {
		BspServer.Client c = admin();
		String appMenu = app(c, "EAIT2");
		// The module record carries the application's menu id, and the create call is compared as
		// full XML, declaration included.
		c.command("ajax/" + FUN + "ModuleCommand/insert", map("isWithMenu", "y", "record", record(1, "moduleCode",
				"EAIT2M", "moduleName", "Stock", "parentModuleCode", "-1", "isLeafModule", "1", "seq", 1,
				"moduleAppCode", "EAIT2", "appName", "EAIT2 app", "menuId", appMenu)));
		assertEquals(200, c.status);
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Component><Code>EAIT2M</Code><Name>Stock</Name>"
				+ "<SYS>EAIT2</SYS><Parent>-1</Parent></Component>", target.await("createModule", "EAIT2M"));
		// The module's own menu id, created because isWithMenu is y, is handed to the function
		// insert below.
		String moduleMenu = one(c.command("query/" + FUN + "ModuleQueryCommand/queryWithMenu",
				map("moduleCode", "EAIT2M"))).getString("menuId");

		c.command("ajax/" + FUN + "FunctionCommand/insert", map("isWithMenu", "y", "record", record(1,
				"functionCode", "EAIT2F", "functionName", "Stock count", "moduleCode", "EAIT2M", "seq", 1,
				"menuId", moduleMenu)));
		assertEquals(200, c.status);
		assertTrue(target.await("createFunction", "EAIT2F").contains("<ModuleCode>EAIT2M</ModuleCode>"));

		operation(c, "EAIT2O", "EAIT2F", "/stock/count");
		String sent = target.await("createOperation", "EAIT2O");
		// sent is used as the failure message, so a mismatch prints the whole call.
		assertTrue(sent, sent.contains("<Resource status='C'>") && sent.contains("<URL>/stock/count</URL>"));
		// an update with the menu: the function's menu item opens the page given, also when only the URLs are sent
		c.command("ajax/" + FUN + "OperationCommand/updateOperation", map("needUpdateAction", "y", "reqAction",
				"/stock/count.jsp", "dftState", "ny", "operation", record(3, "operationCode", "EAIT2O", "operationName",
						"EAIT2O operation", "functionCode", "EAIT2F", "operationTypeCode", "01", "isDefault", "1", "seq", 1)));
		assertEquals(200, c.status);
		String menuAction = "SELECT REQUEST_ACTION FROM PUB_MENU_ITEM WHERE FUNCTION_CODE='EAIT2F'";
		assertEquals("/stock/count.jsp", db().queryForObject(menuAction, String.class));
		// The URL record is looked up by operation code and resent with state 3; no operation
		// record goes with it.
		c.command("ajax/" + FUN + "OperationCommand/updateOperation", map("needUpdateAction", "y", "reqAction",
				"/stock/list.jsp", "urls", new Object[] { record(3, "urlCode", one(c.command("query/" + FUN
						+ "UrlQueryCommand", map("OPERATION_CODE@=", "EAIT2O"))).getString("urlCode"), "urlName", "count",
						"urlContent", "/stock/count", "operationCode", "EAIT2O", "functionCode", "EAIT2F", "accessType",
						"0", "seq", 0) }));
		assertEquals(200, c.status);
		assertEquals("/stock/list.jsp", db().queryForObject(menuAction, String.class));

		// With isWithMenu n the menu item is left as it is, yet the change is still sent as
		// updateFunction.
		c.command("ajax/" + FUN + "FunctionCommand/update", map("isWithMenu", "n", "record", record(3,
				"functionCode", "EAIT2F", "functionName", "Stock taking", "moduleCode", "EAIT2M", "seq", 0)));
		assertTrue(target.await("updateFunction", "EAIT2F").contains("<Name>Stock taking</Name>"));

		// what the catalogue pages list
		assertEquals("Stock taking", one(c.command("query/" + FUN + "FunctionQueryCommand",
				map("MODULE_CODE@=", "EAIT2M"))).getString("functionName"));
		assertEquals("EAIT2F", one(c.command("query/" + FUN + "OperationQueryCommand",
				map("OPERATION_CODE@=", "EAIT2O"))).getString("functionCode"));
		assertEquals("/stock/count", one(c.command("query/" + FUN + "UrlQueryCommand",
				map("OPERATION_CODE@=", "EAIT2O"))).getString("urlContent"));
		// Under a module node the tree lists functions with their menu ids; under a function node
		// it lists operations.
		JSONObject node = one(c.command("query/" + FUN + "FunctionSelectTreeQuery", map("treeId", "EAIT2M",
				"treeType", "module")));
		assertEquals("EAIT2F", node.getString("treeId"));
		assertEquals(db().queryForObject("SELECT MENU_ID FROM PUB_MENU_ITEM WHERE FUNCTION_CODE='EAIT2F'",
				String.class), node.getString("menuId"));
		assertEquals(list("EAIT2O"), codes(c.command("query/" + FUN + "FunctionSelectTreeQuery",
				map("treeId", "EAIT2F", "treeType", "function")), "treeId"));

		// checkDelete reports 1 for the operation, yet the delete goes ahead and clears its
		// PUB_URLS rows.
		assertEquals(1, c.command("ajax/" + FUN + "OperationCommand/checkDelete", map("id", "EAIT2O")).getInt("count"));
		// each delete reaches the application the deleted item belonged to
		c.command("ajax/" + FUN + "OperationCommand/delete", map("id", "EAIT2O", "needUpdateAction", "n"));
		assertEquals("EAIT2O", target.await("deleteOperation", "EAIT2O"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_URLS WHERE OPERATION_CODE='EAIT2O'"));
		c.command("ajax/" + FUN + "FunctionCommand/delete", map("id", "EAIT2F", "isWithMenu", "y"));
		assertEquals("EAIT2F", target.await("deleteFunction", "EAIT2F"));
		c.command("ajax/" + FUN + "ModuleCommand/delete", map("id", "EAIT2M", "isWithMenu", "y"));
		assertEquals(200, c.status);
		assertEquals("EAIT2M", target.await("deleteModule", "EAIT2M"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MODULES WHERE MODULE_CODE='EAIT2M'"));
	}

	// ---- 3. roles and their grants ----

	@Test
	public void rolesAndTheirGrantsReachTheApplication() throws Exception {
		BspServer.Client c = admin();
		// catalogue gives EAIT3M, EAIT3F and EAIT3O, each already received by the target.
		catalogue(c, "EAIT3");
		role(c, "EAIT3R", "EAIT3", "Stock clerk");
		// The record's relationId is ROOT_STRU, but the XML carries ROOT as Organization.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Role><SYS>EAIT3</SYS><RoleID>EAIT3R</RoleID>"
				+ "<RoleName>Stock clerk</RoleName><Organization>ROOT</Organization><Description>counts stock"
				+ "</Description></Role>", target.await("createRole", "EAIT3R"));
		assertEquals("EAIT3 app", one(c.command("ajax/" + ROLE + "RoleCommand/getRole", map("ROLE_ID", "EAIT3R"))
				.getJSONObject("roleDataSet")).getString("appName"));
		assertEquals(list("EAIT3R"), codes(c.command("query/" + ROLE + "RoleQueryCommand",
				map("appCode", "EAIT3", "start", 0, "limit", 10)), "roleId"));
		// The root level lists applications, EAIT3 among them; the application level lists only
		// its module EAIT3M.
		assertTrue(codes(c.command("query/" + ROLE + "RolePermitTreeQuery", map("treeType", "root", "treeId",
				"rootId", "roleId", "EAIT3R", "appCode", "EAIT3")), "treeId").contains("EAIT3"));
		assertEquals(list("EAIT3M"), codes(c.command("query/" + ROLE + "RolePermitTreeQuery", map("treeType", "app",
				"treeId", "EAIT3", "roleId", "EAIT3R", "appCode", "EAIT3")), "treeId"));

		// an operation granted: the earlier grant of the same pair is taken back first, then granted
		c.command("ajax/" + ROLE + "RoleCommand/grantPermission", map("roleId", "EAIT3R", "appCode", "EAIT3",
				"operationRecords", new Object[] { record(1, "treeId", "EAIT3O") }));
		assertEquals(200, c.status);
		String grant = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><RolePermission><RoleID>EAIT3R</RoleID>"
				+ "<Permissions><OperationID>EAIT3O</OperationID></Permissions></RolePermission>";
		// deletePermission and grantPermission carry the identical RolePermission XML.
		assertEquals(grant, target.await("deletePermission", "EAIT3R"));
		assertEquals(grant, target.await("grantPermission", "EAIT3R"));
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_ROLE_OPERATION WHERE ROLE_ID='EAIT3R' AND OPERATION_CODE='EAIT3O'"));

		// The record uses the field name discription, as role() does; the changed name reaches the
		// target as updateRole.
		c.command("ajax/" + ROLE + "RoleCommand/update", map("record", record(3, "roleId", "EAIT3R", "roleName",
				"Stock keeper", "appCode", "EAIT3", "relationId", "ROOT_STRU", "discription", "counts stock")));
		assertTrue(target.await("updateRole", "EAIT3R").contains("<RoleName>Stock keeper</RoleName>"));

		// ids and appCodes are parallel arrays; the role's rows in PUB_ROLES, PUB_ROLE_EXT and
		// PUB_ROLE_OPERATION all go.
		c.command("ajax/" + ROLE + "RoleCommand/delete", map("ids", new String[] { "EAIT3R" }, "appCodes",
				new String[] { "EAIT3" }));
		assertEquals(200, c.status);
		assertEquals("EAIT3R", target.await("deleteRole", "EAIT3R"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLES WHERE ROLE_ID='EAIT3R'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLE_EXT WHERE ROLE_ID='EAIT3R'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLE_OPERATION WHERE ROLE_ID='EAIT3R'"));

		// Clean up what catalogue made, without menus since it created none; each delete is still
		// sent to the target.
		c.command("ajax/" + FUN + "FunctionCommand/delete", map("id", "EAIT3F", "isWithMenu", "n"));
		assertEquals("EAIT3F", target.await("deleteFunction", "EAIT3F"));
		c.command("ajax/" + FUN + "ModuleCommand/delete", map("id", "EAIT3M", "isWithMenu", "n"));
		assertEquals("EAIT3M", target.await("deleteModule", "EAIT3M"));
	}

	@Test
	public void aRoleNameIsSentAsText() throws Exception {
		BspServer.Client c = admin();
		app(c, "EAIT3D");
		role(c, "EAIT3DR", "EAIT3D", "Sales & <stock>");
		// The characters &, < and > in the name arrive as entities inside RoleName.
		assertTrue(target.await("createRole", "EAIT3DR").contains("<RoleName>Sales &amp; &lt;stock&gt;</RoleName>"));
	}

	@Test
	public void aRoleGrantedToAUserIsNotDeleted() throws Exception {
		BspServer.Client c = admin();
		app(c, "EAIT3B");
		role(c, "EAIT3BR", "EAIT3B", "Night clerk");
		addUser(c, "eait3bu", "EAIT3B", "night.user");
		// The grant is checked in PUB_USER_ROLE first, so the refusal below comes from that row;
		// PUB_ROLES keeps the role.
		grantRole(c, "EAIT3BU", "EAIT3BR", "EAIT3B");
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_USER_ROLE WHERE ROLE_ID='EAIT3BR' AND TARGET='EAIT3BU'"));

		JSONObject error = c.command("ajax/" + ROLE + "RoleCommand/delete", map("ids", new String[] { "EAIT3BR" },
				"appCodes", new String[] { "EAIT3B" }));
		assertEquals(500, c.status);
		assertEquals("该角色已被授予用户，不允许删除！", error.getString("errorMessage"));
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_ROLES WHERE ROLE_ID='EAIT3BR'"));
	}

	@Test
	public void aModuleOutsideTheApplicationsShowsTheRolesGrant() throws Exception {
		BspServer.Client c = admin();
		app(c, "EAIT3E");
		// A two-level module tree outside any application (moduleAppCode -1) whose leaf holds the
		// one function and operation granted below.
		c.command("ajax/" + FUN + "ModuleCommand/insert", map("isWithMenu", "n", "record", record(1, "moduleCode",
				"EAIT3EM", "moduleName", "Shared", "parentModuleCode", "-1", "isLeafModule", "0", "seq", 1,
				"moduleAppCode", "-1")));
		c.command("ajax/" + FUN + "ModuleCommand/insert", map("isWithMenu", "n", "record", record(1, "moduleCode",
				"EAIT3EL", "moduleName", "Shared leaf", "parentModuleCode", "EAIT3EM", "isLeafModule", "1", "seq", 1,
				"moduleAppCode", "-1")));
		c.command("ajax/" + FUN + "FunctionCommand/insert", map("isWithMenu", "n", "record", record(1,
				"functionCode", "EAIT3EF", "functionName", "Shared function", "moduleCode", "EAIT3EL", "seq", 1)));
		operation(c, "EAIT3EO", "EAIT3EF", "/shared/do");
		role(c, "EAIT3ER", "EAIT3E", "Sharer");
		c.command("ajax/" + ROLE + "RoleCommand/grantPermission", map("roleId", "EAIT3ER", "appCode", "EAIT3E",
				"operationRecords", new Object[] { record(1, "treeId", "EAIT3EO") }));
		assertEquals(200, c.status);
		String state = null;
		// data gives the reply's rows; state stays null if EAIT3EM is not listed, which fails the
		// check.
		for (JSONObject node : data(c.command("query/" + ROLE + "RolePermitTreeQuery", map("treeType", "root",
				"treeId", "rootId", "roleId", "EAIT3ER", "appCode", "EAIT3E"))))
			if ("EAIT3EM".equals(node.getString("treeId")))
				state = node.getString("treeState");
		// treeState is 1 on the top module, two levels above the granted operation.
		assertEquals("1", state);
	}

	// ---- 4. users and their roles ----

	@Test
	public void usersReachTheApplicationsTheyAreMappedTo() throws Exception {
		BspServer.Client c = admin();
		app(c, "EAIT4");
		role(c, "EAIT4R", "EAIT4", "Buyer");
		addUser(c, "eait4u", "EAIT4", "buyer.one");
		// user ids are kept upper case; the mapped application hears of the user
		String created = target.await("createUser", "EAIT4U");
		// AccountStatus 11 comes from the server, since addUser sends no status.
		assertTrue(created, created.contains("<UserName>eait4u user</UserName>") && created.contains("<AccountStatus>11</AccountStatus>"));
		JSONObject user = one(c.command("ajax/" + USER + "UserCmd/getUser", map("USER_ID", "eait4u"))
				.getJSONObject("userDataset"));
		// The stored password is the BspPasswordEncoder hash of pw-eait4u, and passwordConfirm
		// holds the same hash.
		assertEquals(new BspPasswordEncoder().encodePassword("pw-eait4u"), user.getString("passWord"));
		assertEquals(user.getString("passWord"), user.getString("passwordConfirm"));
		// Lookup by application user id gives back the upper-cased platform id.
		assertEquals("EAIT4U", one(c.command("query/" + USER + "UserQueryCommand/queryUserByappUserId",
				map("APP_USER_ID", "buyer.one"))).getString("userId"));
		assertEquals("eait4u user", one(c.command("query/" + USER + "UserQueryCommand/getUser",
				map("USER_ID@=", "EAIT4U"))).getString("userName"));

		grantRole(c, "EAIT4U", "EAIT4R", "EAIT4");
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_USER_ROLE WHERE ROLE_ID='EAIT4R' AND TARGET='EAIT4U'"));

		// Besides the changed record, updateUser takes the current password and status as
		// o_passWord and o_accountStatus.
		c.command("ajax/" + USER + "UserCmd/updateUser", map("record", record(3, "userId", "EAIT4U", "userName",
				"Chief buyer", "passWord", "pw-eait4u", "accountStatus", "11", "maxSessionNumber", 1), "o_passWord",
				"pw-eait4u", "o_accountStatus", "11"));
		assertEquals(200, c.status);
		assertTrue(target.await("updateUser", "EAIT4U").contains("<UserName>Chief buyer</UserName>"));

		// check answers notUserPwd "true" for the signed-in user's right password and "false" for
		// a wrong one.
		assertTrue(c.command("ajax/" + USER + "UserCmd/isSuperadmin", map()).getBoolean("isSuperadmin"));
		assertEquals("true", c.command("ajax/" + USER + "UserCmd/check", map("oldPasswd", "admin")).getString("notUserPwd"));
		assertEquals("false", c.command("ajax/" + USER + "UserCmd/check", map("oldPasswd", "wrong")).getString("notUserPwd"));

		// delId is the upper-case id; the delete reaches the mapped application and removes the
		// user's roles.
		c.command("ajax/" + USER + "UserCmd/delete", map("delId", "EAIT4U"));
		assertEquals("EAIT4U", target.await("deleteUser", "EAIT4U"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_USERS WHERE USER_ID='EAIT4U'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_USER_ROLE WHERE TARGET='EAIT4U'"));
	}

	@Test
	public void aUserIdIsTakenOnce() throws Exception {
		BspServer.Client c = admin();
		app(c, "EAIT4B");
		addUser(c, "eait4bu", "EAIT4B", "first");
		// The lower-case eait4bu was stored as EAIT4BU, so this insert collides; the first user's
		// name is kept.
		JSONObject error = c.command("ajax/" + USER + "UserCmd/addEmployeeUser", map("record", record(1, "userId",
				"EAIT4BU", "userName", "someone else", "passWord", "other")));
		assertEquals(500, c.status);
		assertEquals("用户已经存在", error.getString("errorMessage"));
		assertEquals("eait4bu user", db().queryForObject("SELECT USER_NAME FROM PUB_USERS WHERE USER_ID='EAIT4BU'",
				String.class));
	}

	@Test
	public void aUserChangesTheirPassword() throws Exception {
		BspServer.Client c = admin();
		app(c, "EAIT4D");
		addUser(c, "eait4du", "EAIT4D", "pw.user");
		BspServer.Client user = new BspServer.Client();
		// The new user signs in with a separate client, so the password commands act on that user,
		// not on admin.
		user.login("eait4du", "pw-eait4du");
		assertEquals("true", user.command("ajax/" + USER + "UserCmd/check", map("oldPasswd", "pw-eait4du"))
				.getString("notUserPwd"));
		// checkNewPassword answers with a message when new equals old and with "false" otherwise.
		assertEquals("新密码和原来密码相同，请重新输入", user.command("ajax/" + USER + "UserCmd/checkNewPassword",
				map("oldPasswd", "pw-eait4du", "newPasswd", "pw-eait4du")).getString("result"));
		assertEquals("false", user.command("ajax/" + USER + "UserCmd/checkNewPassword",
				map("oldPasswd", "pw-eait4du", "newPasswd", "new-eait4du")).getString("result"));
		user.command("ajax/" + USER + "UserCmd/updatePassword", map("newPasswd", "new-eait4du"));
		assertEquals(200, user.status);
		// After updatePassword the old password fails check and the new one signs in to the main
		// page.
		assertEquals("false", user.command("ajax/" + USER + "UserCmd/check", map("oldPasswd", "pw-eait4du"))
				.getString("notUserPwd"));
		assertFalse(user.command("ajax/" + USER + "UserCmd/isSuperadmin", map()).getBoolean("isSuperadmin"));
		assertTrue(new BspServer.Client().login("eait4du", "new-eait4du").endsWith("/jsp/bsp/main.jsp"));
	}

	/**
	 * Roles granted to a user go to the applications of the signed-in administrator, which the
	 * platform collects at sign-in only when roles do not inherit (authorization.roleInheritance).
	 */
	@Test
	public void aUserGrantedARoleReachesTheApplicationsOfTheAdministrator() throws Exception {
		BspServer.Client c = admin();
		catalogue(c, "EAIT4C");
		role(c, "EAIT4CR", "EAIT4C", "Stock admin");
		c.command("ajax/" + ROLE + "RoleCommand/grantPermission", map("roleId", "EAIT4CR", "appCode", "EAIT4C",
				"operationRecords", new Object[] { record(1, "treeId", "EAIT4CO") }));
		target.await("grantPermission", "EAIT4CR");
		// an administrator of the application: a system user holding a role with one of its operations
		db().update("INSERT INTO PUB_USERS (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS,"
				+ " PWD_TIME, EXPIRED_TIME) VALUES ('EAIT4CA', 'Stock administrator', '00', ?, '11', '1',"
				+ " '99991231 23:59:59', '99991231 23:59:59')", new BspPasswordEncoder().encodePassword("eait4c"));
		db().update("INSERT INTO PUB_USER_POLICY (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) VALUES ('EAIT4CA', '0', -1)");
		grantRole(c, "EAIT4CA", "EAIT4CR", "EAIT4C");

		BspServer.Client stockAdmin = new BspServer.Client();
		// Signing in after the grant is what lets the platform collect this administrator's
		// applications.
		stockAdmin.login("eait4ca", "eait4c");
		// a new user with roles to grant (and none to take back); his application user id goes with
		// them, though the mapping is gone when the pool thread sends them
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer page = holdPool(c, "EAIT4CP", answer);
		try {
			// The user is added through the administrator's client with the role in addRcds, while
			// the pool is held.
			addUser(stockAdmin, "eait4cu", "EAIT4C", "stock.user", record(1, "roleId", "EAIT4CR", "appCode", "EAIT4C"));
			// delIds entries are "userId,appCode" pairs; the mapping is removed before answer
			// frees the pool.
			c.command("ajax/" + USER + "UserSsoCmd/delete", map("delIds", new String[] { "EAIT4CU,EAIT4C" }));
			answer.countDown();
			// The expected XML has two spaces in "SYS  ID" and is compared as a whole.
			assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><UserRole><UserID>EAIT4CU</UserID><SYS  ID=\"EAIT4C\">"
					+ "<SSOUserID>stock.user</SSOUserID><Roles><Role>EAIT4CR</Role></Roles></SYS></UserRole>",
					target.await("grantedRole", "EAIT4CU"));
		} finally {
			// Stopped in finally so the blocked server does not outlive a failed check.
			page.stop(0);
		}
		// The administrator's own query lists the role as assigned to the new user.
		assertEquals(list("EAIT4CR"), codes(stockAdmin.command("query/" + USER + "UserQueryCommand/getUserAssignedRoles",
				map("TARGET", "EAIT4CU")), "roleId"));
	}

	/**
	 * A new user goes to the applications the change maps him to, whatever PUB_USER_SSO holds when
	 * the pool thread runs; the calls that held the pool got a web page, no SOAP reply, and are kept
	 * (but those the full pool dropped).
	 */
	@Test
	public void aNewUserReachesTheApplicationsOfTheChange() throws Exception {
		BspServer.Client c = admin();
		app(c, "EAIT4E");
		CountDownLatch answer = new CountDownLatch(1);
		HttpServer page = holdPool(c, "EAIT4P", answer);
		try {
			addUser(c, "eait4eu", "EAIT4E", "late.user");
			c.command("ajax/" + USER + "UserSsoCmd/delete", map("delIds", new String[] { "EAIT4EU,EAIT4E" }));
			answer.countDown();
			assertTrue(target.await("createUser", "EAIT4EU").contains("<UserName>eait4eu user</UserName>"));
			// Polls up to 50 times at 100 ms, about 5 seconds, for a kept createRole call to the
			// page application.
			String kept = "SELECT COUNT(*) FROM PUB_COMPENSATION WHERE APP_CODE='EAIT4P' AND OPERATION='createRole'";
			for (int i = 0; i < 50 && count(kept) == 0; i++)
				Thread.sleep(100);
			assertTrue(count(kept) > 0);
		} finally {
			page.stop(0);
		}
	}

	// ---- 5. application user ids ----

	@Test
	public void usersAreMappedToApplicationUserIds() throws Exception {
		BspServer.Client c = admin();
		app(c, "EAIT5");
		app(c, "EAIT5B");
		addUser(c, "eait5u", "EAIT5", "clerk5");
		// One new mapping and one changed one in a single batch: EAIT5B gets c5b, and the existing
		// EAIT5 mapping becomes clerk.five.
		c.command("ajax/" + USER + "UserSsoCmd/save", map("records", new Object[] {
				record(1, "userId", "EAIT5U", "appCode", "EAIT5B", "appUserId", "c5b"),
				record(3, "userId", "EAIT5U", "appCode", "EAIT5", "appUserId", "clerk.five") }));
		assertEquals(200, c.status);
		// Sorted by APP_CODE ascending, so EAIT5 comes before EAIT5B in all three lists.
		JSONObject mappings = c.command("query/" + USER + "UserSsoQueryCmd", map("USER_ID@=", "EAIT5U", "sort",
				"APP_CODE", "dir", "ASC"));
		assertEquals(list("EAIT5", "EAIT5B"), codes(mappings, "appCode"));
		assertEquals(list("clerk.five", "c5b"), codes(mappings, "appUserId"));
		assertEquals(list("EAIT5 app", "EAIT5B app"), codes(mappings, "appName"));

		// a second mapping of the same user and application is refused, and nothing of the batch is kept
		JSONObject error = c.command("ajax/" + USER + "UserSsoCmd/save", map("records", new Object[] {
				record(3, "userId", "EAIT5U", "appCode", "EAIT5B", "appUserId", "changed"),
				record(1, "userId", "EAIT5U", "appCode", "EAIT5", "appUserId", "again") }));
		assertEquals(500, c.status);
		assertEquals("用户EAIT5U与应用EAIT5的映射已经存在！", error.getString("errorMessage"));
		// c5b unchanged shows that the state-3 row of the refused batch was not applied either.
		assertEquals("c5b", db().queryForObject("SELECT APP_USER_ID FROM PUB_USER_SSO WHERE USER_ID='EAIT5U'"
				+ " AND APP_CODE='EAIT5B'", String.class));

		// A delIds entry names user and application; only the EAIT5 mapping stays.
		c.command("ajax/" + USER + "UserSsoCmd/delete", map("delIds", new String[] { "EAIT5U,EAIT5B" }));
		assertEquals(list("EAIT5"), codes(c.command("query/" + USER + "UserSsoQueryCmd", map("USER_ID@=", "EAIT5U")),
				"appCode"));
	}

	// ---- 6. failed calls kept and retried ----

	@Test
	public void aFailedCallIsKeptAndRetried() throws Exception {
		BspServer.Client c = admin();
		app(c, "EAIT6");
		// With the target stopped the createRole call fails; the loop polls up to 100 times at 200
		// ms for the kept row.
		target.stop();
		try {
			role(c, "EAIT6R", "EAIT6", "Courier");
			JSONObject kept = null;
			for (int i = 0; i < 100 && kept == null; i++) {
				List<JSONObject> rows = data(c.command("query/" + COMP + "CompensationQueryCommand",
						map("APP_CODE@=", "EAIT6")));
				if (rows.isEmpty())
					Thread.sleep(200);
				else
					kept = rows.get(0);
			}
			assertTrue("no compensation for EAIT6", kept != null);
			assertEquals("createRole", kept.getString("operation"));
			assertEquals(target.address(), kept.getString("webserviceAddress"));
			assertTrue(kept.getString("objectValue").contains("<RoleID>EAIT6R</RoleID>"));
			// The kept row records the operation, the address, the XML sent and a creation time.
			assertFalse(kept.getString("createTime").isEmpty());

			// Same port as before, so the stored webserviceAddress reaches the restarted program.
			target.start();
			// the kept call is sent again as it was kept: the record names it by its id
			c.command("ajax/" + COMP + "CompensationCommand/compensation", map("record", record(0, "id",
					kept.getString("id"))));
			assertEquals(200, c.status);
			assertEquals(kept.getString("objectValue"), target.await("createRole", "EAIT6R"));
		} finally {
			// start returns at once if the program runs, so this only matters when the try failed
			// before the restart.
			target.start();
		}
	}

	// ---- the stand-in target application ----

	/** The program stubs/eai-target/EaiTarget.java, run on a free port; what it prints is kept. */
	static class Target {
		final int port;
		/**
		 * Every output line since the first start, guarded by its own lock; lines are never
		 * removed, so await matches against all of them.
		 */
		private final List<String> received = new ArrayList<String>();
		/**
		 * Null while stopped; start and stop test it, so repeated calls of either do nothing.
		 */
		private Process process;

		Target() throws Exception {
			// Binding to port 0 lets the system choose a free port; the socket is closed so the
			// program can bind the same port.
			ServerSocket s = new ServerSocket(0);
			port = s.getLocalPort();
			s.close();
		}

		String address() {
			return "http://localhost:" + port + "/target/services/eai";
		}

		synchronized void start() throws Exception {
			if (process != null)
				return;
			// Runs the file with this JVM's own java launcher, giving the port as argument; stderr
			// is merged into the stream read here.
			process = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator
					+ "java", "stubs/eai-target/EaiTarget.java", String.valueOf(port)).redirectErrorStream(true).start();
			final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), "UTF-8"));
			String first = out.readLine();
			// start blocks until the first line arrives and fails unless it announces the expected
			// port, so tests begin only after the program reports it is listening.
			assertEquals("EAI target application listening on port " + port, first);
			// A background reader copies each later line into received; a read error just ends the
			// thread.
			Thread reader = new Thread() {
				public void run() {
					try {
						for (String line; (line = out.readLine()) != null;)
							synchronized (received) {
								received.add(line);
							}
					} catch (Exception e) {
					}
				}
			};
			// Daemon, so a reader still waiting on output does not keep the test JVM alive.
			reader.setDaemon(true);
			reader.start();
		}

		synchronized void stop() throws Exception {
			if (process == null)
				return;
			process.destroy();
			// Waiting for exit before clearing process lets a following start launch a fresh
			// program on the same port.
			process.waitFor();
			process = null;
		}

		/** Waits for a call of the operation whose argument contains the text, and gives the argument. */
		String await(String operation, String text) throws Exception {
			// Polls 150 times at 100 ms, about 15 seconds. A line matches when it starts with the
			// operation and a space and contains the text anywhere. The rest after that prefix is
			// returned, so "createRole <Role>...</Role>" with text EAIT3R yields
			// "<Role>...</Role>".
			for (int i = 0; i < 150; i++) {
				synchronized (received) {
					for (String line : received)
						if (line.startsWith(operation + " ") && line.contains(text))
							return line.substring(operation.length() + 1);
				}
				Thread.sleep(100);
			}
			// The message lists everything received, to show what arrived instead.
			throw new AssertionError("no " + operation + " with " + text + " arrived; received: " + received);
		}
	}

	// ---- helpers ----

	/**
	 * An application that answers each call with a web page once answer is counted down; three
	 * calls to it (new roles) hold the pool until then: the first holds its thread, the others wait
	 * in its queue (or hold a thread that would take the next job).
	 */
	private static HttpServer holdPool(BspServer.Client c, String code, CountDownLatch answer) throws Exception {
		// Port 0 picks a free port, and backlog 0 leaves the queue size to the system.
		HttpServer page = HttpServer.create(new InetSocketAddress(0), 0);
		page.createContext("/", x -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
			}
			byte[] html = "<html><body>Not found</body></html>".getBytes("UTF-8");
			x.getResponseHeaders().set("Content-Type", "text/html");
			// The length is the byte count of the UTF-8 page, as sendResponseHeaders requires.
			x.sendResponseHeaders(200, html.length);
			x.getResponseBody().write(html);
			x.close();
		});
		page.start();
		// The application's uri is this server, so its calls never reach the target program.
		c.command("ajax/" + APP + "AppCommand/insert", map("isWithMenu", "n", "record", record(1, "appCode", code,
				"appName", code + " app", "uri", "http://localhost:" + page.getAddress().getPort() + "/", "seq", 1)));
		// Role ids are the code plus 1, 2 and 3, each named after itself.
		for (String roleId : list(code + "1", code + "2", code + "3"))
			role(c, roleId, code, roleId);
		return page;
	}

	/** A target application at the stand-in's address, with its menu entry; gives the menu id. */
	private static String app(BspServer.Client c, String code) throws Exception {
		// Every application created here points at the target program.
		c.command("ajax/" + APP + "AppCommand/insert", map("isWithMenu", "y", "record", record(1, "appCode", code,
				"appName", code + " app", "uri", target.address(), "seq", 1)));
		assertEquals(200, c.status);
		// queryWithMenu must return exactly one row for the code.
		return one(c.command("query/" + APP + "AppQueryCommand/queryWithMenu", map("appCode", code))).getString("menuId");
	}

	/** An application with module M, function F and operation O (codes: the application's and the letter). */
	private static void catalogue(BspServer.Client c, String code) throws Exception {
		app(c, code);
		c.command("ajax/" + FUN + "ModuleCommand/insert", map("isWithMenu", "n", "record", record(1, "moduleCode",
				code + "M", "moduleName", code + " module", "parentModuleCode", "-1", "isLeafModule", "1", "seq", 1,
				"moduleAppCode", code, "appName", code + " app")));
		// Each await holds the next step until the previous create has reached the target, so the
		// items arrive in order.
		target.await("createModule", code + "M");
		c.command("ajax/" + FUN + "FunctionCommand/insert", map("isWithMenu", "n", "record", record(1,
				"functionCode", code + "F", "functionName", code + " function", "moduleCode", code + "M", "seq", 1)));
		target.await("createFunction", code + "F");
		// The URL is the lower-cased code between slashes followed by do, for example /eait3/do
		// for EAIT3.
		operation(c, code + "O", code + "F", "/" + code.toLowerCase() + "/do");
		target.await("createOperation", code + "O");
	}

	/** A new operation with one URL, as the operation page sends it. */
	private static void operation(BspServer.Client c, String code, String functionCode, String url) throws Exception {
		c.command("ajax/" + FUN + "OperationCommand/addOperation", map("needUpdateAction", "n", "dftState", "n",
				"operation", record(1, "operationCode", code, "operationName", code + " operation", "functionCode",
						functionCode, "operationTypeCode", "01", "isDefault", "1", "seq", 1),
				"urls", new Object[] { record(1, "urlName", code + " page", "urlContent", url, "operationCode", code,
						"functionCode", functionCode, "accessType", "0", "seq", 0) }));
		assertEquals(200, c.status);
	}

	private static void role(BspServer.Client c, String roleId, String appCode, String name) throws Exception {
		// Every role gets the description "counts stock" and relation ROOT_STRU, matching the XML
		// checked in the role tests.
		c.command("ajax/" + ROLE + "RoleCommand/insert", map("record", record(1, "roleId", roleId, "roleName", name,
				"appCode", appCode, "relationId", "ROOT_STRU", "discription", "counts stock")));
		assertEquals(200, c.status);
	}

	/** A user (password "pw-" and the id) known in the application as appUserId, granted the roles. */
	private static void addUser(BspServer.Client c, String userId, String appCode, String appUserId, Object... roles)
			throws Exception {
		// The user's mapping to appCode goes with it as appUserRecords; roles are added as addRcds
		// only when given.
		Map<String, Object> params = map("record", record(1, "userId", userId, "userName", userId + " user",
				"passWord", "pw-" + userId, "maxSessionNumber", 1), "appUserRecords",
				new Object[] { record(1, "userId", userId, "appCode", appCode, "appUserId", appUserId) });
		if (roles.length > 0)
			params.put("addRcds", roles);
		c.command("ajax/" + USER + "UserCmd/addEmployeeUser", params);
		assertEquals(200, c.status);
	}

	private static void grantRole(BspServer.Client c, String userId, String roleId, String appCode) throws Exception {
		// Granting goes through updateUserRole with one addRcds record and nothing to take back.
		c.command("ajax/" + USER + "UserCmd/updateUserRole", map("userId", userId, "addRcds",
				new Object[] { record(1, "roleId", roleId, "appCode", appCode) }));
		assertEquals(200, c.status);
	}

	private static JSONObject one(JSONObject dataSet) {
		List<JSONObject> rows = data(dataSet);
		// Fails with the whole reply as the message unless exactly one row came back.
		assertEquals(dataSet.toString(), 1, rows.size());
		return rows.get(0);
	}
}
