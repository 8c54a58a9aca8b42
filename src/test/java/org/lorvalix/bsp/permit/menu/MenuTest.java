/*
 * Integration tests for the menu module, run against a BspServer started in the same JVM. They
 * build menu types through the same command calls the menu pages make, then check the results
 * through query commands, direct SQL, the per-user menu script files and the menu provider. Most
 * tests build a fresh type with tree(), which first runs catalogue() to create, once per JVM, the
 * functions, roles and users that decide what each user may see. Tests that switch the system
 * default type or build cached menu files restore the default to "1" and drop those files in a
 * finally block, so later tests start from the shared default.
 */
package org.lorvalix.bsp.permit.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.count;
import static org.lorvalix.bsp.test.Commands.data;
import static org.lorvalix.bsp.test.Commands.db;
import static org.lorvalix.bsp.test.Commands.list;
import static org.lorvalix.bsp.test.Commands.login;
import static org.lorvalix.bsp.test.Commands.map;
import static org.lorvalix.bsp.test.Commands.record;
import static org.lorvalix.bsp.test.Commands.zip;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.security.encoding.BspPasswordEncoder;
import org.lorvalix.bsp.share.menu.MenuFactory;
import org.lorvalix.bsp.share.menu.provider.IMenuProvider;
import org.lorvalix.bsp.test.BspServer;

/**
 * The menu jobs, on menu types of our own that the tests build as the menu pages do, three levels
 * deep, over two functions of the catalogue:
 * 
 * <pre>
 * Office              folder
 *   Documents         folder
 *     Letters         leaf, function MNF1 (operation MNO1, held by role MNRA of user MNUSERA)
 *     Invoices        leaf, function MNF2 (operation MNO2, held by role MNRB of user MNUSERB)
 *   Help              leaf without a function: everyone sees it
 * </pre>
 */
public class MenuTest {
	/**
	 * Prefix of the menu command classes; it is joined with "ajax/", "query/" or a dispatcher path
	 * to form each request.
	 */
	private static final String M = "org.lorvalix.bsp.permit.menu.cmd.";
	/**
	 * Prefix of the function catalogue commands, already carrying the "ajax/" route, used only by
	 * catalogue().
	 */
	private static final String F = "ajax/org.lorvalix.bsp.permit.pap.function.cmd.";
	/**
	 * Multipart boundary that upload() writes between the parts of its hand-built request body.
	 */
	private static final String BOUNDARY = "----menus";

	/**
	 * Set once catalogue() has created the functions, roles and users. It is static, so the setup
	 * runs once per JVM however many tests call tree() or catalogue().
	 */
	private static boolean catalogue;

	/** A built menu type: its id and the menu ids and structure ids of its items, by name. */
	private static class Tree {
		/**
		 * Id of the menu type that the Tree's items belong to.
		 */
		String type;
		/**
		 * Both maps are keyed by item name, so the names within one Tree must be unique; a
		 * structure id identifies the item's placement in this one type, separately from its menu
		 * id.
		 */
		Map<String, String> menu = new HashMap<String, String>(), stru = new HashMap<String, String>();
	}

	@Test
	public void menuTypesAndTheSystemDefault() throws Exception {
		// Each test signs in its own admin client, so no session state carries over between tests.
		BspServer.Client c = admin();
		String type = type(c, "MN Branch menu");
		// A type inserted with only a name comes back with both flags at "0".
		JSONObject row = data(c.command("query/" + M + "MenuTypeQueryCmd", map("MENU_TYPE_ID@=", type))).get(0);
		assertEquals("MN Branch menu", row.getString("menuTypeName"));
		assertEquals("0", row.getString("isSys"));
		assertEquals("0", row.getString("isSysDefault"));

		// the grid saves a renamed type and a new one
		c.command("ajax/" + M + "MenuTypeCmd/save", map("records", new Object[] {
				record(3, "menuTypeId", type, "menuTypeName", "MN Branch office menu", "isSys", "0", "isSysDefault", "0"),
				record(1, "menuTypeName", "MN Spare menu", "isSys", "yes", "isSysDefault", "0") }));
		// The save takes both rows in one records array: the existing type is passed with its id
		// and the new one without.
		assertEquals(200, c.status);
		assertEquals("MN Branch office menu", db().queryForObject(
				"SELECT MENU_TYPE_NAME FROM PUB_MENU_TYPE WHERE MENU_TYPE_ID=?", String.class, type));
		// a flag other than "1" is saved as "0"
		String spare = db().queryForObject("SELECT MENU_TYPE_ID FROM PUB_MENU_TYPE WHERE MENU_TYPE_NAME='MN Spare menu'",
				String.class);
		assertEquals("0", db().queryForObject("SELECT IS_SYS FROM PUB_MENU_TYPE WHERE MENU_TYPE_ID=?", String.class, spare));

		// one type at a time is the system default
		assertEquals("1", c.command("ajax/" + M + "MenuTypeCmd/getSysDefaultMenu", map()).getString("menuTypeId"));
		// The try/finally puts type "1" back as the default even if an assertion fails, so later
		// tests that read or change the default start from it.
		try {
			c.command("ajax/" + M + "MenuTypeCmd/appMenu", map("currentMenuId", new String[] { type }));
			assertEquals(type, c.command("ajax/" + M + "MenuTypeCmd/getSysDefaultMenu", map()).getString("menuTypeId"));
			// Exactly one default row after the switch shows that the former default lost its flag
			// when the new one took it.
			assertEquals(1, count("SELECT COUNT(*) FROM PUB_MENU_TYPE WHERE IS_SYS_DEFAULT='1'"));
		} finally {
			c.command("ajax/" + M + "MenuTypeCmd/appMenu", map("currentMenuId", new String[] { "1" }));
		}
		assertEquals("1", c.command("ajax/" + M + "MenuTypeCmd/getSysDefaultMenu", map()).getString("menuTypeId"));

		// This delete passes because the spare type has no structure rows; the imported-structure
		// test shows the refusal when it does.
		c.command("ajax/" + M + "MenuTypeCmd/delete", map("menuSysTypeId", new String[] { spare }));
		assertEquals(200, c.status);
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MENU_TYPE WHERE MENU_TYPE_ID=?", spare));
	}

