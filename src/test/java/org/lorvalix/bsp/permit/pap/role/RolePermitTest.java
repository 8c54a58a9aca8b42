/*
 * Drives the role administration commands of a running platform through an administrator client
 * and checks both the JSON replies and the tables behind them. Each test builds its own fixtures
 * through role, catalogue and user, which send what the pages send or write rows by SQL MERGE, and
 * every code starts with RT plus a test number so tests do not see each other's rows. Assertions
 * pair a command's status, errorMessage or returned codes with direct counts on PUB_ROLES,
 * PUB_ROLE_PRIVS, PUB_ROLE_OPERATION and the other tables. The rules covered are inheritance
 * loops, delete guards, user grants, permission tree states, conflicting role sets and duplicate
 * data types.
 */
package org.lorvalix.bsp.permit.pap.role;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.admin;
import static org.lorvalix.bsp.test.Commands.byCode;
import static org.lorvalix.bsp.test.Commands.codes;
import static org.lorvalix.bsp.test.Commands.count;
import static org.lorvalix.bsp.test.Commands.data;
import static org.lorvalix.bsp.test.Commands.db;
import static org.lorvalix.bsp.test.Commands.list;
import static org.lorvalix.bsp.test.Commands.map;
import static org.lorvalix.bsp.test.Commands.menuId;
import static org.lorvalix.bsp.test.Commands.record;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.test.BspServer;
import org.lorvalix.bsp.test.Commands;

/**
 * Roles as the administration pages keep them: roles with their inheritance and operation grants,
 * the users authorised to a role, the permission trees, role groups, conflicting-role sets and
 * data-permission types.
 */
public class RolePermitTest {
	/**
	 * ROLE, GROUP, SET and TYPE end in a slash because a command method name is appended to them
	 * at each call, as in ROLE + "update".
	 */
	private static final String ROLE = "ajax/org.lorvalix.bsp.permit.pap.role.cmd.RoleCommand/";
	/**
	 * The _Q query paths are sent bare for the command's default query or with "/method" appended,
	 * as in ROLE_Q + "/getUserListOfRole".
	 */
	private static final String ROLE_Q = "query/org.lorvalix.bsp.permit.pap.role.cmd.RoleQueryCommand";
	private static final String TREE = "query/org.lorvalix.bsp.permit.pap.role.cmd.RolePermitTreeQuery";
	private static final String GROUP = "ajax/org.lorvalix.bsp.permit.pap.rolegroup.cmd.RoleGroupCmd/";
	private static final String GROUP_Q = "query/org.lorvalix.bsp.permit.pap.rolegroup.cmd.RoleGroupQueryCmd";
	private static final String SET = "ajax/org.lorvalix.bsp.permit.pap.confrole.cmd.ConfRoleSetCommand/";
	private static final String SET_Q = "query/org.lorvalix.bsp.permit.pap.confrole.cmd.ConfRoleSetQueryCommand";
	private static final String MEMBER_Q = "query/org.lorvalix.bsp.permit.pap.confrole.cmd.ConfRoleQueryCommand";
	private static final String TYPE = "ajax/org.lorvalix.bsp.permit.pap.datatype.cmd.PubDataTypeCommand/";
	private static final String TYPE_Q = "query/org.lorvalix.bsp.permit.pap.datatype.cmd.PubDataTypeQueryCommand";
	/**
	 * FUNC ends in a dot, so a class name and "/method" follow, as in FUNC +
	 * "OperationCommand/addOperation".
	 */
	private static final String FUNC = "ajax/org.lorvalix.bsp.permit.pap.function.cmd.";

