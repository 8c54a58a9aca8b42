/*
 * Checks dictionary maintenance end to end by sending the same ajax and query commands a page
 * would. It then reads the outcome back through further queries and, in the last test, through the
 * DictFactory and DictionaryFactory readers. Each test signs in, inserts its own dict codes and
 * asserts only on those rows, so the tests do not rely on one another's data. The helper record
 * builds the Record JSON the commands expect, and records runs a query and returns its records
 * array.
 */
package org.lorvalix.bsp.dict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.lorvalix.bsp.test.Commands.admin;
import static org.lorvalix.bsp.test.Commands.params;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.lorvalix.bsp.share.dict.DictFactory;
import org.lorvalix.bsp.share.dict.DictionaryFactory;
import org.lorvalix.bsp.share.dict.bean.Dict;
import org.lorvalix.bsp.test.BspServer;

public class DictTest {

	/**
	 * keyValues alternate name and value; an odd count throws ArrayIndexOutOfBoundsException and a
	 * non-String name ClassCastException. The tests pass state 1 for new rows, 3 for changed ones
	 * and 2 for removed ones.
	 */
	private static JSONObject record(int state, Object... keyValues) {
		JSONObject data = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2)
			data.put((String) keyValues[i], keyValues[i + 1]);
		return new JSONObject().put("javaClass", "org.lorvalix.next.data.Record").put("state", state).put("data", data);
	}

	/**
	 * Field names go through as written, suffixes such as @= included.
	 */
	private static JSONArray records(BspServer.Client c, String query, Object... keyValues) throws Exception {
		return c.command("query/" + query, params(keyValues)).getJSONArray("records");
	}

	@Test
	public void maintainDicts() throws Exception {
		BspServer.Client c = admin();
		c.command("ajax/org.lorvalix.bsp.dict.DictCommand/insert", params("record", record(1, "dictCode", "DT_COLOR", "inUse", "1")));
		JSONArray found = records(c, "org.lorvalix.bsp.dict.DictQueryCommand", "DICT_CODE@=", "DT_COLOR");
		assertEquals(1, found.length());
		// setMan is filled by the server, not sent by the test, and must read ADMIN for the admin
		// client.
		assertEquals("ADMIN", found.getJSONObject(0).getJSONObject("data").getString("setMan"));

		// One save mixes a new row and a changed one; the first echo entry is expected to be
		// ADMIN.
		JSONObject echo = c.command("ajax/org.lorvalix.bsp.dict.DictCommand/save", params("records",
				new JSONArray().put(record(1, "dictCode", "DT_SIZE", "inUse", "1")).put(record(3, "dictCode", "DT_COLOR", "inUse", "1"))));
		assertEquals("ADMIN", echo.getJSONArray("echo").getString(0));
		assertEquals(1, records(c, "org.lorvalix.bsp.dict.DictQueryCommand", "DICT_CODE@=", "DT_SIZE").length());

		// Delete takes bare codes; the row survives and only its inUse flag turns to 0, as the
		// query after it shows.
		c.command("ajax/org.lorvalix.bsp.dict.DictCommand/delete", params("dictCodes", new JSONArray().put("DT_SIZE")));
		assertEquals("0", records(c, "org.lorvalix.bsp.dict.DictQueryCommand", "DICT_CODE@=", "DT_SIZE")
				.getJSONObject(0).getJSONObject("data").getString("inUse"));
	}

	@Test
	public void aNewDictWithACodeInUseStopsTheSave() throws Exception {
		BspServer.Client c = admin();
		c.command("ajax/org.lorvalix.bsp.dict.DictCommand/insert", params("record", record(1, "dictCode", "DT_TWICE", "inUse", "1")));
		// DT_TWICE already exists, so the second new row is refused with status 500 and the code
		// in the message; DT_OTHER, listed before it in the same batch, is not found afterwards.
		JSONObject error = c.command("ajax/org.lorvalix.bsp.dict.DictCommand/save", params("records",
				new JSONArray().put(record(1, "dictCode", "DT_OTHER", "inUse", "1")).put(record(1, "dictCode", "DT_TWICE", "inUse", "1"))));
		assertEquals(500, c.status);
		assertTrue(error.getString("errorMessage").contains("DT_TWICE"));
		assertEquals(0, records(c, "org.lorvalix.bsp.dict.DictQueryCommand", "DICT_CODE@=", "DT_OTHER").length());
	}

	@Test
	public void aSaveOfDeletedRecordsOnlyAnswersWithoutEcho() throws Exception {
		BspServer.Client c = admin();
		c.command("ajax/org.lorvalix.bsp.dict.DictCommand/insert", params("record", record(1, "dictCode", "DT_KEPT", "inUse", "1")));
		// A save made only of a removed row answers 200 with no echo key at all.
		JSONObject reply = c.command("ajax/org.lorvalix.bsp.dict.DictCommand/save", params("records",
				new JSONArray().put(record(2, "dictCode", "DT_KEPT", "inUse", "1"))));
		assertEquals(200, c.status);
		assertNull(reply.opt("echo"));
	}

	@Test
	public void onlyASignedInUserChangesDicts() throws Exception {
		// A client that never signed in posts the ParameterSet JSON by hand through send; only the
		// admin query afterwards is checked, not the reply or its status.
		BspServer.Client c = new BspServer.Client();
		c.send("POST", "/command/ajax/org.lorvalix.bsp.dict.DictCommand/insert", "application/json",
				new JSONObject().put("javaClass", "org.lorvalix.next.data.ParameterSet")
						.put("map", new JSONObject().put("record", record(1, "dictCode", "DT_ANON"))).toString());
		assertEquals(0, records(admin(), "org.lorvalix.bsp.dict.DictQueryCommand", "DICT_CODE@=", "DT_ANON").length());
	}

	@Test
	public void maintainItemsAndLookThemUp() throws Exception {
		BspServer.Client c = admin();
		c.command("ajax/org.lorvalix.bsp.dict.DictCommand/insert", params("record", record(1, "dictCode", "DT_CITY", "inUse", "1")));
		// N has an empty parentCode, S has none, and N1 has parent N.
		c.command("ajax/org.lorvalix.bsp.dict.DictItemCommand/save", params("records", new JSONArray()
				.put(record(1, "dictCode", "DT_CITY", "itemCode", "N", "itemValue", "North", "xh", "2", "parentCode", ""))
				.put(record(1, "dictCode", "DT_CITY", "itemCode", "S", "itemValue", "South", "xh", "1"))
				.put(record(1, "dictCode", "DT_CITY", "itemCode", "N1", "itemValue", "North one", "xh", "1", "parentCode", "N"))));

		// Two of the three items come back here, while N1 is found under parent N by the next
		// query.
		assertEquals(2, records(c, "org.lorvalix.bsp.dict.DictItemQueryCommand", "DICT_CODE@=", "DT_CITY").length());
		JSONArray under = records(c, "org.lorvalix.bsp.dict.DictItemQueryCommand", "DICT_CODE@=", "DT_CITY", "PARENT_CODE", "N");
		assertEquals("N1", under.getJSONObject(0).getJSONObject("data").getString("itemCode"));
		assertEquals("N", c.command("ajax/org.lorvalix.bsp.dict.DictItemCommand/parent", params("dictCode", "DT_CITY", "itemCode", "N1"))
				.getString("parentCode"));
		// The dict code goes under the name dicCode; of the ids S and X only S is returned, and
		// after S is deleted the reply has no ids key.
		JSONObject ref = c.command("ajax/org.lorvalix.bsp.dict.DictItemCommand/checkRef",
				params("dicCode", "DT_CITY", "ids", new JSONArray().put("S").put("X")));
		assertEquals("[\"S\"]", ref.getJSONArray("ids").toString());

		JSONArray drop = records(c, "org.lorvalix.bsp.dict.DataDictQuery", "DICT_CODE", "DT_CITY", "PARENT_CODE", "");
		assertEquals(2, drop.length());
		assertEquals("ITEM_CODE", c.command("query/org.lorvalix.bsp.dict.DataDictQuery", params("DICT_CODE", "DT_CITY")).getString("idProperty"));

		// Item delete takes full records with state 2, unlike the dict delete, which takes bare
		// codes.
		c.command("ajax/org.lorvalix.bsp.dict.DictItemCommand/delete", params("records",
				new JSONArray().put(record(2, "dictCode", "DT_CITY", "itemCode", "S", "itemValue", "South", "xh", "1"))));
		assertEquals(1, records(c, "org.lorvalix.bsp.dict.DataDictQuery", "DICT_CODE", "DT_CITY").length());
		assertNull(c.command("ajax/org.lorvalix.bsp.dict.DictItemCommand/checkRef",
				params("dicCode", "DT_CITY", "ids", new JSONArray().put("S"))).opt("ids"));
	}

	@Test
	public void otherCodeReadsTheItems() throws Exception {
		BspServer.Client c = admin();
		c.command("ajax/org.lorvalix.bsp.dict.DictCommand/insert", params("record", record(1, "dictCode", "DT_API", "inUse", "1")));
		c.command("ajax/org.lorvalix.bsp.dict.DictItemCommand/save", params("records", new JSONArray()
				.put(record(1, "dictCode", "DT_API", "itemCode", "B", "itemValue", "Bee", "xh", "2"))
				.put(record(1, "dictCode", "DT_API", "itemCode", "A", "itemValue", "Ay", "xh", "1"))));

		// The readers are called directly in this JVM after the HTTP saves; A comes first though B
		// was saved first.
		List<DictItem> items = DictFactory.getAllDictItems("DT_API");
		assertEquals(Arrays.asList("A", "B"), Arrays.asList(items.get(0).getItemCode(), items.get(1).getItemCode()));
		List<org.lorvalix.bsp.share.dict.bean.DictItem> shared = DictionaryFactory.getDictProvider().getDictItems("DT_API", null);
		assertEquals(2, shared.size());
		// the items in use come back with inUse "1"
		assertEquals("1", shared.get(0).getInUse());
		assertEquals("1", DictFactory.getDictItems("DT_API", null).get(0).getInUse());
		assertEquals("1", DictFactory.queryAllDictItemByDictCode("DT_API").get(1).getInUse());
		assertEquals("1", DictionaryFactory.getDictProvider().queryAllDictItemByDictCode("DT_API").get(0).getInUse());
		// getAllDicts is unfiltered, so the loop only proves that DT_API is among the dicts.
		boolean listed = false;
		for (Dict d : DictionaryFactory.getDictProvider().getAllDicts())
			listed |= "DT_API".equals(d.getDictCode());
		assertTrue(listed);
	}
}