	@Test
	public void menuTypeImportedFromAZip() throws Exception {
		BspServer.Client c = admin();
		// Each zip entry holds INSERT statements for one table. A top item is its own parent, and
		// MENU_PATH and PATH_NAME join the ids and names from the top with '#', so MNI2 under MNI1
		// gets "MNI1#MNI2".
		byte[] zip = zip("menu_type.txt", "INSERT INTO PUB_MENU_TYPE(MENU_TYPE_ID,MENU_TYPE_NAME,IS_SYS,IS_SYS_DEFAULT)"
				+ "VALUES('MNT1','MN Imported menu','0','0');\n",
				"menu_item.txt", "INSERT INTO PUB_MENU_ITEM(MENU_ID,MENU_NAME,REQUEST_ACTION,TARGET,FUNCTION_CODE,MODULE_CODE,"
						+ "APP_CODE,IS_LEAF)VALUES('MNI1','MN Imported folder','','','','','','0');\n"
						+ "INSERT INTO PUB_MENU_ITEM(MENU_ID,MENU_NAME,REQUEST_ACTION,TARGET,FUNCTION_CODE,MODULE_CODE,"
						+ "APP_CODE,IS_LEAF)VALUES('MNI2','MN Imported page','/jsp/mn/imported.jsp','','','','','1');\n",
				"menu_stru.txt", "INSERT INTO PUB_MENU_STRU(MENU_STRU_ID,MENU_TYPE_ID,MENU_ID,PARENT_MENU_ID,MENU_PATH,PATH_NAME,SEQ)"
						+ "VALUES('MNS1','MNT1','MNI1','MNI1','MNI1','MN Imported folder',1);\n"
						+ "INSERT INTO PUB_MENU_STRU(MENU_STRU_ID,MENU_TYPE_ID,MENU_ID,PARENT_MENU_ID,MENU_PATH,PATH_NAME,SEQ)"
						+ "VALUES('MNS2','MNT1','MNI2','MNI1','MNI1#MNI2','MN Imported folder#MN Imported page',1);\n");
		// The import answers 200 with "success" or "fail" in its "msg" field, not with an error
		// status.
		assertEquals("success", upload(c, "MenuTypeCmd/importMenuType", zip).getString("msg"));
		assertEquals("MN Imported menu", data(c.command("query/" + M + "MenuTypeQueryCmd", map("MENU_TYPE_ID@=", "MNT1")))
				.get(0).getString("menuTypeName"));
		// The folder's one child is read back through the structure query, so the item and
		// structure entries were both loaded and linked.
		assertEquals(list("MN Imported page"), names(children(c, "MNT1", "MNI1")));
		// the same file again: its ids are taken, so the import fails
		assertEquals("fail", upload(c, "MenuTypeCmd/importMenuType", zip).getString("msg"));
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_MENU_TYPE WHERE MENU_TYPE_ID='MNT1'"));
	}

	@Test
	public void menuItemsAddedRenamedAndPointedElsewhere() throws Exception {
		BspServer.Client c = admin();
		Tree t = tree(c, "MN Items menu");
		// each item's structure row carries the path from the top
		String office = t.menu.get("Office"), documents = t.menu.get("Documents"), letters = t.menu.get("Letters");
		// In the table a top item is its own parent. The structure query reports such rows under
		// "rootId", as the structure test checks.
		assertEquals(office, db().queryForObject("SELECT PARENT_MENU_ID FROM PUB_MENU_STRU WHERE MENU_ID=?", String.class,
				office));
		assertEquals(office + "#" + documents + "#" + letters, db().queryForObject(
				"SELECT MENU_PATH FROM PUB_MENU_STRU WHERE MENU_ID=?", String.class, letters));
		assertEquals("Office#Documents#Letters", db().queryForObject("SELECT PATH_NAME FROM PUB_MENU_STRU WHERE MENU_ID=?",
				String.class, letters));

		// the detail form: the item with the names of its application, module and function
		JSONObject detail = data(c.command("query/" + M + "MenuItemQueryCmd", map("MENU_ID@=", letters))).get(0);
		assertEquals("Letters", detail.getString("menuName"));
		assertEquals("MNF1", detail.getString("functionId"));
		assertEquals("MN Letters", detail.getString("functionName"));
		// Letters was saved without an application, so the joined application name comes back as
		// an empty string, not as a missing key.
		assertEquals("", detail.getString("appName"));
		// the edit form, with the parent taken from the path
		JSONObject edit = data(c.command("ajax/" + M + "MenuItemCmd/query", map("MENU_ID@=", letters, "menuTypeId",
				t.type, "menuPath", office + "#" + documents + "#" + letters))).get(0);
		assertEquals(documents, edit.getString("parentMenuId"));
		assertEquals(t.type, edit.getString("menuTypeId"));
		// items that have a menu id are no candidates for new entries
		assertEquals(0, data(c.command("query/" + M + "MenuItemQueryCmd/test", map("table", "PUB_MENU_ITEM",
				"MENU_ID@=", letters))).size());
		// a sort with its direction, ASC or DESC only
		c.command("query/" + M + "MenuItemQueryCmd/test", map("table", "PUB_MENU_ITEM", "sort", "MENU_NAME", "dir", "DESC"));
		assertEquals(200, c.status);
		c.command("query/" + M + "MenuItemQueryCmd/test", map("table", "PUB_MENU_ITEM", "sort", "MENU_NAME", "dir",
				"DESC NULLS LAST"));
		assertEquals(500, c.status);

		// renaming a folder renames it in the paths below it; a sequence moves it among its siblings
		c.command("ajax/" + M + "MenuItemCmd/update", map("changeName", "1", "menuStruId", t.stru.get("Documents"), "seq",
				"7", "menuItemBean", record(3, "menuId", documents, "menuName", "Papers", "isLeaf", "0")));
		assertEquals(200, c.status);
		assertEquals("Papers", db().queryForObject("SELECT MENU_NAME FROM PUB_MENU_ITEM WHERE MENU_ID=?", String.class,
				documents));
		assertEquals("Office#Papers#Letters", db().queryForObject("SELECT PATH_NAME FROM PUB_MENU_STRU WHERE MENU_ID=?",
				String.class, letters));
		// count() reads the single SEQ value here, which gives the sequence number of the folder.
		assertEquals(7, count("SELECT SEQ FROM PUB_MENU_STRU WHERE MENU_ID=?", documents));

		// Only the request action of the item changes; the rest of the item is left alone.
		c.command("ajax/" + M + "MenuItemCmd/updateRequestAction", map("menuId", letters, "requestAction",
				"/jsp/mn/letters2.jsp"));
		assertEquals("/jsp/mn/letters2.jsp", db().queryForObject("SELECT REQUEST_ACTION FROM PUB_MENU_ITEM WHERE MENU_ID=?",
				String.class, letters));
	}

	@Test
	public void renamingAFolderLeavesTheNamesBelowIt() throws Exception {
		BspServer.Client c = admin();
		Tree t = new Tree();
		// A bare type and items are built here instead of tree(), because this test needs neither
		// the catalogue nor the standard tree.
		t.type = type(c, "MN Renamed menu");
		item(c, t, "rootId", "Forms", "0", null, null);
		item(c, t, t.menu.get("Forms"), "Forms archive", "1", null, "/jsp/mn/archive.jsp");
		c.command("ajax/" + M + "MenuItemCmd/update", map("changeName", "1", "menuStruId", t.stru.get("Forms"), "seq", "1",
				"menuItemBean", record(3, "menuId", t.menu.get("Forms"), "menuName", "Papers", "isLeaf", "0")));
		assertEquals(200, c.status);
		assertEquals("Papers#Forms archive", db().queryForObject("SELECT PATH_NAME FROM PUB_MENU_STRU WHERE MENU_ID=?",
				String.class, t.menu.get("Forms archive")));
	}