	@Test
	public void rolesWithAnInheritanceChainAndOperationGrants() throws Exception {
		BspServer.Client c = admin();
		// Builds application RTA1, leaf module RTM1 and function RTF1 without menus, with three
		// operations so each role of the chain can hold its own one.
		catalogue(c, "RTA1", "RTM1", "RTF1", false, "RTO1A", "RTO1B", "RTO1C");
		// The empty inheritedRoles makes RT1A the top of the chain RT1A, RT1B, RT1C; only RT1C is
		// tied to the organisation ROOT_STRU through relationId.
		role(c, "RT1A", "RT Clerk", "", null, null, "RTO1A");
		role(c, "RT1B", "RT Senior clerk", "RT1A", null, null, "RTO1B");
		role(c, "RT1C", "RT Head clerk", "RT1B", "ROOT_STRU", null, "RTO1C");
		// operations reads PUB_ROLE_OPERATION, which holds only what a role was granted itself, so
		// RT1A lists RTO1A alone.
		assertEquals(list("RTO1A"), operations("RT1A"));

		// the whole chain up from the head clerk: the ancestors before the direct parent
		assertEquals(list("RT1A", "RT1B"), codes(c.command(ROLE + "getInheritedRoles", map("roleId", "RT1C")), "roleId"));
		// The top of the chain has no ancestors, so the reply holds no rows.
		assertEquals(list(), codes(c.command(ROLE + "getInheritedRoles", map("roleId", "RT1A")), "roleId"));
		// getRole nests its rows under roleDataset, and inheritedRoles there holds only the direct
		// parent, RT1B, while getInheritedRoles above walks the whole chain.
		JSONObject role = data(c.command(ROLE + "getRole", map("ROLE_ID@=", "RT1C")).getJSONObject("roleDataset")).get(0);
		assertEquals("RT1B", role.getString("inheritedRoles"));
		assertEquals("Root organisation", role.getString("organName"));
		assertEquals("RT Senior clerk", data(c.command(ROLE_Q + "/queryRole", map("ROLE_ID@=", "RT1B"))).get(0)
				.getString("roleName"));
		// roles of an organisation and of the organisations below it
		JSONObject all = c.command(ROLE + "queryAllRole", map("topStruId", "ROOT_STRU", "ROLE_ID@like", "RT1"));
		// Only RT1C carries a relationId, so of the RT1 roles it alone is found under ROOT_STRU;
		// the ROLE_ID@like filter keeps other tests' roles out of the list.
		assertEquals(list("RT1C"), codes(all.getJSONObject("roleDataset"), "roleId"));
		// struname is a text of id=name pairs, so a contains check finds the root organisation
		// without depending on the other pairs.
		assertTrue(all.getString("struname").contains("ROOT_STRU=Root organisation"));
		// With nodeType struRecord the default role query filters by RELATION_ID and again yields
		// only RT1C.
		assertEquals(list("RT1C"), codes(c.command(ROLE_Q, map("nodeType", "struRecord", "RELATION_ID@=", "ROOT_STRU",
				"ROLE_GROUP_ID@=", "RTX", "ROLE_ID@like", "RT1")), "roleId"));

		// renamed, one operation granted and one taken back, and inheriting from the clerk directly
		c.command(ROLE + "update", map("record", record(3, "roleId", "RT1C", "roleName", "RT Chief clerk", "relationId",
				"ROOT_STRU", "inheritedRoles", "RT1A"), "operationRecords", new Object[] { record(1, "treeId", "RTO1A") },
				"operationRecords_delete", new Object[] { record(1, "treeId", "RTO1C") }));
		// The update sends the full role record plus the newly ticked tree rows in
		// operationRecords and the unticked ones in operationRecords_delete, in one call.
		assertEquals(200, c.status);
		assertEquals("RT Chief clerk", db().queryForObject("SELECT ROLE_NAME FROM PUB_ROLES WHERE ROLE_ID='RT1C'",
				String.class));
		// Worked through: RT1C held {RTO1C}, RTO1A was added and RTO1C removed, leaving {RTO1A}.
		assertEquals(list("RTO1A"), operations("RT1C"));
		// inheritedRoles went from RT1B to RT1A, so RT1B drops out of the chain and only RT1A
		// remains above RT1C.
		assertEquals(list("RT1A"), codes(c.command(ROLE + "getInheritedRoles", map("roleId", "RT1C")), "roleId"));
	}

	@Test
	public void inheritanceAndDeletionRules() throws Exception {
		BspServer.Client c = admin();
		// One operation only, held by RT2A; RT2B and RT2C are sent with no operations, so role()
		// sends null operationRecords for them.
		catalogue(c, "RTA2", "RTM2", "RTF2", false, "RTO2A");
		role(c, "RT2A", "RT Reader", "", null, null, "RTO2A");
		role(c, "RT2B", "RT Writer", "RT2A", null, null);
		role(c, "RT2C", "RT Editor", "RT2B", null, null);

		// the reader cannot inherit the editor: that would close the chain into a loop
		JSONObject refused = c.command(ROLE + "update", map("record", record(3, "roleId", "RT2A", "roleName", "RT Reader",
				"inheritedRoles", "RT2C")));
		// RT2A inheriting RT2C would close the loop RT2A, RT2C, RT2B, RT2A, so the server answers
		// 500.
		assertEquals(500, c.status);
		assertEquals("当前角色继承关系中存在循环继承。", refused.getString("errorMessage"));
		// The refused update leaves no inheritance row for RT2A behind, which shows nothing of it
		// was written before the loop check failed.
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLE_PRIVS WHERE ROLE_ID='RT2A'"));
		// a role id in use
		refused = c.command(ROLE + "insert", map("record", record(1, "roleId", "RT2A", "roleName", "RT Other",
				"inheritedRoles", "")));
		// A second insert under the id RT2A is refused by its own message before any other rule
		// applies.
		assertEquals("角色内码为RT2A的角色已经存在", refused.getString("errorMessage"));

		// a role another role inherits stays
		assertFalse(c.command(ROLE + "validateDelete", map("delIds", new String[] { "RT2A" })).getBoolean("return"));
		refused = c.command(ROLE + "delete", map("delIds", new String[] { "RT2A" }));
		assertEquals(500, c.status);
		assertEquals("该角色被其他角色继承，不允许删除！", refused.getString("errorMessage"));
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_ROLES WHERE ROLE_ID='RT2A'"));

		// from the end of the chain up, each goes with its grants and inheritance
		assertTrue(c.command(ROLE + "validateDelete", map("delIds", new String[] { "RT2C" })).getBoolean("return"));
		// The order matters: RT2C is inherited by nobody, then RT2B and RT2A become free in turn;
		// deleting RT2A first would hit the guard checked above.
		c.command(ROLE + "delete", map("delIds", new String[] { "RT2C" }));
		c.command(ROLE + "delete", map("delIds", new String[] { "RT2B" }));
		c.command(ROLE + "delete", map("delIds", new String[] { "RT2A" }));
		assertEquals(200, c.status);
		// The three counts show a deleted role takes its own row, its inheritance rows and its
		// operation grants with it.
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLES WHERE ROLE_ID LIKE 'RT2%'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLE_PRIVS WHERE ROLE_ID LIKE 'RT2%'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLE_OPERATION WHERE ROLE_ID LIKE 'RT2%'"));
	}

