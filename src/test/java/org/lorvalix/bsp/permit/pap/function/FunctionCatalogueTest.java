/*
 * Integration tests for the function catalogue, run against a live BspServer through a client
 * signed in as administrator. Each test builds the application, module, function, operation and
 * URL chain in that order with the helpers at the end, because each level names its parent by
 * code. A test then calls ajax commands (prefix A) or query commands (prefix Q) and checks the
 * reply, or reads the tables directly through db() and count(). Menu entries are built only when a
 * parent menu id is passed, and each new entry's id is fed to the next level as its parent.
 */
package org.lorvalix.bsp.permit.pap.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.admin;
import static org.lorvalix.bsp.test.Commands.byCode;
import static org.lorvalix.bsp.test.Commands.codes;
import static org.lorvalix.bsp.test.Commands.count;
import static org.lorvalix.bsp.test.Commands.data;
import static org.lorvalix.bsp.test.Commands.db;
import static org.lorvalix.bsp.test.Commands.list;
import static org.lorvalix.bsp.test.Commands.map;
import static org.lorvalix.bsp.test.Commands.record;
import static org.lorvalix.bsp.test.Commands.zip;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.test.BspServer;

/**
 * The function catalogue as the administration pages keep it: applications, modules, functions,
 * operations and their URLs (with their menu entries when asked), the signed-in user's operations,
 * the selection tree, and the catalogue moved out and in as a ZIP.
 */
public class FunctionCatalogueTest {
	/**
	 * Prefix for ajax commands: a command class, a slash and a method name follow, as in A +
	 * "AppCommand/insert"; importZip shows the full address is "/command/" followed by this
	 * prefix.
	 */
	private static final String A = "ajax/org.lorvalix.bsp.permit.pap.function.cmd.";
	/**
	 * Prefix for query commands, used bare for a command's plain query or with a "/method" suffix
	 * for a named one such as queryWithMenu.
	 */
	private static final String Q = "query/org.lorvalix.bsp.permit.pap.function.cmd.";
	/**
	 * Multipart boundary shared by the part header and the closing line that importZip writes; a
	 * part ends where "--" plus this text starts a line.
	 */
	private static final String BOUNDARY = "----catalogue";