	@Test
	public void menuStructureReorderedMovedCopiedAndDeleted() throws Exception {
		BspServer.Client c = admin();
		Tree t = tree(c, "MN Structure menu");
		String office = t.menu.get("Office"), documents = t.menu.get("Documents");
		// Children are listed by sequence, so the order follows the order in which tree() inserted
		// them.
		assertEquals(list("Office"), names(children(c, t.type, "rootId")));
		assertEquals(list("Documents", "Help"), names(children(c, t.type, office)));
		assertEquals(list("Letters", "Invoices"), names(children(c, t.type, documents)));
		assertEquals("rootId", data(c.command("query/" + M + "MenuStruQueryCmd", map("PARENT_MENU_ID@=", "rootId",
				"MENU_TYPE_ID@=", t.type))).get(0).getString("parentMenuId"));

		// Moving down swaps Letters with the sibling after it.
		c.command("ajax/" + M + "MenuStruCmd/moveDownMenu", map("menuStruId", t.stru.get("Letters")));
		assertEquals(list("Invoices", "Letters"), names(children(c, t.type, documents)));
		c.command("ajax/" + M + "MenuStruCmd/moveUPMenu", map("menuStruId", t.stru.get("Letters")));
		assertEquals(list("Letters", "Invoices"), names(children(c, t.type, documents)));
		// the first item has nothing above it: moving it up leaves the order alone
		c.command("ajax/" + M + "MenuStruCmd/moveUPMenu", map("menuStruId", t.stru.get("Letters")));
		assertEquals(200, c.status);
		assertEquals(list("Letters", "Invoices"), names(children(c, t.type, documents)));

		// only a top item is "selected" into the type
		assertEquals("true", c.command("ajax/" + M + "MenuStruCmd/testSelected", map("menuId", office, "menuTypeId",
				t.type)).getString("isExist"));
		assertEquals("false", c.command("ajax/" + M + "MenuStruCmd/testSelected", map("menuId", documents,
				"menuTypeId", t.type)).getString("isExist"));

		// Invoices moved below Help: the moved node goes as the target of the move, its new parent as the selection
		c.command("ajax/" + M + "MenuStruCmd/moveToMenu", map("tagMap", tag(t, "Invoices"), "srcMap", src(t, "Help")));
		assertEquals(200, c.status);
		assertEquals(list("Letters"), names(children(c, t.type, documents)));
		assertEquals(list("Invoices"), names(children(c, t.type, t.menu.get("Help"))));
		assertEquals("Office#Help#Invoices", db().queryForObject("SELECT PATH_NAME FROM PUB_MENU_STRU WHERE MENU_ID=?"
				+ " AND MENU_TYPE_ID=?", String.class, t.menu.get("Invoices"), t.type));
		// a folder cannot go below its own child
		JSONObject refused = c.command("ajax/" + M + "MenuStruCmd/moveToMenu", map("tagMap", tag(t, "Documents"), "srcMap",
				src(t, "Letters")));
		assertEquals(500, c.status);
		assertEquals("选择的菜单是目标菜单的父菜单!", refused.getString("errorMessage"));
		assertEquals(list("Letters"), names(children(c, t.type, documents)));

		// Documents copied to the top of another type: a new folder over the same pages
		String other = type(c, "MN Copy menu");
		// A target of "rootId" in the other type puts the copy at that type's top level.
		Map<String, Object> top = hashMap("menuStruId", "rootId", "menuTypeId", other);
		// The copy is the selected node placed below the target, the other way round from a move.
		c.command("ajax/" + M + "MenuStruCmd/selectFrom", map("tagMap", top, "srcMap", src(t, "Documents")));
		assertEquals(200, c.status);
		List<JSONObject> copied = data(c.command("query/" + M + "MenuStruQueryCmd", map("PARENT_MENU_ID@=", "rootId",
				"MENU_TYPE_ID@=", other)));
		assertEquals(list("Documents"), names(copied));
		String copy = copied.get(0).getString("menuId");
		// The copied folder gets a new menu id, while the leaf below it keeps the original Letters
		// id. Only Letters is copied, because Invoices was already moved below Help.
		assertFalse(copy.equals(documents));
		assertEquals(list("Letters"), names(children(c, other, copy)));
		assertEquals(t.menu.get("Letters"), children(c, other, copy).get(0).getString("menuId"));

		// deleting Documents deletes its tree in this type; the pages stay for the copy
		c.command("ajax/" + M + "MenuStruCmd/deleteMenuStru", map("menuTypeId", t.type, "menuId", office + "#" + documents));
		assertEquals(200, c.status);
		assertEquals(list("Help"), names(children(c, t.type, office)));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MENU_ITEM WHERE MENU_ID=?", documents));
		assertEquals(list("Letters"), names(children(c, other, copy)));
	}

	@Test
	public void deletingAMenuLeavesMenusWhoseIdsBeginAlike() throws Exception {
		BspServer.Client c = admin();
		// The ids are chosen so that one is a prefix of the other: deleting "MNX1" must not also
		// delete "MNX12".
		String type = type(c, "MN Similar ids");
		String item = "INSERT INTO PUB_MENU_ITEM(MENU_ID,MENU_NAME,REQUEST_ACTION,TARGET,FUNCTION_CODE,MODULE_CODE,APP_CODE,"
				+ "IS_LEAF)VALUES";
		String stru = "INSERT INTO PUB_MENU_STRU(MENU_STRU_ID,MENU_TYPE_ID,MENU_ID,PARENT_MENU_ID,MENU_PATH,PATH_NAME,SEQ)VALUES";
		// The structure import carries no menu_type.txt, so it loads items and structure rows into
		// a type that already exists.
		assertEquals("success", upload(c, "MenuStruCmd/importMenu", zip("menu_item.txt",
				item + "('MNX1','MN Stores','','','','','','0');\n" + item + "('MNX12','MN Archive','','','','','','0');\n",
				"menu_stru.txt", stru + "('MNXS1','" + type + "','MNX1','MNX1','MNX1','MN Stores',1);\n" + stru
						+ "('MNXS12','" + type + "','MNX12','MNX12','MNX12','MN Archive',2);\n")).getString("msg"));
		c.command("ajax/" + M + "MenuStruCmd/deleteMenuStru", map("menuTypeId", type, "menuId", "MNX1"));
		assertEquals(200, c.status);
		assertEquals(list("MN Archive"), names(children(c, type, "rootId")));
	}