	@Test
	public void usersAuthorisedToARole() throws Exception {
		BspServer.Client c = admin();
		// RT3B inherits RT3A; the users below are granted RT3B only, so RT3A reaches them solely
		// through inheritance.
		role(c, "RT3A", "RT Driver", "", null, null);
		role(c, "RT3B", "RT Lead driver", "RT3A", null, null);
		// Users are written straight to the tables by user(), with the password encoded as the
		// login expects.
		user("RTUSER3A", "secret");
		user("RTUSER3B", "secret");

		c.command(ROLE + "batchAuthorized", map("roleId", "RT3B", "authorizedUserRecord", new Object[] {
				record(1, "userId", "RTUSER3A"), record(1, "userId", "RTUSER3B") }));
		// The first grant adds two rows at once through authorizedUserRecord.
		assertEquals(200, c.status);
		// granting again adds nobody twice
		c.command(ROLE + "batchAuthorized", map("roleId", "RT3B", "authorizedUserRecord", new Object[] {
				record(1, "userId", "RTUSER3A") }));
		// After granting RTUSER3A a second time the list still has two entries; sorted keeps the
		// check free of the reply's order.
		assertEquals(list("RTUSER3A", "RTUSER3B"), sorted(codes(c.command(ROLE_Q + "/getUserListOfRole",
				map("roleId", "RT3B")), "userId")));
		// The grant row names the user in TARGET and stores RULE_TYPE '00', which the test reads
		// to pin the stored form.
		assertEquals("00", db().queryForObject("SELECT RULE_TYPE FROM PUB_USER_ROLE WHERE ROLE_ID='RT3B'"
				+ " AND TARGET='RTUSER3A'", String.class));
		// a role still granted stays
		assertFalse(c.command(ROLE + "validateDelete", map("delIds", new String[] { "RT3B" })).getBoolean("return"));
		// A role still granted to users cannot be deleted, and the server says why with status
		// 500.
		JSONObject refused = c.command(ROLE + "delete", map("delIds", new String[] { "RT3B" }));
		assertEquals(500, c.status);
		assertEquals("该角色已被授予用户，不允许删除！", refused.getString("errorMessage"));

		// the user sees the role and the role it inherits, the paged list only the role granted
		BspServer.Client u = new BspServer.Client();
		// The id is typed in lower case while the row is upper case; the role lists below depend
		// on this sign-in succeeding.
		u.login("rtuser3a", "secret");
		// getUserAbleRoles lists granted roles and their ancestors, so RTUSER3A sees RT3A through
		// RT3B.
		assertEquals(list("RT3A", "RT3B"), codes(u.command(ROLE_Q + "/getUserAbleRoles", map()), "roleId"));
		// The partRoleName@like filter matches only "RT Lead driver", so RT3A drops out.
		assertEquals(list("RT3B"), codes(u.command(ROLE_Q + "/getUserAbleRoles", map("partRoleName@like", "Lead")),
				"roleId"));
		JSONObject page = u.command(ROLE_Q + "/getUserAbleRolesPage", map("start", 0, "limit", 10));
		// The paged list keys its rows as ROLE_ID and shows only the role granted directly,
		// without RT3A.
		assertEquals(list("RT3B"), codes(page, "ROLE_ID"));

		// taken back: a removed row of the grant list, then the selection of the user list
		c.command(ROLE + "batchAuthorized", map("roleId", "RT3B", "authorizedUserRecord", new Object[] {
				record(2, "USER_ID", "RTUSER3B") }));
		// A row sent in the removed state, keyed USER_ID, takes RTUSER3B back while RTUSER3A
		// stays.
		assertEquals(list("RTUSER3A"), codes(c.command(ROLE_Q + "/getUserListOfRole", map("roleId", "RT3B")), "userId"));
		// deleteAuthorizeds takes the rows selected in the user list and removes their grants.
		c.command(ROLE + "deleteAuthorizeds", map("roleId", "RT3B", "records", new Object[] {
				record(0, "userId", "RTUSER3A") }));
		assertEquals(list(), codes(c.command(ROLE_Q + "/getUserListOfRole", map("roleId", "RT3B")), "userId"));
		// With no users left the grant guard no longer holds, so RT3B is free to delete.
		assertTrue(c.command(ROLE + "validateDelete", map("delIds", new String[] { "RT3B" })).getBoolean("return"));
	}