	@Test
	public void applicationsWithTheirMenuEntry() throws Exception {
		BspServer.Client c = admin();
		// testCode answers "n" while a code is free, which shows the application is absent before
		// the insert.
		assertEquals("n", c.command(A + "AppCommand/testCode", map("appCode", "FCTA1")).getString("hasCode"));
		// Baseline count of applications, checked to grow by exactly one after the insert.
		int apps = c.command(A + "AppCommand/getSubordinateCount", map()).getInt("seq");

		// isWithMenu "y" asks the insert to create the application's menu entry along with the
		// PUB_APPS row.
		JSONObject reply = c.command(A + "AppCommand/insert", map("isWithMenu", "y", "record", record(1, "appCode",
				"FCTA1", "appName", "FCT Sales", "transport", "http", "serverHost", "localhost", "port", "8080",
				"context", "sales", "seq", 1)));
		// status holds the HTTP status of the client's last command, so it must be read before the
		// next call.
		assertEquals(200, c.status);
		assertEquals("FCTA1", reply.getString("appCode"));
		// a code in use gets no "hasCode" back
		assertFalse(c.command(A + "AppCommand/testCode", map("appCode", "FCTA1")).has("hasCode"));
		assertEquals(apps + 1, c.command(A + "AppCommand/getSubordinateCount", map()).getInt("seq"));
		// Query filters name a column followed by @ and an operator; "@=" matches the code
		// exactly.
		assertEquals("sales", data(c.command(Q + "AppQueryCommand", map("APP_CODE@=", "FCTA1"))).get(0)
				.getString("context"));

		// the menu entry: a top menu item of the system menu type, found again by the application
		String menuId = menuOfApp(c, "FCTA1");
		// The menu item carries the application's name and is tied to it by APP_CODE.
		assertEquals("FCT Sales", db().queryForObject("SELECT MENU_NAME FROM PUB_MENU_ITEM WHERE MENU_ID=? AND APP_CODE=?",
				String.class, menuId, "FCTA1"));
		// A top entry is recorded as its own parent, so PARENT_MENU_ID equals MENU_ID in the row
		// of menu type '1'.
		assertEquals(menuId, db().queryForObject("SELECT PARENT_MENU_ID FROM PUB_MENU_STRU WHERE MENU_ID=? AND MENU_TYPE_ID='1'",
				String.class, menuId));

		// The update must carry the menuId found above so the menu rows can be located; with
		// isWithMenu "y" the new name goes to both MENU_NAME and PATH_NAME, and seq 4 goes to the
		// menu structure.
		c.command(A + "AppCommand/update", map("isWithMenu", "y", "record", record(3, "appCode", "FCTA1", "appName",
				"FCT Sales and Orders", "context", "sales", "seq", 4, "menuId", menuId)));
		assertEquals(200, c.status);
		assertEquals("FCT Sales and Orders", db().queryForObject("SELECT MENU_NAME FROM PUB_MENU_ITEM WHERE MENU_ID=?",
				String.class, menuId));
		assertEquals("FCT Sales and Orders", db().queryForObject("SELECT PATH_NAME FROM PUB_MENU_STRU WHERE MENU_ID=?",
				String.class, menuId));
		assertEquals(4, (int) db().queryForObject("SELECT SEQ FROM PUB_MENU_STRU WHERE MENU_ID=?", Integer.class, menuId));

		// move is sent without isWithMenu and only its seq of 6 is checked afterwards.
		c.command(A + "AppCommand/move", map("record", record(3, "appCode", "FCTA1", "appName", "FCT Sales and Orders",
				"context", "sales", "seq", 6)));
		assertEquals(6, data(c.command(Q + "AppQueryCommand", map("APP_CODE@=", "FCTA1"))).get(0).getInt("seq"));

		// delete takes the application code as "id"; isWithMenu "y" makes it remove the item and
		// structure rows of the menu entry too.
		c.command(A + "AppCommand/delete", map("id", "FCTA1", "isWithMenu", "y"));
		assertEquals(200, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_APPS WHERE APP_CODE='FCTA1'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MENU_ITEM WHERE MENU_ID=?", menuId));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MENU_STRU WHERE MENU_ID=?", menuId));
	}

	@Test
	public void anApplicationStillHoldingModulesIsReported() throws Exception {
		BspServer.Client c = admin();
		// No isWithMenu here, so this application gets no menu entry.
		c.command(A + "AppCommand/insert", map("record", record(1, "appCode", "FCTA2", "appName", "FCT Stock", "seq", 2)));
		// checkDelete counts what still hangs below the application: 0 before the module is added,
		// 1 after.
		assertEquals(0, c.command(A + "AppCommand/checkDelete", map("id", "FCTA2")).getInt("count"));
		module(c, "FCTM2", "FCT Stock items", "-1", "1", "FCTA2", "FCT Stock", null);
		assertEquals(1, c.command(A + "AppCommand/checkDelete", map("id", "FCTA2")).getInt("count"));
		// a second application under a code in use is refused by the database
		c.command(A + "AppCommand/insert", map("record", record(1, "appCode", "FCTA2", "appName", "FCT Other")));
		assertEquals(500, c.status);
		assertEquals("FCT Stock", data(c.command(Q + "AppQueryCommand", map("APP_CODE@=", "FCTA2"))).get(0)
				.getString("appName"));
	}

	@Test
	public void modulesBelowAnApplication() throws Exception {
		BspServer.Client c = admin();
		String appMenu = app(c, "FCTA3", "FCT Finance");
		assertEquals("n", c.command(A + "ModuleCommand/testCode", map("moduleCode", "FCTM3")).getString("hasCode"));
		// parentId "-1" selects the top-level modules of the application, of which there are none
		// yet.
		assertEquals(0, c.command(A + "ModuleCommand/getSubordinateCount", map("parentId", "-1", "appCode", "FCTA3"))
				.getInt("seq"));
		// Leaf flag "0" lets this module hold sub-modules, and passing the application's menu id
		// gives it a menu entry below that one.
		module(c, "FCTM3", "FCT Ledger", "-1", "0", "FCTA3", "FCT Finance", appMenu);
		// A null parent menu id makes the helper send isWithMenu "n", so the sub-module has no
		// menu entry.
		module(c, "FCTM3A", "FCT Journals", "FCTM3", "1", "FCTA3", null, null);
		assertFalse(c.command(A + "ModuleCommand/testCode", map("moduleCode", "FCTM3")).has("hasCode"));

		// the path runs from the application, and a sub-module's from its parent module's path
		JSONObject top = data(c.command(Q + "ModuleQueryCommand", map("MODULE_CODE@=", "FCTM3"))).get(0);
		assertEquals("FCTA3#FCTM3", top.getString("modulePath"));
		assertEquals("FCT Finance#FCT Ledger", top.getString("modulePathName"));
		// A top-level module reports its parent as "-1" rather than as a name.
		assertEquals("-1", top.getString("parentModuleName"));
		JSONObject sub = data(c.command(Q + "ModuleQueryCommand", map("PARENT_MODULE_CODE@=", "FCTM3"))).get(0);
		assertEquals("FCTA3#FCTM3#FCTM3A", sub.getString("modulePath"));
		assertEquals("FCT Finance#FCT Ledger#FCT Journals", sub.getString("modulePathName"));
		assertEquals("FCT Ledger", sub.getString("parentModuleName"));

		// the menu entry of the module hangs below the application's
		String moduleMenu = data(c.command(Q + "ModuleQueryCommand/queryWithMenu", map("moduleCode", "FCTM3"))).get(0)
				.getString("menuId");
		// A module's MENU_PATH is the parent entry's path, "#" and its own id, which here gives
		// appMenu#moduleMenu.
		assertEquals(appMenu + "#" + moduleMenu, db().queryForObject("SELECT MENU_PATH FROM PUB_MENU_STRU WHERE MENU_ID=?",
				String.class, moduleMenu));
		// queryWithMenuInTree with parent "-1" lists only the top-level module, not its
		// sub-module.
		assertEquals(list("FCTM3"), codes(c.command(Q + "ModuleQueryCommand/queryWithMenuInTree",
				map("appCode", "FCTA3", "parentModuleCode", "-1")), "moduleCode"));
		// withLeaf "y" lets the leaf sub-module through; the "@!=" filter drops only FCTM3X, which
		// does not exist.
		assertEquals(list("FCTM3A"), codes(c.command(Q + "ModuleQueryCommand/queryWithMenuInTree2",
				map("appCode", "FCTA3", "parentModuleCode", "FCTM3", "withLeaf", "y", "module_code@!=", "FCTM3X")),
				"moduleCode"));
		// Without withLeaf the same request returns an empty list, because the only child is a
		// leaf.
		assertEquals(list(), codes(c.command(Q + "ModuleQueryCommand/queryWithMenuInTree2",
				map("appCode", "FCTA3", "parentModuleCode", "FCTM3", "module_code@!=", "FCTM3X")), "moduleCode"));
		// The count of 1 comes from the one sub-module below FCTM3.
		assertEquals(1, c.command(A + "ModuleCommand/checkDelete", map("id", "FCTM3")).getInt("count"));
		assertEquals(1, c.command(A + "ModuleCommand/getSubordinateCount", map("parentId", "FCTM3", "appCode", "FCTA3"))
				.getInt("seq"));
	}

	@Test
	public void modulesAreRenamedReorderedAndSaved() throws Exception {
		BspServer.Client c = admin();
		String appMenu = app(c, "FCTA4", "FCT Payroll");
		module(c, "FCTM4", "FCT Salaries", "-1", "0", "FCTA4", "FCT Payroll", appMenu);
		module(c, "FCTM4A", "FCT Rates", "FCTM4", "1", "FCTA4", null, null);
		module(c, "FCTM4B", "FCT Bonuses", "FCTM4", "1", "FCTA4", null, null);
		String menuId = data(c.command(Q + "ModuleQueryCommand/queryWithMenu", map("moduleCode", "FCTM4"))).get(0)
				.getString("menuId");

		// The update carries the full path fields and the menuId; the menu structure's PATH_NAME
		// takes modulePathName as sent.
		c.command(A + "ModuleCommand/update", map("isWithMenu", "y", "record", record(3, "moduleCode", "FCTM4",
				"moduleName", "FCT Wages", "parentModuleCode", "-1", "isLeafModule", "0", "moduleAppCode", "FCTA4",
				"modulePath", "FCTA4#FCTM4", "modulePathName", "FCT Payroll#FCT Wages", "seq", 2, "menuId", menuId)));
		assertEquals(200, c.status);
		assertEquals("FCT Wages", db().queryForObject("SELECT MODULE_NAME FROM PUB_MODULES WHERE MODULE_CODE='FCTM4'",
				String.class));
		assertEquals("FCT Payroll#FCT Wages", db().queryForObject("SELECT PATH_NAME FROM PUB_MENU_STRU WHERE MENU_ID=?",
				String.class, menuId));

		// changeSeq takes a list of records and stores each seq: FCTM4A goes to 2 and FCTM4B to 1.
		c.command(A + "ModuleCommand/changeSeq", map("records", new Object[] {
				record(3, "moduleCode", "FCTM4A", "seq", 2), record(3, "moduleCode", "FCTM4B", "seq", 1) }));
		// Children are listed by seq, so FCTM4B now comes first; excluding the code "-" matches no
		// module and keeps every child.
		assertEquals(list("FCTM4B", "FCTM4A"), codes(c.command(Q + "ModuleQueryCommand/queryWithMenuInTree2",
				map("appCode", "FCTA4", "parentModuleCode", "FCTM4", "withLeaf", "y", "module_code@!=", "-")), "moduleCode"));
		// reordering takes two modules
		JSONObject refused = c.command(A + "ModuleCommand/changeSeq", map("records", new Object[] {
				record(3, "moduleCode", "FCTM4A", "seq", 5) }));
		assertEquals(500, c.status);
		// The error text comes back under "errorMessage" in the 500 reply.
		assertEquals("records leng < 2 in changeSeq", refused.getString("errorMessage"));

		// save writes the records as sent; the parent name read back is FCTM4's current name, "FCT
		// Wages", given by the update above.
		c.command(A + "ModuleCommand/save", map("records", new Object[] { record(3, "moduleCode", "FCTM4B", "moduleName",
				"FCT Premiums", "parentModuleCode", "FCTM4", "isLeafModule", "1", "moduleAppCode", "FCTA4", "modulePath",
				"FCTA4#FCTM4#FCTM4B", "modulePathName", "FCT Payroll#FCT Wages#FCT Premiums", "seq", 1) }));
		assertEquals("FCT Wages", data(c.command(Q + "ModuleQueryCommand", map("MODULE_CODE@=", "FCTM4B"))).get(0)
				.getString("parentModuleName"));
	}

	@Test
	public void aModuleMovedBelowAnotherModule() throws Exception {
		BspServer.Client c = admin();
		app(c, "FCTA5", "FCT Purchase");
		module(c, "FCTM5", "FCT Orders", "-1", "0", "FCTA5", "FCT Purchase", null);
		module(c, "FCTM5B", "FCT Suppliers", "-1", "0", "FCTA5", "FCT Purchase", null);
		module(c, "FCTM5C", "FCT Supplier ratings", "FCTM5B", "1", "FCTA5", null, null);

		// newParentType "module" puts FCTM5B below FCTM5; the menu ids are empty because these
		// modules were made without menu entries.
		c.command(A + "ModuleCommand/alterPath", map("treeId", "FCTM5B", "menuId", "", "newParentId", "FCTM5",
				"newParentName", "FCT Orders", "newMenuId", "", "newParentType", "module"));
		assertEquals(200, c.status);
		// a sub-module belongs to the root application -1 and is listed below its new parent
		JSONObject moved = data(c.command(Q + "ModuleQueryCommand", map("MODULE_CODE@=", "FCTM5B"))).get(0);
		assertEquals("FCTM5", moved.getString("parentModuleCode"));
		assertEquals("-1", moved.getString("moduleAppCode"));
		assertEquals("FCTA5#FCTM5#FCTM5B", moved.getString("modulePath"));
		assertEquals("FCT Purchase#FCT Orders#FCT Suppliers", moved.getString("modulePathName"));
		assertEquals("FCT Orders", moved.getString("parentModuleName"));
		// its sub-modules move along
		assertEquals("FCTA5#FCTM5#FCTM5B#FCTM5C", db().queryForObject(
				"SELECT MODULE_PATH FROM PUB_MODULES WHERE MODULE_CODE='FCTM5C'", String.class));

		// and back to the top of an application
		c.command(A + "ModuleCommand/alterPath", map("treeId", "FCTM5B", "menuId", "", "newParentId", "FCTA5",
				"newParentName", "FCT Purchase", "newMenuId", "", "newParentType", "app"));
		moved = data(c.command(Q + "ModuleQueryCommand", map("MODULE_CODE@=", "FCTM5B"))).get(0);
		assertEquals("-1", moved.getString("parentModuleCode"));
		assertEquals("FCTA5", moved.getString("moduleAppCode"));
	}

	@Test
	public void deletingAModuleWithItsTreeRemovesWhatHangsBelow() throws Exception {
		BspServer.Client c = admin();
		String appMenu = app(c, "FCTA6", "FCT Assets");
		module(c, "FCTM6", "FCT Registers", "-1", "0", "FCTA6", "FCT Assets", appMenu);
		String moduleMenu = data(c.command(Q + "ModuleQueryCommand/queryWithMenu", map("moduleCode", "FCTM6"))).get(0)
				.getString("menuId");
		// The leaf module's menu entry hangs below the module's entry, and the function's entry
		// below the leaf's in turn.
		module(c, "FCTM6A", "FCT Buildings", "FCTM6", "1", "FCTA6", null, moduleMenu);
		String leafMenu = data(c.command(Q + "ModuleQueryCommand/queryWithMenu", map("moduleCode", "FCTM6A"))).get(0)
				.getString("menuId");
		function(c, "FCTF6", "FCT Building list", "FCTM6A", leafMenu);
		operation(c, "FCTO6", "FCT Open buildings", "FCTF6", "01", "1", "ny", true, "/jsp/fct/buildings.jsp");
		// The role grant is written directly; MERGE on the key pair leaves one row even if it is
		// run again.
		db().update("MERGE INTO PUB_ROLE_OPERATION (ROLE_ID, OPERATION_CODE) KEY (ROLE_ID, OPERATION_CODE) VALUES ('FCTR6', 'FCTO6')");
		assertEquals(1, c.command(A + "ModuleCommand/checkDelete", map("id", "FCTM6")).getInt("count"));

		// With "b" set to "true" the delete takes the whole subtree: the sub-module, function,
		// operation, URLs, role grants and menu items, as the counts below show.
		c.command(A + "ModuleCommand/delete", map("id", "FCTM6", "b", "true", "isWithMenu", "y"));
		assertEquals(200, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MODULES WHERE MODULE_CODE LIKE 'FCTM6%'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_FUNCTIONS WHERE FUNCTION_CODE='FCTF6'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_OPERATIONS WHERE OPERATION_CODE='FCTO6'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_URLS WHERE OPERATION_CODE='FCTO6'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_ROLE_OPERATION WHERE OPERATION_CODE='FCTO6'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MENU_ITEM WHERE MODULE_CODE LIKE 'FCTM6%'"));
		// the application and its own menu entry stay
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_MENU_ITEM WHERE MENU_ID=?", appMenu));
		// The application is left with nothing below it, so checkDelete reports 0.
		assertEquals(0, c.command(A + "AppCommand/checkDelete", map("id", "FCTA6")).getInt("count"));
	}

	@Test
	public void functionsOfAModule() throws Exception {
		BspServer.Client c = admin();
		String appMenu = app(c, "FCTA7", "FCT Sales desk");
		// Leaf flag "1" here, since functions are placed in this module.
		module(c, "FCTM7", "FCT Customers", "-1", "1", "FCTA7", "FCT Sales desk", appMenu);
		// Second module, the target when FCTF7B is moved below.
		module(c, "FCTM7B", "FCT Prospects", "-1", "1", "FCTA7", "FCT Sales desk", null);
		String moduleMenu = data(c.command(Q + "ModuleQueryCommand/queryWithMenu", map("moduleCode", "FCTM7"))).get(0)
				.getString("menuId");
		assertEquals("n", c.command(A + "FunctionCommand/testCode", map("functionCode", "FCTF7")).getString("hasCode"));

		function(c, "FCTF7", "FCT Customer list", "FCTM7", moduleMenu);
		// No parent menu id, so FCTF7B has no menu entry and is dropped by the tree query at 263.
		function(c, "FCTF7B", "FCT Customer cards", "FCTM7", null);
		assertFalse(c.command(A + "FunctionCommand/testCode", map("functionCode", "FCTF7")).has("hasCode"));
		assertEquals(2, c.command(A + "FunctionCommand/getSubordinateCount", map("parentId", "FCTM7")).getInt("seq"));
		List<JSONObject> rows = data(c.command(Q + "FunctionQueryCommand", map("MODULE_CODE@=", "FCTM7")));
		assertEquals(2, rows.size());
		// Function rows carry the name of their module with them.
		assertEquals("FCT Customers", rows.get(0).getString("moduleName"));

		String menuId = data(c.command(Q + "FunctionQueryCommand/queryWithMenu", map("functionCode", "FCTF7"))).get(0)
				.getString("menuId");
		// The function's PATH_NAME joins the application, module and function names with "#".
		assertEquals("FCT Sales desk#FCT Customers#FCT Customer list", db().queryForObject(
				"SELECT PATH_NAME FROM PUB_MENU_STRU WHERE MENU_ID=?", String.class, menuId));
		// A function's menu item is stored with IS_LEAF '1'.
		assertEquals("1", db().queryForObject("SELECT IS_LEAF FROM PUB_MENU_ITEM WHERE MENU_ID=? AND FUNCTION_CODE='FCTF7'",
				String.class, menuId));
		List<String> inTree = codes(c.command(Q + "FunctionQueryCommand/queryWithMenuInTree", map("moduleCode", "FCTM7")),
				"functionCode");
		// The order of the two functions is not checked, only that both are there and nothing
		// else.
		assertTrue(inTree.size() == 2 && inTree.contains("FCTF7") && inTree.contains("FCTF7B"));
		assertEquals(list("FCTF7"), codes(c.command(Q + "FunctionQueryCommand/queryWithMenuInTree2",
				map("moduleCode", "FCTM7", "function_Code@!=", "FCTF7B")), "functionCode"));

		// Renaming the function with isWithMenu "y" renames its menu item as well.
		c.command(A + "FunctionCommand/update", map("isWithMenu", "y", "record", record(3, "functionCode", "FCTF7",
				"functionName", "FCT Customers A-Z", "moduleCode", "FCTM7", "seq", 1, "menuId", menuId)));
		assertEquals("FCT Customers A-Z", db().queryForObject("SELECT MENU_NAME FROM PUB_MENU_ITEM WHERE MENU_ID=?",
				String.class, menuId));
		// Swapping seq values: FCTF7 gets 2 and FCTF7B gets 1, checked directly in PUB_FUNCTIONS.
		c.command(A + "FunctionCommand/changeSeq", map("records", new Object[] {
				record(3, "functionCode", "FCTF7", "seq", 2), record(3, "functionCode", "FCTF7B", "seq", 1) }));
		assertEquals(2, (int) db().queryForObject("SELECT SEQ FROM PUB_FUNCTIONS WHERE FUNCTION_CODE='FCTF7'", Integer.class));
		assertEquals(1, (int) db().queryForObject("SELECT SEQ FROM PUB_FUNCTIONS WHERE FUNCTION_CODE='FCTF7B'", Integer.class));

		// Moving FCTF7B to FCTM7B; its moduleName is then read back as "FCT Prospects", the new
		// module's name.
		c.command(A + "FunctionCommand/alterPath", map("treeId", "FCTF7B", "menuId", "", "newParentId", "FCTM7B",
				"newParentName", "FCT Customer cards", "newMenuId", ""));
		assertEquals("FCT Prospects", data(c.command(Q + "FunctionQueryCommand", map("FUNCTION_CODE@=", "FCTF7B"))).get(0)
				.getString("moduleName"));

		operation(c, "FCTO7", "FCT Open customers", "FCTF7", "01", "1", "ny", false, "/jsp/fct/customers.jsp");
		// checkDelete counts the operations of the function, here the one just added.
		assertEquals(1, c.command(A + "FunctionCommand/checkDelete", map("id", "FCTF7")).getInt("count"));
		c.command(A + "FunctionCommand/delete", map("id", "FCTF7", "b", "true", "isWithMenu", "y"));
		assertEquals(200, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_FUNCTIONS WHERE FUNCTION_CODE='FCTF7'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_OPERATIONS WHERE FUNCTION_CODE='FCTF7'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MENU_ITEM WHERE MENU_ID=?", menuId));
	}

	@Test
	public void operationsAndTheirUrls() throws Exception {
		BspServer.Client c = admin();
		// Operation types 01 and 02 must exist in the database, since the operations below use
		// them.
		List<String> types = codes(c.command(Q + "OperationTypeQueryCommand", map()), "operationTypeCode");
		assertTrue(types.contains("01") && types.contains("02"));

		String appMenu = app(c, "FCTA8", "FCT Service");
		module(c, "FCTM8", "FCT Tickets", "-1", "1", "FCTA8", "FCT Service", appMenu);
		String moduleMenu = data(c.command(Q + "ModuleQueryCommand/queryWithMenu", map("moduleCode", "FCTM8"))).get(0)
				.getString("menuId");
		function(c, "FCTF8", "FCT Ticket desk", "FCTM8", moduleMenu);
		function(c, "FCTF8B", "FCT Ticket archive", "FCTM8", null);
		String menuId = data(c.command(Q + "FunctionQueryCommand/queryWithMenu", map("functionCode", "FCTF8"))).get(0)
				.getString("menuId");
		assertEquals("n", c.command(A + "OperationCommand/testCode", map("operationCode", "FCTO8")).getString("hasCode"));

		// Two URLs are sent with seq 0 and 1, and withMenu true lets the operation set the
		// function's menu address.
		operation(c, "FCTO8", "FCT Open desk", "FCTF8", "01", "1", "ny", true, "/jsp/fct/desk.jsp", "/command/query/fct.Desk");
		assertFalse(c.command(A + "OperationCommand/testCode", map("operationCode", "FCTO8")).has("hasCode"));
		// new URLs get generated codes; the first one (seq 0) becomes the menu entry's address
		List<JSONObject> urls = data(c.command(Q + "UrlQueryCommand", map("OPERATION_CODE@=", "FCTO8", "sort", "SEQ",
				"dir", "asc")));
		assertEquals(2, urls.size());
		// The generated URL code is 30 characters long.
		assertEquals(30, urls.get(0).getString("urlCode").length());
		assertEquals("/jsp/fct/desk.jsp", db().queryForObject("SELECT REQUEST_ACTION FROM PUB_MENU_ITEM WHERE MENU_ID=?",
				String.class, menuId));
		// For an operation, checkDelete counts its URLs: 2 here.
		assertEquals(2, c.command(A + "OperationCommand/checkDelete", map("id", "FCTO8")).getInt("count"));

		// a second default operation ("ny") takes the default over
		operation(c, "FCTO8B", "FCT Close ticket", "FCTF8", "02", "1", "ny", false, "/command/ajax/fct.Desk/close");
		// Adding FCTO8B with dftState "ny" and isDefault "1" clears the flag on FCTO8, so the
		// function keeps a single default.
		assertEquals("0", isDefault("FCTO8"));
		assertEquals("1", isDefault("FCTO8B"));
		assertEquals(2, c.command(A + "OperationCommand/getSubordinateCount", map("parentId", "FCTF8")).getInt("seq"));
		// getOperationByFunctionId returns "operationRecords", each wrapping its row under "data"
		// together with the function's name.
		JSONArray ops = c.command(A + "OperationCommand/getOperationByFunctionId", map("FUNCTION_CODE@=", "FCTF8"))
				.getJSONArray("operationRecords");
		assertEquals(2, ops.length());
		assertEquals("FCT Ticket desk", ops.getJSONObject(0).getJSONObject("data").getString("functionName"));

		// needUpdateAction "y" with reqAction rewrites the menu item's REQUEST_ACTION; the URL
		// record keeps the generated code read above so that the same row is updated.
		c.command(A + "OperationCommand/updateOperation", map("needUpdateAction", "y", "reqAction", "/jsp/fct/desk2.jsp",
				"operation", record(3, "operationCode", "FCTO8", "operationName", "FCT Open the desk", "functionCode", "FCTF8",
						"operationTypeCode", "01", "isDefault", "0", "seq", 1),
				"urls", new Object[] { record(3, "urlCode", urls.get(0).getString("urlCode"), "urlName", "desk",
						"urlContent", "/jsp/fct/desk2.jsp", "operationCode", "FCTO8", "functionCode", "FCTF8",
						"accessType", "0", "seq", 0) }));
		assertEquals(200, c.status);
		assertEquals("FCT Open the desk", db().queryForObject(
				"SELECT OPERATION_NAME FROM PUB_OPERATIONS WHERE OPERATION_CODE='FCTO8'", String.class));
		assertEquals("/jsp/fct/desk2.jsp", db().queryForObject("SELECT REQUEST_ACTION FROM PUB_MENU_ITEM WHERE MENU_ID=?",
				String.class, menuId));

		c.command(A + "OperationCommand/changeSeq", map("records", new Object[] {
				record(3, "operationCode", "FCTO8", "seq", 2), record(3, "operationCode", "FCTO8B", "seq", 1) }));
		assertEquals(1, (int) db().queryForObject("SELECT SEQ FROM PUB_OPERATIONS WHERE OPERATION_CODE='FCTO8B'",
				Integer.class));
		// alterPath for operations needs only the operation code and the new function code.
		c.command(A + "OperationCommand/alterPath", map("treeId", "FCTO8B", "newParentId", "FCTF8B"));
		assertEquals("FCTF8B", db().queryForObject("SELECT FUNCTION_CODE FROM PUB_OPERATIONS WHERE OPERATION_CODE='FCTO8B'",
				String.class));
		c.command(A + "OperationCommand/moveOperation", map("operation", record(3, "operationCode", "FCTO8B",
				"operationName", "FCT Close ticket", "functionCode", "FCTF8B", "operationTypeCode", "02", "seq", 1)));
		// The moved record is sent without isDefault, and afterwards the stored flag reads "0".
		assertEquals("0", isDefault("FCTO8B"));

		// Deleting with needUpdateAction "y" also removes the operation's URLs and clears the menu
		// item's REQUEST_ACTION to null.
		c.command(A + "OperationCommand/delete", map("id", "FCTO8", "needUpdateAction", "y"));
		assertEquals(200, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_OPERATIONS WHERE OPERATION_CODE='FCTO8'"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_URLS WHERE OPERATION_CODE='FCTO8'"));
		assertNull(db().queryForObject("SELECT REQUEST_ACTION FROM PUB_MENU_ITEM WHERE MENU_ID=?", String.class, menuId));
		// Without needUpdateAction the URLs are still deleted with the operation.
		c.command(A + "OperationCommand/delete", map("id", "FCTO8B"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_URLS WHERE OPERATION_CODE='FCTO8B'"));
	}

	@Test
	public void theSignedInUsersOperationsPageByPage() throws Exception {
		BspServer.Client c = admin();
		app(c, "FCTA9", "FCT Reports");
		module(c, "FCTM9", "FCT Monthly", "-1", "1", "FCTA9", "FCT Reports", null);
		function(c, "FCTF9", "FCT Month end", "FCTM9", null);
		// Only FCTO9 is marked default; a null dftState is passed through unchanged.
		operation(c, "FCTO9", "FCT View month", "FCTF9", "01", "1", null, false, "/jsp/fct/month.jsp");
		operation(c, "FCTO9B", "FCT Print month", "FCTF9", "02", "0", null, false, "/jsp/fct/print.jsp");
		operation(c, "FCTO9C", "FCT Close month", "FCTF9", "02", "0", null, false, "/jsp/fct/close.jsp");
		// a user holding a role with two of the three operations
		db().update("MERGE INTO PUB_USERS (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS, PWD_TIME,"
				+ " EXPIRED_TIME) KEY (USER_ID) VALUES ('FCTUSER', 'FCT user', '00', ?, '11', '0', '99991231 23:59:59',"
				+ " '99991231 23:59:59')", new BspPasswordEncoder().encodePassword("fct9"));
		db().update("MERGE INTO PUB_USER_POLICY (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) KEY (USER_ID) VALUES ('FCTUSER', '0', -1)");
		db().update("MERGE INTO PUB_ROLES (ROLE_ID, ROLE_NAME) KEY (ROLE_ID) VALUES ('FCTR9', 'FCT month end')");
		// The user-role rule links role FCTR9 to the user named in TARGET.
		db().update("MERGE INTO PUB_USER_ROLE (RULE_ID, ROLE_ID, RULE_TYPE, TARGET) KEY (RULE_ID) VALUES ('FCTR9U', 'FCTR9', '00', 'FCTUSER')");
		db().update("MERGE INTO PUB_ROLE_OPERATION (ROLE_ID, OPERATION_CODE) KEY (ROLE_ID, OPERATION_CODE) VALUES ('FCTR9', 'FCTO9')");
		db().update("MERGE INTO PUB_ROLE_OPERATION (ROLE_ID, OPERATION_CODE) KEY (ROLE_ID, OPERATION_CODE) VALUES ('FCTR9', 'FCTO9B')");

		// A separate client, so the query runs under this user's session and not the
		// administrator's.
		BspServer.Client user = new BspServer.Client();
		user.login("fctuser", "fct9");
		// Without start and limit every operation the user holds is returned.
		JSONObject all = user.command(Q + "OperationQueryCommand/getFunctionAuthorities", map());
		assertEquals(200, user.status);
		List<String> codes = codes(all, "OPERATION_CODE");
		assertTrue(codes.contains("FCTO9") && codes.contains("FCTO9B"));
		assertFalse(codes.contains("FCTO9C"));
		// With start 1 and limit 1 a single record comes back, while totalCount still reports the
		// full number, here 2.
		JSONObject page = user.command(Q + "OperationQueryCommand/getFunctionAuthorities", map("start", 1, "limit", 1));
		assertEquals(1, page.getJSONArray("records").length());
		assertEquals(codes.size(), page.getInt("totalCount"));
		assertTrue(codes.contains(codes(page, "OPERATION_CODE").get(0)));
	}

	@Test
	public void functionSelectionTree() throws Exception {
		BspServer.Client c = admin();
		String appMenu = app(c, "FCTA10", "FCT Fleet");
		module(c, "FCTM10", "FCT Vehicles", "-1", "0", "FCTA10", "FCT Fleet", appMenu);
		module(c, "FCTM10A", "FCT Trucks", "FCTM10", "1", "FCTA10", null, null);
		// The function is given the application's menu id as its parent menu.
		function(c, "FCTF10", "FCT Truck list", "FCTM10A", appMenu);
		operation(c, "FCTO10", "FCT Open trucks", "FCTF10", "01", "1", null, false, "/jsp/fct/trucks.jsp");

		// The node "root" of type "root" lists the applications, and the "-1" root application is
		// not among them.
		JSONObject root = tree(c, "root", "root");
		JSONObject fleet = byCode(root, "treeId", "FCTA10");
		assertEquals("app", fleet.getString("treeType"));
		assertEquals(appMenu, fleet.getString("menuId"));
		assertFalse(codes(root, "treeId").contains("-1"));
		JSONObject vehicles = byCode(tree(c, "FCTA10", "app"), "treeId", "FCTM10");
		// A module node carries its leaf flag and menu id, so the page can tell whether to open it
		// onto sub-modules or functions.
		assertEquals("0", vehicles.getString("isLeafModule"));
		assertNotNull(vehicles.getString("menuId"));
		assertEquals(list("FCTM10A"), codes(tree(c, "FCTM10", "module"), "treeId"));
		// a leaf module opens onto its functions, a function onto its operations
		JSONObject trucks = tree(c, "FCTM10A", "module");
		assertEquals(list("FCTF10"), codes(trucks, "treeId"));
		assertEquals("function", data(trucks).get(0).getString("treeType"));
		// A function node's menuId is the id of that function's own menu item.
		assertEquals(db().queryForObject("SELECT MENU_ID FROM PUB_MENU_ITEM WHERE FUNCTION_CODE='FCTF10'", String.class),
				data(trucks).get(0).getString("menuId"));
		JSONObject open = tree(c, "FCTF10", "function");
		assertEquals(list("FCTO10"), codes(open, "treeId"));
		assertEquals("FCT Open trucks", data(open).get(0).getString("treeName"));
	}

	@Test
	public void catalogueImportedFromAZip() throws Exception {
		BspServer.Client c = admin();
		// zip takes name and content pairs; each file holds one INSERT per line ending with ";\n",
		// and 'null' is written as text.
		byte[] zip = zip("app.txt", "INSERT INTO PUB_APPS(APP_CODE,APP_NAME,TRANSPORT,SERVER_HOST,PORT,CONTEXT,URI,SEQ,NOTE)"
				+ "VALUES('FCTA11','FCT Imported','http','localhost','8080','imp','null',11,'null');\n",
				"module.txt", "INSERT INTO PUB_MODULES(MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,MODULE_PATH,"
						+ "MODULE_PATH_NAME,IS_LEAF_MODULE,SEQ,APP_CODE)VALUES('FCTM11','FCT Imported module','-1',"
						+ "'FCTA11#FCTM11','FCT Imported#FCT Imported module','1',1,'FCTA11');\n",
				"function.txt", "INSERT INTO PUB_FUNCTIONS(FUNCTION_CODE,FUNCTION_NAME,MODULE_CODE,SEQ)"
						+ "VALUES('FCTF11','FCT Imported function','FCTM11',1);\n",
				"operation.txt", "INSERT INTO PUB_OPERATIONS(OPERATION_CODE,OPERATION_NAME,FUNCTION_CODE,"
						+ "OPERATION_TYPE_CODE,IS_DEFAULT,SEQ)VALUES('FCTO11','FCT Imported operation','FCTF11','01','1',1);\n",
				"url.txt", "INSERT INTO PUB_URLS(URL_CODE,URL_NAME,URL_CONTENT,OPERATION_CODE,FUNCTION_CODE,ACCESS_TYPE,"
						+ "NOTE,SEQ)VALUES('FCTU11','FCT Imported url','/jsp/fct/imported.jsp','FCTO11','FCTF11','0','null',0);\n");
		// The import reply reports "success" or "fail" under "msg".
		assertEquals("success", importZip(c, zip).getString("msg"));
		assertEquals("FCT Imported", data(c.command(Q + "AppQueryCommand", map("APP_CODE@=", "FCTA11"))).get(0)
				.getString("appName"));
		assertEquals("FCT Imported module", data(c.command(Q + "ModuleQueryCommand", map("MODULE_CODE@=", "FCTM11")))
				.get(0).getString("moduleName"));
		assertEquals(list("FCTO11"), codes(c.command(Q + "OperationQueryCommand", map("FUNCTION_CODE@=", "FCTF11")),
				"operationCode"));
		assertEquals("/jsp/fct/imported.jsp", data(c.command(Q + "UrlQueryCommand", map("URL_CODE@=", "FCTU11"))).get(0)
				.getString("urlContent"));

		// the same ZIP again: its codes are in use, so nothing of it is written
		assertEquals("fail", importZip(c, zip).getString("msg"));
		// The application code here is new, but the module code FCTM11 is already in use.
		byte[] half = zip("app.txt", "INSERT INTO PUB_APPS(APP_CODE,APP_NAME,SEQ)VALUES('FCTA11B','FCT Half',1);\n",
				"module.txt", "INSERT INTO PUB_MODULES(MODULE_CODE,MODULE_NAME,PARENT_MODULE_CODE,APP_CODE)"
						+ "VALUES('FCTM11','FCT Twice','-1','FCTA11B');\n");
		assertEquals("fail", importZip(c, half).getString("msg"));
		// The failed import leaves no trace of the new application, so the files are applied all
		// or nothing.
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_APPS WHERE APP_CODE='FCTA11B'"));
	}

	@Test
	public void catalogueExportedAndImportedBack() throws Exception {
		BspServer.Client c = admin();
		// The name holds an apostrophe and a semicolon to check quoting on export and statement
		// splitting on import.
		app(c, "FCTA12", "FCT Bob's; archive");
		module(c, "FCTM12", "FCT Boxes", "-1", "1", "FCTA12", "FCT Bob's; archive", null);
		function(c, "FCTF12", "FCT Bob's; box list", "FCTM12", null);
		operation(c, "FCTO12", "FCT Open boxes", "FCTF12", "01", "1", null, false, "/jsp/fct/boxes.jsp");

		// GET on importExport.htm picks the exporting class by classpath; selected is "FCTA12;app"
		// URL-encoded, a code and its node type.
		byte[] zip = c.sendBytes("GET", "/importExport.htm?classpath="
				+ "org.lorvalix.bsp.permit.pap.function.domain.support.ImportExportDomain&selected=FCTA12%3Bapp", null, null);
		assertEquals(200, c.status);
		Map<String, String> files = unzip(zip);
		// unzip keeps the entry order, so this checks that the five files come out in this order.
		assertEquals(list("app.txt", "module.txt", "function.txt", "operation.txt", "url.txt"),
				new ArrayList<String>(files.keySet()));
		// The apostrophe is exported doubled, as SQL string literals need.
		assertTrue(files.get("app.txt").contains("'FCTA12','FCT Bob''s; archive'"));
		assertTrue(files.get("url.txt").contains("'/jsp/fct/boxes.jsp'"));

		// The tree is removed without menu entries, and then the application, so that the import
		// below writes into free codes.
		c.command(A + "ModuleCommand/delete", map("id", "FCTM12", "b", "true", "isWithMenu", "n"));
		c.command(A + "AppCommand/delete", map("id", "FCTA12"));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_OPERATIONS WHERE OPERATION_CODE='FCTO12'"));

		assertEquals("success", importZip(c, zip).getString("msg"));
		assertEquals("FCT Bob's; archive", data(c.command(Q + "AppQueryCommand", map("APP_CODE@=", "FCTA12"))).get(0)
				.getString("appName"));
		assertEquals(list("FCTO12"), codes(c.command(Q + "OperationQueryCommand", map("FUNCTION_CODE@=", "FCTF12")),
				"operationCode"));
		// The semicolon inside the quoted name survives the import, so the statements are not
		// split inside a string.
		assertEquals("FCT Bob's; box list", data(c.command(Q + "FunctionQueryCommand", map("FUNCTION_CODE@=", "FCTF12")))
				.get(0).getString("functionName"));
		// a note left empty comes back empty, not as the word null
		assertNull(db().queryForObject("SELECT NOTE FROM PUB_APPS WHERE APP_CODE='FCTA12'", String.class));
	}

	@Test
	public void anApplicationOfMoreThanOnePageIsExportedOnce() throws Exception {
		BspServer.Client c = admin();
		app(c, "FCTA13", "FCT Warehouse");
		module(c, "FCTM13", "FCT Shelves", "-1", "1", "FCTA13", "FCT Warehouse", null);
		function(c, "FCTF13", "FCT Shelf list", "FCTM13", null);
		// 6001 URLs for one operation, enough that the export has to read them in more than one
		// page.
		String[] urls = new String[6001];
		for (int i = 0; i < urls.length; i++)
			urls[i] = "/jsp/fct/shelf" + i + ".jsp";
		operation(c, "FCTO13", "FCT Open shelves", "FCTF13", "01", "1", null, false, urls);

		Map<String, String> files = unzip(c.sendBytes("GET", "/importExport.htm?classpath="
				+ "org.lorvalix.bsp.permit.pap.function.domain.support.ImportExportDomain&selected=FCTA13%3Bapp", null, null));
		// Splitting on "INSERT INTO" yields one more piece than there are statements; one
		// statement gives 2 pieces, hence the minus 1.
		assertEquals(1, files.get("module.txt").split("INSERT INTO").length - 1);
		assertEquals(1, files.get("operation.txt").split("INSERT INTO").length - 1);
		// Each of the 6001 URLs is written once, with no row repeated or lost.
		assertEquals(6001, files.get("url.txt").split("INSERT INTO").length - 1);
		// Cleanup removes the tree and the application so that the FCTA13 codes can be used again
		// by another test.
		c.command(A + "ModuleCommand/delete", map("id", "FCTM13", "b", "true", "isWithMenu", "n"));
		c.command(A + "AppCommand/delete", map("id", "FCTA13"));
	}

	@Test
	public void adaptersServeTheTreesAndLists() throws Exception {
		BspServer.Client c = admin();
		// Reuses the FCTA13 codes, which depends on the cleanup at the end of the export test.
		String appMenu = app(c, "FCTA13", "FCT Quality");
		module(c, "FCTM13", "FCT Audits", "-1", "1", "FCTA13", "FCT Quality", appMenu);
		function(c, "FCTF13", "FCT Audit plan", "FCTM13", null);
		operation(c, "FCTO13", "FCT Plan audits", "FCTF13", "01", "1", null, false, "/jsp/fct/plan.jsp");

		// queryWithMenuInTree for applications gives each one's menu id and leaves out the "-1"
		// root.
		JSONObject apps = c.command(Q + "AppQueryCommand/queryWithMenuInTree", map());
		assertEquals(appMenu, byCode(apps, "appCode", "FCTA13").getString("menuId"));
		assertFalse(codes(apps, "appCode").contains("-1"));
		assertEquals(list("FCTM13"), codes(c.command(Q + "ModuleQueryCommand/queryWithMenuInTree",
				map("appCode", "FCTA13", "parentModuleCode", "-1")), "moduleCode"));
		assertEquals(list("FCTF13"), codes(c.command(Q + "FunctionQueryCommand/queryWithMenuInTree",
				map("moduleCode", "FCTM13")), "functionCode"));
		JSONObject ops = c.command(Q + "OperationQueryCommand", map("FUNCTION_CODE@=", "FCTF13"));
		// Operation rows carry the name of their function.
		assertEquals("FCT Audit plan", byCode(ops, "operationCode", "FCTO13").getString("functionName"));
	}

	// ---- what the pages send ----

	/** A new application with its menu entry; gives the menu id. */
	private static String app(BspServer.Client c, String code, String name) throws Exception {
		// The insert always asks for a menu entry; its id is then read back through the menu
		// query.
		c.command(A + "AppCommand/insert", map("isWithMenu", "y", "record", record(1, "appCode", code, "appName", name,
				"seq", 1)));
		assertEquals(200, c.status);
		return menuOfApp(c, code);
	}

	/** A new module; with a parent menu id it gets a menu entry below that one. */
	private static void module(BspServer.Client c, String code, String name, String parent, String leaf, String appCode,
			String appName, String parentMenuId) throws Exception {
		// isWithMenu is derived from whether a parent menu id was given, and "menuId" carries the
		// parent's menu id here, not the module's own.
		c.command(A + "ModuleCommand/insert", map("isWithMenu", parentMenuId == null ? "n" : "y", "record", record(1,
				"moduleCode", code, "moduleName", name, "parentModuleCode", parent, "isLeafModule", leaf, "seq", 1,
				"moduleAppCode", appCode, "appName", appName, "menuId", parentMenuId)));
		assertEquals(200, c.status);
	}

	/** A new function; with a parent menu id it gets a menu entry below that one. */
	private static void function(BspServer.Client c, String code, String name, String moduleCode, String parentMenuId)
			throws Exception {
		// Same rule as in module: a null parent menu id means no menu entry.
		c.command(A + "FunctionCommand/insert", map("isWithMenu", parentMenuId == null ? "n" : "y", "record", record(1,
				"functionCode", code, "functionName", name, "moduleCode", moduleCode, "seq", 1, "menuId", parentMenuId)));
		assertEquals(200, c.status);
	}

	/** A new operation with its URLs (the first of seq 0), as the operation page sends it. */
	private static void operation(BspServer.Client c, String code, String name, String functionCode, String type,
			String isDefault, String dftState, boolean withMenu, String... urls) throws Exception {
		// URL records get seq 0, 1, 2 in order, so urls[0] becomes the seq-0 URL that the menu
		// entry takes as its address.
		Object[] urlRecords = new Object[urls.length];
		for (int i = 0; i < urls.length; i++)
			urlRecords[i] = record(1, "urlName", name + " " + i, "urlContent", urls[i], "operationCode", code,
					"functionCode", functionCode, "accessType", "0", "seq", i);
		// needUpdateAction follows withMenu; dftState may be null and is sent as it is.
		c.command(A + "OperationCommand/addOperation", map("needUpdateAction", withMenu ? "y" : "n", "dftState", dftState,
				"operation", record(1, "operationCode", code, "operationName", name, "functionCode", functionCode,
						"operationTypeCode", type, "isDefault", isDefault, "seq", 1), "urls", urlRecords));
		assertEquals(200, c.status);
	}

	private static String menuOfApp(BspServer.Client c, String appCode) throws Exception {
		// Takes the first row; an application without a menu row makes get(0) throw on the empty
		// list.
		return data(c.command(Q + "AppQueryCommand/queryWithMenu", map("appCode", appCode))).get(0).getString("menuId");
	}

	private static JSONObject tree(BspServer.Client c, String id, String type) throws Exception {
		// A tree node is addressed by its id together with its type ("root", "app", "module" or
		// "function" in these tests).
		JSONObject ds = c.command(Q + "FunctionSelectTreeQuery", map("treeId", id, "treeType", type));
		assertEquals(200, c.status);
		return ds;
	}

	/** Sends a ZIP as the import form does (its file field "uploadFile"). */
	private static JSONObject importZip(BspServer.Client c, byte[] zip) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The multipart body is written by hand: the part header, the raw ZIP bytes, then the
		// closing boundary with its trailing "--".
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"catalogue.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
		body.write(zip);
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		byte[] reply = c.sendBytes("POST", "/command/" + A + "ImportExportCommand/importInfo",
				"multipart/form-data; boundary=" + BOUNDARY, body.toByteArray());
		assertEquals(200, c.status);
		// The reply bytes are decoded as UTF-8 JSON.
		return new JSONObject(new String(reply, "UTF-8"));
	}

	// ---- helpers ----

	private static String isDefault(String operationCode) throws Exception {
		return db().queryForObject("SELECT IS_DEFAULT FROM PUB_OPERATIONS WHERE OPERATION_CODE=?", String.class,
				operationCode);
	}

	private static Map<String, String> unzip(byte[] bytes) throws Exception {
		// LinkedHashMap keeps the entries in ZIP order for the order check in the export test.
		Map<String, String> files = new LinkedHashMap<String, String>();
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
		for (ZipEntry e; (e = zip.getNextEntry()) != null;) {
			// The \A delimiter makes the whole of the current entry a single token, since
			// ZipInputStream ends at the entry's end; an empty entry gives "".
			Scanner s = new Scanner(zip, "UTF-8").useDelimiter("\\A");
			files.put(e.getName(), s.hasNext() ? s.next() : "");
		}
		return files;
	}
}