	@Test
	public void menuStructureImportedFromAZip() throws Exception {
		BspServer.Client c = admin();
		String type = type(c, "MN Imported structure");
		byte[] zip = zip("menu_item.txt", "INSERT INTO PUB_MENU_ITEM(MENU_ID,MENU_NAME,REQUEST_ACTION,TARGET,FUNCTION_CODE,"
				+ "MODULE_CODE,APP_CODE,IS_LEAF)VALUES('MNI11','MN Reports','','','','','','0');\n",
				"menu_stru.txt", "INSERT INTO PUB_MENU_STRU(MENU_STRU_ID,MENU_TYPE_ID,MENU_ID,PARENT_MENU_ID,MENU_PATH,PATH_NAME,SEQ)"
						+ "VALUES('MNS11','" + type + "','MNI11','MNI11','MNI11','MN Reports',1);\n");
		assertEquals("success", upload(c, "MenuStruCmd/importMenu", zip).getString("msg"));
		assertEquals(list("MN Reports"), names(children(c, type, "rootId")));
		// Importing the same ids a second time answers "fail".
		assertEquals("fail", upload(c, "MenuStruCmd/importMenu", zip).getString("msg"));
		// a type that holds items is not deleted
		JSONObject refused = c.command("ajax/" + M + "MenuTypeCmd/delete", map("menuSysTypeId", new String[] { type }));
		assertEquals(500, c.status);
		assertEquals("要删除的菜单类型存在下级菜单或者数据库连接异常！", refused.getString("errorMessage"));
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_MENU_TYPE WHERE MENU_TYPE_ID=?", type));
		assertEquals(1, count("SELECT COUNT(*) FROM PUB_MENU_STRU WHERE MENU_TYPE_ID=?", type));
	}

	@Test
	public void menuStructureExportedAndImportedBack() throws Exception {
		BspServer.Client c = admin();
		Tree t = new Tree();
		t.type = type(c, "MN Exported structure");
		// The name holds a quote and a semicolon, characters that matter in the INSERT statements
		// that import files carry, so the round trip checks that the export writes them back
		// intact.
		item(c, t, "rootId", "Bob's; shelf", null, null, null);
		// sendBytes returns the raw zip. The "selected" value is "1;" followed by the structure
		// id, with the ';' percent-encoded as "%3B".
		byte[] zip = c.sendBytes("GET", "/importExport.htm?classpath=org.lorvalix.bsp.permit.menu.domain.support."
				+ "MenuStruDomainImpl&selected=1%3B" + t.stru.get("Bob's; shelf"), null, null);
		assertEquals(200, c.status);
		// The item is deleted before importing, so the import's ids are free; otherwise it would
		// answer "fail", as the earlier imports show.
		c.command("ajax/" + M + "MenuStruCmd/deleteMenuStru", map("menuTypeId", t.type, "menuId",
				t.menu.get("Bob's; shelf")));
		assertEquals(list(), names(children(c, t.type, "rootId")));

		assertEquals("success", upload(c, "MenuStruCmd/importMenu", zip).getString("msg"));
		assertEquals(list("Bob's; shelf"), names(children(c, t.type, "rootId")));
	}

	@Test
	public void menuTypeExportedAndImportedBack() throws Exception {
		BspServer.Client c = admin();
		Tree t = new Tree();
		// The type name and the item name both hold a quote and a semicolon, so both must survive
		// the export and the import.
		t.type = type(c, "MN Bob's; menu");
		item(c, t, "rootId", "Ann's; desk", null, null, null);
		byte[] zip = c.sendBytes("GET", "/importExport.htm?classpath=org.lorvalix.bsp.permit.menu.domain.support."
				+ "MenuTypeDomainImpl&selected=" + t.type, null, null);
		assertEquals(200, c.status);
		// The structure goes first, because a type that still holds items is not deleted.
		c.command("ajax/" + M + "MenuStruCmd/deleteMenuStru", map("menuTypeId", t.type, "menuId", t.menu.get("Ann's; desk")));
		c.command("ajax/" + M + "MenuTypeCmd/delete", map("menuSysTypeId", new String[] { t.type }));
		assertEquals(0, count("SELECT COUNT(*) FROM PUB_MENU_TYPE WHERE MENU_TYPE_ID=?", t.type));

		assertEquals("success", upload(c, "MenuTypeCmd/importMenuType", zip).getString("msg"));
		assertEquals("MN Bob's; menu", data(c.command("query/" + M + "MenuTypeQueryCmd", map("MENU_TYPE_ID@=", t.type)))
				.get(0).getString("menuTypeName"));
		assertEquals(list("Ann's; desk"), names(children(c, t.type, "rootId")));
	}