	@Test
	public void permissionTreesShowWhatARoleHolds() throws Exception {
		BspServer.Client c = admin();
		// With menus on, the catalogue also creates menu entries for the application, module and
		// function, which the menu tree checks below need.
		catalogue(c, "RTA4", "RTM4", "RTF4", true, "RTO4A", "RTO4B");
		// RT4 holds RTO4A of the function's two operations, so the function is partly granted.
		role(c, "RT4", "RT Planner", "", null, null, "RTO4A");

		// functions: partly granted up to the function, and per operation
		assertEquals("0", byId(c.command(TREE, map("treeId", "0", "treeType", "root", "roleId", "RT4")), "RTA4")
				.getString("treeState"));
		// treeState "0" marks a node partly granted; with one of two operations held it shows on
		// the application, the module and the function.
		assertEquals("0", byId(c.command(TREE, map("treeId", "RTA4", "treeType", "app", "roleId", "RT4")), "RTM4")
				.getString("treeState"));
		JSONObject function = byId(c.command(TREE, map("treeId", "RTM4", "treeType", "module", "roleId", "RT4")), "RTF4");
		assertEquals("function", function.getString("treeType"));
		assertEquals("0", function.getString("treeState"));
		// Asking for the function's children lists operations, each "1" when the role holds it and
		// "-1" when it does not.
		JSONObject ops = c.command(TREE, map("treeId", "RTF4", "treeType", "function", "roleId", "RT4"));
		assertEquals("1", byId(ops, "RTO4A").getString("treeState"));
		// A role id of "definition" stands for a role not yet saved, whose tree shows every
		// operation as not held.
		assertEquals("-1", byId(ops, "RTO4B").getString("treeState"));
		// a role still being defined holds nothing
		assertEquals("-1", byId(c.command(TREE, map("treeId", "RTF4", "treeType", "function", "roleId", "definition")),
				"RTO4A").getString("treeState"));

		// menus: the application's menu entry, down to the function and its operations
		JSONObject app = byId(c.command(TREE + "/getMenuPermitTree", map("treeId", "rootId", "roleId", "RT4")), "RTA4");
		// The menu tree starts at rootId; the application's entry carries treeType app and the
		// same partial state.
		assertEquals("app", app.getString("treeType"));
		assertEquals("0", app.getString("treeState"));
		// Each level passes its node's treeMenuStruId down with isLeafMenu "0" to list the entries
		// beneath it.
		JSONObject module = data(c.command(TREE + "/getMenuPermitTree", map("treeId", "RTA4", "treeMenuStruId",
				app.getString("treeMenuStruId"), "isLeafMenu", "0", "roleId", "RT4"))).get(0);
		// The module entry is named after the module, as catalogue names it: code plus " module".
		assertEquals("RTM4 module", module.getString("treeName"));
		JSONObject leaf = byId(c.command(TREE + "/getMenuPermitTree", map("treeId", module.getString("treeId"),
				"treeMenuStruId", module.getString("treeMenuStruId"), "isLeafMenu", "0", "roleId", "RT4")), "RTF4");
		// The function's menu entry is marked as leaf, so the next request uses isLeafMenu "1" to
		// list its operations.
		assertEquals("1", leaf.getString("isLeafMenu"));
		assertEquals("0", leaf.getString("treeState"));
		JSONObject menuOps = c.command(TREE + "/getMenuPermitTree", map("treeId", "RTF4", "isLeafMenu", "1", "roleId", "RT4"));
		assertEquals(list("RTO4A", "RTO4B"), sorted(codes(menuOps, "treeId")));
		// each operation in the role's state, as on the function tree
		assertEquals("1", byId(menuOps, "RTO4A").getString("treeState"));
		assertEquals("-1", byId(menuOps, "RTO4B").getString("treeState"));

		// granting the rest fills the function
		c.command(ROLE + "update", map("record", record(3, "roleId", "RT4", "roleName", "RT Planner", "inheritedRoles", ""),
				"functionRecords", new Object[] { record(1, "treeId", "RTF4") }));
		// Ticking the whole function in functionRecords grants all its operations, adding RTO4B to
		// the RTO4A already held.
		assertEquals(list("RTO4A", "RTO4B"), operations("RT4"));
		// With both operations held the function's state moves from "0" to "1".
		assertEquals("1", byId(c.command(TREE, map("treeId", "RTM4", "treeType", "module", "roleId", "RT4")), "RTF4")
				.getString("treeState"));
	}

	@Test
	public void aModuleTickedBeforeItsParentLosesNoLeaf() throws Exception {
		BspServer.Client c = admin();
		// the module RTM9 holds the leaf modules RTM9A and RTM9B, each with one operation
		catalogue(c, "RTA9", "RTM9A", "RTF9A", false, "RTO9A");
		Commands.function("RTA9", "RTM9B", "RTF9B");
		// RTO9B is added without URLs, which the command takes as well as the URL form catalogue
		// sends.
		c.command(FUNC + "OperationCommand/addOperation", map("needUpdateAction", "n", "operation", record(1,
				"operationCode", "RTO9B", "operationName", "RTO9B operation", "functionCode", "RTF9B", "seq", 1)));
		// The parent module RTM9 is written directly as a non-leaf top module, and the next line
		// moves both leaf modules beneath it.
		db().update("MERGE INTO PUB_MODULES (MODULE_CODE, MODULE_NAME, PARENT_MODULE_CODE, IS_LEAF_MODULE, APP_CODE)"
				+ " KEY (MODULE_CODE) VALUES ('RTM9', 'RTM9', '-1', '0', 'RTA9')");
		db().update("UPDATE PUB_MODULES SET PARENT_MODULE_CODE='RTM9' WHERE MODULE_CODE IN ('RTM9A', 'RTM9B')");

		// moduleRecords ticks the leaf RTM9A before its parent RTM9; the parent brings RTO9A and
		// RTO9B, RTM9A brings RTO9A again.
		c.command(ROLE + "insert", map("record", record(1, "roleId", "RT9", "roleName", "RT Ninth", "inheritedRoles", ""),
				"moduleRecords", new Object[] { record(1, "treeId", "RTM9A"), record(1, "treeId", "RTM9") }));
		assertEquals(200, c.status);
		// Both operations are granted, each once, whatever order the modules were ticked in.
		assertEquals(list("RTO9A", "RTO9B"), operations("RT9"));
	}