	@Test
	public void eachUserSeesTheMenuOfTheirRoles() throws Exception {
		BspServer.Client c = admin();
		Tree t = tree(c, "MN Office menu");
		// Both users sign in before the type switch; their menus are built when requested, not at
		// sign-in.
		BspServer.Client a = login("mnusera", "pa55"), b = login("mnuserb", "pb55");
		// Their cached files are dropped first, so the first menu() call builds them from the type
		// set as default below.
		dropCache(c, "MNUSERA;MNUSERB");
		try {
			useType(c, t.type);
			// the folders show where a user may open something below them; Help has no function
			assertEquals("[Office[Documents[Letters], Help]]", titles(menu(a)));
			assertEquals("[Office[Documents[Invoices], Help]]", titles(menu(b)));
			JSONObject letters = menu(a).getJSONObject("menu").getJSONArray("rows").getJSONObject(0)
					.getJSONArray("children").getJSONObject(0).getJSONArray("children").getJSONObject(0);
			// a page of this program goes without its leading "/"
			assertEquals("jsp/mn/letters.jsp", letters.getString("url"));
			assertEquals("main", letters.getString("targetframe"));
			assertEquals("true", letters.getString("isLeaf"));

			// the menu is kept as a file and served from it
			File file = cacheFile("MNUSERA");
			// The dispatcher's raw reply is a script assignment, which is exactly what the cached
			// file holds.
			String reply = a.send("POST", "/command/dispatcher/" + M + "MenuXmlCommand/execute", null, null);
			assertTrue(reply.startsWith("var menuData = {javaClass:'org.lorvalix.next.data.ParameterSet',map:{menu:"));
			assertEquals(reply, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			// The file is edited by hand, and the next menu() call shows the edited title. This
			// proves the menu is read back from the file, not rebuilt.
			Files.write(file.toPath(), reply.replace("Letters", "Letters (kept)").getBytes(StandardCharsets.UTF_8));
			assertEquals("[Office[Documents[Letters (kept)], Help]]", titles(menu(a)));

			// the page of the menu tag loads the user's file, made on first use
			dropCache(c, "MNUSERB");
			// With B's file dropped, loading the page must create it: the page links the script
			// and fetching it yields B's menu.
			assertFalse(cacheFile("MNUSERB").exists());
			String page = b.send("GET", "/jsp/bsp/menu/menu.jsp", null, null);
			assertEquals(200, b.status);
			// The page refers to the file by the server's base path and the user id in upper case.
			assertTrue(page, page.contains("<script type=\"text/javascript\" src=\"" + BspServer.base()
					+ "/skins/js/menu/MNUSERB.js\"></script>"));
			String script = b.send("GET", "/skins/js/menu/MNUSERB.js", null, null);
			assertEquals(200, b.status);
			assertEquals("[Office[Documents[Invoices], Help]]", titles(parse(script)));
		} finally {
			// Both the default type and the files are restored even if an assertion fails.
			useType(c, "1");
			dropCache(c, "MNUSERA;MNUSERB");
		}
	}

	@Test
	public void aPageOfAnApplicationWithoutAnAddressIsListedAsGiven() throws Exception {
		BspServer.Client c = admin();
		Tree t = tree(c, "MN Address menu");
		// Desk is a leaf of application MNA1 with no function, so user A sees it too.
		c.command("ajax/" + M + "MenuItemCmd/insert", map("parentMenuId", t.menu.get("Office"), "menuTypeId", t.type,
				"menuItemBean", record(1, "menuName", "Desk", "isLeaf", "1", "appId", "MNA1", "requestAction",
						"/jsp/mn/desk.jsp", "target", "main")));
		assertEquals(200, c.status);
		dropCache(c, "MNUSERA");
		try {
			useType(c, t.type);
			JSONObject office = menu(login("mnusera", "pa55")).getJSONObject("menu").getJSONArray("rows").getJSONObject(0);
			// Desk is Office's third child, after Documents and Help, because it was added last.
			// Its address loses the leading '/' like the other pages.
			assertEquals("jsp/mn/desk.jsp", office.getJSONArray("children").getJSONObject(2).getString("url"));
		} finally {
			useType(c, "1");
			dropCache(c, "MNUSERA");
		}
	}

	@Test
	public void otherApplicationsAskForAUsersMenu() throws Exception {
		// The admin client is used only to build the tree; the service below is called without it.
		Tree t = tree(admin(), "MN Service menu");
		// an application without a session of ours asks by user id and menu type
		BspServer.Client other = new BspServer.Client();
		// With no session, the service still answers for the named user and the named type, so B's
		// view of the tree comes back without B signing in.
		String reply = other.send("GET", "/menuService?userId=mnuserb&menuType=" + t.type, null, null);
		assertEquals(200, other.status);
		assertEquals("[Office[Documents[Invoices], Help]]", titles(new JSONObject(reply).getJSONObject("map")));
		// the session signed in for the answer is not kept
		other.send("GET", "/jsp/bsp/main.jsp", null, null);
		// The next page request is redirected to the login page, which shows that the service left
		// no signed-in session on this client.
		assertTrue(other.location, other.location.contains("/bsp/jsp/bsp/login.jsp"));
		// a signed-in caller gets the user's menu too, not his own
		BspServer.Client a = login("mnusera", "pa55");
		reply = a.send("GET", "/menuService?userId=mnuserb&menuType=" + t.type, null, null);
		// Although A is signed in, the answer is B's menu, the user named in the request.
		assertEquals("[Office[Documents[Invoices], Help]]", titles(new JSONObject(reply).getJSONObject("map")));
	}

	@Test
	public void cachedMenuFilesAreDropped() throws Exception {
		BspServer.Client c = admin();
		// The users must exist before they sign in; this test builds no tree, so it calls
		// catalogue() itself.
		catalogue();
		BspServer.Client a = login("mnusera", "pa55"), b = login("mnuserb", "pb55");
		// menu() writes each user's cache file as a side effect.
		menu(a);
		menu(b);
		assertTrue(cacheFile("MNUSERA").exists() && cacheFile("MNUSERB").exists());

		// A single user id removes only that user's file; "*" then removes the rest.
		dropCache(c, "MNUSERA");
		assertFalse(cacheFile("MNUSERA").exists());
		assertTrue(cacheFile("MNUSERB").exists());
		dropCache(c, "*");
		assertFalse(cacheFile("MNUSERB").exists());
		// the folder itself stays
		assertTrue(new File(cacheFile("MNUSERB").getParentFile(), ".gitignore").exists());
	}

	@Test
	public void favouriteMenus() throws Exception {
		BspServer.Client c = admin();
		Tree t = tree(c, "MN Favourites menu");
		BspServer.Client a = login("mnusera", "pa55"), b = login("mnuserb", "pb55");
		String letters = t.menu.get("Letters");
		dropCache(c, "MNUSERA");
		try {
			useType(c, t.type);
			Map<String, Object> item = record(1, "id", letters, "title", "Letters", "alias", "", "parentId",
					t.menu.get("Documents"), "url", "/jsp/mn/letters.jsp", "targetframe", "main", "menuOrder", 1);
			// Collecting the same record twice still leaves one row for the user, as the count
			// shows.
			a.command("ajax/" + M + "CollectMenuCmd/collectMenu", map("record", item));
			a.command("ajax/" + M + "CollectMenuCmd/collectMenu", map("record", item));
			assertEquals(200, a.status);
			assertEquals(1, count("SELECT COUNT(*) FROM PUB_COLLECTMENU WHERE USER_ID='MNUSERA'"));
			JSONObject kept = favourite(a, letters);
			assertEquals("Letters", kept.getString("alias"));
			assertEquals("/jsp/mn/letters.jsp", kept.getString("url"));
			// another user's favourites are not listed
			b.command("ajax/" + M + "CollectMenuCmd/collectMenu", map("record", record(1, "id", t.menu.get("Help"),
					"title", "Help", "alias", "", "parentId", t.menu.get("Office"), "url", "/jsp/mn/help.jsp")));
			assertNull(favourite(a, t.menu.get("Help")));
			assertNull(favourite(b, letters));
			// the user's menu lists it again among the favourites
			JSONArray collected = menu(a).getJSONObject("collectMenu").getJSONArray("rows");
			assertEquals(1, collected.length());
			assertEquals(letters, collected.getJSONObject(0).getString("id"));

			a.command("ajax/" + M + "CollectMenuCmd/delMenu", map("record", record(2, "id", letters)));
			assertEquals(200, a.status);
			assertNull(favourite(a, letters));
		} finally {
			// Only B's row needs deleting here; A's favourite was removed in the test body by
			// delMenu.
			db().update("DELETE FROM PUB_COLLECTMENU WHERE USER_ID='MNUSERB'");
			useType(c, "1");
			dropCache(c, "MNUSERA");
		}
	}

	@Test
	public void popularMenusCountClicks() throws Exception {
		// The menu ids here need not belong to any menu type; the count is keyed by the given ids.
		BspServer.Client a = admin();
		for (int i = 0; i < 3; i++)
			a.command("ajax/" + M + "PopularMenuCmd/count", map("menuId", "MNP1", "userId", "MNUSERA", "name",
					"MN Letters", "target", "main", "url", "/jsp/mn/letters.jsp"));
		a.command("ajax/" + M + "PopularMenuCmd/count", map("menuId", "MNP2", "userId", "MNUSERA", "name", "MN Invoices",
				"target", "main", "url", "/jsp/mn/invoices.jsp"));
		assertEquals(200, a.status);
		// the first click makes the row, each further click counts one
		JSONArray top = a.command("ajax/" + M + "PopularMenuCmd/getTop10", map()).getJSONObject("list").getJSONArray("list");
		JSONObject first = top.getJSONObject(0).getJSONObject("data");
		assertEquals("MNP1", first.getString("menuId"));
		assertEquals(2, first.getInt("frequency"));
		assertEquals("MNP2", top.getJSONObject(1).getJSONObject("data").getString("menuId"));
		assertEquals(0, top.getJSONObject(1).getJSONObject("data").getInt("frequency"));
	}

	@Test
	public void cachedMenusFollowTheirChanges() throws Exception {
		BspServer.Client c = admin();
		Tree t = tree(c, "MN Changing menu");
		BspServer.Client a = login("mnusera", "pa55"), b = login("mnuserb", "pb55");
		dropCache(c, "MNUSERA;MNUSERB");
		try {
			useType(c, t.type);
			// Both files are built here, so the drops below can be observed.
			menu(a);
			menu(b);
			// a role changed: the files of its users go
			c.command("ajax/org.lorvalix.bsp.permit.pap.role.cmd.RoleCommand/update", map("record", record(3, "roleId",
					"MNRA", "roleName", "MN role MNRA", "inheritedRoles", "")));
			assertEquals(200, c.status);
			// The drops happen in another thread, so gone() polls instead of checking once.
			assertTrue(gone(cacheFile("MNUSERA")));
			assertTrue(cacheFile("MNUSERB").exists());

			// a menu item changed: every file goes
			menu(a);
			c.command("ajax/" + M + "MenuItemCmd/updateRequestAction", map("menuId", t.menu.get("Help"), "requestAction",
					"/jsp/mn/help2.jsp"));
			assertTrue(gone(cacheFile("MNUSERA")));
			assertTrue(gone(cacheFile("MNUSERB")));
			// B's rebuilt menu shows the new address of Help, the second child of Office.
			assertEquals("jsp/mn/help2.jsp", menu(b).getJSONObject("menu").getJSONArray("rows").getJSONObject(0)
					.getJSONArray("children").getJSONObject(1).getString("url"));
		} finally {
			useType(c, "1");
			dropCache(c, "MNUSERA;MNUSERB");
		}
	}

	@Test
	public void roleGrantedOrWithdrawnReachesTheCachedMenu() throws Exception {
		BspServer.Client c = admin();
		Tree t = tree(c, "MN Granted menu");
		String role = "ajax/org.lorvalix.bsp.permit.pap.role.cmd.RoleCommand/";
		dropCache(c, "MNUSERA");
		try {
			useType(c, t.type);
			BspServer.Client a = login("mnusera", "pa55");
			// The favourite is collected before the role changes, so the rebuilt file can be
			// checked for keeping it.
			a.command("ajax/" + M + "CollectMenuCmd/collectMenu", map("record", record(1, "id", t.menu.get("Letters"),
					"title", "Letters", "alias", "", "parentId", t.menu.get("Documents"), "url", "/jsp/mn/letters.jsp",
					"targetframe", "main", "menuOrder", 1)));
			assertEquals("[Office[Documents[Letters], Help]]", titles(menu(a)));
			// granted MNRB: the file goes, the next sign-in sees Invoices
			c.command(role + "batchAuthorized", map("roleId", "MNRB", "authorizedUserRecord", new Object[] {
					record(1, "userId", "MNUSERA") }));
			assertTrue(gone(cacheFile("MNUSERA")));
			assertEquals("[Office[Documents[Letters, Invoices], Help]]", titles(menu(login("mnusera", "pa55"))));
			// withdrawn: the file is made again, with the user's own favourites
			c.command(role + "deleteAuthorizeds", map("roleId", "MNRB", "records", new Object[] {
					record(0, "userId", "MNUSERA") }));
			String file = "";
			// The file starts out as an empty string, so the loop always reads it at least once.
			for (int i = 0; i < 50 && (file.isEmpty() || file.contains("Invoices")); i++) {
				Thread.sleep(100);
				file = new String(Files.readAllBytes(cacheFile("MNUSERA").toPath()), StandardCharsets.UTF_8);
			}
			assertEquals("[Office[Documents[Letters], Help]]", titles(parse(file)));
			// The rebuilt file still lists A's own favourite under collectMenu.
			assertEquals(t.menu.get("Letters"), parse(file).getJSONObject("collectMenu").getJSONArray("rows")
					.getJSONObject(0).getString("id"));
		} finally {
			db().update("DELETE FROM PUB_COLLECTMENU WHERE USER_ID='MNUSERA'");
			useType(c, "1");
			dropCache(c, "MNUSERA");
		}
	}

	@Test
	public void menuProviderForOtherCode() throws Exception {
		BspServer.Client c = admin();
		Tree t = tree(c, "MN Provider menu");
		String office = t.menu.get("Office");
		try {
			useType(c, t.type);
			// The provider is taken from the factory inside the test's JVM, so it reads the same
			// database as the server.
			IMenuProvider provider = MenuFactory.getMenuProvider();
			assertNotNull(provider);
			// A null set of menu ids gives the user's whole menu.
			assertEquals("[Office[Documents[Letters], Help]]", titles(parse(provider.getNewMenuJson("MNA1", "mnusera",
					null))));
			// only the menus named
			assertEquals("[Office[Help]]", titles(parse(provider.getNewMenuJson("MNA1", "mnusera", new HashSet<String>(
					list(office, t.menu.get("Help")))))));
			assertEquals("[Office]", titles(parse(provider.getTopMenuString("MNA1", "mnusera"))));
			// B's sub-menu of Office lists Documents because Invoices below it is open to B.
			assertEquals("[Documents, Help]", titles(parse(provider.getSubMenuString("MNA1", "mnuserb", office))));
			List<Map<String, String>> top = provider.getTopMenuWithoutDataPermissionDetail("MNA1", "mnuserb");
			assertEquals(1, top.size());
			assertEquals(office, top.get(0).get("id"));
			assertEquals("Office", top.get(0).get("text"));
			// B's leaves below Office are Invoices and Help, at any depth below it.
			assertEquals(list(t.menu.get("Invoices"), t.menu.get("Help")), provider.getLeafMenuWithoutDataPermissionDetail(
					"MNA1", "mnuserb", office));
		} finally {
			useType(c, "1");
		}
	}

	// ---- the menu types the tests build ----

	/** A new menu type, as the menu type page adds one; gives its id. */
	private static String type(BspServer.Client c, String name) throws Exception {
		// The type goes as a bean with its javaClass, as the page sends it.
		c.command("ajax/" + M + "MenuTypeCmd/insert", map("menuSysType", bean("org.lorvalix.bsp.permit.menu.data.MenuType",
				"menuTypeName", name)));
		assertEquals(200, c.status);
		// The new id is found by name, so each test gives its types names no other test uses; with
		// a repeated name the first match would be taken.
		return data(c.command("query/" + M + "MenuTypeQueryCmd", map("MENU_TYPE_NAME@=", name))).get(0)
				.getString("menuTypeId");
	}

	/** A new menu type holding the tree of the class comment. */
	private static Tree tree(BspServer.Client c, String name) throws Exception {
		// The leaves point at MNF1 and MNF2, which must exist first.
		catalogue();
		Tree t = new Tree();
		t.type = type(c, name);
		// Parents are added before their children, because each call reads its parent's menu id
		// from the Tree.
		item(c, t, "rootId", "Office", "0", null, null);
		item(c, t, t.menu.get("Office"), "Documents", "0", null, null);
		item(c, t, t.menu.get("Documents"), "Letters", "1", "MNF1", "/jsp/mn/letters.jsp");
		item(c, t, t.menu.get("Documents"), "Invoices", "1", "MNF2", "/jsp/mn/invoices.jsp");
		item(c, t, t.menu.get("Office"), "Help", "1", null, "/jsp/mn/help.jsp");
		return t;
	}

	/** A new menu item below a parent ("rootId" at the top), as the menu item page adds one. */
	private static void item(BspServer.Client c, Tree t, String parent, String name, String leaf, String function,
			String action) throws Exception {
		// The insert's reply carries the saved item's data, including the new menu id and
		// structure id.
		JSONObject r = c.command("ajax/" + M + "MenuItemCmd/insert", map("parentMenuId", parent, "menuTypeId", t.type,
				"menuItemBean", record(1, "menuName", name, "isLeaf", leaf, "functionId", function, "requestAction", action,
						"target", "main"))).getJSONObject("retRecord").getJSONObject("data");
		assertEquals(200, c.status);
		assertEquals(name, r.getString("menuName"));
		// Both ids are stored under the item's name for the later moves, copies and deletes.
		t.menu.put(name, r.getString("menuId"));
		t.stru.put(name, r.getString("menuStruId"));
	}

	/** The target node of the structure page's move and copy. */
	private static Map<String, Object> tag(Tree t, String name) throws Exception {
		// hashMap wraps these as a typed map, as the structure page sends its target node.
		return hashMap("menuStruId", t.stru.get(name), "menuId", t.menu.get(name), "menuTypeId", t.type);
	}

	/** The selected node of the structure page's move and copy. */
	private static Map<String, Object> src(Tree t, String name) throws Exception {
		// The path is read from the database at call time, because earlier moves and renames
		// change it.
		Map<String, Object> row = db().queryForMap("SELECT MENU_PATH, PATH_NAME FROM PUB_MENU_STRU WHERE MENU_STRU_ID=?",
				t.stru.get(name));
		// Each selection is sent as a one-element array, while the type is sent as a single value.
		return hashMap("selectMenuStruId", new String[] { t.stru.get(name) }, "selectMenuId", new String[] { t.menu.get(name) },
				"selectMenuTypeId", t.type, "selectPathName", new String[] { (String) row.get("PATH_NAME") },
				"selectMenuPath", new String[] { (String) row.get("MENU_PATH") });
	}

	/** The items below a menu (or at the top, "rootId") as the structure tree lists them, by sequence. */
	private static List<JSONObject> children(BspServer.Client c, String type, String parent) throws Exception {
		// Sorting by SEQ makes the lists comparable to the order the tests expect.
		List<JSONObject> rows = data(c.command("query/" + M + "MenuStruQueryCmd", map("PARENT_MENU_ID@=", parent,
				"MENU_TYPE_ID@=", type, "sort", "SEQ")));
		assertEquals(200, c.status);
		return rows;
	}

	/**
	 * The functions MNF1 and MNF2 with one operation each (MNO1, MNO2), as the catalogue pages add
	 * them, and the roles and users holding them.
	 */
	private static synchronized void catalogue() throws Exception {
		// The flag is checked and set under the class lock, so two callers cannot both build the
		// catalogue.
		if (catalogue)
			return;
		BspServer.Client c = admin();
		// Application MNA1 and module MNM1 under parent "-1" hold both functions; isWithMenu "n"
		// is passed for the module and for each function.
		c.command(F + "AppCommand/insert", map("record", record(1, "appCode", "MNA1", "appName", "MN Office", "seq", 1)));
		c.command(F + "ModuleCommand/insert", map("isWithMenu", "n", "record", record(1, "moduleCode", "MNM1",
				"moduleName", "MN Paperwork", "parentModuleCode", "-1", "isLeafModule", "1", "seq", 1, "moduleAppCode",
				"MNA1", "appName", "MN Office")));
		// Each row names a function code, its name and its operation code.
		for (String[] f : new String[][] { { "MNF1", "MN Letters", "MNO1" }, { "MNF2", "MN Invoices", "MNO2" } }) {
			c.command(F + "FunctionCommand/insert", map("isWithMenu", "n", "record", record(1, "functionCode", f[0],
					"functionName", f[1], "moduleCode", "MNM1", "seq", 1)));
			// The operation is marked default and carries one URL pointing at its function's page.
			c.command(F + "OperationCommand/addOperation", map("needUpdateAction", "n", "operation", record(1,
					"operationCode", f[2], "operationName", f[1] + " open", "functionCode", f[0], "operationTypeCode", "01",
					"isDefault", "1", "seq", 1), "urls", new Object[] { record(1, "urlName", f[1] + " page", "urlContent",
					"/jsp/mn/" + f[0] + ".jsp", "operationCode", f[2], "functionCode", f[0], "accessType", "0", "seq", 0) }));
			assertEquals(200, c.status);
		}
		// The users, roles and role operations are written with direct SQL, not through the role
		// pages.
		user("MNUSERA", "pa55", "MNRA", "MNO1");
		user("MNUSERB", "pb55", "MNRB", "MNO2");
		catalogue = true;
	}

	/** A user holding a role with one operation. */
	private static void user(String userId, String password, String roleId, String operation) throws Exception {
		// MERGE with KEY updates the row with that key or inserts it, so running the setup again
		// against the same database does not fail on duplicates. The password is stored in the
		// encoder's form.
		db().update("MERGE INTO PUB_USERS (USER_ID, USER_NAME, USER_TYPE_CODE, PASSWORD, ACCOUNT_STATUS, IS_SYS, PWD_TIME,"
				+ " EXPIRED_TIME) KEY (USER_ID) VALUES (?, ?, '00', ?, '11', '0', '99991231 23:59:59', '99991231 23:59:59')",
				userId, "MN user " + userId, new BspPasswordEncoder().encodePassword(password));
		db().update("MERGE INTO PUB_USER_POLICY (USER_ID, IS_USE_IP, MAX_SESSION_NUMBER) KEY (USER_ID) VALUES (?, '0', -1)",
				userId);
		db().update("MERGE INTO PUB_ROLES (ROLE_ID, ROLE_NAME) KEY (ROLE_ID) VALUES (?, ?)", roleId, "MN role " + roleId);
		// The rule id is the role id plus "U", e.g. "MNRAU", which gives one rule per role.
		db().update("MERGE INTO PUB_USER_ROLE (RULE_ID, ROLE_ID, RULE_TYPE, TARGET) KEY (RULE_ID) VALUES (?, ?, '00', ?)",
				roleId + "U", roleId, userId);
		db().update("MERGE INTO PUB_ROLE_OPERATION (ROLE_ID, OPERATION_CODE) KEY (ROLE_ID, OPERATION_CODE) VALUES (?, ?)",
				roleId, operation);
	}

	// ---- the user's menu ----

	/** Makes a menu type the system default, the one users see. */
	private static void useType(BspServer.Client c, String type) throws Exception {
		// The command takes an array of ids, though only one type is passed here.
		c.command("ajax/" + M + "MenuTypeCmd/appMenu", map("currentMenuId", new String[] { type }));
		assertEquals(200, c.status);
	}

	/** The signed-in user's menu as the menu page loads it: its "map" ({menu:{rows}, collectMenu:{rows}}). */
	private static JSONObject menu(BspServer.Client u) throws Exception {
		// The reply is the script text "var menuData = {...};", which parse() unwraps.
		String reply = u.send("POST", "/command/dispatcher/" + M + "MenuXmlCommand/execute", null, null);
		assertEquals(200, u.status);
		return parse(reply);
	}

	/** The "map" of a menu in the pages' notation, with or without "var menuData = ...;" around it. */
	private static JSONObject parse(String menu) {
		// The prefix is 15 characters long, and the final character, the ';', is also cut off,
		// leaving only the object.
		String object = menu.startsWith("var menuData = ") ? menu.substring(15, menu.length() - 1) : menu;
		return new JSONObject(object).getJSONObject("map");
	}

	/** The menu's texts as nested lists, e.g. [Office[Documents[Letters], Help]]. */
	private static String titles(JSONObject map) {
		// Only the "menu" rows are shown; the favourites are ignored.
		return titles(map.getJSONObject("menu").getJSONArray("rows"));
	}

	/**
	 * Each row gives its text, followed by its children in brackets; List.toString joins the
	 * siblings, so Office over Documents and Help reads "[Office[Documents[Letters], Help]]".
	 */
	private static String titles(JSONArray rows) {
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			JSONObject row = rows.getJSONObject(i);
			items.add(row.getString("text") + (row.has("children") ? titles(row.getJSONArray("children")) : ""));
		}
		return items.toString();
	}