	@Test
	public void roleGroupsAndTheirScope() throws Exception {
		BspServer.Client c = admin();
		// The insert reply nests the saved group under retRecord.data, where the server-made
		// roleGroupId is read.
		JSONObject group = c.command(GROUP + "insert", map("records", record(1, "roleGroupName", "RT Board",
				"corporation", "ROOT_STRU", "useCorporation", "ROOT_STRU"))).getJSONObject("retRecord").getJSONObject("data");
		String id = group.getString("roleGroupId");
		// A non-empty useCorporation is stored as a scope row of the group.
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_ROLE_GROUP_SCOPE WHERE ROLE_GROUP_ID=? AND SCOPE_VALUE='ROOT_STRU'", id));
		// The method "detail" adds the organisation names for both corporation fields.
		JSONObject detail = data(c.command(GROUP_Q, map("ROLE_GROUP_ID", id, "method", "detail"))).get(0);
		assertEquals("RT Board", detail.getString("roleGroupName"));
		assertEquals("Root organisation", detail.getString("corporationName"));
		assertEquals("Root organisation", detail.getString("useCorporationName"));
		assertTrue(codes(c.command(GROUP_Q + "/queryfortree", map("CORPORATION@=", "ROOT_STRU")), "roleGroupId")
				.contains(id));

		// a role of the group, listed by the group
		role(c, "RT5", "RT Board member", "", null, id);
		// RT5 is created inside the group, so getRoleByRoleGroup lists it.
		assertEquals(list("RT5"), codes(c.command(ROLE_Q + "/getRoleByRoleGroup", map("roleGroupId", id)), "roleId"));
		// The name filter "Chair" matches no role of the group, so the list is empty.
		assertEquals(list(), codes(c.command(ROLE_Q + "/getRoleByRoleGroup", map("roleGroupId", id, "roleName", "Chair")),
				"roleId"));
		assertEquals(list("RT5"), codes(c.command(ROLE_Q, map("nodeType", "roleGroupRecord", "ROLE_GROUP_ID@=", id,
				"RELATION_ID@=", "RTX")), "roleId"));

		// validateDelete names the groups that still have a scope
		assertEquals(id, c.command(GROUP + "validateDelete", map("ids", new String[] { id })).getString("return"));
		// Saving with an empty useCorporation removes the scope row, and validateDelete then
		// answers an empty string instead of the group id.
		c.command(GROUP + "update", map("records", record(3, "roleGroupId", id, "roleGroupName", "RT Supervisory board",
				"corporation", "ROOT_STRU", "useCorporation", "")));
		assertEquals("", c.command(GROUP + "validateDelete", map("ids", new String[] { id })).getString("return"));
		assertEquals("RT Supervisory board", data(c.command(GROUP_Q, map("ROLE_GROUP_ID", id))).get(0)
				.getString("roleGroupName"));

		// a group whose role is granted stays whole, scope included; without the grant it goes with its roles
		c.command(GROUP + "update", map("records", record(3, "roleGroupId", id, "roleGroupName", "RT Supervisory board",
				"corporation", "ROOT_STRU", "useCorporation", "ROOT_STRU")));
		// The scope is restored first, so the refused delete below can be seen to keep it.
		user("RTUSER5", "secret");
		c.command(ROLE + "batchAuthorized", map("roleId", "RT5", "authorizedUserRecord", new Object[] {
				record(1, "userId", "RTUSER5") }));
		// RT5 is granted to RTUSER5, so deleting its group is refused with status 500.
		JSONObject refused = c.command(GROUP + "delete", map("ids", new String[] { id }));
		assertEquals(500, c.status);
		assertEquals("该角色组的角色已被使用，不允许删除！", refused.getString("errorMessage"));
		// The refused delete keeps the whole group, its scope row included.
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_ROLE_GROUP_SCOPE WHERE ROLE_GROUP_ID=?", id));
		c.command(ROLE + "deleteAuthorizeds", map("roleId", "RT5", "records", new Object[] { record(0, "userId", "RTUSER5") }));
		// Once the grant is taken back, deleting the group removes the group and its role RT5, as
		// the two counts show.
		c.command(GROUP + "delete", map("ids", new String[] { id }));
		assertEquals(200, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLE_GROUP WHERE ROLE_GROUP_ID=?", id));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLES WHERE ROLE_ID='RT5'"));
	}

	@Test
	public void conflictingRolesAreNotGrantedTogether() throws Exception {
		BspServer.Client c = admin();
		role(c, "RT6PAY", "RT Payer", "", null, null);
		role(c, "RT6AUD", "RT Auditor", "", null, null);
		role(c, "RT6CHK", "RT Checker", "", null, null);
		// The set has cardinality 2 over payer and auditor under corporation ROOT_ORGAN, so a user
		// of that corporation may not hold both.
		c.command(SET + "save", map("confRoleSet", record(1, "setName", "RT Pay or audit", "cardinality", 2,
				"corporationId", "ROOT_ORGAN"), "confRoleS", new Object[] { record(1, "roleId", "RT6PAY"),
						record(1, "roleId", "RT6AUD") }));
		assertEquals(200, c.status);
		// The set id is server-made, so the set is found again by its name.
		JSONObject set = byCode(c.command(SET_Q, map("SET_NAME@like", "RT Pay")), "setName", "RT Pay or audit");
		String setId = set.getString("setId");
		assertEquals("ROOT_ORGAN", set.getString("corporationId"));
		assertEquals(list("RT6AUD", "RT6PAY"), sorted(codes(c.command(MEMBER_Q, map("setId", setId)), "roleId")));
		// a member of a set is not free to delete, a role outside the sets is
		assertFalse(c.command(ROLE + "validateDelete", map("delIds", new String[] { "RT6PAY" })).getBoolean("return"));
		assertTrue(c.command(ROLE + "validateDelete", map("delIds", new String[] { "RT6CHK" })).getBoolean("return"));

		// a user of the set's corporation granted both roles is refused
		JSONObject refused = c.command("ajax/org.lorvalix.bsp.permit.pap.user.cmd.UserCmd/addEmployeeUser", map("record",
				record(1, "userId", "RTUSER6", "userName", "RT user six", "passWord", "secret", "accountStatus", "11",
						"employeeId", "ROOT_STRU", "corporationId", "ROOT_ORGAN", "departmentId", "ROOT_STRU", "grantedRoles",
						"RT6PAY,RT6AUD", "maxSessionNumber", -1)));
		// Granting RT6PAY and RT6AUD together to a user of ROOT_ORGAN breaks the set, so the add
		// answers 500.
		assertEquals(500, c.status);
		assertEquals("该用户被授权的角色之间有冲突，请修改此用户角色列表。", refused.getString("errorMessage"));
		// The refused add writes no user row.
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_USERS WHERE USER_ID='RTUSER6'"));
		// and so is a role of that corporation inheriting both, by its group or by its organisation
		String group = c.command(GROUP + "insert", map("records", record(1, "roleGroupName", "RT Root corporation",
				"corporation", "ROOT_ORGAN"))).getJSONObject("retRecord").getJSONObject("data").getString("roleGroupId");
		// Each pass tries RT6BOTH once under the new group of ROOT_ORGAN and once under
		// organisation ROOT_STRU; both are refused, so the same id can be reused.
		for (String[] owner : new String[][] { { group, null }, { null, "ROOT_STRU" } }) {
			refused = c.command(ROLE + "insert", map("record", record(1, "roleId", "RT6BOTH", "roleName", "RT Both",
					"roleGroupId", owner[0], "relationId", owner[1], "inheritedRoles", "RT6PAY,RT6AUD")));
			assertEquals("该角色继承的角色之间有冲突，请修改此角色的继承角色列表。", refused.getString("errorMessage"));
		}
		// Neither refused insert left a role row.
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLES WHERE ROLE_ID='RT6BOTH'"));

		// roles linked by inheritance make no set
		role(c, "RT6SUB", "RT Sub-payer", "RT6PAY", null, null);
		// RT6SUB inherits RT6PAY, so a set holding both is refused whatever its cardinality.
		refused = c.command(SET + "save", map("confRoleSet", record(1, "setName", "RT Inherited", "cardinality", 2),
				"confRoleS", new Object[] { record(1, "roleId", "RT6PAY"), record(1, "roleId", "RT6SUB") }));
		assertEquals(500, c.status);
		assertEquals("新建的不相容角色集违反了继承关系，有继承关系的角色不能作为不相容角色集的成员。", refused.getString("errorMessage"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_CONF_ROLESET WHERE SET_NAME='RT Inherited'"));

		// the auditor swapped for the checker: now payer and auditor go together
		c.command(SET + "save", map("confRoleSet", record(3, "setId", setId, "setName", "RT Pay or check", "cardinality", 2,
				"corporationId", "ROOT_ORGAN"), "confRoleS", new Object[] { record(2, "setId", setId, "roleId", "RT6AUD"),
						record(1, "setId", setId, "roleId", "RT6CHK") }));
		// The set update sends the set as changed, RT6AUD as a removed member and RT6CHK as a new
		// one, giving {RT6CHK, RT6PAY}.
		assertEquals(list("RT6CHK", "RT6PAY"), sorted(codes(c.command(MEMBER_Q, map("setId", setId)), "roleId")));
		// With RT6AUD out of every set, a role inheriting payer and auditor is accepted; role()
		// asserts the 200.
		role(c, "RT6BOTH", "RT Both", "RT6PAY,RT6AUD", null, group);

		// Deleting the set takes its member rows with it, as the two counts show, and RT6CHK is
		// free to delete again.
		c.command(SET + "delete", map("ids", new String[] { setId }));
		assertEquals(200, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_CONF_ROLESET WHERE SET_ID=?", setId));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_CONF_ROLES WHERE SET_ID=?", setId));
		assertTrue(c.command(ROLE + "validateDelete", map("delIds", new String[] { "RT6CHK" })).getBoolean("return"));
	}

	@Test
	public void dataPermissionTypes() throws Exception {
		BspServer.Client c = admin();
		// Inserts a data type with its source table and the columns for its values and their
		// display.
		c.command(TYPE + "insert", map("record", record(1, "dataTypeCode", "RT7WH", "dataTypeName", "RT Warehouses",
				"isOrgan", "0", "sourceTable", "RT_WAREHOUSE", "selCol", "WH_ID", "dispCol", "WH_NAME", "isUseWhere", "0")));
		assertEquals(200, c.status);
		JSONObject refused = c.command(TYPE + "insert", map("record", record(1, "dataTypeCode", "RT7WH", "dataTypeName",
				"RT Stores", "isOrgan", "0")));
		// A second insert under RT7WH is refused as a duplicate with status 500.
		assertEquals(500, c.status);
		assertEquals("记录重复！", refused.getString("errorMessage"));

		// the grid's save: one new, one changed
		c.command(TYPE + "save", map("records", new Object[] { record(1, "dataTypeCode", "RT7PRJ", "dataTypeName",
				"RT Projects", "isOrgan", "0"), record(3, "dataTypeCode", "RT7WH", "dataTypeName", "RT Stores", "isOrgan",
						"0", "sourceTable", "RT_WAREHOUSE") }));
		// The type query reports dataTypeCode as its id property, so the grid keys rows by the
		// code.
		JSONObject types = c.command(TYPE_Q, map("DATA_TYPE_CODE@like", "RT7"));
		assertEquals("dataTypeCode", types.getString("idProperty"));
		assertEquals("RT Stores", byCode(types, "dataTypeCode", "RT7WH").getString("dataTypeName"));
		assertEquals("RT Projects", byCode(types, "dataTypeCode", "RT7PRJ").getString("dataTypeName"));
		// a new row under a code in use spoils the whole save
		c.command(TYPE + "save", map("records", new Object[] { record(1, "dataTypeCode", "RT7NEW", "dataTypeName", "RT New",
				"isOrgan", "0"), record(1, "dataTypeCode", "RT7PRJ", "dataTypeName", "RT Again", "isOrgan", "0") }));
		// The duplicate RT7PRJ fails the save, and RT7NEW, though valid, is not kept either: the
		// save is all or nothing.
		assertEquals(500, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_DATA_TYPE WHERE DATA_TYPE_CODE='RT7NEW'"));

		// A single update changes isOrgan of RT7PRJ from "0" to "1".
		c.command(TYPE + "update", map("record", record(3, "dataTypeCode", "RT7PRJ", "dataTypeName", "RT Projects",
				"isOrgan", "1")));
		assertEquals("1", db().queryForObject("SELECT IS_ORGAN FROM PUB_DATA_TYPE WHERE DATA_TYPE_CODE='RT7PRJ'",
				String.class));

		// a type a user's data permission refers to is named before deleting
		db().update("MERGE INTO PUB_USER_DATA_PERMIT (USER_DATA_PERMIT_ID, USER_ID, DATA_TYPE_CODE, OBJECT_VALUE)"
				+ " KEY (USER_DATA_PERMIT_ID) VALUES ('RT7PERMIT', 'ADMIN', 'RT7WH', 'WH01')");
		// checkReferenced returns errI as the text of a list of the codes a user data permission
		// points to; only RT7WH is referenced.
		assertEquals("[RT7WH]", c.command(TYPE + "checkReferenced", map("ids", new String[] { "RT7WH", "RT7PRJ" }))
				.getString("errI"));
		// Removing the permission row clears the reference, so the same check then answers an
		// empty list.
		db().update("DELETE FROM PUB_USER_DATA_PERMIT WHERE USER_DATA_PERMIT_ID='RT7PERMIT'");
		assertEquals("[]", c.command(TYPE + "checkReferenced", map("ids", new String[] { "RT7WH" })).getString("errI"));

		// RT7PRJ goes through delete and RT7WH as a removed row of the grid save, so both paths
		// are checked.
		c.command(TYPE + "delete", map("delIds", new String[] { "RT7PRJ" }));
		c.command(TYPE + "save", map("records", new Object[] { record(2, "dataTypeCode", "RT7WH") }));
		assertEquals(200, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_DATA_TYPE WHERE DATA_TYPE_CODE LIKE 'RT7%'"));
	}

	// ---- what the pages send ----

	/** A new role as the role page sends it: its inherited roles as "a,b" and operations ticked in the tree (none ticked, none sent). */
	private static void role(BspServer.Client c, String id, String name, String inherited, String relationId,
			String roleGroupId, String... operations) throws Exception {
		// Each operation becomes a ticked tree row; with none given, null is sent instead of an
		// empty array.
		Object[] ticked = new Object[operations.length];
		for (int i = 0; i < operations.length; i++)
			ticked[i] = record(1, "treeId", operations[i]);
		c.command(ROLE + "insert", map("record", record(1, "roleId", id, "roleName", name, "relationId", relationId,
				"roleGroupId", roleGroupId, "inheritedRoles", inherited), "operationRecords", ticked.length == 0 ? null
						: ticked));
		// Every helper call asserts the save, so a test stops at the first fixture the server
		// refuses.
		assertEquals(200, c.status);
	}

	/**
	 * An application with one leaf module, one function and its operations, as the function catalogue
	 * pages make them; with menus each gets its menu entry.
	 */
	private static void catalogue(BspServer.Client c, String app, String module, String function, boolean withMenu,
			String... operations) throws Exception {
		// The pages send the menu choice as "y" or "n" with each insert.
		String menu = withMenu ? "y" : "n";
		c.command(FUNC + "AppCommand/insert", map("isWithMenu", menu, "record", record(1, "appCode", app, "appName",
				app + " app", "seq", 1)));
		// The application's menu entry id is read back after its insert so the module's entry can
		// hang beneath it; without menus it stays null.
		String appMenu = withMenu ? menuId(c, "AppQueryCommand/queryWithMenu", "appCode", app) : null;
		c.command(FUNC + "ModuleCommand/insert", map("isWithMenu", menu, "record", record(1, "moduleCode", module,
				"moduleName", module + " module", "parentModuleCode", "-1", "isLeafModule", "1", "seq", 1, "moduleAppCode",
				app, "appName", app + " app", "menuId", appMenu)));
		// The module's menu entry id is read the same way for the function's entry.
		String moduleMenu = withMenu ? menuId(c, "ModuleQueryCommand/queryWithMenu", "moduleCode", module) : null;
		c.command(FUNC + "FunctionCommand/insert", map("isWithMenu", menu, "record", record(1, "functionCode", function,
				"functionName", function + " function", "moduleCode", module, "seq", 1, "menuId", moduleMenu)));
		// Each operation is added with one URL of its own page, so operations can be told apart in
		// the trees.
		for (String op : operations)
			c.command(FUNC + "OperationCommand/addOperation", map("needUpdateAction", "n", "operation", record(1,
					"operationCode", op, "operationName", op + " operation", "functionCode", function, "operationTypeCode",
					"01", "isDefault", "0", "seq", 1), "urls", new Object[] { record(1, "urlName", op + " page",
							"urlContent", "/jsp/rt/" + op + ".jsp", "operationCode", op, "functionCode", function,
							"accessType", "0", "seq", 0) }));
		assertEquals(200, c.status);
	}

	// ---- helpers ----

	/** A user as the user screens store one: status 11, password encoded, a login policy. */
	private static void user(String userId, String password) throws Exception {
		// The user gets its id as name, status '11' and password and expiry times far ahead, so
		// sign-in works as for a user the screens saved.
		db().update("MERGE INTO PUB_USERS (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS,"
				+ " PWD_TIME, EXPIRED_TIME) KEY (USER_ID) VALUES (?, ?, '00', ?, '11', '0', '99991231 23:59:59',"
				+ " '99991231 23:59:59')", userId, userId, new BspPasswordEncoder().encodePassword(password));
		// The login policy sets MAX_SESSION_NUMBER to -1, the value the user form elsewhere sends
		// as maxSessionNumber.
		db().update("MERGE INTO PUB_USER_POLICY (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) KEY (USER_ID)"
				+ " VALUES (?, '0', -1)", userId);
	}

	private static List<String> operations(String roleId) throws Exception {
		// Sorted by code so results compare with list() in a fixed order.
		return db().queryForList("SELECT OPERATION_CODE FROM PUB_ROLE_OPERATION WHERE ROLE_ID=? ORDER BY OPERATION_CODE",
				String.class, roleId);
	}

	private static JSONObject byId(JSONObject tree, String treeId) {
		// Picks the tree node whose treeId matches, through the shared byCode lookup.
		return byCode(tree, "treeId", treeId);
	}

	private static List<String> sorted(List<String> l) {
		// Sorts the given list in place and returns it, so reply order never decides an assertion.
		Collections.sort(l);
		return l;
	}
}