	/** A user's menu file. */
	private static File cacheFile(String userId) throws Exception {
		// The path is resolved through the servlet context, where the server writes the files; the
		// ids are passed in upper case, as the server names the files.
		return new File(BspServer.servletContext().getRealPath("/skins/js/menu"), userId + ".js");
	}

	/** Drops menu files as the cache page does: user ids separated by ';', or '*' for all. */
	private static void dropCache(BspServer.Client c, String userIds) throws Exception {
		// The ids go in one string, separated by ';', with "*" for all users.
		c.command("ajax/" + M + "MenuCacheCmd/execute", map("userIds", userIds));
		assertEquals(200, c.status);
	}

	/** Whether the file is gone within a few seconds (the changes drop files in a thread of their own). */
	private static boolean gone(File file) throws Exception {
		// The loop waits at most 50 times 100 ms, about five seconds.
		for (int i = 0; i < 50 && file.exists(); i++)
			Thread.sleep(100);
		return !file.exists();
	}

	/** The user's favourite of that menu id, as the favourites list gives it, or null. */
	private static JSONObject favourite(BspServer.Client u, String menuId) throws Exception {
		// The list covers only the signed-in user's favourites, so the scan finds nothing for
		// another user's item.
		JSONArray list = u.command("ajax/" + M + "CollectMenuCmd/getMenu", map()).getJSONObject("list").getJSONArray("list");
		for (int i = 0; i < list.length(); i++)
			if (menuId.equals(list.getJSONObject(i).getString("menuId")))
				return list.getJSONObject(i);
		return null;
	}

	// ---- helpers ----

	/** Sends a ZIP as the import forms do (their file field "uploadFile"). */
	private static JSONObject upload(BspServer.Client c, String command, byte[] zip) throws Exception {
		// The multipart body is written by hand: one file part named "uploadFile", then the
		// closing boundary with its trailing "--".
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"uploadFile\"; filename=\"menu.zip\"\r\n"
				+ "Content-Type: application/zip\r\n\r\n").getBytes("UTF-8"));
		body.write(zip);
		body.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
		byte[] reply = c.sendBytes("POST", "/command/ajax/" + M + command, "multipart/form-data; boundary=" + BOUNDARY,
				body.toByteArray());
		// The status is 200 even for a failed import; the outcome is in the reply's "msg".
		assertEquals(200, c.status);
		return new JSONObject(new String(reply, "UTF-8"));
	}

	private static BspServer.Client admin() throws Exception {
		return login("admin", "admin");
	}

	/** A map as the pages send one (a plain object is a record). */
	private static Map<String, Object> hashMap(Object... keysAndValues) {
		// A plain object with keys is taken as a record, so a map is sent as a bean of class
		// java.util.HashMap holding its entries under "map".
		return bean("java.util.HashMap", "map", map(keysAndValues));
	}

	private static Map<String, Object> bean(String javaClass, Object... keysAndValues) {
		// The javaClass key tells the server which class the object stands for.
		Map<String, Object> b = map(keysAndValues);
		b.put("javaClass", javaClass);
		return b;
	}

	/**
	 * Returns the "menuName" of each row, in the order of the rows.
	 */
	private static List<String> names(List<JSONObject> rows) {
		List<String> names = new ArrayList<String>();
		for (JSONObject r : rows)
			names.add(r.getString("menuName"));
		return names;
	}
}
